/*
 * Loads the program list from a fixed server address the first time the fragment becomes visible,
 * and shows it in a list view below a header row. Each request goes through CustomHttpUtils with
 * an inner callback. The callback hides the empty view on start, then checks the plain-text body
 * and either shows the retry text or parses the body into the list field and sets a new adapter.
 * Tapping the empty view repeats the request, and tapping a row opens ShowCourseDetailsActivity
 * with that row's program title and id.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evvemex.zh365.activity.ShowCourseDetailsActivity;
import com.evvemex.zh365.adapter.ShowCourseAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.domain.ShowCourseVideoList;
import com.evvemex.zh365.domain.ShowCourseprogramList;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ShowCourseFragment extends BaseFragment {
	private static final String SHOWCOURSE = "http://www.course-portal.example/api/get_notion_show.php";

	// 接收服务器返回的json数据
	private List<ShowCourseprogramList> mShowCourseListinfo;

	// 管理网络请求
	private CustomHttpUtils mCustomHttpUtils;
	private ShowCourseJournal showCourseList;

	private ShowCourseVideoList showCourseListItem;

	private ImageView show_course_imageview;
	private ImageView register_imageview;
	private TextView register_title;

	private RelativeLayout mParentLayout;
	private ShowCourseAdapter mShowCourseAdapter;

	private ListView show_course_list;

	private View mHeaderView;

	/**
	 * Set before the first request is sent, so later visibility changes never reload; after a
	 * failure only a tap on the empty view requests again.
	 */
	private boolean isLoaded;

	// 当Fragment是否显示给用户时调用 , 相当于第一次把Fragment显示给用户
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && !isLoaded) {
			isLoaded = true;
			RequestCourseCategory(true); // 显示
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.show_course_listview, container,
				false);

		init(view);
		return view;
	}

	private void init(View view) {
		mCustomHttpUtils = new CustomHttpUtils();

		show_course_list = (ListView) view.findViewById(R.id.show_course_list);
		show_course_list.setOnItemClickListener(MyOnItemClickListener);

		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_show_program_list, null);
		// The header sits at list position 0, which shifts every data row down by one in
		// MyOnItemClickListener.
		show_course_list.addHeaderView(mHeaderView);

		mUnusualView = view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);

		mParentLayout = (RelativeLayout) view.findViewById(R.id.show_course_layout);
	}

	private AdapterView.OnItemClickListener MyOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表头部不对应任何节目
			if (position < 1) {
				return;
			}
			// Position p maps to list element p - 1; for example, tapping position 3 sends the
			// title and id of element 2.
			Intent intent = new Intent();
			// 点击项的时候，传节目标题和节目编号给详情页面
			intent.putExtra("program_title",
					mShowCourseListinfo.get(position - 1).getProgram_title());
			intent.putExtra("program_id",
					mShowCourseListinfo.get(position - 1).getProgram_id());
			intent.setClass(getActivity(),
					ShowCourseDetailsActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RequestCourseCategory(true);
		}
	};

	private void RequestCourseCategory(boolean isShowDialog) {
		String url = String.format(SHOWCOURSE, 1001); // 节目列表

		// Each send gets a new callback bound to the current activity and parent layout, with
		// isShowDialog passed on to RequestCallBackBase.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCourseCategory(
				getActivity(), mParentLayout, isShowDialog));
	}

	private class RequestCourseCategory extends RequestCallBackBase {

		RequestCourseCategory(Context context,
				RelativeLayout parentLayout, boolean isShowDialog) {
			super(context, parentLayout, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Hides the empty view at the start of every attempt, so an earlier failure message is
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

			// Markers are tested in order, so a body containing both "user id is empty" and
			// "error" is ignored rather than shown as a failure; "multi" and "nologin" also leave
			// the screen unchanged.
			String str = responseInfo.result;

			// 未登录时不处理
			if (str.contains("user id is empty")) {
				return;
			} else if (str.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if (str.contains("multi") || str.contains("nologin")) {
				return;
			} else {
				// Any other body is parsed as a JSON array of programs, and a fresh adapter
				// replaces the old one, so a repeated success rebuilds the list instead of
				// appending to it.
				mShowCourseListinfo = JsonUtil.getGson().fromJson(
						responseInfo.result,
						new TypeToken<List<ShowCourseprogramList>>() {
						}.getType());

				mShowCourseAdapter = new ShowCourseAdapter(getActivity(),
						mShowCourseListinfo);

				show_course_list.setAdapter(mShowCourseAdapter);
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
