/*
 * Shows a paged list of discussion posts fetched over HTTP. onCreateView wires up the list, footer
 * and retry view, then requests page 1 with a loading dialog. Each successful response appends to
 * one shared list, creates or refreshes the adapter, derives the page count and advances
 * currentPage. When scrolling stops at the bottom of the list, the next page is requested without
 * a dialog, guarded by isLoadingMore. Tapping a post opens its details, or opens the login screen
 * when the session id is empty.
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
import com.evvemex.zh365.activity.ClassPostsDetailsActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.adapter.ClassPostsPublicAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassPostsList;
import com.evvemex.zh365.domain.ClassPostsListInfo;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 最新帖子fragment
 */
public class NewestPostsFragment extends BaseFragment {
	/**
	 * Holds the latest parsed page; only its total_num is read after its items are copied into the
	 * shared list.
	 */
	private ClassPostsList mClassPostsList;
	/**
	 * Holds all posts loaded so far, in page order. The adapter holds this same list, so appending
	 * and then notifying is enough to show new rows.
	 */
	private List<ClassPostsListInfo> mClassPostsListInfo;
	private ClassPostsPublicAdapter mClassPostsAdapter;
	private ListView mListView;
	private RelativeLayout mParentLayout;
	/**
	 * Holds the next page to request. It starts at 1 and is advanced only by a successful response
	 * when more than one page exists.
	 */
	private int currentPage;
	/**
	 * Holds the page count computed from total_num on each success; it stays 0 until the first
	 * success.
	 */
	private int maxPageNo;
	private int perSize;
	/**
	 * Set when a next-page load starts and cleared on success, so repeated idle scroll events at
	 * the bottom don't send duplicate requests.
	 */
	private boolean isLoadingMore;
	private View footerView;
	private TextView loadState;
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;
	private MyApplication mMyApplication;

	/*
	 * 成员内部类 作为监听器的滚动条
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			// State 0 is SCROLL_STATE_IDLE, so this fires only when scrolling stops with the last
			// row, the footer if it has been added, in view.
			if ((state == 0)
					&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
				// currentPage != 1 holds off paging until page 1 has succeeded with more pages to
				// fetch; after the last page, currentPage exceeds maxPageNo. Example: total_num 25
				// gives maxPageNo 3, so pages 1 to 3 load, currentPage ends at 4 and nothing more
				// is requested.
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
		View view = inflater.inflate(R.layout.posts_fragment, container, false);
		initPosts(view);
		// Must follow initPosts, because the callback uses the list, footer and retry view that it
		// sets up.
		requestCourseList(currentPage, perSize, true);
		return view;
	}

	@SuppressLint("InflateParams")
	private void initPosts(View view) {
		mMyApplication = (MyApplication) getActivity().getApplication();
		currentPage = 1;
		perSize = 10;
		mListView = (ListView) view.findViewById(R.id.class_course_posts_list);
		mClassPostsListInfo = new ArrayList<ClassPostsListInfo>();
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The footer is inflated without a parent because it is attached later by addFooterView,
		// and only once more than one page exists.
		footerView = View.inflate(getActivity(), R.layout.common_list_footer,
				null);
		loadState = (TextView) footerView
				.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView
				.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer icon's background in the layout must be an AnimationDrawable, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();

		mParentLayout = (RelativeLayout) view
				.findViewById(R.id.class_course_posts_layout);
		// mUnusualView and mUnusualTv are inherited fields. Here they show the retry message, and
		// tapping the view re-requests the current page.
		mUnusualView = (View) view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);
	}

	private void requestCourseList(int currentPage, int perSize,
			boolean isShowDialog) {
		// The parameters shadow the fields of the same names. Callers pass the fields, so the page
		// requested is the one not yet loaded.
		String url = String
				.format("http://www.portal.example/api2/class_discuss.php?type=%s&page=%s&pagesize=%s",
						0, currentPage, perSize);
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCourseList(getActivity(), mParentLayout,
						isShowDialog));
	}

	/**
	 * @description 下载请求回调的类,参数是上下文、父布局和是否显示加载对话框
	 */
	private class RequestCourseList extends RequestCallBackBase {
		RequestCourseList(Context context, RelativeLayout parentLayout,
				boolean isNeedRequest) {
			super(context, parentLayout, isNeedRequest);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Only next-page loads animate the footer; page 1 relies on the isShowDialog flag
			// passed to the base callback instead.
			if (currentPage > 1) {
				isLoadingMore = true;
				loadState.setText("正在加载...");
				loadImage.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}
			// Hides any earlier retry message as soon as a new request starts.
			mUnusualView.setVisibility(View.GONE);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			isLoadingMore = false;
			String info = responseInfo.result;
			boolean isJson = info.trim().startsWith("{"); // 正常数据为JSON对象
			// A plain-text body containing "error" counts as a failure. currentPage is not
			// advanced, so a retry asks for the same page.
			if (!isJson && info.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if (isJson || (!info.contains("multi") && !info.contains("nologin"))) {
				mClassPostsList = new Gson().fromJson(responseInfo.result,
						ClassPostsList.class);
				// Appends rather than replaces, since each response carries one page.
				mClassPostsListInfo.addAll(mClassPostsList.getList());
				// The first successful page creates the adapter on the shared list; later pages
				// only notify it.
				if (null == mClassPostsAdapter) {
					mClassPostsAdapter = new ClassPostsPublicAdapter(
							getActivity(), mClassPostsListInfo, 0);
					mListView.setAdapter(mClassPostsAdapter);
				} else {
					mClassPostsAdapter.notifyDataSetChanged();
				}

				// Ceiling division of total_num by perSize, with at least one page. Example: 20
				// posts give 2 pages, 21 give 3 and 7 give 1.
				if (mClassPostsList.getTotal_num() > perSize) {
					if (mClassPostsList.getTotal_num() % perSize == 0) {
						maxPageNo = mClassPostsList.getTotal_num() / perSize;
					} else {
						maxPageNo = (mClassPostsList.getTotal_num() / perSize) + 1;
					}
				} else {
					maxPageNo = 1;
				}
				// The footer is present only while there is more than one page; the footer-count
				// checks keep it from being added twice.
				if (maxPageNo > 1) {
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footerView);
					}
				} else {
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(footerView);
					}
				}
				// currentPage still names the page just loaded, so equality with maxPageNo means
				// the end has been reached.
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
				// With a single page currentPage stays 1, which also keeps the scroll listener
				// from paging.
				if (maxPageNo > 1) {
					currentPage = currentPage + 1;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}

	/**
	 * 监听器 条目的点击 进入帖子详情页面，未登录时进入登录页面
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// An empty session id is treated as logged out.
			if ("".equals(mMyApplication.getSessionId())) {// 未登录，跳转到登录页面
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else if (position < mClassPostsListInfo.size()) {
				Intent intent = new Intent();
				intent.putExtra("course_id", mClassPostsListInfo.get(position)
						.getCourse_id());
				intent.putExtra("discuss_id", mClassPostsListInfo.get(position)
						.getDiscuss_id());
				intent.putExtra("user_type", mClassPostsListInfo.get(position)
						.getUser_type());
				intent.setClass(getActivity(), ClassPostsDetailsActivity.class);
				getActivity().startActivity(intent);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retries the page that has not loaded yet, this time with the dialog.
			requestCourseList(currentPage, perSize, true);
		}
	};
}
