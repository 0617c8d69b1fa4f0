/*
 * Shows the user's saved class discussion items for one course in a paged list, loaded from a web
 * API with the session cookie attached. onCreate reads the course id, builds the list, the footer
 * and the empty view, then requests page one. The scroll listener asks for the next page when the
 * list comes to rest on its last row. Each response goes through the inner callback, which appends
 * items to one shared list backing the adapter, works out the page count and advances currentPage.
 * currentPage, maxPageNo and isLoadingMore are shared by the scroll listener and the callback, and
 * together they decide whether another page may be fetched.
 */
package com.evvemex.zh365.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCollectAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCollectList;
import com.evvemex.zh365.domain.ClassCollectListInfo;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyClassCollectActivity extends BaseActivity {
    /**
     * Filled in order with the course id, the page number and the page size; the int values are
     * formatted through %s.
     */
    private static final String COLLECT_LIST = "https://api.host.example/api/class_user_discuss_favorite_list.php?course_id=%s&page=%s&pagesize=%s";

    private ImageButton backBtn;
    private ListView mListView;
    private ClassCollectList mClassCollectList;
    private List<ClassCollectListInfo> mClassCollectListInfo;
    private ClassCollectAdapter mClassCollectAdapter;
    private MyApplication myApplication;
    private boolean isLoadingMore;
    private TextView loadState;
    private ImageView loadImage;
    private AnimationDrawable animationDrawable;
    private View footerView;
    /**
     * courseId is -1 when the launching intent has no course_id extra. currentPage is the next
     * page to request, and maxPageNo is derived from the total count in the latest response.
     */
    private int courseId, currentPage, perSize, maxPageNo;
    private RelativeLayout mParentLayout;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent();
            ClassCollectListInfo ClassCollectListInfo;
            ClassCollectListInfo = mClassCollectListInfo.get(position);
            // Discuss types 1, 2 and 3 open the post detail screen with ids only. Every other type
            // opens the task comment screen and also passes the answer's content, document name,
            // score and time taken from the tapped item.
            if (ClassCollectListInfo.getDiscuss_type() == 1 || ClassCollectListInfo.getDiscuss_type() == 2 || ClassCollectListInfo.getDiscuss_type() == 3) {
                intent.putExtra("course_id", courseId);
                intent.putExtra("discuss_id", ClassCollectListInfo.getDiscuss_id());
                intent.putExtra("user_type", ClassCollectListInfo.getUser_type());
                intent.setClass(MyClassCollectActivity.this, ClassPostsDetailsActivity.class);
                startActivity(intent);
            } else {
                intent.putExtra("discuss_id", ClassCollectListInfo.getDiscuss_id());
                intent.putExtra("user_type", ClassCollectListInfo.getUser_type());
                intent.putExtra("course_id", courseId);
                intent.putExtra("answer_content", ClassCollectListInfo.getDiscuss_content());
                intent.putExtra("answer_doc", ClassCollectListInfo.getDiscuss_document_name());
                intent.putExtra("answer_score", ClassCollectListInfo.getScore());
                intent.putExtra("answer_time", ClassCollectListInfo.getDiscuss_add_time());
                intent.setClass(MyClassCollectActivity.this, ClassTasksCommentActivity.class);
                startActivity(intent);
            }
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            /** 当不滚动时 */
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                /** 判断是否滚动到底部 */
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    //加载更多功能的代码
                    if (currentPage <= maxPageNo) {
                        // currentPage only moves past 1 when the data has more than one page, so a
                        // single-page list never loads more. isLoadingMore stops a second request
                        // while one is in flight. After the last page, currentPage is maxPageNo +
                        // 1, which fails the check above.
                        if (currentPage != 1 && !isLoadingMore) {
                            RequestClassPosts(courseId, currentPage, perSize, false);
                        }
                    }
                }
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Retry from the empty view re-requests currentPage, which the callback does not
                // advance after an error, so the failed page is asked for again.
                case R.id.content_empty:
                    RequestClassPosts(courseId, currentPage, perSize, true);
                    break;
                case R.id.class_posts_details_back_btn:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_collect);
        myApplication = (MyApplication) getApplication();
        initClassCollect();
        // Uses the field values set by initClassCollect, so it must run after it; currentPage is 1
        // here.
        RequestClassPosts(courseId, currentPage, perSize, true);
    }

    /* 初始化收藏列表 */

    private void initClassCollect() {
        Intent intent = getIntent();
        mClassCollectList = new ClassCollectList();
        mClassCollectListInfo = new ArrayList<ClassCollectListInfo>();
        mListView = (ListView) findViewById(R.id.my_class_collect_list);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(mOnScrollListener);
        courseId = intent.getIntExtra("course_id", -1);
        currentPage = 1;
        perSize = 10;
        // The footer is only inflated here. The callback attaches it once there is more than one
        // page.
        footerView = View.inflate(this, R.layout.common_list_footer, null);
        loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
        // The cast requires the footer icon's background to be an AnimationDrawable; it is started
        // and stopped around page loads.
        animationDrawable = (AnimationDrawable) loadImage.getBackground();

        // These views are the inherited empty/error view and its text, shown for an empty result
        // or a failed load.
        mUnusualView = findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);
        mParentLayout = (RelativeLayout) findViewById(R.id.class_posts_details_layout);
        backBtn = (ImageButton) findViewById(R.id.class_posts_details_back_btn);
        backBtn.setOnClickListener(mOnClickListener);
    }

    /* 发起获取收藏列表HTTP请求 */

    private void RequestClassPosts(int courseId, int currentPage, int perSize, boolean isShowDialog) {
        // The parameters shadow the fields of the same names. The callback reads the fields, so
        // currentPage there is the activity's value, not this argument.
        String url = String.format(COLLECT_LIST, courseId, currentPage, perSize);
        RequestParams params = new RequestParams();
        params.setHeader("Cookie", myApplication.getSessionId());
        // Cache expiry 0 keeps this GET from being answered by a cached response, so each page is
        // fetched fresh.
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestClassPosts(this, mParentLayout, isShowDialog));
    }

    /* 处理获取收藏列表HTTP请求 */

    private class RequestClassPosts extends RequestCallBackBase {
        RequestClassPosts(Context context, RelativeLayout layout, boolean isShowDialog) {
            super(context, layout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The footer spinner is only for later pages, since page one has no footer yet.
            // Setting isLoadingMore here blocks the scroll listener until the response is handled.
            if (currentPage > 1) {
                isLoadingMore = true;
                loadState.setText("正在加载...");
                loadImage.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
            // Hidden at every request start, so it only shows again if this response ends in an
            // error or an empty result.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Resets the footer first, so the early returns below still leave it idle; the text is
            // set again further down on a good page.
            stopLoadingMore();
            String str = responseInfo.result;
            // Any body that does not start with "{" is treated as a server message rather than
            // data and is matched by its text below.
            boolean isJson = str.trim().startsWith("{"); // 正常数据为JSON对象
            if (!isJson && str.contains("user id is empty")) {
                // Silent returns leave the list and empty view unchanged.
                return;
            } else if (!isJson && str.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
            } else if (!isJson && (str.contains("multi") || str.contains("nologin"))) {
                return;
            } else {
                // The parsed object replaces the previous one, while its items are appended to the
                // shared list, so the adapter shows all pages loaded so far.
                mClassCollectList = new Gson().fromJson(responseInfo.result, ClassCollectList.class);
                if (mClassCollectList.getTotal_num() == 0) {
                    mUnusualView.setVisibility(View.VISIBLE);
                    mUnusualTv.setText("暂无内容，点击重试");
                } else {
                    mClassCollectListInfo.addAll(mClassCollectList.getList());
                    if (mClassCollectAdapter == null) {
                        mClassCollectAdapter = new ClassCollectAdapter(MyClassCollectActivity.this, mClassCollectListInfo);
                        mListView.setAdapter(mClassCollectAdapter);
                    } else {
                        mClassCollectAdapter.notifyDataSetChanged();
                    }

                    // Ceiling division: a total of 25 with a page size of 10 gives 25 / 10 + 1 = 3
                    // pages, and a total of 20 gives exactly 2.
                    if (mClassCollectList.getTotal_num() > perSize) {
                        if (mClassCollectList.getTotal_num() % perSize == 0) {
                            maxPageNo = mClassCollectList.getTotal_num() / perSize;
                        } else {
                            maxPageNo = mClassCollectList.getTotal_num() / perSize + 1;
                        }
                    } else {
                        maxPageNo = 1;
                    }
                    // The footer is added at most once and removed when the data fits on one page.
                    if (maxPageNo > 1) {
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
                        // Compares against the page just loaded, before the increment below. With
                        // 3 pages, loading page 2 shows "加载更多" and loading page 3 shows "没有更多内容".
                        if (currentPage < maxPageNo) {
                            loadState.setText("加载更多");
                        } else {
                            loadState.setText("没有更多内容");
                        }
                    }
                    // With 3 pages, currentPage goes 1, 2, 3, 4 across the loads; 4 exceeds
                    // maxPageNo, so scrolling stops requesting. A single page keeps currentPage at
                    // 1.
                    if (maxPageNo > 1) {
                        currentPage++;
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // The footer is reset, and the empty view doubles as a retry button for the same page.
            stopLoadingMore();
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }

        /**
         * Does nothing for page one, since the footer spinner was never started then.
         */
        private void stopLoadingMore() {
            if (currentPage > 1) {
                isLoadingMore = false;
                loadImage.setVisibility(View.GONE);
                animationDrawable.stop();
                loadState.setText("加载更多");
            }
        }
    }

}
