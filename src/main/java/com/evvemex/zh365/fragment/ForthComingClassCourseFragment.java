/*
 * Shows a paged list of class courses fetched as JSON over HTTP, and a tap opens
 * ClassApplyActivity with that course's id. onCreateView builds the views and requests page 1 at
 * once. Each successful reply appends its items to one shared list, works out the page count from
 * the reported total, and moves currentPage on. The scroll listener fetches currentPage when the
 * list comes to rest on its last row. isLoadingMore is set in onStart for pages after the first
 * and cleared on success or failure, so two follow-up requests never run together.
 */
package com.evvemex.zh365.fragment;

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

public class ForthComingClassCourseFragment extends BaseFragment {

	/** 列表视图 */
	private ListView mListView;

	/** 课程列表 */
	private List<RecommendClassCourse> mClassCourseListInfo;

	/** 课程适配器 */
	private ClassCourseAdapter mClassCourseAdapter;

	/** 课程列表实体类 */
	private ClassCourseList mClassCourseList;

	/** 当前页码 */
	private int currentPage;

	/** 最大页面 */
	private int maxPageNo;

	/** 每页显示的条数 */
	private int perSize;

	// 是否正在加载更多数据
	private boolean isLoadingMore;

	/** FootView */
	private View footerView;

	private TextView loadState;

	private ImageView loadImage;

	private AnimationDrawable animationDrawable;

	private RelativeLayout mParentLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.fragment_class_course, container, false);

		initClassCourse(mView);
		
		// Must run after initClassCourse, because the request uses the currentPage and perSize set
		// there and the callback writes to the list and footer views it creates.
		requestCourseList(currentPage, perSize, true);
		
		return mView;
	}

	private void initClassCourse(View v) {

		// Paging starts at page 1 with 10 rows. The scroll listener never requests while
		// currentPage is 1, so page 1 comes only from onCreateView.
		currentPage = 1;
		perSize = 10;

		mListView = (ListView) v.findViewById(R.id.class_course_list);

		mClassCourseListInfo = new ArrayList<RecommendClassCourse>();

		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);

		// The footer is built once and inflated without a parent. onSuccess attaches it only when
		// there is more than one page.
		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer icon's background must be an AnimationDrawable in the layout, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();

		mParentLayout = (RelativeLayout) v.findViewById(R.id.class_course_layout);
	}

	/**
	 * 滚动事件
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 已经拖到底部
			int itemsLastIndex = view.getCount() - 1;
			int lastIndex = itemsLastIndex + 0;

			// Fires only when scrolling stops with the last row in view; getCount includes the
			// footer once it is attached. currentPage <= maxPageNo ends paging: with maxPageNo 3,
			// page 3's success sets currentPage to 4.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == lastIndex
					&& currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
				requestCourseList(currentPage, perSize, false);
			}

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the list size belong to the footer row, which has no course
			// behind it, so the tap is ignored.
			if (position >= mClassCourseListInfo.size()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("course_id", mClassCourseListInfo.get(position).getCourse_id());
			intent.setClass(getActivity(), ClassApplyActivity.class);
			getActivity().startActivity(intent);
		}
	};
	
	private void requestCourseList(int currentPage, int perSize, boolean isShowDialog) {

		// course_type is fixed at 0. The parameters shadow the fields of the same name, so the URL
		// uses the values passed in, while the callback reads the fields.
		String requestUrl = String.format("http://www.course-portal.example/api2/class_course.php?course_type=%s"
				+ "&page=%s" + "&pagesize=%s", 0, currentPage, perSize);

		mCustomHttpUtils.configCurrentHttpCacheExpiry(0L); // 不缓存数据
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCourseList(getActivity(), mParentLayout, isShowDialog));
	}
	
	/**
	 * 请求课程列表数据
	 * @ClassName: RequestCourseList
	 */
	private class RequestCourseList extends
			RequestCallBackBase {

		RequestCourseList(Context mContext, RelativeLayout targetLayout,
							boolean isShowDialog) {
			super(mContext, targetLayout, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();

			// Only follow-up pages put the footer into its loading state, since the footer is not
			// attached while page 1 loads.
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

			String result = responseInfo.result;

			// A body containing "error", "multi" or "nologin" anywhere is skipped. Nothing is
			// parsed, and the list and currentPage stay as they were.
			if ((!result.contains("error")) && (!result.contains("multi")) && (!result.contains("nologin"))) {

				mClassCourseList = new Gson().fromJson(responseInfo.result,
						ClassCourseList.class);

				// Items are appended, never replaced, so the adapter built from this same list
				// shows every page in order.
				mClassCourseListInfo.addAll(mClassCourseList.getList());

				// 第一次创建适配器
				if (mClassCourseAdapter == null) {
					mClassCourseAdapter = new ClassCourseAdapter(getActivity(), mClassCourseListInfo, 0);
					mListView.setAdapter(mClassCourseAdapter);
				} else {
					// 通知listview 刷新数据
					mClassCourseAdapter.notifyDataSetChanged();
				}
				
				// Ceiling division of the reported total by perSize. With perSize 10, a total of
				// 20 gives 2 pages, 23 gives 3, and 7 or 0 gives 1.
				if (mClassCourseList.getTotal_num() > perSize) {
					if (mClassCourseList.getTotal_num() % perSize == 0) {
						maxPageNo = mClassCourseList.getTotal_num() / perSize;
					} else {
						maxPageNo = mClassCourseList.getTotal_num()	/ perSize + 1;
					}
				} else {
					maxPageNo = 1;
				}
				
				// 是否展示底部加载项
				if (maxPageNo > 1) {
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footerView);
					}
				} else {
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(footerView);
					}
				}

				// Sets the footer text after a follow-up page. With maxPageNo 3, finishing page 2
				// shows 加载更多 and finishing page 3 shows 没有更多内容.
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

				// For a single-page list currentPage stays at 1, so the scroll listener never
				// requests.
				if (maxPageNo > 1) {
					currentPage = currentPage + 1;
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);

			// currentPage does not advance on failure, so scrolling to the bottom again retries
			// the same page.
			if (currentPage > 1) {
				isLoadingMore = false;
				loadImage.setVisibility(View.GONE);
				animationDrawable.stop();
				loadState.setText("加载更多");
			}
		}
	}
}
