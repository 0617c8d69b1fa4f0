/*
 * Shows the course discussion posts as a paged list that loads more pages as the user scrolls. The
 * first page is requested when the tab first becomes visible. Each page is requested through
 * requestCourseList, and the RequestCourseList callback parses the JSON reply, appends the posts
 * to one shared list and works out the page count. It also shows or hides the "load more" footer
 * and advances currentPage. The scroll listener, the retry view and the callback all share
 * currentPage, maxPageNo and isLoadingMore, which decide whether another page may be requested.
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

/**
 * 课程讨论
 *
 */
public class LessonDiscussFragment extends BaseFragment {

    private ClassPostsPublicAdapter mClassPostsAdapter;
    /**
     * Holds the posts from every page loaded so far; the adapter reads this same list object, so
     * new pages are appended to it rather than replacing it.
     */
    private List<ClassPostsListInfo> mClassPostsListInfo;
    private ClassPostsList mClassPostsList;

    private ListView mListView;
    private View footerView;

    /**
     * Page to request next: it starts at 1 and moves on only after a successful response when
     * there is more than one page, so once the last page has loaded it is greater than maxPageNo.
     */
    private int currentPage;    //当前页码
    private int perSize;        //每页返回数量
    private int maxPageNo;      //最大页码
    /**
     * Set when a later page starts loading and cleared on success, so the scroll listener does not
     * send a second request while one is running.
     */
    private boolean isLoadingMore;

    private TextView loadState;                     //显示加载状态
    private AnimationDrawable animationDrawable;
    private ImageView loadImage;            //加载动画
    private MyApplication mMyApplication;
    private RelativeLayout mParentLayout;

    public LessonDiscussFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.posts_fragment, container, false);
        initPosts(contentView);
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The adapter is created only by the first successful response, so each time the tab
            // becomes visible page one is requested again until a load succeeds, and never after
            // that.
            if (mClassPostsAdapter == null) {
                requestCourseList(currentPage, perSize, true);
            }
        }
    }

    /***
     * 初始化班级帖子
     * @param contentView
     */
    private void initPosts(View contentView) {
        mMyApplication = (MyApplication) getActivity().getApplication();
        // Paging starts at page 1 with 10 posts per page.
        currentPage = 1;
        perSize = 10;
        mListView = (ListView) contentView.findViewById(R.id.class_course_posts_list);
        mClassPostsListInfo = new ArrayList<>();
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The footer is inflated once here; onSuccess attaches it only while the list has more
        // than one page.
        footerView = View.inflate(getActivity(),
                R.layout.common_list_footer, null);
        loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
        // The footer icon's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) loadImage.getBackground();
        mParentLayout = (RelativeLayout) contentView.findViewById(R.id.class_course_posts_layout);

        mUnusualView = contentView.findViewById(R.id.content_empty);
        mUnusualTv  = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        // Tapping the error view retries the page that failed.
        mUnusualView.setOnClickListener(mOnClickListener);
    }

    /***
     * 获取课程帖子列表
     */
    private void requestCourseList(int currentPage, int perSize, boolean isShowDialog) {
        String url = String.format("http://www.course-portal.example/api2/zh_365_class_discuss.php?type=%s&page=%s&pagesize=%s",
                2, currentPage, perSize);
        // A cache expiry of 0 makes every request go to the network instead of reusing an earlier
        // cached list.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCourseList(getActivity(), mParentLayout, isShowDialog));
    }

    /**
     * 获取班级课程信息
     *
     */
    private class RequestCourseList extends RequestCallBackBase {

        RequestCourseList(Context context, RelativeLayout parentView, boolean isShowDialog) {
            super(context, parentView, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only later pages drive the footer's loading state; a first-page load does not touch
            // the footer.
            if (currentPage > 1) {
                isLoadingMore = true;
                loadState.setText("正在加载...");
                loadImage.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
            // Hides any earlier error so that a retry starts with the error view gone.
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
            // A plain-text body containing "error" counts as a failure and offers a retry. A body
            // containing "multi" or "nologin" is ignored without any visible change.
            if (!isJson && result.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
            } else if (!isJson && (result.contains("multi") || result.contains("nologin"))) {
            } else {
                // The body is parsed only here, after the plain-text error and session replies
                // have been ruled out.
                mClassPostsList = new Gson().fromJson(responseInfo.result, ClassPostsList.class);
                mClassPostsListInfo.addAll(mClassPostsList.getList());
                // The first success binds a new adapter to the shared list, and later pages only
                // notify it of the appended rows.
                if (mClassPostsAdapter == null) {
                    mClassPostsAdapter = new ClassPostsPublicAdapter(getActivity(), mClassPostsListInfo, 0);
                    mListView.setAdapter(mClassPostsAdapter);
                } else {
                    mClassPostsAdapter.notifyDataSetChanged();
                }
                // Rounds the page count up: 25 posts at 10 per page gives 25 / 10 + 1 = 3, 20
                // posts gives exactly 2, and 10 or fewer gives 1.
                if (mClassPostsList.getTotal_num() > perSize) {
                    if (mClassPostsList.getTotal_num() % perSize == 0) {
                        maxPageNo = mClassPostsList.getTotal_num() / perSize;
                    } else {
                        maxPageNo = mClassPostsList.getTotal_num() / perSize + 1;
                    }
                } else {
                    maxPageNo = 1;
                }
                // The footer is added at most once and is removed again if a reply shows only one
                // page.
                if (maxPageNo > 1) {
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(footerView);
                    }
                } else {
                    if (mListView.getFooterViewsCount() != 0) {
                        mListView.removeFooterView(footerView);
                    }
                }
                // After a later page loads, the spinner stops and the label says whether more
                // remain: with 3 pages, loading page 2 shows "加载更多" and loading page 3 shows
                // "没有更多内容".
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
                // With 3 pages, currentPage goes 1 → 2 → 3 → 4, and at 4 the scroll check stops
                // any further requests.
                if (maxPageNo > 1) {
                    currentPage++;
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // currentPage is left unchanged on failure, so a retry asks for the same page again.
            super.onFailure(error, msg);
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }

    }

    /**
     * list视图滑动监听
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling stops with the last row (the footer, if attached) in view.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                // currentPage equals 1 only before the first success or when there is a single
                // page, so loading more is blocked until page one is in and multi-page; `<=
                // maxPageNo` stops it after the last page.
                if (currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
                    requestCourseList(currentPage, perSize, false);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * listview item点击监听
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // An empty session id means the user is not logged in, so the tap opens the login
            // screen instead of the post.
            if ("".equals(mMyApplication.getSessionId())){
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), LoginActivity.class);
                getActivity().startActivity(mIntent);
            }else if (position < mClassPostsListInfo.size()){
                Intent mIntent = new Intent();
                mIntent.putExtra("course_id", mClassPostsListInfo.get(position).getCourse_id());
                mIntent.putExtra("discuss_id", mClassPostsListInfo.get(position).getDiscuss_id());
                mIntent.putExtra("user_type", mClassPostsListInfo.get(position).getUser_type());
                mIntent.setClass(getActivity(), ClassPostsDetailsActivity.class);
                getActivity().startActivity(mIntent);
            }

        }
    };

    /***
     * 监听点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the dialog and re-requests currentPage, the page that failed, since a failure
            // does not advance it.
            requestCourseList(currentPage, perSize, true);
        }
    };
}
