/*
 * Shows the signed-in user's posts for one course as a list that loads more pages as the user
 * scrolls. onCreate reads the course id and requests page 1. The RequestClassPosts callback parses
 * each JSON page and appends it to one shared list behind a single adapter. It then works out the
 * page count from the server's total and moves currentPage on to the next page. The scroll
 * listener, the retry view and the callback all share currentPage, maxPageNo and isLoadingMore, so
 * a new page is only requested once the previous response has arrived.
 */
package com.evvemex.zh365.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassPostsAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassPostsList;
import com.evvemex.zh365.domain.ClassPostsListInfo;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title:MyClassPostsActivity
 * @Description:我的班级帖子
 */
public class MyClassPostsActivity extends BaseActivity {
    /**
     * 班级帖子地址
     */
    private static final String POST_PATH = "https://www.school.example/api/zh_365_class_user_discuss_list.php?course_id=%s&page=%s&pagesize=%s";

    /**
     * Footer row with a text label and an animated icon, added under the list only while the
     * result spans more than one page.
     */
    private View footerView;
    private TextView loadState;
    private ImageView loadImage;
    private AnimationDrawable animationDrawable;
    private ImageButton backBtn;
    private ListView mListView;
    private ClassPostsList mClassPostsList;
    private List<ClassPostsListInfo> mClassPostsListInfo;// 班级帖子条目
    private RelativeLayout mParentLayout;
    private ClassPostsAdapter mClassPostsAdapter;
    /**
     * currentPage is the next page to request, not the last one shown: it starts at 1 and only
     * advances after a successful load when there are several pages; maxPageNo is recomputed from
     * total_num on every successful load.
     */
    private int maxPageNo;
    private int currentPage;
    private int courseId;
    private int perSize;// 每页条数
    /**
     * Set only when a request for page 2 or later starts, and cleared on success or failure, so
     * repeated idle scroll events at the bottom don't send duplicate requests.
     */
    private boolean isLoadingMore;
    private MyApplication myApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_posts);
        myApplication = (MyApplication) getApplication();
        initClassPosts();
        // Only the first page is requested with isShowDialog true; later pages go through the
        // scroll listener with false.
        RequestClassPosts(courseId, currentPage, perSize, true);
    }

    private void initClassPosts() {
        Intent intent = getIntent();
        mClassPostsList = new ClassPostsList();
        mClassPostsListInfo = new ArrayList<ClassPostsListInfo>();
        mListView = (ListView) findViewById(R.id.my_class_posts_list);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(mOnScrollListener);
        // Falls back to -1 when the starting Intent carries no course_id; the value is still
        // formatted into every request URL.
        courseId = intent.getIntExtra("course_id", -1);
        currentPage = 1;
        perSize = 10;

        /*
         * footer
		 */
        footerView = View.inflate(this, R.layout.common_list_footer, null);
        loadState = (TextView) footerView
                .findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView
                .findViewById(R.id.common_list_footer_load_more_icon);
        // The icon's background must be an AnimationDrawable for this cast to succeed; the
        // callback starts it while a later page loads and stops it when that page arrives.
        animationDrawable = (AnimationDrawable) loadImage.getBackground();

        // One view doubles as the error and the empty-content message, and tapping it resends the
        // request for currentPage.
        mUnusualView = findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView
                .findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);

        mParentLayout = (RelativeLayout) findViewById(R.id.class_posts_details_layout);

        backBtn = (ImageButton) findViewById(R.id.class_posts_details_back_btn);
        backBtn.setOnClickListener(mOnClickListener);
    }

	/*
     * ListViewitem点击监听器
	 */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();
            intent.putExtra("course_id", courseId);// 课程id
            // position indexes the accumulated list, which holds every loaded page in order, so
            // the item's discuss_id is passed along with the course id to the details screen.
            intent.putExtra("discuss_id",
                    mClassPostsListInfo.get(position).getDiscuss_id());
            intent.setClass(MyClassPostsActivity.this,
                    ClassPostsDetailsActivity.class);
            startActivity(intent);
        }
    };

	/*
	 * ListView滚动监听器
	 */

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到底自动获取
            if ((scrollState == SCROLL_STATE_IDLE) && !isLoadingMore
                    && (view.getLastVisiblePosition() == view.getCount() - 1)) {
                // currentPage != 1 blocks paging before the first successful multi-page load. With
                // 25 posts and 10 per page, maxPageNo is 3: requests go out for pages 2 and 3,
                // then currentPage becomes 4 and paging stops.
                if ((currentPage <= maxPageNo) && (currentPage != 1)) {
                    RequestClassPosts(courseId, currentPage, perSize, false);
                }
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
            switch (v.getId()) {
                case R.id.content_empty:
                    // Retries whatever page currentPage names, so a failure while loading page 3
                    // retries page 3 with the dialog shown.
                    RequestClassPosts(courseId, currentPage, perSize, true);
                    break;
                case R.id.class_posts_details_back_btn:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Response handler for one page request; it is built fresh per request by the method of the
     * same name below and updates the activity's shared paging state.
     */
    private class RequestClassPosts extends RequestCallBackBase {

        RequestClassPosts(Context context, RelativeLayout parentLayout,
                          boolean isShowDialog) {
            super(context, parentLayout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The first page gives no footer feedback; only later pages mark loading and show
            // "Loading..." with the spinning icon.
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
            String responseString = responseInfo.result;
            // A normal response is a JSON object. A non-JSON body containing "error" shows the
            // retry message, and one containing "multi" or "nologin" is left unhandled here, so
            // the list stays as it is.
            boolean isJson = responseString.trim().startsWith("{"); // 正常数据为JSON对象
            if (!isJson && responseString.contains("error")) { // 出错

                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");

            } else if (!isJson && (responseString.contains("multi")
                    || responseString.contains("nologin"))) {

            } else {
                // Each page replaces mClassPostsList, so total_num always comes from the latest
                // response.
                mClassPostsList = new Gson().fromJson(responseInfo.result,
                        ClassPostsList.class);

                // A total of zero shows "No content yet, tap to retry" and leaves the list and
                // paging state unchanged.
                if (mClassPostsList.getTotal_num() == 0) { // 无数据

                    mUnusualView.setVisibility(View.VISIBLE);
                    mUnusualTv.setText("暂无内容，点击重试");

                } else {
                    // The adapter is built once around this same list object, so later pages only
                    // need appending plus notifyDataSetChanged.
                    mClassPostsListInfo.addAll(mClassPostsList.getList());
                    if (mClassPostsAdapter == null) {
                        mClassPostsAdapter = new ClassPostsAdapter(
                                MyClassPostsActivity.this, mClassPostsListInfo,
                                1);
                        mListView.setAdapter(mClassPostsAdapter);
                    } else {
                        mClassPostsAdapter.notifyDataSetChanged();
                    }

                    // totalPage
                    if (mClassPostsList.getTotal_num() > perSize) {

                        // Ceiling division: 20 posts give 2 pages, 25 give 25/10 + 1 = 3; 10 or
                        // fewer skip to the else branch and give 1.
                        if (mClassPostsList.getTotal_num() % perSize == 0) { // 整除
                            maxPageNo = mClassPostsList.getTotal_num() / perSize;
                        } else {
                            maxPageNo = mClassPostsList.getTotal_num() / perSize + 1;
                        }
                    } else {
                        maxPageNo = 1;
                    }

                    // 多页时显示footer
                    if (maxPageNo > 1) {

                        // The footer count check keeps the footer from being added twice across
                        // page loads.
                        if (mListView.getFooterViewsCount() == 0) { // 判断是否加载过
                            mListView.addFooterView(footerView);
                        }

                    } else {
                        if (mListView.getFooterViewsCount() != 0) {
                            mListView.removeFooterView(footerView); // 隐藏加載
                        }
                    }
                    // Runs before the increment below, so for 3 pages, loading page 2 shows "Load
                    // more" and loading page 3 shows "No more content".
                    if (currentPage > 1) { // 除第一页加载外
                        isLoadingMore = false;
                        loadImage.setVisibility(View.GONE);
                        animationDrawable.stop();

                        if (currentPage < maxPageNo) {
                            loadState.setText("加载更多");
                        } else {
                            loadState.setText("没有更多内容");
                        }
                    }

                    // 多页时页码+1，作为下一次请求的页码
                    if (maxPageNo > 1) {
                        // With 3 pages this moves 1→2→3→4, and 4 fails the scroll check against
                        // maxPageNo.
                        currentPage++;
                    }

                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // The flag is cleared so a later scroll or a tap on the error view can send the
            // request again.
            isLoadingMore = false;
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }

    private void RequestClassPosts(int couserId, int currentPage, int pageSize,
                                   boolean isShowDialog) {
        // Fills the course id, page number and page size into the query string in that order.
        String mUrl = String
                .format(POST_PATH, couserId, currentPage, pageSize);
        RequestParams params = new RequestParams();
        // The session id from the application is sent as the Cookie header so the server returns
        // this user's posts.
        params.setHeader("Cookie", myApplication.getSessionId());
        // Cache expiry is set to zero before every send so that a page URL seen before is fetched
        // again.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, mUrl, params,
                new RequestClassPosts(MyClassPostsActivity.this,
                        mParentLayout, isShowDialog));
    }

}
