/*
 * Shows one broad category of courses: it first fetches that category's subcategories, fills a
 * header grid with them behind a leading "全部" entry, and only then fetches the first page of
 * courses. Subcategory taps, the newest/hottest tabs and pull-to-refresh all clear the shared
 * course list and restart at page one, while scrolling to the bottom appends further pages. The
 * fields currentPage, maxPageNo and isLoadingMore are shared by the request callbacks and the
 * scroll listener, and together they decide whether another page may be requested. Tapping a
 * course opens the player with its id, and the retry view re-runs the whole request chain.
 */
package com.evvemex.zh365.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvemex.zh365.adapter.ExcellentCourseCategoryGvAdapter;
import com.evvemex.zh365.adapter.ExcellentCourseListAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseList;
import com.evvemex.zh365.domain.ExcellentCourseListInfo;
import com.evvemex.zh365.domain.ExcellentCourseSubCategory;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.pulltorefresh.PullToRefreshView;
import com.evvemex.zh365.utils.JsonUtil;
import com.evvemex.zh365.widget.BottomScrollView;
import com.evvemex.zh365.widget.GridViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/***
 * 精品课程页面
 *
 *
 */
public class ExcellentCourseCategoryActivity extends Activity {

	/**
	 * Filled by String.format with the broad category id; a successful response is parsed as a
	 * JSON array of subcategories.
	 */
	private static final String COURSE_CATEGORY = "http://www.course-portal.example/api/zh_365_category_list.php?category_id=%s";

	/**
	 * Six placeholders, filled in order by RequestCourseList with broad id, sub id, status, type,
	 * page and page size.
	 */
	private static final String COURSE_LIST = "http://www.course-portal.example/api/zh_365_course_list.php?category_id1=%s&category_id2=%s&status=%s&type=%s&page=%s&pagesize=%s";
	private ImageButton backBtn;// 返回键
	private ImageButton searchBtn;// 搜索键
	private TextView broadCategory;// 精品课程大类别
	private ListView mListView;// 精品课程列表
	private GridViewForScrollView mGridView;
	private View mHeaderView;
	private View footerView;
	private TextView loadState;
	private ImageView loadImage;
	private AnimationDrawable animationDrawable;
	private LinearLayout categoryTip;
	private TextView categoryTipTv1;// 大类下的子分类
	private TextView categoryTipTv2;// 精品课程状态: 最新   最热
	private RelativeLayout mParentLayout;
	private BottomScrollView mScrollView;

	private RadioGroup mRadioGroup;// 精品课程的筛选类别

	/**
	 * Read from the intent and passed on both to the list adapter and to the player screen.
	 */
	private boolean isFreeAll;// 判断课程是否全部免费
	/**
	 * True only while a page after the first is in flight; the scroll listener checks it so that
	 * one bottom hit does not start a second request for the same page.
	 */
	private boolean isLoadingMore;// 判断是否是加载更多
	private boolean isShowDialog;// 判断是否显示等待框
	private String broadCategoryTitle;// 精品课程大类别名称
	private int broadCategoriesId;// 精品课程大类别ID
	private int subCategoriesId;// 精品课程子类别ID
	private int status;// 精品课程类别状态(最新, 最热 ...)
	/**
	 * Holds the page to request next, not the page last shown: it is bumped after each successful
	 * load whenever there is more than one page.
	 */
	private int currentPage;// 当前页
	private int perSize;// 每页的显示的条数
	/**
	 * Ceiling of total_num over perSize, never below 1; recomputed after every successful list
	 * load.
	 */
	private int maxPageNo;// 最大分页页数
	/**
	 * Kept across refreshes so the rebuilt grid adapter highlights the same subcategory.
	 */
	private int checkedItem;// 当前选中的子类别索引

	private CustomHttpUtils mCustomHttpUtils;
	private ExcellentCourseCategoryGvAdapter mExcellentCourseCategoryGvAdapter;// 精品课程子分类GridView适配器
	private ExcellentCourseListAdapter mExcellentCourseListAdapter;// 精品课程适配器

