/*
 * Shows a home page of recommended courses: a looping banner with five indicator dots, three grids
 * of class and live courses, a pull-to-refresh container and an error view that retries on click.
 * onCreateView binds the views, creates the shared CustomHttpUtils in gvGridView, then sends the
 * recommend and excellent requests. Their callbacks either fill the banner and grids from parsed
 * JSON, or show the error view and end any refresh. onResume restarts the banner timer and, at
 * most once every six hours, fetches a version file and offers an update dialog; onPause stops the
 * timer. Tapping a live course first asks the server for access with the session cookie, and only
 * a response matching none of the known messages opens the player.
 */
package com.evvemex.zh365.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.activity.ClassCourseActivity;
import com.evvemex.zh365.activity.LiveCourseActivity;
import com.evvemex.zh365.activity.LiveCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.adapter.LoopPagerAdapter;
import com.evvemex.zh365.adapter.RecommendClassCourseAdapter;
import com.evvemex.zh365.adapter.RecommendCourseAdapter;
import com.evvemex.zh365.adapter.RecommendLiveCourseAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.domain.ExcellentCourse;
import com.evvemex.zh365.domain.RecommendClassCourse;
import com.evvemex.zh365.domain.RecommendCourse;
import com.evvemex.zh365.domain.RecommendCourse1;
import com.evvemex.zh365.domain.RecommendLiveCourse;
import com.evvemex.zh365.domain.Slide;
import com.evvemex.zh365.domain.Version;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.infiniteindicatorlayout.BaseSliderView;
import com.evvemex.zh365.pulltorefresh.PullToRefreshView;
import com.evvemex.zh365.utils.JsonUtil;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.VersionUtil;
import com.evvemex.zh365.widget.GridViewForScrollView;
import com.evvemex.zh365.widget.LoopViewPager;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Also registered as a banner slider click listener, but its onSliderClick does nothing.
 */
public class RecommendCourseFragment extends Fragment implements BaseSliderView.OnSliderClickListener{

	private List<View> dots;
	/**
	 * Index of the dot currently drawn red; onPageSelected whitens it before marking the new page.
	 */
	private int oldPosition;
	private AnimationDrawable animationDrawable;
	private GridViewForScrollView liveClassGv,onlineClassGv,forthcomingClassGv;
	private TextView onlineClassMore,forthcomingClassMore,liveClassMore,excellentClassMore;
	private Version mVersion;
	private CustomHttpUtils mCustomHttpUtils;
	private boolean isShowDialog;
	private ArrayList<String> mImageUris;
	private PullToRefreshView mPullToRefreshView;
	private ScrollView mScrollView;
	private View mUnusualView,view;
	private TextView mUnusualTv;
	RelativeLayout ff;
	private RelativeLayout titleBar,updateVersion;
	private TextView versionCodeTv,remindWords;
	private ImageView updateRemind,registerProgressBar;
	private LoopViewPager mLoopViewPager;
	private LoopPagerAdapter mLoopPagerAdapter;
	private ImageButton recordBtn;
	private VersionUtil versionUtil;
	/**
	 * Installed version code read once from VersionUtil, compared as a float with the server's
	 * code in RequestCourseCategory.onSuccess.
	 */
	private float currentVersionCode;
	private RecommendCourseAdapter mRecommendCourseAdapter;
	private RecommendClassCourseAdapter mClassCourseAdapter;
	private RecommendLiveCourseAdapter mRecommendLiveCourseAdapter;
	/**
	 * Live id of the last tapped live course; GetLiveRight.onSuccess reads this field, not the
	 * argument passed to getLiveRight, when opening the player.
	 */
	private int liveId;
	private SharedPreferences mShared;
	/**
	 * Non-cancelable progress dialog, shown only while a live-access check runs.
	 */
	private Dialog mDialog;
	private List<Slide> mSlideRecommendCourse;
	private List<Slide> mSlideExcellentCourse;
	
