/*
 * Shows the signed-in user's course list, filtered by course type, with a login prompt in its
 * place when there is no session. Pages are fetched by requestCourseList as GET requests; the
 * RequestCourseList callback appends each page to the shared list, works out the page count and
 * advances currentPage. The scroll listener uses currentPage, maxPageNo and isLoadingMore to fetch
 * the next page. UpdateReceiver switches between the login prompt and the list when "exit" or
 * "login_now" broadcasts arrive. Choosing a type in the popup clears the list and starts again
 * from page 1.
 */
package com.evvemex.zh365.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.activity.CourseDownloadActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.MyMessageActivity;
import com.evvemex.zh365.adapter.MyCourseAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.MyCourseList;
import com.evvemex.zh365.domain.MyCourseListInfo;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.ScreenUtil;
import com.evvemex.zh365.widget.TitlePopup;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends BaseFragment {
	
	private Button loginBtn;
	private RelativeLayout noLoginLayout;
	private AnimationDrawable animationDrawable;
	
	private ListView mListView;
	private MyCourseAdapter mAdapter;
	/**
	 * Backing list for the adapter. Pages are appended to it, and it is cleared on logout and on a
	 * change of course type.
	 */
	private List<MyCourseListInfo> mMyCourseListInfo;
	
	private View footerView;
	private TextView loadState;
	private ImageView loadImage;
	private TextView myCourseTips;
	private RelativeLayout myClassLayout;
	private ImageButton messageBtn, settingBtn;
	
	/**
	 * maxPageNo is set from the server total after each successful load. currentPage is the next
	 * page to request, starting at 1. perSize is fixed at 10, and courseType is one of 0, 1 or -1
	 * as set by the popup options.
	 */
	private int maxPageNo, currentPage, perSize, courseType;
	/**
	 * isLoadingMore blocks repeated load-more requests while one is in flight. isLoaded makes the
	 * visibility-triggered first load happen only once.
	 */
	private boolean isLoadingMore, isLoaded;
	
	private MyApplication mMyApplication;
	private MyCourseList mMyCourseList;
	private UpdateReceiver mReceiver;
	private TitlePopup mTitlePopup;

	private LinearLayout myCourseBtn, downloadCourseBtn;
	
	/**
	 * The three placeholders are filled in order with course type, page number and page size by
	 * String.format.
	 */
	private final static String MY_COURSE_LIST = "https://www.learning.example/api/user_course.php?course_type=%s&page=%s&pagesize=%s";
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A request is sent only when scrolling stops on the last row, more pages remain and
			// no load is running. currentPage != 1 skips single-page lists, because currentPage is
			// only advanced past 1 when maxPageNo > 1. For example, with 25 courses and maxPageNo
			// 3, pages 2 and 3 load here; after that currentPage becomes 4 and loading stops.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&& currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
				requestCourseList(courseType, currentPage, perSize, false);
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A position equal to the list size is the footer row, which has no course behind it.
			if (position >= mMyCourseListInfo.size()) {
				return;
			}
			Intent intent = new Intent();
			int i =  mMyCourseListInfo.get(position).getCourse_type();
				// Course type 0 opens the online player with id, image and title. Type 1 opens the
				// class application screen with only the id. Any other type does nothing.
				if(i==0){
					intent.putExtra("course_id", mMyCourseListInfo.get(position).getCourse_id());
					intent.putExtra("course_image", mMyCourseListInfo.get(position).getCourse_image());
					intent.putExtra("course_title", mMyCourseListInfo.get(position).getCourse_title());
					intent.setClass(getActivity(), ExcellentCourseOnlinePlayActivity.class);
					getActivity().startActivity(intent);
				}
				if(i==1){
					intent.putExtra("course_id", mMyCourseListInfo.get(position).getCourse_id());
					intent.setClass(getActivity(), ClassApplyActivity.class);
					getActivity().startActivity(intent);
				}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.my_course_fragment, container, false);
		mMyApplication = (MyApplication) getActivity().getApplication();
		initLogin(view);
		initMyCourse(view);
		
        // The receiver is registered on the host activity here and unregistered in onDestroy.
        mReceiver = new UpdateReceiver(getActivity());
	    mReceiver.registerAction();
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads the first page once, the first time the fragment becomes visible while a session
		// id is present.
		if (isVisibleToUser && mMyApplication.sessionId != "" && !isLoaded) {
			isLoaded = true;
			requestCourseList(courseType, currentPage, perSize, true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	//登录状态广播接收
    class UpdateReceiver extends BroadcastReceiver {
    	private Context context;
		public UpdateReceiver(Context context) {
			this.context = context;
		}

		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("exit");
	        intentFilter.addAction("login_now");
	        context.registerReceiver(this, intentFilter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// On logout with an empty session, the login prompt is shown, the list data is dropped
			// and paging restarts from page 1.
			if (intent.getAction().equals("exit") && noLoginLayout !=null && "".equals(mMyApplication.getSessionId())) {
				noLoginLayout.setVisibility(View.VISIBLE);
				myClassLayout.setVisibility(View.GONE);
				mMyCourseListInfo.clear();
				currentPage = 1;
			}
			if(intent.getAction().equals("login_now")){
				noLoginLayout.setVisibility(View.GONE);
				myClassLayout.setVisibility(View.VISIBLE);
				// After login the layouts swap and the current page is requested with the progress
				// dialog enabled.
				requestCourseList(courseType, currentPage, perSize, true);
			}
		}
    }
	
    //初始化组件
	private void initLogin(View view) {
		loginBtn = (Button) view.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(mOnClickListener);
		noLoginLayout = (RelativeLayout) view.findViewById(R.id.no_login_layout);
	}
	
	private void initMyCourse(View view) {
		// Starting state: page 1, ten items per page, course type 1. This matches the class-course
		// popup option.
		currentPage = 1;
		perSize = 10;
		courseType = 1;
		mListView = (ListView) view.findViewById(R.id.my_course_lv);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		myClassLayout = (RelativeLayout) view.findViewById(R.id.my_course_layout);
		mMyCourseList = new MyCourseList();
		mMyCourseListInfo = new ArrayList<MyCourseListInfo>();
		
		// The footer is built here but only attached once a response shows more than one page.
		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		loadState = (TextView) footerView
				.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView
				.findViewById(R.id.common_list_footer_load_more_icon);
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		
		myCourseBtn = (LinearLayout) view.findViewById(R.id.my_course_btn);
		myCourseTips = (TextView) view.findViewById(R.id.my_course_tips);
		downloadCourseBtn = (LinearLayout) view.findViewById(R.id.my_download_btn);
		myCourseBtn.setOnClickListener(mOnClickListener);
		downloadCourseBtn.setOnClickListener(mOnClickListener);
		
		View mPopupView = View.inflate(getActivity(), R.layout.popup_my_course_type, null);
		// The popup is half the screen width minus 20dp wide, with height set by its content.
		mTitlePopup = new TitlePopup(getActivity(), mPopupView, (ScreenUtil.getScreenwidth(getActivity()) >> 1) - DensityUtil.dip2px(getActivity(), 20), ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView allOptions = (TextView) mPopupView.findViewById(R.id.all_course_options);
		TextView classOptions = (TextView) mPopupView.findViewById(R.id.class_course_options);
		TextView excellentOptions = (TextView) mPopupView.findViewById(R.id.excellent_course_options);
		allOptions.setOnClickListener(mOnClickListener);
		classOptions.setOnClickListener(mOnClickListener);
		excellentOptions.setOnClickListener(mOnClickListener);
		
		messageBtn = (ImageButton) view.findViewById(R.id.my_message_btn);
		settingBtn = (ImageButton) view.findViewById(R.id.my_seeting_btn);
		messageBtn.setOnClickListener(mOnClickListener);
		settingBtn.setOnClickListener(mOnClickListener);

		mUnusualView = (View) view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);
		
		// Picks which layout is visible from whether a session id is present when the view is
		// built.
		if(mMyApplication.sessionId != ""){
			noLoginLayout.setVisibility(View.GONE);
			myClassLayout.setVisibility(View.VISIBLE);
		}else{
			noLoginLayout.setVisibility(View.VISIBLE);
			myClassLayout.setVisibility(View.GONE);
		}
	}
	
	//请求课程列表
	private void requestCourseList(int type, int page, int size, boolean showDialog){
		String url = String.format(MY_COURSE_LIST, type, page, size);
		RequestParams params = new RequestParams();
		// The session id is sent as the Cookie header so the server can identify the user.
		params.setHeader("Cookie",mMyApplication.getSessionId());
		// A cache expiry of zero keeps each list request from being answered from the HTTP cache.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCourseList(getActivity(), myClassLayout, showDialog));
	}
	
	private class RequestCourseList extends RequestCallBackBase {

		RequestCourseList(Context context, RelativeLayout layout, boolean showDialog) {
			super(context, layout, showDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			mUnusualView.setVisibility(View.GONE);
			// Only load-more requests, those past page 1, set isLoadingMore and start the footer
			// spinner. The first page relies on the base class's dialog instead.
			if (currentPage > 1) {
				isLoadingMore = true;
				loadState.setText("正在加载...");
				loadImage.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			isLoadingMore = false;
			String data = responseInfo.result;
			// The body is checked for markers in this order, and the first match wins. "user id is
			// empty", "multi" and "nologin" leave the screen unchanged. "error" shows the text in
			// a toast plus the retry view. Anything else is parsed as JSON.
			if (data.contains("user id is empty")) {
			} else if(data.contains("error")){
				Toast.makeText(getActivity(), data, Toast.LENGTH_LONG).show();
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if(data.contains("multi")){
			} else if(data.contains("nologin")){
			} else{
				mMyCourseList = new Gson().fromJson(responseInfo.result, MyCourseList.class);
				// A total of zero shows the empty view with a retry prompt instead of the list.
				if(mMyCourseList.getTotal_num() == 0){
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("暂无内容，点击重试");
				} else{
					mListView.setVisibility(View.VISIBLE);
					mMyCourseListInfo.addAll(mMyCourseList.getList());
					// The adapter is created on the first page and then only notified, since it
					// wraps the same list that pages are appended to.
					if (mAdapter == null) {
						mAdapter = new MyCourseAdapter(getActivity(), mMyCourseListInfo);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					
					// Rounds the page count up. For example, a total of 20 gives 2 pages, 25 gives
					// 3, and 10 or fewer gives 1.
					if(mMyCourseList.getTotal_num()>perSize){
						if (mMyCourseList.getTotal_num() % perSize == 0){
							maxPageNo = mMyCourseList.getTotal_num()/perSize;
						} else {
							maxPageNo = (mMyCourseList.getTotal_num()/perSize)+1;
						}
					} else{
						maxPageNo = 1;
					}
					
					// The footer is shown only for multi-page lists. The footer count check keeps
					// it from being added or removed twice.
					if (maxPageNo > 1) {
						if(mListView.getFooterViewsCount() == 0){
							mListView.addFooterView(footerView);
						}
					} else {
						if(mListView.getFooterViewsCount() != 0){
							mListView.removeFooterView(footerView);
						}
					}
					if(currentPage > 1){
						isLoadingMore = false;
						loadImage.setVisibility(View.GONE);
						animationDrawable.stop();
						// After a load-more, the footer says more can be loaded if later pages
						// remain, otherwise that there is no more content.
						if (currentPage < maxPageNo) {
							loadState.setText("加载更多");
						} else {
							loadState.setText("没有更多内容");
						}
					}
					
					// Moves to the next page for the scroll listener. It stays at 1 for
					// single-page results, which keeps further load-more requests from firing.
					if(maxPageNo > 1){
						currentPage++;
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			
			// Network failure shows the retry view. Tapping it repeats the request for
			// currentPage.
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
		// the exception only printed.
		try {
			if(mReceiver != null){
				getActivity().unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent =new Intent();
			switch (v.getId()) {
			case R.id.content_empty:
				// Retry requests the same page that failed or came back empty, with the progress
				// dialog.
				requestCourseList(courseType, currentPage, perSize, true);
				break;
			case R.id.login_btn:
				Intent loginIntent =new Intent();
				loginIntent.setClass(getActivity(), LoginActivity.class);
				// Login is started for a result with request code 1. onActivityResult only passes
				// the result to the superclass, so the screen updates through the "login_now"
				// broadcast.
				startActivityForResult(loginIntent, 1);
				break;
			case  R.id.my_seeting_btn:
				((MainActivity)getActivity()).getSlidingMenu().toggle();
				break;
			case R.id.my_message_btn:
				Intent messageIntent =new Intent();
				messageIntent.setClass(getActivity(), MyMessageActivity.class);
				startActivity(messageIntent);
				break;
			case R.id.my_course_btn:
				mTitlePopup.showAsDropDown(v, DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 10));
				break;
			case R.id.my_download_btn:
				intent.setClass(getActivity(), CourseDownloadActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.all_course_options:
				// Each filter option follows the same steps. It sets the type (0 all, 1 class, -1
				// excellent), clears the data and installs a fresh adapter. It then resets to page
				// 1, hides the list until a non-empty response shows it again, closes the popup,
				// updates the heading and requests the first page.
				courseType = 0;
				mMyCourseListInfo.clear();
				mAdapter = new MyCourseAdapter(getActivity(), mMyCourseListInfo);
				mListView.setAdapter(mAdapter);
				currentPage = 1;
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.GONE);
				mTitlePopup.dismiss();
				myCourseTips.setText("全部课程");
				requestCourseList(courseType, currentPage, perSize, true);
				break;
			case R.id.class_course_options:
				courseType = 1;
				mMyCourseListInfo.clear();
				mAdapter = new MyCourseAdapter(getActivity(), mMyCourseListInfo);
				mListView.setAdapter(mAdapter);
				currentPage = 1;
				myCourseTips.setText("实战班");
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.GONE);
				mTitlePopup.dismiss();
				requestCourseList(courseType, currentPage, perSize, true);
				break;
			case R.id.excellent_course_options:
				courseType = -1;
				mMyCourseListInfo.clear();
				mAdapter = new MyCourseAdapter(getActivity(), mMyCourseListInfo);
				mListView.setAdapter(mAdapter);
				currentPage = 1;
				myCourseTips.setText("精品课");
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.setVisibility(View.GONE);
				mTitlePopup.dismiss();
				requestCourseList(courseType, currentPage, perSize, true);
				break;
			default:
				break;
			}
		}
	};
	
}
