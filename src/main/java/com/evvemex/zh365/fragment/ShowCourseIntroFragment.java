/*
 * Fetches one program's details for the host ShowCourseDetailsActivity the first time the fragment
 * becomes visible, and fills in the title, intro, update time, lecturer name, photo and lecturer
 * intro. init reads the program id from the activity, and RequestCourseCategory formats it into
 * the request URL. The inner callback hides the empty view on start. On completion it either shows
 * the retry text with a footer image, or shows the scroll view and binds the parsed object.
 * Tapping the empty view sends the request again, and canScrollVertically reports whether the
 * scroll view can still move.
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

import com.evvemex.zh365.activity.ShowCourseDetailsActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ShowCourseIntro;
import com.evvemex.zh365.fragment.base.ForScrollableFragment;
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

public class ShowCourseIntroFragment extends ForScrollableFragment {
	private static final String SHOW_COURSE_INTRO = "http://www.course-portal.example/api/program.php?program_id=%s";

	// 管理网络请求
	private CustomHttpUtils mCustomHttpUtils;

	// 观点荟详情信息
	private ShowCourseIntro mShowCourseIntro;

	private RelativeLayout mParentLayout;
	// 观点荟详情页面显示内容
	private TextView show_viewpoint_title, show_viewpoint_time_intro,
			show_viewpoint_intro_lecturer_name;;
	private ExpandableTextView show_viewpoint_intro;
	private ExpandableTextView show_viewpoint_textview;
	private ImageView show_viewpoint_image, tempFooter;;

	/**
	 * Set after the first request from setUserVisibleHint; any later request comes only from a tap
	 * on the empty view.
	 */
	private boolean isDone;

	
	boolean is;
	/*
	 * 节目编号
	 */
	private int programId;

	private ScrollView mScrollView;
	
	// 当Fragment是否显示给用户时调用 , 相当于第一次把Fragment显示给用户
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser && !isDone) {
			RequestCourseCategory();
			isDone = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_course_intro,
				container, false);

		init(view);

		return view;
	}

	private void init(View view) {
		// The host must be ShowCourseDetailsActivity or this cast throws; programId is copied once
		// here, so init has to run before any request is formatted.
		programId = ((ShowCourseDetailsActivity) getActivity()).programId;
		
		mScrollView = (ScrollView) view.findViewById(R.id.show_course_intro_sv);

		mCustomHttpUtils = new CustomHttpUtils();

		// Placeholder only; onSuccess replaces it with the parsed reply.
		mShowCourseIntro = new ShowCourseIntro();

		// 公开课详情表单控件
		show_viewpoint_title = (TextView) view
				.findViewById(R.id.show_viewpoint_title);
		show_viewpoint_intro = (ExpandableTextView) view
				.findViewById(R.id.show_viewpoint_intro);
		show_viewpoint_time_intro = (TextView) view
				.findViewById(R.id.show_viewpoint_time_intro);
		show_viewpoint_image = (ImageView) view
				.findViewById(R.id.show_viewpoint_image);
		show_viewpoint_intro_lecturer_name = (TextView) view
				.findViewById(R.id.show_viewpoint_intro_lecturer_name);

		show_viewpoint_textview = (ExpandableTextView) view
				.findViewById(R.id.show_viewpoint_textview);

		mUnusualView = view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);

		mParentLayout = (RelativeLayout) view.findViewById(R.id.show_course_layout);
		// This footer image is shown together with the retry text and hidden once content is
		// bound.
		tempFooter = (ImageView) view.findViewById(R.id.show_course_temp_footer);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RequestCourseCategory();
		}
	};
	
	private void RequestCourseCategory() {
		// For example, programId 42 gives a URL ending in "program_id=42".
		String url = String.format(SHOW_COURSE_INTRO, programId); // 节目详情

		// The cache expiry is set to zero before every send, retries from the empty view included.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCourseCategory(
				getActivity(), mParentLayout, true));
	}

	private class RequestCourseCategory extends RequestCallBackBase {

		RequestCourseCategory(Context context,
				RelativeLayout parentLayout, boolean isShowDialog) {
			super(context, parentLayout, isShowDialog);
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

			String str = responseInfo.result;
			// Only bodies that do not begin with "{" after trimming are checked for the "error",
			// "multi" and "nologin" markers, so a JSON object that contains those words is still
			// parsed and shown.
			boolean isJson = str.trim().startsWith("{"); // 正常数据为JSON对象

			// Checks are substring matches on a plain-text body, so any "error" reply shows the
			// retry view. The scroll view's visibility is left unchanged here.
			if (!isJson && str.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
				tempFooter.setVisibility(View.VISIBLE);
			} else if (!isJson && (str.contains("multi") || str.contains("nologin"))) {
				// "multi" and "nologin" replies leave every view as it is; the empty view stays
				// hidden because onStart hid it.
				return;
			} else {
				tempFooter.setVisibility(View.GONE);
				// The scroll view is made visible before parsing, so it stays visible even when
				// the parse below yields null.
				mScrollView.setVisibility(View.VISIBLE);
				mShowCourseIntro = JsonUtil.getGson().fromJson(
						responseInfo.result, ShowCourseIntro.class);
				// Gson yields null for an empty body; nothing is then bound, and the text views
				// keep whatever they showed before.
				if (mShowCourseIntro == null) {
					return;
				}

				// 赋值到观点详情表单
				show_viewpoint_title.setText(mShowCourseIntro.getProgram_title());
				show_viewpoint_intro.setText(mShowCourseIntro.getProgram_intro());
				show_viewpoint_time_intro.setText("更新: "
						+ mShowCourseIntro.getUpdate_time());
				show_viewpoint_intro_lecturer_name.setText(mShowCourseIntro.getLecture_name());

				// 加载讲师图片
				ImageLoader.getInstance().displayImage(
						mShowCourseIntro.getLecture_photo(),
						show_viewpoint_image,
						ImageLoaderProperty.setUserImageProperty(),
						new AnimateFirstDisplayListener());

				show_viewpoint_textview.setText(mShowCourseIntro.getLecture_intro());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Transport failures show the footer and the retry text just like an "error" body, and
			// leave the scroll view unchanged.
			tempFooter.setVisibility(View.VISIBLE);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false until init has found the scroll view; after that it asks the view
		// directly, where a negative direction means up and a positive one means down.
		return mScrollView != null && mScrollView.canScrollVertically(direction);
	}
}