	private ViewPager vp_course_type;
	private TabLayout tb_course_type;
	private List<String> courseTypeTitle;
	private List<Fragment> courseTypeList;
	private LinearLayout ll_2;
	
	private List<RecommendCourse1> recommendCourse;
	private RecommendCourse mRecommendCourse;
	private ExcellentCourse mExcellentCourse;
	private List<RecommendClassCourse> onLineCourse;
	private List<RecommendClassCourse> forthComingCourse;
	private List<RecommendLiveCourse> liveCourse;
	private MyApplication myApplication;
	/**
	 * Address of the version file fetched by the periodic update check.
	 */
	private final String VersionPath = "https://mv.courses.example/cn_version_phone.txt";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.excellent_course_fragment, container, false);
		// Mode 0 is MODE_PRIVATE; the file holds the last time a version check succeeded or was
		// first seeded.
		mShared = getActivity().getSharedPreferences("update", 0);
		myApplication = (MyApplication)getActivity().getApplication();
		// Order matters: initLoopViewPager assigns ff, which both requests pass to their
		// callbacks, and gvGridView creates mCustomHttpUtils, which they send through, so both
		// must run before the two requests.
		initLoopViewPager(view);
		gvGridView(view);
		RequestCommendCourse(true);
		RequestExcellentCourse(true);
		((MainActivity) getActivity()).getSlidingMenu()
				.addIgnoredView(mLoopViewPager);
		titleBar = (RelativeLayout) view.findViewById(R.id.user_center_title_bar);
		titleBar.setBackgroundColor(getActivity().getResources().getColor(R.color.common_red));
		mUnusualView = view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);
		versionUtil = new VersionUtil(getActivity());
		// Read once per view creation and reused by every later version check.
		currentVersionCode = versionUtil.getVersionCode();
		
		courseTypeTitle = new ArrayList<String>();
		courseTypeTitle.add("实战班");
		courseTypeTitle.add("精品课");
		return view;
	}

	/** 初始化轮播 */
	private void initLoopViewPager(View view) {
		// The second section starts hidden, and nothing in this class shows it again.
		ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
		ll_2.setVisibility(View.GONE);
		mLoopViewPager = (LoopViewPager) view.findViewById(R.id.loop_pager);
		mImageUris = new ArrayList<String>();
		// These lists stay empty until a recommend response replaces them in
		// RequestRecommendCourse.onSuccess.
		mSlideRecommendCourse = new ArrayList<Slide>();
		onLineCourse = new ArrayList<RecommendClassCourse>();
		forthComingCourse = new ArrayList<RecommendClassCourse>();
		liveCourse = new ArrayList<RecommendLiveCourse>();
		ff = (RelativeLayout) view.findViewById(R.id.ss);
		ff.setOnClickListener(mOnClickListener);
		// Exactly five dots; onPageSelected indexes this list by page number, so banner pages map
		// to dots 0 to 4.
		dots = new ArrayList<View>();
		dots.add(view.findViewById(R.id.loop_pager_dot1));
		dots.add(view.findViewById(R.id.loop_pager_dot2));
		dots.add(view.findViewById(R.id.loop_pager_dot3));
		dots.add(view.findViewById(R.id.loop_pager_dot4));
		dots.add(view.findViewById(R.id.loop_pager_dot5));
		mScrollView = (ScrollView) view.findViewById(R.id.hh);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.home_page_refresh);
		mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarting the banner timer here pairs with the stop in onPause.
		startImageTimerTask();
		long lastUpdateTime = mShared.getLong("update_time", 0);
		Log.e("ffff", System.currentTimeMillis()+"  "+lastUpdateTime);
			
			//每隔6小时检查一下版本更新
			if(System.currentTimeMillis() - lastUpdateTime >= 1000 * 60 * 60 * 6){
				// No stored time means a first run: the clock is seeded instead of checking, so
				// the first real check waits six hours.
				if(lastUpdateTime == 0){
					SharedPreferences.Editor editor = mShared.edit();
					editor.putLong("update_time", System.currentTimeMillis());
					editor.commit();
				
				}else{
					// update_time is rewritten only after a successful parse in
					// RequestCourseCategory, so an offline resume or a failed request leaves it as
					// is and the check runs again on the next resume.
					if (MyHttpUtils.isConnectingToInternet(getActivity())) {
						RequestCourseCategory();
					}
				}
			}
		}
	
	/*
	 * 请求后台获取最新版本号
	 */
	private void RequestCourseCategory() {
		// Sends through mCustomHttpUtils from gvGridView; this callback gives the base class no
		// context or view, and its onStart, onLoading and onFailure are empty, so failures pass
		// silently.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, VersionPath,
				new RequestCourseCategory());
	}
	
	private class RequestCourseCategory extends
	RequestCallBackBase {

		public RequestCourseCategory() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Any occurrence of 'error' in the body counts as failure and is only logged; the
			// stored time is left unchanged.
			if (result.contains("error")) {
				Log.e("ffff", result);
			} else {
				// Bodies with 'multi' or 'nologin' are ignored without updating the time.
				if (result.contains("multi") || result.contains("nologin")) {

				}else{
					mVersion = JsonUtil.getGson().fromJson(result,
							Version.class);
					SharedPreferences.Editor editor = mShared.edit();
					editor.putLong("update_time", System.currentTimeMillis());
					editor.commit();
					Log.e("ffff", currentVersionCode+"  "+mVersion.getVersionCode());
					// E.g. installed 1.2 and server 1.3 show the dialog; an equal or lower server
					// code only stores the time.
					if(currentVersionCode < mVersion.getVersionCode()){
						updateChoose();
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}

	}
	
	private void updateChoose(){
		// Dialog text is the new version name, a blank line, then the server's remark.
		String updateContent = "发现新版本:"+mVersion.getVersionName();
		updateContent = updateContent+"\n\n"+ mVersion.getRemark();
		final NiftyDialogBuilder updateNiftyDialogBuilder = CustomAlertDialog
						.niftyDialogType1(
								getActivity(),
								updateContent,
								"版本升级",
								"马上更新",
								"下次再说", false, true);
			Button update = (Button) updateNiftyDialogBuilder
					.findViewById(R.id.alert_dialog_ensure);
			update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The service is addressed by action, and setPackage limits it to the app's
					// own package, which Android 5.0 and later require for service intents;
					// putExtra needs Version to be Serializable or Parcelable.
					Intent intent = new Intent(
							"com.evvemex.zh365.service.updateservice");
					intent.setPackage("com.evvemex.zh365.app"); 
					intent.putExtra("version", mVersion);
					getActivity().startService(intent);
					updateNiftyDialogBuilder.dismiss();
				}
			});
			Button cancle = (Button) updateNiftyDialogBuilder
					.findViewById(R.id.alert_dialog_cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					updateNiftyDialogBuilder.dismiss();
				}
			});
	}


	@Override
	public void onPause() {
		super.onPause();
		stopImageTimerTask();
	}

	/**
	 * Does nothing until the first successful recommend response creates mLoopPagerAdapter, and
	 * leaves paging stopped while the sliding menu is open.
	 */
	public void startImageTimerTask() {
		if (mLoopPagerAdapter != null) {
			if (!((MainActivity) getActivity()).getSlidingMenu()
					.isMenuShowing()){
				mLoopViewPager.startImageTimerTask();
			}
		}
	}

	/**
	 * Same adapter guard, so onPause before any data arrives does nothing.
	 */
	public void stopImageTimerTask() {
		if (mLoopPagerAdapter != null) {
			mLoopViewPager.stopImageTimerTask();
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

	}
	
	private void gvGridView(View view){
		onlineClassGv = (GridViewForScrollView) view.findViewById(R.id.online_class_gv);
		forthcomingClassGv = (GridViewForScrollView) view.findViewById(R.id.forthcoming_class_gv);
		liveClassGv = (GridViewForScrollView) view.findViewById(R.id.live_class_gv);
		// One dialog is built per view and reused by each live-access check; its text view and
		// animated progress image are kept for GetLiveRight.
		mDialog = CustomProgressDialog.createDialogType3(getActivity());
		remindWords = (TextView) mDialog
				.findViewById(R.id.progress_dialog_type2_content);
		registerProgressBar = (ImageView) mDialog
				.findViewById(R.id.progress_dialog_type2_progressbar);
		animationDrawable = (AnimationDrawable) registerProgressBar
				.getBackground();
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		// The only HTTP client in this fragment; every request method sends through it, so this
		// method must run before any of them.
		mCustomHttpUtils = new CustomHttpUtils();
		onlineClassMore = (TextView) view.findViewById(R.id.online_class_more);
		forthcomingClassMore = (TextView) view.findViewById(R.id.forthcoming_class_more);
		liveClassMore = (TextView) view.findViewById(R.id.live_class_more);
		excellentClassMore = (TextView) view.findViewById(R.id.excellent_class_more);
		// The excellent section's more link shares mOnClickListener but reaches its default case.
		onlineClassMore.setOnClickListener(mOnClickListener);
		excellentClassMore.setOnClickListener(mOnClickListener);
		forthcomingClassMore.setOnClickListener(mOnClickListener);
		liveClassMore.setOnClickListener(mOnClickListener);
		recordBtn = (ImageButton) view.findViewById(R.id.learning_record_btn);
		recordBtn.setOnClickListener(mOnClickListener);
	}
	
	/*
	 * 精彩推荐
	 */
	private void RequestExcellentCourse(boolean isShowDialog) {
		// Expiry 0 makes each load fetch fresh data rather than a cached response.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, "http://www.courses.example/api2/index.php",
				new RequestExcellentCourse(getActivity(), ff, isShowDialog));
	}
	
	/**
	 * Parses the excellent-course response into mExcellentCourse; the base class receives ff and
	 * the dialog flag.
	 */
	private class RequestExcellentCourse extends
	RequestCallBackBase {

public RequestExcellentCourse(Context context, RelativeLayout mView,
		boolean ShowDialog) {
	super(context, mView, ShowDialog);
}

@Override
public void onStart() {
	super.onStart();
	// Hides the error view at the start, so a retry clears an earlier failure.
	mUnusualView.setVisibility(View.GONE);
}

@Override
public void onLoading(long total, long current, boolean isUploading) {
	super.onLoading(total, current, isUploading);
}

@Override
public void onSuccess(ResponseInfo<String> responseInfo) {
	super.onSuccess(responseInfo);
	String result = responseInfo.result;
	// Substring checks run in order: 'error' shows the retry text, 'multi' or 'nologin' is
	// ignored, and anything else is parsed.
	if (result.contains("error")) {
		mUnusualView.setVisibility(View.VISIBLE);
		mUnusualTv.setText("加载失败，点击重试");
	} else {
		if (result.contains("multi") || result.contains("nologin")) {

		}else{
			mExcellentCourse = new Gson().fromJson(
					responseInfo.result, ExcellentCourse.class);
		}
	}
}

@Override
public void onFailure(HttpException error, String msg) {
	super.onFailure(error, msg);
	mUnusualView.setVisibility(View.VISIBLE);
	mUnusualTv.setText("加载失败，点击重试");
	finishRefresh();
}

}
	
	
	/*
	 * 精品课程推荐
	 */
	private void RequestCommendCourse(boolean isShowDialog) {
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, "http://www.courses.example/api2/index.php",
				new RequestRecommendCourse(getActivity(), ff, isShowDialog));
	}

	/**
	 * Fills the banner and all three grids; every branch of onSuccess and onFailure ends a running
	 * pull-to-refresh.
	 */
	private class RequestRecommendCourse extends
			RequestCallBackBase {

		public RequestRecommendCourse(Context context, RelativeLayout mView,
				boolean ShowDialog) {
			super(context, mView, ShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			mUnusualView.setVisibility(View.GONE);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			if (result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
				finishRefresh();
			} else {
				if (result.contains("multi") || result.contains("nologin")) {
					finishRefresh();
				}else{
					mRecommendCourse = new Gson().fromJson(
							responseInfo.result, RecommendCourse.class);
					// The banner takes this response's slide list; the old adapter's timer is
					// stopped first so it stops paging before its adapter is replaced.
					mSlideRecommendCourse = mRecommendCourse.getSlide();
					
					
					if (mLoopPagerAdapter != null) {
						mLoopViewPager.stopImageTimerTask();
					}
					mLoopPagerAdapter = new LoopPagerAdapter(getActivity(),
							mSlideRecommendCourse); 
					mLoopViewPager.setAdapter(mLoopPagerAdapter);
					mLoopViewPager.setOnPageChangeListener(mOnPageChangeListener);
					mLoopViewPager.setBoundaryCaching(true);
					// Restarts paging with the new adapter unless the sliding menu is open.
					startImageTimerTask();

					onLineCourse = mRecommendCourse.getClass_begin();
					onlineClassGv.setExpanded(true);
					// Adapter mode 1 is used for started classes and mode 2 below for upcoming
					// ones; the same field ends up holding the second adapter.
					mClassCourseAdapter = new RecommendClassCourseAdapter(getActivity(), onLineCourse, 1);
					onlineClassGv.setAdapter(mClassCourseAdapter);
					onlineClassGv.setOnItemClickListener(mOnLineOnItemClickListener);
					
					forthComingCourse = mRecommendCourse.getClass_will_begin();
					// An odd count above one loses its last item to become even: 5 becomes 4,
					// while 1 or 0 stays as is.
					if(forthComingCourse.size() > 1 && forthComingCourse.size() % 2 != 0){
						forthComingCourse.remove(forthComingCourse.size() - 1);
					}
					forthcomingClassGv.setExpanded(true);
					// The click listener reads forthComingCourse, the trimmed list, so grid
					// positions match the items shown.
					forthcomingClassGv.setOnItemClickListener(mforthComingOnItemClickListener);
					mClassCourseAdapter = new RecommendClassCourseAdapter(getActivity(), forthComingCourse,2);
					forthcomingClassGv.setAdapter(mClassCourseAdapter);
					
					liveCourse = mRecommendCourse.getLive_will_begin();
					liveClassGv.setExpanded(true);
					liveClassGv.setOnItemClickListener(mLiveOnItemClickListener);
					mRecommendLiveCourseAdapter = new RecommendLiveCourseAdapter(getActivity(), liveCourse);
					liveClassGv.setAdapter(mRecommendLiveCourseAdapter);
					
					// The refresh container becomes visible on success; onFailure leaves its
					// visibility unchanged.
					mPullToRefreshView.setVisibility(View.VISIBLE);
					finishRefresh();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
			finishRefresh();
		}

	}
	
	private void finishRefresh() {
		// Acts only during an active pull, read from the view's public mRefreshing flag, so
		// calling it after a dialog-driven load does nothing.
		if (mPullToRefreshView != null && mPullToRefreshView.mRefreshing) {
			mPullToRefreshView.setRefreshing(false);
		}
	}
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Whitens the previous dot and reds the new one; arg0 must lie in 0 to 4 for the five
			// dots.
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.loop_pager_dot_white);
			dots.get(arg0).setBackgroundResource(R.drawable.loop_pager_dot_red);
			oldPosition = arg0;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads only the recommend data, without the progress dialog; the
			// excellent data is not fetched again.
			RequestCommendCourse (false);
			
		}
	};
	

	private AdapterView.OnItemClickListener mOnLineOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			// Position indexes the list handed to this grid's adapter, so the tapped course's id
			// is sent as course_id.
			intent.putExtra("course_id", onLineCourse.get(position).getCourse_id());
			intent.setClass(getActivity(), ClassApplyActivity.class);
			getActivity().startActivity(intent);

		}
	};
	
	private AdapterView.OnItemClickListener mforthComingOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("course_id", forthComingCourse.get(position).getCourse_id());
			intent.setClass(getActivity(), ClassApplyActivity.class);
			getActivity().startActivity(intent);

		}
	};
	
	private AdapterView.OnItemClickListener mLiveOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the id in the field before the check, because GetLiveRight.onSuccess reads
			// the field.
			liveId = liveCourse.get(position).getLive_id();   //跳转直播页面
			getLiveRight(position, liveId);

		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		// One Intent instance is created with the listener and reused by every click that starts
		// an activity.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_empty:
				// The error view retries only the recommend request, with the dialog.
				RequestCommendCourse(true);
				break;
			case R.id.online_class_more:			
				// page 1 is sent for the started-classes more link, and 0 for the upcoming one.
				intent.putExtra("page", 1);
				intent.setClass(getActivity(), ClassCourseActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.forthcoming_class_more:
				intent.putExtra("page", 0);
				intent.setClass(getActivity(), ClassCourseActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.live_class_more:
				intent.setClass(getActivity(), LiveCourseActivity.class);
				getActivity().startActivity(intent);
				break;
			// Switches the main activity's menu fragment via toPage instead of starting an
			// activity.
			case R.id.learning_record_btn:
				((MainActivity)getActivity()).mMainMenuFragment.toPage();
				break;
			// ss and the excellent more link land here and do nothing.
			default:
				break;
			}
		}
	};
	
	
	
	/*
	 * 获取直播课程权限
	 */
	private void getLiveRight(int position,int liveId) {
		// The id is formatted into the query, the session id goes in the Cookie header, and
		// caching is disabled so each tap asks the server again.
		String url = String.format("https://www.courses.example/api2/live_user_right.php?live_id=%s", liveId);
		RequestParams params = new RequestParams();
		params.setHeader("Cookie",myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		// No view and no dialog flag go to the base class; this callback drives mDialog itself.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,new GetLiveRight(getActivity(),null, false));
	}
	
	private class GetLiveRight extends
	RequestCallBackBase {

		GetLiveRight(Context context, RelativeLayout mView,
				boolean ShowDialog) {
			super(context, mView, ShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Shows the shared dialog with a wait message and starts its frame animation; success
			// and failure both dismiss it.
			mDialog.show();
			remindWords.setText("请稍后...");
			registerProgressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			mDialog.dismiss();
			animationDrawable.stop();
			String result = responseInfo.result;
			// Branches test substrings in order and the first match wins: a body holding both the
			// not-started text and 'error' shows the not-started toast.
			if (result.contains("直播未开始")) {
				Toast.makeText(getActivity(), "直播未开始~", Toast.LENGTH_LONG).show();
			}else if (result.contains("直播已结束")) {
				Toast.makeText(getActivity(), "直播已结束~", Toast.LENGTH_LONG).show();
			}else if (result.contains("用户未登录")) {
				// A not-logged-in reply shows a toast and opens the login screen.
				Toast.makeText(getActivity(), "请先登录~", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}else if (result.contains("非实战班会员")) {
				Toast.makeText(getActivity(), "您没有报名参加~", Toast.LENGTH_LONG).show();
			}else if (result.contains("multi") || result.contains("nologin")) {
				
			}else if (result.contains("no-data") || result.contains("error")) {
				Toast.makeText(getActivity(), "进入直播失败，请稍后重试~", Toast.LENGTH_LONG).show();
			}else{
					// Only a body matching none of the known messages opens the player, passing
					// the liveId field.
					Intent intent = new Intent();
					intent.setClass(getActivity(), LiveCourseOnlinePlayActivity.class);
					intent.putExtra("live_id", liveId);
					getActivity().startActivity(intent);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// A network failure just closes the dialog and shows no message.
			mDialog.dismiss();
			animationDrawable.stop();
		}

	}
}
