/*
 * Lists a course's class notes page by page. The first page is requested when the fragment first
 * becomes visible, and later pages are requested when the list is scrolled to its last row. Each
 * reply is appended to one shared list that backs the adapter, and currentPage, maxPageNo and
 * isLoadingMore, all updated in the callback, decide whether another page may be fetched. A footer
 * shows loading progress only while there is more than one page, and a tappable empty view reports
 * failures or an empty result and resends the request for the current page.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.adapter.ExcellentCourseNoteAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseNote;
import com.evvemex.zh365.domain.ExcellentCourseNoteInfo;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ExcellentCourseNoteFragment extends BaseFragment {
	
	/**
	 * The placeholders take course id, page number and page size, in that order; page 2 of course
	 * 42 at size 5 ends in course_id=42&page=2&pagesize=5.
	 */
	private final static String COURSE_NOTE = "https://www.learning-site.example/api/course_notice.php?course_id=%s&page=%s&pagesize=%s";

	private ListView mListView;
	
	private ExcellentCourseNote mExcellentCourseNote;
	private List<ExcellentCourseNoteInfo> mExcellentCourseNoteInfo;
	
	/**
	 * currentPage is the next page to request, starting at 1; maxPageNo stays 0 until the first
	 * successful reply computes it.
	 */
	private int currentPage, perSize, maxPageNo, courseId;
	
	private RelativeLayout mParentLayout;
	
	private ExcellentCourseNoteAdapter mExcellentCourseNoteAdapter;
	
	private View footerView;
	private ImageView loadImage;  
	private AnimationDrawable animationDrawable;
	private TextView loadState;
	
	/**
	 * True while a later page is in flight, so repeated scroll-idle events at the bottom do not
	 * send duplicate requests.
	 */
	private boolean isLoadingMore;
	
	private MyApplication myApplication;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_excellent_course_note, container, false);
		initCourseNote(view);
		return view;
	}
	private boolean isLoaded;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser && !isLoaded){
			isLoaded = true;
			RequestNoteList(courseId, currentPage, perSize, true);
		}
	}

	private void initCourseNote(View view) {
		myApplication = (MyApplication) getActivity().getApplication();
		currentPage = 1;
		perSize = 5;
		courseId = ((ExcellentCourseOnlinePlayActivity) getActivity()).courseId;
		mListView = (ListView) view.findViewById(R.id.excellent_course_note_list);
		mListView.setOnScrollListener(mOnScrollListener);
		mExcellentCourseNote = new ExcellentCourseNote();
		mExcellentCourseNoteInfo = new ArrayList<ExcellentCourseNoteInfo>();
		
		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer icon's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();
		mUnusualView = view.findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);
		mParentLayout = (RelativeLayout) view.findViewById(R.id.excellent_course_note_layout);
		
		
	}
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the last row visible (the footer counts as
			// a row), a next page exists, and a successful first page has already moved
			// currentPage past 1, so scrolling never fetches page 1.
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& currentPage <= maxPageNo && !(currentPage == 1) && !isLoadingMore) {
				RequestNoteList(courseId, currentPage, perSize, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RequestNoteList(courseId, currentPage, perSize, true);
		}
	};

	/**
	 * 精品课课程课堂笔记
	 */
	private void RequestNoteList(final int courseId, final int currentPage,
			final int perSize, boolean isShowDialog) {

		String url = String
				.format(COURSE_NOTE,
						courseId, currentPage, perSize);
		
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", myApplication.getSessionId());
		
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestNoteList(getActivity(), mParentLayout, isShowDialog));
	}
	
	private class RequestNoteList extends RequestCallBackBase {

		RequestNoteList(Context mContext,
				RelativeLayout mBaseLayout, boolean mIsShowDialog) {
			super(mContext, mBaseLayout, mIsShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			//网络请求部分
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
			if (currentPage > 1) {
				loadImage.setVisibility(View.GONE);
				animationDrawable.stop();
				loadState.setText("加载更多");
			}
			String result = responseInfo.result;
			if (result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if (result.contains("multi") || result.contains("nologin")) {

			} else {
				mExcellentCourseNote = new Gson().fromJson(
								responseInfo.result,
								ExcellentCourseNote.class);
				
				// A total of zero shows the empty message with retry, and nothing is appended.
				if(mExcellentCourseNote.getTotal_num() == 0) {
					mUnusualView.setVisibility(View.VISIBLE);
					mUnusualTv.setText("暂无内容，点击重试");
				} else {
					// New rows go into the same list the adapter was built with, so after the
					// adapter is first created, notifyDataSetChanged is enough.
					mExcellentCourseNoteInfo.addAll(mExcellentCourseNote.getList());
					if(mExcellentCourseNoteAdapter == null) {
						mExcellentCourseNoteAdapter = new ExcellentCourseNoteAdapter(getActivity(),
								mExcellentCourseNoteInfo,mCustomHttpUtils);
						mListView.setAdapter(mExcellentCourseNoteAdapter);
					} else {
						mExcellentCourseNoteAdapter.notifyDataSetChanged();
					}
					
					// The page count is the ceiling of total/perSize: for 12 notes at 5 per page,
					// 12 % 5 is 2, so maxPageNo is 12 / 5 + 1 = 3; 10 notes give exactly 2; 5 or
					// fewer give 1.
					if(mExcellentCourseNote.getTotal_num() > perSize) {
						//获取总页数  
						if (mExcellentCourseNote.getTotal_num() % perSize == 0) {
							maxPageNo = mExcellentCourseNote.getTotal_num() / perSize;
						} else {
							maxPageNo = mExcellentCourseNote.getTotal_num() / perSize + 1;
						}	
					} else {
						maxPageNo = 1;
					}
					
					// The footer count check keeps the footer attached at most once, and the
					// footer is removed when everything fits on one page.
					if (maxPageNo > 1) {
						//有分页时，显示底部View
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(footerView);
						}
					} else {
						//无分页时，隐藏底部View
						if (mListView.getFooterViewsCount() != 0) {
							mListView.removeFooterView(footerView);
						}
					}
					if (currentPage > 1) {
						isLoadingMore = false;
						loadImage.setVisibility(View.GONE);
						animationDrawable.stop();
						// Here currentPage is still the page just loaded, so after page 3 of 3 it
						// is not below maxPageNo and the footer reads no more content.
						if(currentPage < maxPageNo) {
							loadState.setText("加载更多");
						} else {
							loadState.setText("没有更多内容");
						}
					}
					
					// Advance only when paging exists. For 12 notes, currentPage becomes 2, 3 and
					// 4 after pages 1, 2 and 3, and 4 exceeds maxPageNo, so scrolling stops
					// requesting. With one page it stays 1, which the scroll check also excludes.
					if (maxPageNo > 1) {
						currentPage = currentPage + 1;
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Clearing the flag lets a later scroll to the bottom request the same page again.
			isLoadingMore = false;
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}

}
