/*
 * Lists every course journal of one program and pages more in from the server as the user scrolls.
 * The first page, its number, the page count and the program id arrive in the launching Intent.
 * When the list reaches its bottom while idle, currentPage goes up and a GET is sent. Its
 * RequestCommentList callback appends the parsed journals to the same list and recomputes the page
 * count. A failure rolls currentPage back. Each successful load, and each item click, hands the
 * list and page back to the caller with result code 2.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ShowCoureseListAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.domain.ShowCourseVideoList;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

/*
 * 秀课堂开启所有课程的ListView页面
 */
public class ShowCourseMoreActivity extends BaseActivity{
	private ListView mListView;
	private ShowCoureseListAdapter mShowCoureseListAdapter;
	private ImageButton backBtn;
	//秀课堂所有课程的接口
	private static final String SHOW_COURSE_LIST = "http://www.learning.example/api/zh_365_program_list.php?program_id=%s&page=%s&pagesize=%s";
	
	private ShowCourseVideoList mShowCourseVideoList;
	//页面点击传入数据成员变量
	private List<ShowCourseJournal> mShowCourseJournal;
	/**
	 * currentPage, maxPageNo and programId default to -1 when the Intent lacks the extra; perSize
	 * is set to 10 in initShowCourseMore.
	 */
	private int currentPage;
	private int maxPageNo;
	private int perSize;
	private int programId;
	
	private View footerView; // ListView的footerView视图对象
	private TextView loadState; // 加载状态
	private ImageView loadImage;// 加载动画
	private AnimationDrawable animationDrawable; // 加载动画
	/**
	 * Set before each page request and cleared when it ends, so repeated scroll events cannot
	 * start a second request.
	 */
	private boolean isLoadingMore; // 正在加载中
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_course_more);
		
		initShowCourseMore();
	}

	private void initShowCourseMore() {
		perSize = 10;
		mListView = (ListView) findViewById(R.id.show_course_more_list);
		Intent intent = getIntent();
		programId = intent.getIntExtra("program_id", -1);
		maxPageNo = intent.getIntExtra("max_page", -1);
		currentPage = intent.getIntExtra("current_page", -1);
		// Later pages are added to this same list with addAll, so the adapter and the results sent
		// back all share one growing list; it must not be null.
		mShowCourseJournal = (List<ShowCourseJournal>) intent.getSerializableExtra("course_list");
		mShowCoureseListAdapter = new ShowCoureseListAdapter(this, mShowCourseJournal);
		mListView.setAdapter(mShowCoureseListAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		footerView = View.inflate(this, R.layout.common_list_footer, null);
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		// The footer is attached only when more pages remain, e.g. max_page 3 and current_page 1;
		// otherwise scrolling to the end shows no load-more row.
		if(maxPageNo > currentPage){
			mListView.addFooterView(footerView);// 添加底部视图
			loadState.setText("加载更多");
		}
		
		backBtn = (ImageButton) findViewById(R.id.show_course_details_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}
	
	/*
	 * 请求秀课堂所有课程列表
	 */
	private void RequestCourseList(int mProgramId,int currentPage, int perSize){
		// Each %s is filled in order, e.g. program 5, page 2, size 10 gives
		// program_id=5&page=2&pagesize=10.
		String url = String.format(SHOW_COURSE_LIST, mProgramId,currentPage, perSize);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCommentList());
	}
	
	private class RequestCommentList extends RequestCallBackBase{

		@Override
		public void onStart() {
			// Only later pages show the footer's loading state, because page 1 has no load-more
			// row to animate.
			if (currentPage > 1) {
				isLoadingMore = true;
				loadState.setText("正在加载...");
				loadImage.setVisibility(View.VISIBLE);
				animationDrawable.start();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result.toString();
			// A body that contains any of these substrings counts as a failed page and is handled
			// like a network failure.
			if (result.contains("error")||result.contains("multi")||result.contains("nologin")) {
				restoreLoadMore();
			} else {
				mShowCourseVideoList = new Gson().fromJson(responseInfo.result, ShowCourseVideoList.class);
				mShowCourseJournal.addAll(mShowCourseVideoList.getList());
				if (mShowCoureseListAdapter == null) {
					mShowCoureseListAdapter = new ShowCoureseListAdapter(ShowCourseMoreActivity.this, mShowCourseJournal);
					mListView.setAdapter(mShowCoureseListAdapter);
				}
				// Rounds total/perSize up: a total of 25 gives 25 % 10 = 5, so 25/10 + 1 = 3
				// pages; 30 gives exactly 3; any total of 10 or less gives 1.
				if (mShowCourseVideoList.getProgram_journal_total() > perSize) {
					if (mShowCourseVideoList.getProgram_journal_total() % perSize == 0) {
						maxPageNo = mShowCourseVideoList.getProgram_journal_total() / perSize;
					} else {
						maxPageNo = mShowCourseVideoList.getProgram_journal_total() / perSize + 1;
					}
				} else {
					maxPageNo = 1;
				}
				if (maxPageNo > 1) {
					// Checking the footer count first keeps the same footer from being added
					// twice, or removed when it is absent.
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footerView);// 添加底部视图
					}
				} else {
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(footerView);// 移除底部视图
					}
				}
				if(currentPage > 1){
					isLoadingMore = false;
					loadImage.setVisibility(View.GONE);
					animationDrawable.stop();
					if (currentPage < maxPageNo) {
						loadState.setText("加载更多");
					} else {
						loadState.setText("没有更多内容");
					}
				}
				// Result 2 is set after every successful page, so the caller gets the grown list
				// even if the user then leaves with the back button.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("course_journal", (Serializable)mShowCourseJournal);
				bundle.putInt("current_page", currentPage);
				intent.putExtras(bundle);
				setResult(2, intent);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			restoreLoadMore();
		}
		
	}
	
	/**
	 * Undoes the currentPage++ made by the scroll listener, so the next scroll to the bottom asks
	 * for the same page again; page 1 is left unchanged.
	 */
	private void restoreLoadMore() {
		if (currentPage > 1) {
			currentPage--;
			isLoadingMore = false;
			loadImage.setVisibility(View.GONE);
			animationDrawable.stop();
			loadState.setText("加载更多");
		}
	}
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer when it is attached, so this fires when scrolling stops
			// with the last row on screen.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				if(currentPage < maxPageNo && !isLoadingMore){
					isLoadingMore = true;
					currentPage++;
					RequestCourseList(programId,currentPage, perSize);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions at or past the data size belong to the footer, so a click there is
			// ignored.
			if (position >= mShowCourseJournal.size()) {
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("course_journal", (Serializable)mShowCourseJournal);
			bundle.putInt("current_page", currentPage);
			// Unlike the page-load result, this one also carries the clicked index as
			// current_journal before the screen closes.
			bundle.putInt("current_journal", position);
			intent.putExtras(bundle);
			setResult(2, intent);
			ShowCourseMoreActivity.this.finish();
		}

	};
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