	private View mUnusualView;// 加载异常页面
	private TextView mUnusualTv;// 加载异常提示

	/**
	 * Replaced by the parsed server list on each category load, so after a successful load
	 * position 0 is the locally added "全部" entry.
	 */
	private List<ExcellentCourseSubCategory> mExcellentCourseSubCategory;// 当前精品课程子类别
	private ExcellentCourseList mExcellentCourseList;// 精品课程的列表

	/**
	 * One list gathers every loaded page; it is the same instance handed to the list adapter, so
	 * it is cleared and appended in place rather than replaced.
	 */
	private List<ExcellentCourseListInfo> mExcellentCourseListInfo;// 当前精品课程列表

	private PullToRefreshView mPullToRefreshView;// 刷新控件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the view lookups in initExcellentCourseCategory, and those
		// views must exist before the first request, whose callbacks touch them.
		setContentView(R.layout.activity_excellent_course_category);
		initExcellentCourseCategory();
		RequestCourseCategory(true);
	}

	/***
	 * 初始化精品课程分类视图控件
	 */
	private void initExcellentCourseCategory() {
		// 获取传入的精品课程类别ID
		Intent intent = this.getIntent();
		// 默认子类别ID
		subCategoriesId = 0;
		// 默认当前页为1
		currentPage = 1;
		// 每页显示条数
		perSize = 10;
		// 精品课程大类ID
		broadCategoriesId = intent.getIntExtra("broad_category_id", 0);
		// 是否全部免费
		isFreeAll = intent.getBooleanExtra("free_all", false);
		// 默认精品课程状态, 最新, 最热
		status = 0;
		// 当前选中的子类别索引
		checkedItem = 0;

		searchBtn = (ImageButton) findViewById(R.id.excellent_course_category_search_btn);
		searchBtn.setOnClickListener(mOnClickListener);
		// 获取传入的精品课程类别名称
		broadCategoryTitle = intent.getStringExtra("broad_category_title");
		broadCategory = (TextView) findViewById(R.id.excellent_course_category_title);
		broadCategory.setText(broadCategoryTitle);
		mListView = (ListView) findViewById(R.id.excellent_course_list);
		categoryTip = (LinearLayout) findViewById(R.id.excellent_course_category_tip);
		categoryTipTv1 = (TextView) findViewById(R.id.excellent_course_category_tip_tv_1);
		categoryTipTv2 = (TextView) findViewById(R.id.excellent_course_category_tip_tv_2);
		categoryTipTv1.setText("全部");
		categoryTipTv2.setText("-最新");
		// 获取精品课程类别列表头部，其中包括精品课程的子类别选择
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.header_excellent_course_category, null);
		mGridView = (GridViewForScrollView) mHeaderView
				.findViewById(R.id.excellent_course_category_gv);
		mGridView.setExpanded(true);
		// The header takes list position 0, which is why the course click handler subtracts one
		// from the position.
		mListView.addHeaderView(mHeaderView);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mListOnItemClickListener);
		mGridView.setOnItemClickListener(mCategoryOnItemClickListener);
		// Gridview子类别
		mExcellentCourseSubCategory = new ArrayList<ExcellentCourseSubCategory>();
		mExcellentCourseList = new ExcellentCourseList();
		mExcellentCourseListInfo = new ArrayList<ExcellentCourseListInfo>();
		mCustomHttpUtils = new CustomHttpUtils();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.excellent_course_category_refresh);
		mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
		mRadioGroup = (RadioGroup) findViewById(R.id.excellent_course_status_tab);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		footerView = View.inflate(this, R.layout.common_list_footer, null);
		loadState = (TextView) footerView
				.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView
				.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer icon's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		mParentLayout = (RelativeLayout) findViewById(R.id.excellent_course_category_parent_layout);
		backBtn = (ImageButton) findViewById(R.id.excellent_course_category_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
		mUnusualView = (View) findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		// The retry view shares mOnClickListener with the search button; the listener tells them
		// apart by view id.
		mUnusualView.setOnClickListener(mOnClickListener);
	}

	/***
	 * 获取精品课程分类子类别
	 * 
	 * @param isShowDialog
	 *            是否显示等待框
	 */
	private void RequestCourseCategory(Boolean isShowDialog) {
		// Formatted with %s, so the default id 0, used when the intent has no extra, is sent as
		// "0".
		String url = String.format(COURSE_CATEGORY, broadCategoriesId);
		Log.e("---ExcellentCourseCategoryActivity---", url);
		this.mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCourseCategory(this, this.mParentLayout, isShowDialog));
	}

	/**
	 * Callback for the subcategory request; success rebuilds the grid and chains the course list
	 * request, failure shows the retry view.
	 */
	private class RequestCourseCategory extends RequestCallBackBase {
		/**
		 * Kept so the chained course list request uses the same dialog setting as this one.
		 */
		boolean isShowDialog;

		RequestCourseCategory(Context context, RelativeLayout parentLayout,
				boolean isShowDialog) {
			super(context, parentLayout, isShowDialog);
			this.isShowDialog = isShowDialog;
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Any response, good or bad, ends a running pull-to-refresh.
			finishRefresh();
			// Any body containing the text "error" anywhere is treated as a failure, even if it
			// would parse.
			if (responseInfo.result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else {
				mExcellentCourseSubCategory = JsonUtil
						.getGson()
						.fromJson(
								responseInfo.result,
								new TypeToken<List<ExcellentCourseSubCategory>>() {
								}.getType());
				// The copy is taken first because the next steps empty and refill the same list
				// object.
				List<ExcellentCourseSubCategory> tempExcellentCourseSubCategory = new ArrayList<ExcellentCourseSubCategory>(
						mExcellentCourseSubCategory);
				ExcellentCourseSubCategory excellentCourseSubCategory = new ExcellentCourseSubCategory();
				excellentCourseSubCategory.setTitle("全部");
				// Removing a list from itself empties it; the "全部" entry, with only its title set,
				// then goes first, so grid position n maps to server item n-1.
				mExcellentCourseSubCategory.removeAll(mExcellentCourseSubCategory);
				mExcellentCourseSubCategory.add(excellentCourseSubCategory);
				mExcellentCourseSubCategory.addAll(tempExcellentCourseSubCategory);
				// A new adapter is built on every load, for example after pull-to-refresh, seeded
				// with the remembered checkedItem.
				mExcellentCourseCategoryGvAdapter = new ExcellentCourseCategoryGvAdapter(
						ExcellentCourseCategoryActivity.this,
						mExcellentCourseSubCategory, checkedItem);
				mGridView.setAdapter(mExcellentCourseCategoryGvAdapter);
				// Courses are fetched only once subcategories have arrived, and the request reads
				// the field values current at this moment.
				RequestCourseList(broadCategoriesId, subCategoriesId, status, currentPage,
						perSize, isShowDialog);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
			finishRefresh();
		}
	}

	/***
	 * 获取精品课程分类子类别列表
	 * 
	 * @param broadCategoriesId
	 *            精品课程大类别ID
	 * @param subCategoriesId
	 *            精品课程子类别ID
	 * @param status
	 *            精品课程综合状态ID (最新, 最热 ...)
	 * @param currentPage
	 *            当前页
	 * @param perSize
	 *            每页显示的条数
	 * @param isShowDialog
	 *            是否显示等待框
	 */
	private void RequestCourseList(int broadCategoriesId, int subCategoriesId, int status,
			int currentPage, int perSize, boolean isShowDialog) {
		// The type parameter is always sent as 7; the other values come straight from the
		// arguments.
		String url = String.format(COURSE_LIST, broadCategoriesId, subCategoriesId, status,
				7, currentPage, perSize);
		this.mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCourseList(this,
				this.mParentLayout, isShowDialog));
	}

	/**
	 * Callback for one page of courses; it reads the outer currentPage each time a callback runs
	 * rather than capturing the page that was requested.
	 */
	private class RequestCourseList extends RequestCallBackBase {

		RequestCourseList(Context context, RelativeLayout parentLayout,
				boolean isShowDialog) {
			super(context, parentLayout, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Page 1 loads show no footer animation; only later pages mark loading and animate the
			// footer.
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
			finishRefresh();
			if (responseInfo.result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
				// Resets the footer only when a page after the first was loading.
				stopLoadingMore();
			} else {
				mExcellentCourseList = new Gson().fromJson(responseInfo.result,
						ExcellentCourseList.class);
				// Appends to what is already there, so anything that wants a fresh list must clear
				// it first, as clearCourseList does.
				mExcellentCourseListInfo.addAll(mExcellentCourseList.getList());
				// The adapter is created once, on the first successful load; later loads only
				// notify it.
				if (mExcellentCourseListAdapter == null) {
					mExcellentCourseListAdapter = new ExcellentCourseListAdapter(
							ExcellentCourseCategoryActivity.this,
							mExcellentCourseListInfo, isFreeAll);
					mListView.setAdapter(mExcellentCourseListAdapter);
				} else {
					mExcellentCourseListAdapter.notifyDataSetChanged();
				}
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mUnusualView.setVisibility(View.GONE);
				// Example: total_num 25 with perSize 10 gives 25/10+1 = 3 pages, total_num 20
				// gives exactly 2, and total_num 10 or less gives 1.
				if (mExcellentCourseList.getTotal_num() > perSize) {
					if ((mExcellentCourseList.getTotal_num() % perSize) == 0) {
						maxPageNo = mExcellentCourseList.getTotal_num() / perSize;
					} else {
						maxPageNo = mExcellentCourseList.getTotal_num() / perSize + 1;
					}
				} else {
					maxPageNo = 1;
				}
				// The footer appears only when there is more than one page, and
				// getFooterViewsCount keeps it from being added twice.
				if (maxPageNo > 1) {
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footerView);
					}
				} else {
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(footerView);
					}
				}
				// Example with 3 pages: after page 2 arrives, currentPage is 2 < 3, so the footer
				// reads "加载更多"; after page 3 it is 3, so it reads "没有更多内容".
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
				// 设置加载页增加
				if (maxPageNo > 1) {
					// With one page, currentPage stays 1, and the scroll listener refuses to load
					// while it is 1. With 3 pages, it becomes 2, 3 and then 4 after the successive
					// loads, and 4 > maxPageNo stops further requests.
					currentPage++;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
			stopLoadingMore();
			finishRefresh();
		}
	}

	/***
	 * 刷新课程类别及课程列表
	 */
	private void RefreshCourse() {
		// The list is cleared and the page reset before the category request, whose success chains
		// the page 1 course load; the chosen subcategory and status are kept.
		clearCourseList();
		currentPage = 1;
		// 重新加载当前课程类别
		RequestCourseCategory(false);
	}

	private void finishRefresh() {
		// mRefreshing is read directly from the widget, and setRefreshing(false) is called only
		// while a refresh is showing.
		if (mPullToRefreshView != null && mPullToRefreshView.mRefreshing) {
			mPullToRefreshView.setRefreshing(false);
		}
	}

	private void clearCourseList() {
		// Empties the list the adapter holds and notifies it so the rows vanish at once; maxPageNo
		// stays as it is until the next load recomputes it.
		mExcellentCourseListInfo.clear();
		isLoadingMore = false;
		if (mExcellentCourseListAdapter != null) {
			mExcellentCourseListAdapter.notifyDataSetChanged();
		}
	}

	private void stopLoadingMore() {
		// Mirrors RequestCourseList.onStart, which starts the footer animation only for pages
		// after the first.
		if (currentPage > 1) {
			isLoadingMore = false;
			loadImage.setVisibility(View.GONE);
			animationDrawable.stop();
			loadState.setText("加载更多");
		}
	}

	// 返回键响应事件
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ExcellentCourseCategoryActivity.this.finish();
		}
	};
	// 精品课程列表listview的点击事件
	private OnItemClickListener mListOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表第一项为头部
			int index = position - 1;
			// 忽略头部和底部的点击
			if (index < 0 || index >= mExcellentCourseListInfo.size()) {
				return;
			}
			Intent intent = new Intent();
			// The course id and the free flag are the extras the player screen receives.
			intent.putExtra("course_id",
					mExcellentCourseListInfo.get(index).getCourse_id());
			intent.putExtra("free_all", isFreeAll);
			intent.setClass(ExcellentCourseCategoryActivity.this,
					ExcellentCourseOnlinePlayActivity.class);
			startActivity(intent);
		}
	};
	// 精品课程子分类gridview的点击事件
	private OnItemClickListener mCategoryOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 清空精品课程列表
			clearCourseList();
			currentPage = 1;
			// Stored so that a later category reload highlights the same grid cell.
			checkedItem = position;
			mExcellentCourseCategoryGvAdapter.notifyDataSetChanged(position);
			// Position 0 is the locally added "全部" entry, which has only its title set.
			subCategoriesId = mExcellentCourseSubCategory.get(position).getCategory_id();
			RequestCourseList(broadCategoriesId, subCategoriesId, status, currentPage,
					perSize, true);
			String subTitleString = mExcellentCourseSubCategory.get(position).getTitle();
			categoryTipTv1.setText(subTitleString);
		}
	};

	/**
	 * 最新, 最热, 标签点击事件
	 */
	private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id matching neither tab leaves status unchanged, but page 1 is still reloaded
			// below.
			switch (checkedId) {
			case R.id.excellent_course_newest:
				status = 0;
				categoryTipTv2.setText("-最新");
				break;
			case R.id.excellent_course_hottest:
				status = 1;
				categoryTipTv2.setText("-最热");
				break;
			default:
				break;
			}
			currentPage = 1;
			clearCourseList();
			RequestCourseList(broadCategoriesId, subCategoriesId, status, currentPage,
					perSize, true);
		}
	};

	/**
	 * 精品课程listview滚动事件
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Fires only when scrolling stops with the last row visible; that row is the
				// footer whenever the footer is attached.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// The currentPage != 1 test blocks single-page results, where currentPage
					// never leaves 1; currentPage <= maxPageNo stops after the last page, since
					// currentPage then sits one past it.
					if ((currentPage <= maxPageNo) && (currentPage != 1) && !isLoadingMore) {
						RequestCourseList(broadCategoriesId, subCategoriesId, status,
								currentPage, perSize, false);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Position 0 is the header grid; once it scrolls off, the tip bar shows the chosen
			// subcategory and sort.
			if (view.getFirstVisiblePosition() >= 1) {
				categoryTip.setVisibility(View.VISIBLE);
			} else {
				categoryTip.setVisibility(View.GONE);
			}
			// 取消下拉刷新效果
			if (mPullToRefreshView != null && mPullToRefreshView.mRefreshing) {
				// Runs on every scroll callback, so the indicator ends even if a request is still
				// running.
				mPullToRefreshView.setRefreshing(false);
			}
		}

	};

	/**
	 * 重新下拉刷新
	 */
	private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			RefreshCourse();
		}
	};

	/**
	 * 重新加载及搜索按钮点击事件
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content_empty:
				// Retry starts again from the category request, with the dialog, which then chains
				// the course list.
				RequestCourseCategory(true);
				break;
			case R.id.excellent_course_category_search_btn:
				Intent intent = new Intent();
				intent.setClass(ExcellentCourseCategoryActivity.this,
						SearchCourseActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
