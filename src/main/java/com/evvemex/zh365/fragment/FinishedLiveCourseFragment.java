/*
 * Shows a paged list of finished live courses from a JSON API; tapping a row only shows a toast
 * saying the live session has ended. The first page loads when the fragment becomes visible while
 * no adapter exists yet, and later pages load when the list stops scrolling at its last row.
 * requestCourseList sends each GET, and the RequestCourseList callback appends the parsed courses
 * to the list the adapter shows, recomputes the page count from total_num, toggles the footer and
 * advances currentPage. isLoadingMore, set before a scroll-triggered request and cleared by the
 * callback, keeps further scrolls from requesting while one is pending.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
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
import com.evvemex.zh365.adapter.LiveCourseAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.LiveCourseList;
import com.evvemex.zh365.domain.RecommendLiveCourse;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FinishedLiveCourseFragment extends BaseFragment {
    private RelativeLayout mParentLayout;
    private LiveCourseAdapter mLiveCourseAdapter;
    private List<RecommendLiveCourse> mRecommendLiveCourse;
    private LiveCourseList mLiveCourseList;
    private ListView mListView;
    /**
     * Next page to request; starts at 1 and moves forward only after a successful multi-page
     * response.
     */
    private int currentPage;
    private int maxPageNo;
    private int perSize;
    private View footerView;
    private TextView loadState;
    private ImageView loadImage;
    /**
     * Set by the scroll listener or onStart and cleared in onSuccess and onFailure.
     */
    private boolean isLoadingMore;
    private AnimationDrawable animationDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_course, container, false);
        // No request is made here; page 1 is requested only from setUserVisibleHint.
        initClassCourse(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats on each visible transition until a successful response creates the adapter, so a
        // failed or skipped first load is retried the next time the fragment is shown.
        if (isVisibleToUser && mLiveCourseAdapter == null) {
            requestCourseList(currentPage, perSize, true);
        }
    }

    private void initClassCourse(View view) {
        currentPage = 1;
        perSize = 10;
        mRecommendLiveCourse = new ArrayList<RecommendLiveCourse>();
        mListView = (ListView) view.findViewById(R.id.live_course_list);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);

        loadState = (TextView) footerView
                .findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView
                .findViewById(R.id.common_list_footer_load_more_icon);
        animationDrawable = (AnimationDrawable) loadImage.getBackground();
        mParentLayout = (RelativeLayout) view.findViewById(R.id.live_course_layout);
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Requests more only when scrolling stops with the last row visible, after page 1 has
            // moved currentPage past 1, and while currentPage hasn't passed maxPageNo.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
                // Set before sending so further idle events at the bottom don't send the same page
                // twice.
                isLoadingMore = true;
                requestCourseList(currentPage, perSize, false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every tap, the footer row included, only shows this toast; no screen is opened.
            Toast.makeText(getActivity(),"直播已结束~",Toast.LENGTH_LONG).show();
        }
    };

    private class RequestCourseList extends RequestCallBackBase {
        RequestCourseList(Context mContext, RelativeLayout mLayout, boolean isShowDialog) {
            super(mContext, mLayout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Page 2 onward shows the footer spinner; page 1 relies on the dialog flag passed to
            // the base callback.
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
            // Response text containing any of these words is ignored, leaving the list, page count
            // and currentPage as they were.
            if (!responseInfo.result.contains("error") && !responseInfo.result.contains("multi") && !responseInfo.result.contains("nologin")){
                mLiveCourseList = new Gson().fromJson(responseInfo.result, LiveCourseList.class);
                // Appends to the list the adapter was built with, so later pages only need
                // notifyDataSetChanged.
                mRecommendLiveCourse.addAll(mLiveCourseList.getList());
                if (mLiveCourseAdapter == null) {
                    mLiveCourseAdapter = new LiveCourseAdapter(getActivity(), mRecommendLiveCourse, 1);
                    mListView.setAdapter(mLiveCourseAdapter);
                } else {
                    mLiveCourseAdapter.notifyDataSetChanged();
                }
                // Rounds total_num / perSize up, with a floor of 1: 11 items gives 11 / 10 + 1 =
                // 2, 20 gives 2, and 10 gives 1.
                if (mLiveCourseList.getTotal_num() > perSize) {
                    if (mLiveCourseList.getTotal_num() % perSize == 0) {
                        maxPageNo = mLiveCourseList.getTotal_num() / perSize;
                    } else {
                        maxPageNo = (mLiveCourseList.getTotal_num() / perSize) + 1;
                    }
                } else {
                    maxPageNo = 1;
                }
                // The footer appears only while there is more than one page and is removed once a
                // response reports a single page.
                if (maxPageNo > 1){
                    if (mListView.getFooterViewsCount() == 0){
                        mListView.addFooterView(footerView);
                    }
                } else {
                    if (mListView.getFooterViewsCount() != 0){
                        mListView.removeFooterView(footerView);
                    }
                }

                if (currentPage > 1) {
                    isLoadingMore = false;
                    loadImage.setVisibility(View.GONE);
                    animationDrawable.stop();

                    // currentPage is still the page just loaded, so reaching maxPageNo switches
                    // the label to no more content.
                    if (currentPage < maxPageNo) {
                        loadState.setText("加载更多");
                    } else {
                        loadState.setText("没有更多内容");
                    }
                }
                // Single-page results keep currentPage at 1, which keeps the scroll listener from
                // requesting more.
                if (maxPageNo > 1) {
                    currentPage++;
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // currentPage isn't advanced on failure, so the next request asks for the same page
            // again.
            isLoadingMore = false;
        }
    }

    private void requestCourseList(int currentPage, int perSize, boolean isShowDialog) {
        String url = String.format("http://www.course-portal.example/api2/zh_365_live.php?live_type=%s&page=%s&pagesize=%s",
                -1, currentPage, perSize);
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCourseList(getActivity(), mParentLayout, isShowDialog));
    }
}
