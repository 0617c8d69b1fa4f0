/*
 * Shows one course's details. The first time the fragment becomes visible, it fetches the course
 * detail JSON for the host activity's course id and fills the title, price, view count,
 * description and lecturer views from it. initCourseIntro must run in onCreateView before any
 * request, because it creates the HTTP helper, reads the course id and binds every view the
 * callback writes to. On a failure or an error reply, a tappable empty view is shown, and tapping
 * it repeats the same request.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseIntro;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.JsonUtil;
import com.evvemex.zh365.widget.ExpandableTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExcellentCourseIntroFragment extends BaseFragment {

	/**
	 * The course id fills the single %s placeholder, so id 42 gives a URL ending in course_id=42.
	 */
	private final static String EXCELLENT_INTRO = "http://www.learning-site.example/api/course_detail.php?course_id=%s";
	
	private TextView courseTitle, coursePrice,watchNum, lecturerName;
	private ExpandableTextView courseInfro, lecturerInfro;
	private ImageView lecturerImage;

	private ScrollView mScrollView;
	
	private ExcellentCourseIntro mExcellentCourseIntro;
	
	private int courseId;
	private RelativeLayout mParentLayout;
	
	private CustomHttpUtils mCustomHttpUtils;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.intro_fragment, container, false);
		initCourseIntro(view);
		return view;
	}
	
	/**
	 * Set the first time the fragment becomes visible, so paging away and back does not fetch
	 * again; the retry click does not check it.
	 */
	private boolean isLoaded;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser && !isLoaded){
			isLoaded = true;
			RequestCourseCategory();
		}
	}

	private void initCourseIntro(View view) {
		mCustomHttpUtils = new CustomHttpUtils();
		
		// The host must be ExcellentCourseOnlinePlayActivity, or this cast throws
		// ClassCastException; the id is read once here and reused by every request.
		courseId = ((ExcellentCourseOnlinePlayActivity) getActivity()).courseId;
		mExcellentCourseIntro = new ExcellentCourseIntro();
		
		courseTitle = (TextView) view.findViewById(R.id.excellent_course_intro_title);
		coursePrice = (TextView) view.findViewById(R.id.excellent_course_intro_price);
		
		watchNum = (TextView) view.findViewById(R.id.excellent_course_intro_watch_num);
		courseInfro = (ExpandableTextView) view.findViewById(R.id.ff);
		
		lecturerName = (TextView) view.findViewById(R.id.excellent_course_intro_lecturer_name);
		lecturerImage = (ImageView) view.findViewById(R.id.excellent_course_intro_lecturer_image);
		lecturerInfro = (ExpandableTextView) view.findViewById(R.id.fff);
		mUnusualView = view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		// Tapping the empty view resends the detail request, which is how the user retries after a
		// failure.
		mUnusualView.setOnClickListener(mOnClickListener);
		mParentLayout = (RelativeLayout) view.findViewById(R.id.excellent_course_intro_layout);
		
		mScrollView = (ScrollView) view.findViewById(R.id.excellent_course_sv);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RequestCourseCategory();
		}
	};
	
	/**
	 * 网络请求课程详情
	 */
	private void RequestCourseCategory() {
		String url = String
				.format(EXCELLENT_INTRO,
						courseId);

		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCourseCategory(getActivity(), mParentLayout, true));
	}
	
	private class RequestCourseCategory extends RequestCallBackBase {

		RequestCourseCategory(Context mContext,
				RelativeLayout mBaseLayout, boolean mIsShowDialog) {
			super(mContext, mBaseLayout, mIsShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Hide the retry view at the start of each attempt so an earlier failure message is
			// not left on screen during a retry.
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
			// The body is checked by substring before parsing: any reply containing "error" counts
			// as a failure, replies containing "multi" or "nologin" leave the screen unchanged,
			// and only other replies are parsed as JSON.
			if (result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if (result.contains("multi") || result.contains("nologin")) {

			} else {
				mScrollView.setVisibility(View.VISIBLE);
				mExcellentCourseIntro = JsonUtil.getGson().fromJson(
						responseInfo.result,
						new TypeToken<ExcellentCourseIntro>() {
						}.getType());
				
				courseTitle.setText(mExcellentCourseIntro.getTitle());
				// The activity may be gone by the time the reply arrives, so it is null-checked;
				// when it marks the whole course as free, the price is hidden instead of being
				// shown with a yuan sign.
				if(getActivity() != null && ((ExcellentCourseOnlinePlayActivity) getActivity()).isFreeAll){
					coursePrice.setVisibility(View.GONE);
				} else {
					coursePrice.setText("¥"+ mExcellentCourseIntro.getPrice());
				}
				watchNum.setText(mExcellentCourseIntro.getView_num());
				courseInfro.setText(mExcellentCourseIntro.getDescription());
				lecturerName.setText(mExcellentCourseIntro.getLecturer());
				// The lecturer photo is loaded asynchronously by the image loader with the
				// user-image display options and a first-display animation listener.
				ImageLoader
				.getInstance()
				.displayImage(
						mExcellentCourseIntro.getLecturer_img(),
						lecturerImage,
						ImageLoaderProperty.setUserImageProperty(),
						new AnimateFirstDisplayListener());
						lecturerInfro.setText(mExcellentCourseIntro.getLecturer_intro());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}

}
