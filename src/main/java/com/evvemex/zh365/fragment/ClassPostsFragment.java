/*
 * Shows a paged list of a course's class discussion posts, filtered by post type, with
 * scroll-to-bottom loading and a tap-to-retry empty view. onCreateView reads the course id and
 * sends page one. The inner callback appends each page to mClassPostsListInfo, which the adapter
 * displays. currentPage, maxPageNo and isLoadingMore are shared by the scroll listener, the
 * callback and informUpdate, and together decide when the next page is requested. informUpdate
 * switches the type and restarts at page one, while each callback remembers its request's type so
 * replies for an older type are dropped.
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
import com.evvemex.zh365.activity.ClassPostsDetailsActivity;
import com.evvemex.zh365.activity.MyClassCenterActivity;
import com.evvemex.zh365.adapter.ClassPostsAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassPostsList;
import com.evvemex.zh365.domain.ClassPostsListInfo;
import com.evvemex.zh365.fragment.base.ForScrollableFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级中“全部帖子”页：班级的帖子列表，可按类型筛选（0全部帖子、1老师答疑、2课堂讨论、3综合讨论）
 */
public class ClassPostsFragment extends ForScrollableFragment implements MyClassCenterActivity.InformUpdate {
	private ListView mListView;
	private View footerView;
	private TextView loadState;
	private ImageView loadImage;
	private ClassPostsList mClassPostsList;
	private List<ClassPostsListInfo> mClassPostsListInfo; // 班级帖子条目
	private ClassPostsAdapter mClassPostsAdapter;
	private AnimationDrawable animationDrawable;
	private MyApplication myApplication; // 获取全局变量类对象
	private int currentPage; // 当前页
	private int perSize; // 每页显示条目数
	private int maxPageNo; // 最大页码
	private int courseId; // 课程ID
	private int discussType; // 帖子类型
	/**
	 * Set in onStart for pages after the first and cleared in stopLoadMore, so repeated idle
	 * events at the bottom do not send the same page twice.
	 */
	private boolean isLoadingMore; // 是否正在加载更多
	private static final String POST_PATH = "https://www.school.example/api/zh_365_class_discuss_list.php?course_id=%s&discuss_type=%s&page=%s&pagesize=%s";
	private RelativeLayout mParentLayout;

