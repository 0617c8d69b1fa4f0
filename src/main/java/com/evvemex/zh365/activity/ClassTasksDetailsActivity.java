/*
 * Shows one class homework: the question page loads in a WebView at the top, and answers load page
 * by page into a ListView below, both inside a ScrollableLayout. onCreate checks the session,
 * reads the intent extras, sets up the views, then sends the first request. Every request is
 * answered by RequestClassPosts, whose onSuccess appends rows, works out the page count and
 * advances currentPage. The tab labels and the scroll listener share currentPage, taskType,
 * maxPageNo and isLoadingMore, so a tab click resets paging to page 1 and the scroll listener only
 * asks for pages that onSuccess has made available.
 */
package com.evvemex.zh365.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassTaskDetailsAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassTaskDetailsList;
import com.evvemex.zh365.domain.ClassTaskDetailsListInfo;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.scrollable.CanScrollVerticallyDelegate;
import com.evvemex.zh365.scrollable.ScrollableLayout;
import com.evvemex.zh365.utils.CookiesUtils;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.widget.WebViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ClassTasksDetailsActivity extends BaseActivity {
	/**
	 * Placeholders are filled in order: course id, homework id, the tab value sent as search_stor,
	 * page number and page size.
	 */
	private static final String TASKS_DETAILS = "https://www.school-portal.example/api/zh_365_class_homework_detail.php?course_id=%s&homework_id=%s&search_stor=%s&page=%s&pagesize=%s";
	private MyApplication myApplication;
	private ListView mListView;
	private ClassTaskDetailsAdapter mClassTaskDetailsAdapter;
	private ClassTaskDetailsList mClassTaskDetailsList;
	private List<ClassTaskDetailsListInfo> mClassTaskDetailsListInfo;
	private TextView taskTitle, loadState;
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;
	private boolean isLoadingMore;
	private RelativeLayout mParentLayout;
	/**
	 * currentPage is the next page to request once paging has begun, maxPageNo is derived from the
	 * server's total count, and maxScrollY is how far the outer layout may scroll to hide the
	 * title and question page.
	 */
	private int courseId, homeworkId, userType, taskType, currentPage, perSize,
			maxPageNo, maxScrollY;
	private ImageButton backBtn;
	private String homeworkQuestion;
	private WebViewForScrollView mWebView;
	private View footerView;
	private TextView commentNum, score, praiseNum;
	private ImageView commentIndicator, scoreIndicator, praiseIndicator;
	private ScrollableLayout mScrollableLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_tasks_details);
		myApplication = (MyApplication) getApplication();
		// Without a session id no request can carry the cookie, so the user is sent to
		// SplashActivity and this screen closes before any view setup.
		if ("".equals(myApplication.getSessionId())) {
			Intent intent = new Intent();
			intent.setClass(ClassTasksDetailsActivity.this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else {
			// initClassTasksDetails must run first: it reads homeworkQuestion for initWeb and sets
			// taskType, currentPage and perSize for the first request.
			initClassTasksDetails();
			initWeb();
			RequestClassTasksDtails(courseId, homeworkId, taskType,
					currentPage, perSize, true);
		}
	}

	/**
	 * 初始化WebView
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initWeb() {
		mWebView = (WebViewForScrollView) findViewById(R.id.class_tasks_question_url);

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);

		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Page script can reach this object under the name WebViewFunc.
		mWebView.addJavascriptInterface(new MyJavascriptInterface(),
				"WebViewFunc");

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.getSettings().setAllowFileAccess(false);
		// Only http or https question URLs are loaded, after cookies for that URL are copied into
		// the WebView; any other value leaves the web area blank.
		if (isWebUrl(homeworkQuestion)) {
			CookiesUtils.synCookies(this, homeworkQuestion);
			mWebView.loadUrl(homeworkQuestion);
		}
	}

	/**
	 * Returns false for null or for any scheme other than http or https, compared without regard
	 * to case.
	 */
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * 初始化View
	 */
	private void initClassTasksDetails() {
		Intent intent = getIntent();
		courseId = intent.getIntExtra("course_id", -1);
		homeworkId = intent.getIntExtra("homework_id", -1);
		homeworkQuestion = intent.getStringExtra("homework_question_url");
		userType = intent.getIntExtra("user_type", -1);

		taskTitle = (TextView) findViewById(R.id.class_tasks_title);
		taskTitle.setText(intent.getStringExtra("homework_title"));

		// The first tab value is 6, the same one the score label selects, with 10 rows per page
		// starting from page 1.
		taskType = 6;
		currentPage = 1;
		perSize = 10;
		mListView = (ListView) findViewById(R.id.class_tasks_answer_list);
		mListView.setOnScrollListener(mOnScrollListener);
		mClassTaskDetailsList = new ClassTaskDetailsList();
		mClassTaskDetailsListInfo = new ArrayList<ClassTaskDetailsListInfo>();

		mScrollableLayout = (ScrollableLayout) findViewById(R.id.class_tasks_scrollable_layout);
		mScrollableLayout.setSelfUpdateScroll(false);
		mScrollableLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

					@Override
					public boolean canScrollVertically(int direction) {
						// Lets the outer layout ask whether the answer list can still scroll in
						// the given direction; it answers false while there is no list.
						return mListView != null && mListView.canScrollVertically(direction);
					}

				});

		commentNum = (TextView) findViewById(R.id.class_task_comment_num);
		score = (TextView) findViewById(R.id.class_task_score);
		praiseNum = (TextView) findViewById(R.id.class_task_praise_num);

		commentIndicator = (ImageView) findViewById(R.id.class_task_comment_indicator);
		scoreIndicator = (ImageView) findViewById(R.id.class_task_score_indicator);
		praiseIndicator = (ImageView) findViewById(R.id.class_task_praise_indicator);

		score.setOnClickListener(mOnClickListener);
		commentNum.setOnClickListener(mOnClickListener);
		praiseNum.setOnClickListener(mOnClickListener);

		// The footer is built once and is later added or removed in onSuccess, depending on
		// whether there is more than one page; its background must be an AnimationDrawable for the
		// cast below.
		this.footerView = View.inflate(this, R.layout.common_list_footer, null);
		loadState = (TextView) footerView
				.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView
				.findViewById(R.id.common_list_footer_load_more_icon);
		animationDrawable = (AnimationDrawable) loadImage.getBackground();

		mParentLayout = (RelativeLayout) findViewById(R.id.class_tasks_details_layout);

		mUnusualView = findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		// Tapping the empty or error view retries the current request.
		mUnusualView.setOnClickListener(mOnClickListener);

		backBtn = (ImageButton) findViewById(R.id.class_tasks_details_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * 创建并发送网络请求
	 */
	private void RequestClassTasksDtails(int courseId, int discussId,
			int taskType, int currentPage, int perSize, boolean isShowDialog) {
		String url = String.format(TASKS_DETAILS, courseId, homeworkId,
				taskType, currentPage, perSize);
		RequestParams params = new RequestParams();
		// The session id is sent as the Cookie header.
		params.setHeader("Cookie", myApplication.getSessionId());
		// A cache expiry of 0 keeps xUtils from serving a cached response, so tab switches and
		// retries reach the server.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestClassPosts(ClassTasksDetailsActivity.this,
						mParentLayout, isShowDialog));
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.class_tasks_details_back_btn:
				finish();
				break;
			// Each tab highlights its own label and indicator, clears the rows, resets to page 1
			// and requests with its own taskType: 3 here, 6 for score, 5 for praise.
			case R.id.class_task_comment_num:
				commentNum.setTextColor(0xFF333333);
				score.setTextColor(0xFF999999);
				praiseNum.setTextColor(0xFF999999);
				commentIndicator.setVisibility(View.VISIBLE);
				scoreIndicator.setVisibility(View.GONE);
				praiseIndicator.setVisibility(View.GONE);
				// Rows are cleared and the adapter is notified before the request, so the previous
				// tab's answers disappear at once and the new results are appended starting from
				// page 1.
				mClassTaskDetailsListInfo.clear();
				if (mClassTaskDetailsAdapter != null) mClassTaskDetailsAdapter.notifyDataSetChanged();
				currentPage = 1;
				taskType = 3;
				RequestClassTasksDtails(courseId, homeworkId, taskType,
						currentPage, perSize, true);
				break;
			case R.id.class_task_score:
				score.setTextColor(0xFF333333);
				commentNum.setTextColor(0xFF999999);
				praiseNum.setTextColor(0xFF999999);
				scoreIndicator.setVisibility(View.VISIBLE);
				commentIndicator.setVisibility(View.GONE);
				praiseIndicator.setVisibility(View.GONE);
				mClassTaskDetailsListInfo.clear();
				if (mClassTaskDetailsAdapter != null) mClassTaskDetailsAdapter.notifyDataSetChanged();
				currentPage = 1;
				taskType = 6;
				RequestClassTasksDtails(courseId, homeworkId, taskType,
						currentPage, perSize, true);
				break;
			case R.id.class_task_praise_num:
				praiseNum.setTextColor(0xFF333333);
				commentNum.setTextColor(0xFF999999);
				score.setTextColor(0xFF999999);
				praiseIndicator.setVisibility(View.VISIBLE);
				commentIndicator.setVisibility(View.GONE);
				scoreIndicator.setVisibility(View.GONE);
				mClassTaskDetailsListInfo.clear();
				if (mClassTaskDetailsAdapter != null) mClassTaskDetailsAdapter.notifyDataSetChanged();
				currentPage = 1;
				taskType = 5;
				RequestClassTasksDtails(courseId, homeworkId, taskType,
						currentPage, perSize, true);
				break;
			case R.id.content_empty:
				// A retry reuses the current tab and page, so a failed next-page load is requested
				// again.
				RequestClassTasksDtails(courseId, homeworkId, taskType,
						currentPage, perSize, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 滚动监听
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当到达最底部时加载下一页
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)
					&& !isLoadingMore) {
				// currentPage != 1 means a first load has succeeded with more than one page; after
				// the last page, currentPage passes maxPageNo and nothing more is requested.
				// Example: 25 rows give maxPageNo 3, pages 2 and 3 load on scroll, then
				// currentPage is 4 and loading stops.
				if (currentPage <= maxPageNo && currentPage != 1) {
					RequestClassTasksDtails(courseId, homeworkId, taskType,
							currentPage, perSize, false);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 视图更新的回调
	 */
	private class RequestClassPosts extends RequestCallBackBase {

		RequestClassPosts(Context context, RelativeLayout layout,
				boolean isShowDialog) {
			super(context, layout, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Only follow-up pages show the footer spinner, and isLoadingMore blocks further
			// scroll-triggered requests until success or failure clears it.
			if (currentPage > 1) {
				isLoadingMore = true;
				loadState.setText("正在加载...");
				loadImage.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}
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
			// Responses are sorted by substrings. Text with "user id is empty", "multi" or
			// "nologin" leaves the screen unchanged. Other text containing "error" shows the retry
			// view. Only what remains is parsed as JSON.
			if (!result.contains("user id is empty")) {
				if (result.contains("error")) {
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("加载失败，点击重试");
				} else if (!result.contains("multi")
						&& !result.contains("nologin")) {
					mClassTaskDetailsList = new Gson().fromJson(
							responseInfo.result, ClassTaskDetailsList.class);
					// Rows are appended, so each page adds to those already shown; the adapter is
					// created on the first success and only notified after that.
					mClassTaskDetailsListInfo.addAll(mClassTaskDetailsList
							.getList());
					if (mClassTaskDetailsAdapter == null) {
						mClassTaskDetailsAdapter = new ClassTaskDetailsAdapter(
								ClassTasksDetailsActivity.this, courseId,
								mClassTaskDetailsListInfo, mCustomHttpUtils,
								userType);
						mListView.setAdapter(mClassTaskDetailsAdapter);
					} else {
						mClassTaskDetailsAdapter.notifyDataSetChanged();
					}
					// maxPageNo is the page count rounded up: a total of 25 with perSize 10 gives
					// 25 % 10 = 5, so 2 + 1 = 3. A total of 20 gives exactly 2, and any total up
					// to 10, including 0, gives 1.
					if (mClassTaskDetailsList.getTotal_num() > perSize) {
						if (mClassTaskDetailsList.getTotal_num() % perSize == 0) {
							maxPageNo = mClassTaskDetailsList.getTotal_num()
									/ perSize;
						} else {
							maxPageNo = mClassTaskDetailsList.getTotal_num()
									/ perSize + 1;
						}
					} else {
						maxPageNo = 1;
					}
					if (maxPageNo > 1) {
						// The footer is added at most once, and it is removed when all rows fit on
						// one page.
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(footerView);
						}
					} else {
						if (mListView.getFooterViewsCount() != 0) {
							mListView.removeFooterView(footerView);
						}
					}
					if (currentPage > 1) {
						isLoadingMore = false;
						loadImage.setVisibility(View.GONE);
						animationDrawable.stop();
						// currentPage is still the page just loaded here, so the label says more
						// remain only while it is below maxPageNo.
						if (currentPage < maxPageNo) {
							loadState.setText("加载更多");
						} else {
							loadState.setText("没有更多内容");
						}
					}
					// With a single page, currentPage stays 1, which the scroll listener reads as
					// nothing more to load.
					if (maxPageNo > 1) {
						currentPage++;
					}

					// A total of 0 shows the empty view, which also acts as a retry button.
					if (mClassTaskDetailsList.getTotal_num() == 0) {
						mUnusualView.setVisibility(View.VISIBLE);
						mUnusualTv.setText("暂无内容，点击重试");
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			isLoadingMore = false;
			// A network failure shows the retry view; tapping it resends with the same tab and
			// page.
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}

	}

	/**
	 * WebView点击链接后的响应
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link tapped in the question page is passed to another app through ACTION_VIEW.
			// Returning true keeps the WebView from navigating, and the case where no app can open
			// it is ignored.
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			ViewTreeObserver vto = mWebView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// This is the height the outer layout may scroll away: web view plus title
					// plus a 10dp margin, measured after the page is laid out. Example: a 600px
					// web view, a 48px title and 10dp at 2x density give 668.
					int temp = mWebView.getHeight() + taskTitle.getHeight() + DensityUtil.dip2px(ClassTasksDetailsActivity.this, 10);
					// The listener removes itself, so it measures once per finished page.
					mWebView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					// setMaxScrollY is called only when the value changes or when it is 0.
					if (temp != maxScrollY || temp == 0) {
						maxScrollY = temp;
						mScrollableLayout.setMaxScrollY(maxScrollY);
					}

				}
			});

		}
	}

	/**
	 * Object exposed to page script as WebViewFunc; openImage has an empty body, so calls from the
	 * page have no effect.
	 */
	public class MyJavascriptInterface {
		@JavascriptInterface
		public void openImage(String currentImgURL, String imageURLs) {
		}
	}
}
