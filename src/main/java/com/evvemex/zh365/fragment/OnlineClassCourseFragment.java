/*
 * Shows a paged list of courses of one fixed type loaded over HTTP, and opens the apply screen for
 * a tapped course. The view is built in onCreateView, but page 1 is requested there only if the
 * fragment is already visible; otherwise setUserVisibleHint starts it. Successful responses append
 * to one shared list behind the adapter, compute the page count and advance currentPage. When
 * scrolling stops on the last row, the next page is fetched without a dialog. A failed next-page
 * load resets the footer, so scrolling to the bottom again retries the same page.
 */
package com.evvemex.zh365.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.adapter.ClassCourseAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseList;
import com.evvemex.zh365.domain.RecommendClassCourse;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class OnlineClassCourseFragment extends BaseFragment {
	private ClassCourseList mClassCourseList;
	/**
	 * Holds every course loaded so far; the adapter shares this list, so new pages appear after
	 * notifyDataSetChanged.
	 */
	private List<RecommendClassCourse> mClassCourseListInfo;
	private ClassCourseAdapter mClassCourseAdapter;
	private ListView mListView;
	private RelativeLayout mParentLayout;
	/**
	 * Holds the page to fetch next. It is set to 1 in initClassCourse and advanced only after a
	 * successful response when there is more than one page.
	 */
	private int currentPage;
	private int maxPageNo;
	private int perSize;
	/**
	 * Blocks a second scroll-triggered request while one is pending; both success and failure
	 * reset it.
	 */
	private boolean isLoadingMore;
	private View footerView;
	private TextView loadState;
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;

	/*
	 * 成员内部类 作为监听器的滚动条
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			// State 0 is SCROLL_STATE_IDLE; the last position includes the footer row once it has
			// been added.
			if ((state == 0)
					&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
				// Paging starts only after page 1 moves currentPage to 2. Example: total_num 10
				// gives maxPageNo 1, so currentPage stays 1 and no further page is ever requested;
				// total_num 11 gives 2 pages.
				if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
					isLoadingMore = true;
					requestCourseList(currentPage, perSize, false);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_course, container,
				false);
		initClassCourse(view);
		// getUserVisibleHint covers a fragment that is already on screen; for any other fragment
		// the first request is deferred.
		if (getUserVisibleHint()) {
			requestCourseList(currentPage, perSize, true);
		}
		return view;
	}
	
	/**
	 * The first request waits until the fragment becomes visible and its view exists (a fragment
	 * shown first loads from onCreateView). Once the adapter exists, becoming visible again does
	 * not reload.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // mListView is null until onCreateView has run. A failed first request leaves the adapter
	    // null, so becoming visible again retries page 1.
	    if(isVisibleToUser && mClassCourseAdapter == null && mListView != null) {
	        requestCourseList(currentPage, perSize, true);
	    }
	}

	@SuppressLint("InflateParams")
	private void initClassCourse(View view) {
		currentPage = 1;
		perSize = 10;
		mListView = (ListView) view.findViewById(R.id.class_course_list);
		mClassCourseListInfo = new ArrayList<RecommendClassCourse>();
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		footerView = View.inflate(getActivity(), R.layout.common_list_footer,
				null);
		loadState = (TextView) footerView
				.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView
				.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer icon's background in the layout must be an AnimationDrawable, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		
		mParentLayout = (RelativeLayout) view.findViewById(R.id.class_course_layout);
	}

	private void requestCourseList(int currentPage, int perSize,
			boolean isShowDialog) {
		// The parameters shadow the fields; callers pass the fields, so the page not yet loaded is
		// requested.
		String url = String
				.format("http://www.portal.example/api2/class_course.php?course_type=%s&page=%s&pagesize=%s",
						1, currentPage, perSize);
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCourseList(getActivity(), mParentLayout, isShowDialog));
	}

	/**
	 * @description 下载请求回调的类,参数是上下文、父布局和是否显示加载对话框
	 */
	private class RequestCourseList extends RequestCallBackBase {
		RequestCourseList(Context context, RelativeLayout parentLayout, boolean isNeedRequest) {
			super(context, parentLayout, isNeedRequest);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Only next-page loads show the footer animation; page 1 uses the dialog flag given to
			// the base callback.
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
			// Cleared before the body is inspected, so even an ignored response lets scrolling
			// request again.
			isLoadingMore = false;
			String info = responseInfo.result;
			// A body containing "error", "multi" or "nologin" is dropped with no change to the UI;
			// only other bodies are parsed as JSON.
			if (info.contains("error")) {
			} else if (info.contains("multi")) {
			} else if (info.contains("nologin")) {
			} else {
				mClassCourseList = new Gson().fromJson(responseInfo.result,
						ClassCourseList.class);
				// Appends this page's courses to the shared list instead of replacing it.
				mClassCourseListInfo.addAll(mClassCourseList.getList());
				if (null == mClassCourseAdapter) {
					mClassCourseAdapter = new ClassCourseAdapter(
							getActivity(), mClassCourseListInfo, 1);
					mListView.setAdapter(mClassCourseAdapter);
				} else {
					mClassCourseAdapter.notifyDataSetChanged();
				}
				
				// Ceiling division of total_num by perSize, with at least one page. Example: 35
				// courses give 4 pages, and 30 give 3.
				if (mClassCourseList.getTotal_num() > perSize) {
					if (mClassCourseList.getTotal_num() % perSize == 0) {
						maxPageNo = mClassCourseList.getTotal_num() / perSize;
					} else {
						maxPageNo = (mClassCourseList.getTotal_num() / perSize) + 1;
					}
				} else {
					maxPageNo = 1;
				}
				// The footer is attached only when there is more than one page, and the
				// footer-count checks prevent a duplicate.
				if (maxPageNo > 1) {
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footerView);
					}
				} else {
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(footerView);
					}
				}
				// currentPage is still the page just loaded here, so reaching maxPageNo shows the
				// end-of-list text.
				if (currentPage > 1) {
					isLoadingMore = false;
					loadImage.setVisibility(View.GONE);
					animationDrawable.stop();
					if (currentPage < maxPageNo) {
						loadState.setText("加载更多");
					} else {
						loadState.setText("没有更多内容");
					}
				}
				// A single-page result leaves currentPage at 1, which keeps the scroll listener
				// from paging.
				if (maxPageNo > 1) {
					currentPage = currentPage + 1;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			isLoadingMore = false;
			// Only next-page failures have a running footer animation to stop; currentPage is
			// unchanged, so the next scroll retries that page.
			if (currentPage > 1) {
				loadImage.setVisibility(View.GONE);
				animationDrawable.stop();
				loadState.setText("加载更多");
			}
		}
	}

	/**
	 * 监听器 条目的点击 进入课程报名页面
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Taps on the footer row, at position size() or beyond, are ignored.
			if (position >= mClassCourseListInfo.size()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("course_id", mClassCourseListInfo.get(position)
					.getCourse_id());
			intent.setClass(getActivity(), ClassApplyActivity.class);
			getActivity().startActivity(intent);
		}
	};
}