	// 班级帖子列表滚动监听
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		// Loading is triggered only when scrolling stops, not on every scroll frame.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到底自动获取
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
					// 到了最底部且不是第一页
					if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
						// currentPage != 1 blocks scroll loading before the first page succeeds,
						// and for single-page lists where currentPage never leaves 1. currentPage
						// <= maxPageNo stops paging after the last page; with 3 pages, the test
						// fails once currentPage reaches 4.
						RequestClassPosts(courseId, discussType, currentPage, perSize, false);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	// 班级帖子条目点击监听
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击的是底部加载更多布局
			if (position >= mClassPostsListInfo.size()) {
				// The footer row sits at index size(), one past the last post, so tapping it opens
				// nothing.
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("course_id", courseId); // 课程id
			intent.putExtra("discuss_id", mClassPostsListInfo.get(position).getDiscuss_id());
			// Casts the host to MyClassCenterActivity to read userType, so this fragment must be
			// hosted by that activity.
			intent.putExtra("user_type", ((MyClassCenterActivity) getActivity()).userType);
			intent.setClass(getActivity(), ClassPostsDetailsActivity.class);
			getActivity().startActivity(intent);
		}
	};

	// 重新加载监听
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A failed or empty request does not advance currentPage, so a retry after a page-one
			// failure asks for page 1 again.
			RequestClassPosts(courseId, discussType, currentPage, perSize, true);
		}
	};

	// 代码中设置不变的组件
	private void initClassPosts(View view) {
		mClassPostsList = new ClassPostsList();
		mClassPostsListInfo = new ArrayList<ClassPostsListInfo>();
		mListView = (ListView) view.findViewById(R.id.class_posts_list);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);

		courseId = getArguments().getInt("course_id"); // 课程id
		discussType = 0; // 全部帖子

		currentPage = 1; // 页码
		perSize = 10; // 每页条目数

		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		animationDrawable = (AnimationDrawable) loadImage.getBackground();

		// 加载失败或为空或无数据布局
		mUnusualView = view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);

		// 获取父布局
		mParentLayout = (RelativeLayout) view.findViewById(R.id.class_posts_layout);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_posts, container, false);
		myApplication = (MyApplication) getActivity().getApplication();

		initClassPosts(view); // 初始化
		RequestClassPosts(courseId, discussType, currentPage, perSize, true);

		return view;
	}

	/**
	 * 切换帖子类型后从第一页重新加载
	 * 
	 * @param type
	 *            0全部帖子、1老师答疑、2课堂讨论、3综合讨论
	 */
	@Override
	public void informUpdate(int type) {
		discussType = type;
		// All paging state is reset before the request, so the first reply for the new type is
		// handled as page one. Clearing and notifying stops old-type posts from showing in the
		// meantime.
		currentPage = 1;
		maxPageNo = 0;
		isLoadingMore = false;
		mClassPostsListInfo.clear();
		if (mClassPostsAdapter != null) {
			mClassPostsAdapter.notifyDataSetChanged();
		}
		if (mListView.getFooterViewsCount() != 0) {
			mListView.removeFooterView(footerView);
		}
		RequestClassPosts(courseId, discussType, currentPage, perSize, true);
	}

	/**
	 * 请求班级帖子数据
	 * 
	 * @param course_id
	 *            课程ID
	 * @param type
	 *            帖子类型
	 * @param page
	 *            页码
	 * @param size
	 *            每页条目数
	 * @param isShowDialog
	 *            是否显示加载进度条
	 */
	private void RequestClassPosts(int course_id, int type, int page, int size, boolean isShowDialog) {
		String url = String.format(POST_PATH, course_id, type, page, size);
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", myApplication.getSessionId());
		// A cache expiry of 0 makes each page request go to the network instead of reusing an
		// earlier reply.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		// The callback captures the type current when the request is sent; onSuccess and onFailure
		// compare it with discussType.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestClassPosts(getActivity(), mParentLayout, isShowDialog, type));
	}

	/**
	 * Shares its name with the request method, which Java keeps apart; "new RequestClassPosts"
	 * always means this class. The base class shows and dismisses the optional progress dialog.
	 */
	private class RequestClassPosts extends RequestCallBackBase {
		private int type; // 请求时的帖子类型

		public RequestClassPosts(Context activity, RelativeLayout layout, boolean isShowDialog, int type) {
			super(activity, layout, isShowDialog);
			this.type = type;
		}

		@Override
		public void onStart() {
			super.onStart();
			mUnusualView.setVisibility(View.GONE);
			// 判断是否是刷新加载更多布局
			if (currentPage > 1) { // 开始加载时将footerview正在加载显示出来
				// Later pages are sent without the dialog, so their progress is shown in the
				// footer instead.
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
			// 已切换到别的类型，丢弃旧类型的结果
			if (type != discussType) {
				return;
			}
			// Resets the footer to idle on every outcome. The success branch below may then
			// overwrite its text.
			stopLoadMore();
			String result = responseInfo.result;
			// Checked first, so a JSON body that happens to contain "error" or "no-data" is still
			// parsed.
			boolean isJson = result.trim().startsWith("{"); // 正常数据为JSON对象
			if (!isJson && result.contains("no-data")) { // 没有内容
				// An empty later page keeps the posts already shown; the empty view appears only
				// when nothing has loaded yet.
				if (mClassPostsListInfo.size() == 0) {
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("暂无内容，点击重试");
				}
			} else if (!isJson && result.contains("error")) { // 出错
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if (!isJson && (result.contains("multi") || result.contains("nologin"))) {

			} else {
				mClassPostsList = new Gson().fromJson(responseInfo.result, ClassPostsList.class);

				if (mClassPostsList.getTotal_num() == 0) { // 无数据
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("暂无内容，点击重试");
				} else {
					mClassPostsListInfo.addAll(mClassPostsList.getList());

					if (mClassPostsAdapter == null) {
						mClassPostsAdapter = new ClassPostsAdapter(getActivity(), mClassPostsListInfo, 0);
						mListView.setAdapter(mClassPostsAdapter);
					} else {
						mClassPostsAdapter.notifyDataSetChanged();
					}

					// 计算总页数
					if (mClassPostsList.getTotal_num() > perSize) {
						// This is the ceiling of total / perSize. For example, 25 posts at 10 per
						// page give 25 / 10 = 2, plus 1 for the 5 left over, so 3 pages; 20 posts
						// give exactly 2, and 7 posts give 1.
						if (mClassPostsList.getTotal_num() % perSize == 0) {
							maxPageNo = mClassPostsList.getTotal_num() / perSize;
						} else {
							maxPageNo = mClassPostsList.getTotal_num() / perSize + 1;
						}
					} else {
						maxPageNo = 1;
					}

					if (maxPageNo > 1) { // 添加上拉加载更多布局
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
						// currentPage still names the page just loaded, because it is advanced
						// only below. With 3 pages, page 2 shows the load-more text and page 3 the
						// no-more text.
						if (currentPage < maxPageNo) {
							loadState.setText("加载更多");
						} else {
							loadState.setText("没有更多内容");
						}
					}

					if (maxPageNo > 1) {
						// After page 3 of 3, this makes currentPage 4, which ends paging. With a
						// single page, currentPage stays 1.
						currentPage++;
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			if (type != discussType) {
				return;
			}
			stopLoadMore();
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}

		private void stopLoadMore() {
			isLoadingMore = false;
			if (currentPage > 1) { // 停止footerview加载动画
				loadImage.setVisibility(View.GONE);
				animationDrawable.stop();
				loadState.setText("加载更多");
			}
		}
	}

	/**
	 * Returns false until onCreateView has created the list; after that it mirrors the list's own
	 * ability to scroll in the given direction.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		return mListView != null && mListView.canScrollVertically(direction);
	}

}
