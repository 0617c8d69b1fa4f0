/*
 * Shows a paged list of discussion posts fetched over HTTP. A tap opens ClassPostsDetailsActivity,
 * or LoginActivity when there is no session id. The first request waits until the fragment becomes
 * visible to the user. Each successful reply appends to one shared list, recomputes the page count
 * from the reported total and moves currentPage on; scrolling to the last row fetches that page. A
 * failed or "error" reply shows a retry view whose click asks for currentPage again, and onStart
 * hides that view each time a request begins.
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

public class LecturerAnswerFragment extends BaseFragment{

	/** 列表视图 */
	private ListView mListView;

	/** 帖子列表 */
	private List<ClassPostsListInfo> mClassPostsListInfo;

	/** 帖子适配器 */
	private ClassPostsPublicAdapter mClassPostsAdapter;

	/** 帖子列表实体类 */
	private ClassPostsList mClassPostsList;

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

	private MyApplication mMyApplication;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.posts_fragment, container, false);
		
		// No request is made here. Loading starts from setUserVisibleHint once the fragment is
		// visible.
		initPosts(mView);

		return mView;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Requests page 1 only while no adapter exists, so returning to the tab after a successful
		// first load fetches nothing. If the first reply failed or was skipped, the adapter is
		// still null and becoming visible again retries.
		if (isVisibleToUser && mClassPostsAdapter == null) {
			requestCourseList(currentPage, perSize, true);
		}
	}

	private void initPosts(View v) {

		// The application object supplies the session id that each item tap checks.
		mMyApplication = (MyApplication) getActivity().getApplication();
		
		// Paging starts at page 1 with 10 rows. The scroll listener never requests while
		// currentPage is 1, so page 1 comes only from setUserVisibleHint or the retry click.
		currentPage = 1;
		perSize = 10;

		mListView = (ListView) v.findViewById(R.id.class_course_posts_list);

		mClassPostsListInfo = new ArrayList<ClassPostsListInfo>();

		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);

		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		animationDrawable = (AnimationDrawable) loadImage.getBackground();

		mParentLayout = (RelativeLayout) v.findViewById(R.id.class_course_posts_layout);
		
		
		// This view doubles as the retry button. Its click listener reissues the request for
		// currentPage.
		mUnusualView = v.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		
		mUnusualView.setOnClickListener(mOnClickListener);
	}

	/**
	 * 滚动事件
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 已经拖到底部
			int itemsLastIndex = view.getCount() - 1;
			int lastIndex = itemsLastIndex + 0;

			// Fires when scrolling stops with the last row in view (the footer counts), a further
			// page is left, this is not page 1 and no follow-up request is pending. With maxPageNo
			// 2, page 1's success sets currentPage to 2 and this requests page 2; that success
			// sets it to 3, which ends paging.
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
			// The session check comes first, so without a session id any tap, including one on the
			// footer, opens login instead of details.
			if ("".equals(mMyApplication.getSessionId())) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else if (position < mClassPostsListInfo.size()) {
				Intent intent = new Intent();
				// The details screen receives the post's course id, discussion id and user type as
				// extras.
				intent.putExtra("course_id", mClassPostsListInfo.get(position).getCourse_id());
				intent.putExtra("discuss_id", mClassPostsListInfo.get(position).getDiscuss_id());
				intent.putExtra("user_type", mClassPostsListInfo.get(position).getUser_type());
				intent.setClass(getActivity(), ClassPostsDetailsActivity.class);
				getActivity().startActivity(intent);
			}
		}
	};

	private void requestCourseList(int currentPage, int perSize, boolean isShowDialog) {

		// type is fixed at 1. The parameters shadow the fields of the same name, while the
		// callback reads the fields.
		String requestUrl = String.format("http://www.course-portal.example/api2/class_discuss.php?type=%s"
				+ "&page=%s" + "&pagesize=%s", 1, currentPage, perSize);

		mCustomHttpUtils.configCurrentHttpCacheExpiry(0L); // 不缓存数据
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCourseList(getActivity(), mParentLayout, isShowDialog));
	}

	/**
	 * 请求帖子列表数据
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

			// The footer enters its loading state only for follow-up pages, since page 1 loads
			// before the footer is attached.
			if (currentPage > 1) {
				isLoadingMore = true;
				loadState.setText("正在加载...");
				loadImage.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}
			
			// 隐藏加载失败提示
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

			String result = responseInfo.result;
			boolean isJson = result.trim().startsWith("{"); // 正常数据为JSON对象
			// An "error" body shows the retry view. A "multi" or "nologin" body is ignored without
			// any message, leaving the list and the page unchanged. All three checks read only a
			// plain-text body.
			if (!isJson && result.contains("error")) {
				
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
				
			} else if (isJson || ((!result.contains("multi")) && (!result.contains("nologin")))) {
				
				// A body that starts with "{" is parsed here even if its text contains "error",
				// "multi" or "nologin", so those words inside the JSON data do not block it.
				mClassPostsList = new Gson().fromJson(responseInfo.result,
						ClassPostsList.class);

				// Pages are appended to the same list the adapter was built from, so
				// notifyDataSetChanged is enough to show them.
				mClassPostsListInfo.addAll(mClassPostsList.getList());

				// 第一次创建适配器
				if (mClassPostsAdapter == null) {
					mClassPostsAdapter = new ClassPostsPublicAdapter(getActivity(), mClassPostsListInfo, 0);
					mListView.setAdapter(mClassPostsAdapter);
				} else {
					// 通知listview 刷新数据
					mClassPostsAdapter.notifyDataSetChanged();
				}
				
				// The page count is total_num divided by perSize, rounded up, and at least 1. With
				// perSize 10, totals of 10, 11 and 30 give 1, 2 and 3 pages.
				if (mClassPostsList.getTotal_num() > perSize) {
					if (mClassPostsList.getTotal_num() % perSize == 0) {
						maxPageNo = mClassPostsList.getTotal_num() / perSize;
					} else {
						maxPageNo = mClassPostsList.getTotal_num()	/ perSize + 1;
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

				// Sets the footer text after a follow-up page: 加载更多 while pages remain, 没有更多内容
				// once the last page is in.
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
			// The retry view is shown for a failure on any page. currentPage was not advanced, so
			// the retry click asks for the same page.
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}
	
	/**
	 * 加载失败时点击重试
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			// Asks again for the page that failed or came back as "error", since currentPage moves
			// only on success. The dialog is shown as for a first load.
			requestCourseList(currentPage, perSize, true);
		}
	};

}
