/*
 * Shows a paged list of live courses and, when one is tapped, asks the server whether the user may
 * enter before opening the player. onCreateView sets up the views and sends the first page request
 * with a loading dialog, and the scroll listener asks for later pages once the list is scrolled to
 * its last row. RequestCourseList appends each page to the shared mRecommendLiveCourse list,
 * recomputes maxPageNo, shows or hides the footer and advances currentPage. GetLiveRight reads the
 * liveId field stored by the click listener and maps the server's text reply to a toast, the login
 * screen or the player.
 */
package com.evvemex.zh365.fragment;

import android.app.Dialog;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.LiveCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.adapter.LiveCourseAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.domain.LiveCourseList;
import com.evvemex.zh365.domain.RecommendLiveCourse;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class OnlineLiveCourseFragment extends BaseFragment {
	private RelativeLayout mParentLayout;
	private ListView mListView; 
	private List<RecommendLiveCourse> mRecommendLiveCourse; //直播列表对象
	private LiveCourseAdapter mLiveCourseAdapter; //适配器对象
	private LiveCourseList mLiveCourseList;
	private MyApplication myApplication;
	
	/**
	 * Footer spinner animation, started only while a page after the first is loading.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Non-cancelable progress dialog, shown only around the access check in GetLiveRight.
	 */
	private Dialog mDialog;
	private TextView remindWords;
	private ImageView registerProgressBar;
	private AnimationDrawable remindDrawable;
	
	/**
	 * True while a request for a later page is in flight, so the scroll listener can't start a
	 * second one until a callback clears it.
	 */
	private boolean isLoadingMore; 
	private View footerView; 
	private TextView loadState; 
	private ImageView loadImage; 
	
	private int currentPage; //当前页号
	private int perSize; //每页条数
	private int maxPageNo; //最大页数
	/**
	 * Id of the course tapped last, written on click and read again in GetLiveRight.onSuccess, so
	 * a second tap before the first reply arrives changes which id reaches the player.
	 */
	private int liveId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_course, container, false);
		initClassCourse(view);
		// currentPage and perSize are set inside initClassCourse, so that call must come first;
		// this request loads page 1 with 10 rows and passes true so the callback base shows its
		// dialog.
		requestCourseList(currentPage, perSize, true);
		return view;
	}

	private void initClassCourse(View view) {
		myApplication=(MyApplication)getActivity().getApplication();
		currentPage=1;
		perSize=10;
		mRecommendLiveCourse=new ArrayList<RecommendLiveCourse>();
		mListView=(ListView)view.findViewById(R.id.live_course_list);
		mListView.setOnScrollListener(mOnScrollListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The footer is inflated here but attached only after a reply reports more than one page.
		footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
		loadState=(TextView)footerView.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage=(ImageView)footerView.findViewById(R.id.common_list_footer_load_more_icon);
		animationDrawable=(AnimationDrawable)loadImage.getBackground();
		mParentLayout=(RelativeLayout)view.findViewById(R.id.live_course_layout);
		mDialog=CustomProgressDialog.createDialogType3(getActivity());
		remindWords = (TextView)mDialog.findViewById(R.id.progress_dialog_type2_content);
		registerProgressBar=(ImageView)mDialog.findViewById(R.id.progress_dialog_type2_progressbar);
		remindDrawable=(AnimationDrawable)registerProgressBar.getBackground();
		mDialog.setCancelable(false);
	    mDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 滚动监听器
	 */
    private AbsListView.OnScrollListener mOnScrollListener=new AbsListView.OnScrollListener(){
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// More rows are asked for only when scrolling stops with the last row visible, which
			// is the footer once it is attached.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
	                && view.getLastVisiblePosition() == view.getCount() - 1) { 
				 // currentPage != 1 means the first page has loaded and reported more pages, and
				 // currentPage <= maxPageNo stops after the last page: with maxPageNo 3, requests
				 // stop once currentPage reaches 4.
				 if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
					 requestCourseList(currentPage, perSize, false);
		            }
	        }
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
		                     int visibleItemCount, int totalItemCount) {
		
		}
	 };
	 
	 
	 /**
	  * 条目监听器
	  */
	 private AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// Positions at or past the list size belong to the footer row, which has no course
	        	// behind it.
	        	if(position>=mRecommendLiveCourse.size()) return;
	        	liveId=mRecommendLiveCourse.get(position).getLive_id();
	        	getLiveRight(position,liveId);
	        }
	 };
	
	 
	 
	/**
	 * 请求直播列表
	 */		
	private void requestCourseList(int currentPageNo,int numsPerPage,boolean showDialog){
		String getCourseListUrl="http://www.liveclass.example/api2/zh_365_live.php?live_type=%s&page=%s&pagesize=%s";
		// live_type is always 1, and the page number and page size fill the other two
		// placeholders.
		String url=String.format(getCourseListUrl, 1,currentPageNo,numsPerPage);
		// The cache expiry is set to zero before each send so the same page URL isn't answered
		// from the HTTP cache.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCourseList(getActivity(),mParentLayout,showDialog));
	}
	
	/**
	 * Puts the footer back to its idle state after a failure or a non-list reply; currentPage was
	 * not advanced, so the next scroll to the end retries the same page.
	 */
	private void resetLoadMoreFooter(){
		isLoadingMore = false;
		loadImage.setVisibility(View.GONE);
		animationDrawable.stop();
		loadState.setText("加载更多");
	}
	
	
	 /**
 	 * 请求课程列表回调
 	 */	
	private class RequestCourseList extends RequestCallBackBase{

		public RequestCourseList(Context context,
				RelativeLayout relativeLayout, boolean showDialog) {
			super(context, relativeLayout, showDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Footer feedback only for later pages; the first page relies on the dialog requested
			// through showDialog.
			if(currentPage>1){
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
			// The reply is matched as raw text in this order, so a body containing "error" counts
			// as a failure before the other markers are checked, and only the last branch parses
			// JSON.
			if(responseInfo.result.contains("error")){
				Toast.makeText(myApplication, "加载失败，请稍后重试~",Toast.LENGTH_LONG).show();
				resetLoadMoreFooter();
				
			}else if(responseInfo.result.contains("multi")){
				resetLoadMoreFooter();

				
			}else if(responseInfo.result.contains("nologin")){
				Toast.makeText(myApplication, "请先登录~",Toast.LENGTH_LONG).show();
				resetLoadMoreFooter();

				
			}else{
				mLiveCourseList=new Gson().fromJson(responseInfo.result, LiveCourseList.class);
				// Pages are appended to the same list the adapter holds, so once the adapter
				// exists notifyDataSetChanged is enough.
				mRecommendLiveCourse.addAll(mLiveCourseList.getList());
				if(mLiveCourseAdapter==null){
					mLiveCourseAdapter=new LiveCourseAdapter(getActivity(), mRecommendLiveCourse,1);
					mListView.setAdapter(mLiveCourseAdapter);
				}else{
					mLiveCourseAdapter.notifyDataSetChanged();
				}
				
				// maxPageNo is total_num / perSize rounded up: 25 gives 2 + 1 = 3, 20 gives 2, and
				// any total up to 10 gives 1.
				if (mLiveCourseList.getTotal_num() > perSize){ 
					if(mLiveCourseList.getTotal_num() % perSize == 0){
						 maxPageNo = mLiveCourseList.getTotal_num() / perSize;
					}else{
						maxPageNo = (mLiveCourseList.getTotal_num() / perSize + 1);
					}
		        } else{
		        	maxPageNo = 1;
		        }
				// The footer is attached only when there is more than one page, and the count
				// checks keep it from being added twice.
				if(maxPageNo>1){
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footerView); 
	                }
				}else{
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(footerView); 
	                }
				}
				
				// currentPage still holds the page just loaded here, so with maxPageNo 3, loading
				// page 2 shows "加载更多" and loading page 3 shows "没有更多内容".
				if(currentPage>1){
					isLoadingMore = false; 
					loadImage.setVisibility(View.GONE);
					animationDrawable.stop();
					if(currentPage<maxPageNo){
						loadState.setText("加载更多"); 
					}else{
						loadState.setText("没有更多内容"); 
					}
				}

				// With a single page currentPage stays 1, which keeps the scroll listener from
				// ever loading more.
				if(maxPageNo>1)currentPage++;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			resetLoadMoreFooter();
		}
	}
	
	/**
	 * Sends the session id as the Cookie header so the server can answer for this user; the base
	 * gets showDialog false because the callback shows its own mDialog.
	 */
	private void getLiveRight(int position,int liveId){
		String liveRightUrl="https://www.liveclass.example/api2/zh_365_live_user_right.php?live_id=%s";
		String url=String.format(liveRightUrl, liveId);
		RequestParams params=new RequestParams();
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url,params,new GetLiveRight(getActivity(),null,false));
	}
	
	private class GetLiveRight extends RequestCallBackBase{

		public GetLiveRight(Context context, RelativeLayout relativeLayout,
				boolean showDialog) {
			super(context, relativeLayout, showDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			mDialog.show();
			remindWords.setText("请稍后...");
			registerProgressBar.setVisibility(View.VISIBLE);
			remindDrawable.start();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			mDialog.dismiss();
			remindDrawable.stop();
			String result=responseInfo.result;
			// Replies are matched as text in this order; "multi" and "nologin" only close the
			// dialog, and any reply that matches nothing counts as leave to enter and opens the
			// player with the stored liveId.
			if(result.contains("直播未开始")){
				Toast.makeText(getActivity(), "直播未开始~",Toast.LENGTH_LONG).show();
			}else if(result.contains("直播已结束")){
				Toast.makeText(getActivity(), "直播已结束~",Toast.LENGTH_LONG).show();
			}else if(result.contains("用户未登录")){
				Toast.makeText(getActivity(), "请先登录~",Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}else if(result.contains("非实战班会员")){
				Toast.makeText(getActivity(), "您没有报名参加~",Toast.LENGTH_LONG).show();
			}else if(result.contains("multi")){
			
			}else if(result.contains("nologin")){
	
			}else if(result.contains("no-data")){
				Toast.makeText(getActivity(), "进入直播失败，请稍后重试~",Toast.LENGTH_LONG).show();
			}else if(result.contains("error")){
				Toast.makeText(getActivity(), "进入直播失败，请稍后重试~",Toast.LENGTH_LONG).show();
			}else{
			    Intent intent=new Intent();
			    intent.setClass(getActivity(), LiveCourseOnlinePlayActivity.class);
			    intent.putExtra("live_id", liveId);
			    getActivity().startActivity(intent);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mDialog.dismiss();
			remindDrawable.stop();
		}
	}
	
}
