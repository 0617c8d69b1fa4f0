/*
 * Shows a paged list of class courses fetched as JSON over HTTP, and opens ClassApplyActivity with
 * the tapped course's id. The first page loads when the view is created while visible, or the
 * first time the fragment becomes visible. Later pages load when the list stops scrolling at its
 * last row. Each request goes through requestCourseList, and its RequestCourseList callback parses
 * the response, appends it to the list the adapter shares, recomputes the page count, updates the
 * footer and advances currentPage. currentPage, maxPageNo and isLoadingMore together decide when
 * another page may be requested.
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
import com.evvemex.zh365.activity.ClassApplyActivity;
import com.evvemex.zh365.adapter.ClassCourseAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseList;
import com.evvemex.zh365.domain.RecommendClassCourse;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FinishedClassCourseFragment extends BaseFragment {
    private RelativeLayout mParentLayout;
    private ClassCourseAdapter mClassCourseAdapter;
    private List<RecommendClassCourse> mClassCourseListInfo;
    private ClassCourseList mClassCourseList;
    private ListView mListView;
    /**
     * Next page number to request; starts at 1 and advances only after a successful response when
     * there is more than one page.
     */
    private int currentPage;
    /**
     * Page count derived from the server's total_num in onSuccess; stays 0 until the first parsed
     * response.
     */
    private int maxPageNo;
    private int perSize;
    /**
     * Footer row holding loadState and loadImage; added to the list only while there is more than
     * one page.
     */
    private View footerView;
    private TextView loadState;
    private ImageView loadImage;
    /**
     * Set when a request is sent and cleared in onSuccess or onFailure, so scroll and visibility
     * checks don't start another request while one is pending.
     */
    private boolean isLoadingMore;
    private AnimationDrawable animationDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_course, container, false);
        initClassCourse(view);
        if (getUserVisibleHint()) {
            requestCourseList(currentPage, perSize, true);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter exists only after a first successful load, so a failed or skipped first
        // response is retried on the next visibility. A fragment shown first loads from
        // onCreateView instead, once its view exists.
        if (isVisibleToUser && mClassCourseAdapter == null && mListView != null && !isLoadingMore) {
            requestCourseList(currentPage, perSize, true);
        }
    }

    private void initClassCourse(View view) {
        // Each new view restarts paging at page 1 with pages of 10 and an empty course list.
        currentPage = 1;
        perSize = 10;
        mListView = (ListView) view.findViewById(R.id.class_course_list);
        mClassCourseListInfo = new ArrayList<RecommendClassCourse>();
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);

        loadState = (TextView) footerView
                .findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView
                .findViewById(R.id.common_list_footer_load_more_icon);
        // The icon's background must be an AnimationDrawable or this cast throws; it is started
        // and stopped around load-more requests.
        animationDrawable = (AnimationDrawable) loadImage.getBackground();
        mParentLayout = (RelativeLayout) view.findViewById(R.id.class_course_layout);
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Requests more only when scrolling stops with the last row visible (the footer, when
            // shown), after the first page moved currentPage past 1, and while currentPage hasn't
            // passed maxPageNo. With maxPageNo 3, pages 2 and 3 load here; after page 3
            // currentPage becomes 4 and paging stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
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
            // The footer row sits at position size(), past the data, so taps on it are ignored.
            if (position >= mClassCourseListInfo.size()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("course_id", mClassCourseListInfo.get(position).getCourse_id());
            intent.setClass(getActivity(), ClassApplyActivity.class);
            getActivity().startActivity(intent);
        }
    };

    private class RequestCourseList extends RequestCallBackBase {
        RequestCourseList(Context mContext, RelativeLayout mLayout, boolean isShowDialog) {
            super(mContext, mLayout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only load-more requests (page 2 onward) show the footer spinner; page 1 passes
            // isShowDialog true to the base callback instead.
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
            // Response text containing any of these words anywhere is skipped unparsed, leaving
            // the list, page count and currentPage unchanged, so the same page is requested next
            // time.
            if (!responseInfo.result.contains("error") && !responseInfo.result.contains("multi") && !responseInfo.result.contains("nologin")){
                mClassCourseList = new Gson().fromJson(responseInfo.result, ClassCourseList.class);
                // Appends to the same list the adapter holds, so notifyDataSetChanged below is
                // enough to show the new rows.
                mClassCourseListInfo.addAll(mClassCourseList.getList());
                if (mClassCourseAdapter == null) {
                    mClassCourseAdapter = new ClassCourseAdapter(getActivity(), mClassCourseListInfo, -1);
                    mListView.setAdapter(mClassCourseAdapter);
                } else {
                    mClassCourseAdapter.notifyDataSetChanged();
                }
                // Ceiling of total_num / perSize, at least 1: 25 items gives 25 / 10 + 1 = 3, 30
                // gives 30 / 10 = 3, and 7 gives 1.
                if (mClassCourseList.getTotal_num() > perSize) {
                    if (mClassCourseList.getTotal_num() % perSize == 0) {
                        maxPageNo = mClassCourseList.getTotal_num() / perSize;
                    } else {
                        maxPageNo = (mClassCourseList.getTotal_num() / perSize) + 1;
                    }
                } else {
                    maxPageNo = 1;
                }
                // The footer is added once when paging is possible and removed when everything
                // fits on one page.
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

                    // currentPage still holds the page just loaded; with maxPageNo 3, finishing
                    // page 2 shows the load-more label and page 3 the no-more-content label.
                    if (currentPage < maxPageNo) {
                        loadState.setText("加载更多");
                    } else {
                        loadState.setText("没有更多内容");
                    }
                }
                // A single-page result leaves currentPage at 1, which keeps the scroll listener
                // from ever requesting more.
                if (maxPageNo > 1) {
                    currentPage++;
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            isLoadingMore = false;
            // A failed load-more puts the footer back to its idle label; currentPage isn't
            // advanced, so the next scroll to the bottom asks for the same page.
            if (currentPage > 1) {
                loadImage.setVisibility(View.GONE);
                animationDrawable.stop();
                loadState.setText("加载更多");
            }
        }
    }

    private void requestCourseList(int currentPage, int perSize, boolean isShowDialog) {
        // The parameters shadow the fields of the same names; course_type is always -1 here.
        String url = String.format("http://www.course-portal.example/api2/zh_365_class_course.php?course_type=%s&page=%s&pagesize=%s",
                -1, currentPage, perSize);
        // A zero cache expiry keeps this request from being answered out of the HTTP cache, so
        // each page is fetched fresh.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
        isLoadingMore = true;
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCourseList(getActivity(), mParentLayout, isShowDialog));
    }
}
