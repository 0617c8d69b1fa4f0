/*
 * Shows a course's homework as a paged list: the first page is fetched over HTTP the first time
 * the fragment becomes visible, and each later page is fetched when the list is scrolled to its
 * end. The RequestClassTasks callback parses the reply and appends the items to the shared list
 * behind the adapter. It then works out the page count, adds or removes the "load more" footer and
 * advances currentPage, which the scroll listener and the retry click reuse for the next request.
 * Non-JSON replies containing marker words switch to a no-content or retry view instead. Tapping
 * an item opens the homework detail screen.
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
import com.evvemex.zh365.activity.ClassTasksDetailsActivity;
import com.evvemex.zh365.activity.MyClassCenterActivity;
import com.evvemex.zh365.adapter.ClassTaskShowAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassTaskShowList;
import com.evvemex.zh365.domain.ClassTaskShowListInfo;
import com.evvemex.zh365.fragment.base.ForScrollableFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ClassTaskShowFragment extends ForScrollableFragment {
	private ListView mListView;
	private View footerView;
	private TextView loadState;
	private ImageView loadImage;
	private ClassTaskShowList mClassTaskShowList;
	private List<ClassTaskShowListInfo> mClassTaskShowListInfo;
	private ClassTaskShowAdapter mClassTaskShowAdapter;
	private AnimationDrawable animationDrawable;
	private MyApplication myApplication; // 获取全局变量类对象
	private int currentPage; // 当前页
	private int perSize; // 每页显示条目数
	private int maxPageNo; // 最大页码
	private int courseId; // 课程ID
	private boolean isLoadingMore; // 是否正在加载更多
	private boolean isLoaded;
	/**
	 * Filled by String.format with course id, page number and page size, in that order.
	 */
	private static final String TASK_PATH = "https://www.school-portal.example/api/class_homework_list.php?course_id=%s&page=%s&pagesize=%s";
	private RelativeLayout mParentLayout;
	private TextView noPublish;
	private RelativeLayout tempFooter;

	// 班级作业列表滚动监听
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 当不滚动时
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// getCount includes footer views, so once the footer is added this is true when
				// the footer row itself is on screen.
				if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
					// 到了最底部且不是第一页
					if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
						RequestClassTasks(courseId, currentPage, perSize, false);
					}
				}

			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	};

	// 班级作业列表条目点击监听
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击的是底部加载更多布局
			if (position >= mClassTaskShowListInfo.size()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("course_id", courseId);	
			// Assumes the host activity is MyClassCenterActivity; any other host throws
			// ClassCastException here.
			intent.putExtra("user_type", ((MyClassCenterActivity) getActivity()).userType);		
			intent.putExtra("homework_id", mClassTaskShowListInfo.get(position).getHomework_id());
			intent.putExtra("homework_question_url", mClassTaskShowListInfo.get(position).getHomework_question_url());
			intent.putExtra("homework_title", mClassTaskShowListInfo.get(position).getHomework_title());
			intent.setClass(getActivity(), ClassTasksDetailsActivity.class);
			getActivity().startActivity(intent);
		}

	};

	// 重新加载监听
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retries the page that currentPage points at, with the loading dialog shown.
			RequestClassTasks(courseId, currentPage, perSize, true);
		}

	};

	// 代码中设置不变的组件
	private void initClassTask(final View view) {
		mClassTaskShowList = new ClassTaskShowList();
		mClassTaskShowListInfo = new ArrayList<ClassTaskShowListInfo>();
		mListView = (ListView) view.findViewById(R.id.class_task_show_list);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);

		// A missing "course_id" argument yields 0.
		courseId = (int) getArguments().getInt("course_id"); // 课程id

		currentPage = 1; // 页码
		perSize = 10; // 每页条目数

		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer icon's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		
		// 加载失败或为空或无数据布局
		mUnusualView = view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		// Tapping the empty or failure view resends the request for the current page.
		mUnusualView.setOnClickListener(mOnClickListener);

		// 获取父布局
		mParentLayout = (RelativeLayout) view.findViewById(R.id.class_tasks_layout);
		
		tempFooter = (RelativeLayout) view.findViewById(R.id.show_course_temp_footer);
		noPublish = (TextView) view.findViewById(R.id.no_publish);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_task_show, container, false);
		myApplication = (MyApplication) getActivity().getApplication();

		initClassTask(view); // 初始化

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isLoaded makes the first request happen once, on first visibility, not on each return to
		// this page.
		if (isVisibleToUser && !isLoaded) {
			isLoaded = true;
			RequestClassTasks(courseId, currentPage, perSize, true);
		}
	}

	/**
	 * 请求班级作业数据
	 * 
	 * @param course_id
	 *            课程ID
	 * @param page
	 *            页码
	 * @param size
	 *            每页条目数
	 * @param isShowDialog
	 *            是否显示加载进度条
	 */
	private void RequestClassTasks(int course_id, int page, int size, boolean isShowDialog) {
		String url = String.format(TASK_PATH, course_id, page, size);
		RequestParams params = new RequestParams();
		// The session id is sent as the Cookie header.
		params.setHeader("Cookie", myApplication.getSessionId());
		// A cache expiry of zero keeps xUtils from answering with a cached reply for the same URL.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestClassTasks(getActivity(), mParentLayout, isShowDialog));
	}

	private class RequestClassTasks extends RequestCallBackBase {

		public RequestClassTasks(Context activity, RelativeLayout layout, boolean isShowDialog) {
			super(activity, layout, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			mUnusualView.setVisibility(View.GONE);
			// 判断是否是刷新加载更多布局
			if (currentPage > 1) { // 开始加载时将footerview正在加载显示出来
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

			String result = responseInfo.result;
			// resetLoadMore runs before any branch, so the footer spinner stops whichever reply
			// arrives. A non-JSON reply containing "user id is empty" is ignored entirely.
			boolean isJson = result.trim().startsWith("{"); // 正常数据为JSON对象
			resetLoadMore();
			if (isJson || !result.contains("user id is empty")) {
				// 没有内容
				if (!isJson && result.contains("no-data")) {
					noPublish.setVisibility(View.VISIBLE);
					tempFooter.setVisibility(View.VISIBLE);
				} else if (!isJson && result.contains("error")) {
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("加载失败，点击重试");
					tempFooter.setVisibility(View.VISIBLE);
				} else if (!isJson && (result.contains("multi") || result.contains("nologin"))) {

				} else { 
					// Reached for JSON replies and for non-JSON text matching none of the marker
					// words above.
					mClassTaskShowList = (ClassTaskShowList) new Gson().fromJson(responseInfo.result, ClassTaskShowList.class);

					if (mClassTaskShowList.getTotal_num() == 0) {
						mUnusualView.setVisibility(View.VISIBLE);
						mUnusualTv.setText("暂无内容，点击重试");
						tempFooter.setVisibility(View.VISIBLE);
					} else {
						tempFooter.setVisibility(View.GONE);
						// Pages accumulate in the same list, so the adapter is created once and
						// later only notified.
						mClassTaskShowListInfo.addAll(mClassTaskShowList.getList());

						if (mClassTaskShowAdapter == null) {
							mClassTaskShowAdapter = new ClassTaskShowAdapter(getActivity(), mClassTaskShowListInfo);
							mListView.setAdapter(mClassTaskShowAdapter);
						} else {
							mClassTaskShowAdapter.notifyDataSetChanged();
						}

						// 计算总页数
						if (mClassTaskShowList.getTotal_num() > perSize) {
							// Ceiling division: total 25, size 10 gives 2 + 1 = 3 pages; total 20
							// gives 2; total 7 takes the else branch and gives 1.
							if (mClassTaskShowList.getTotal_num() % perSize == 0) {
								maxPageNo = mClassTaskShowList.getTotal_num() / perSize;
							} else {
								maxPageNo = mClassTaskShowList.getTotal_num() / perSize + 1;
							}
						} else {
							maxPageNo = 1;
						}

						if (maxPageNo > 1) { // 添加上拉加载更多布局
							// The footer is added at most once and is removed again when a reload
							// finds a single page.
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(footerView);
							}
						} else { // 去掉上拉加载更多布局
							if (mListView.getFooterViewsCount() != 0) {
								mListView.removeFooterView(footerView);
							}
						}

						// 判断是否是刷新加载更多布局
						if (currentPage > 1) { // 停止加载时更新footerview提示“加载更多”和已加载到最后一条反馈
							isLoadingMore = false;
							loadImage.setVisibility(View.GONE);
							animationDrawable.stop();
							// With 3 pages, after page 2 loads currentPage is still 2, so "load
							// more" shows; after page 3 it is 3, so the end-of-list text shows.
							if (currentPage < maxPageNo) {
								loadState.setText("加载更多");
							} else {
								loadState.setText("没有更多内容");
							}
						}

						if (maxPageNo > 1) {
							// Single-page lists keep currentPage at 1, which the scroll listener
							// reads as nothing more to load.
							currentPage++;
						}
					}
				}
				
			} 
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// currentPage is not advanced on failure, so the retry view requests the same page
			// again.
			resetLoadMore();
			tempFooter.setVisibility(View.VISIBLE);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}

		// 加载更多失败时恢复footerview
		private void resetLoadMore() {
			if (currentPage > 1) {
				isLoadingMore = false;
				loadImage.setVisibility(View.GONE);
				animationDrawable.stop();
				loadState.setText("加载更多");
			}
		}

	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false until the view has been created.
		return mListView != null && mListView.canScrollVertically(direction);
	} 

}
