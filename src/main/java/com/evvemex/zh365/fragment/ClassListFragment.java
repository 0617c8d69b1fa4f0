/*
 * Loads a paged list of course activities from a JSON endpoint into a ListView, appending each
 * page and fetching the next when the user scrolls to the bottom. onCreateView sets up the views
 * and requests the first page. The RequestClassList callback parses each response, grows
 * mClassListInfo, derives maxPageNo from total_num, manages the "load more" footer and advances
 * currentPage. currentPage, maxPageNo and isLoadingMore are shared by the scroll listener and the
 * callback and gate further requests. Tapping an item opens ClassAdvertiseActivity with that
 * item's URL and title; tapping the error view repeats the request for currentPage.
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
import com.evvemex.zh365.activity.ClassAdvertiseActivity;
import com.evvemex.zh365.adapter.ClassListAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassList;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragment extends BaseFragment {

    private static final String CLASS_LIST = "http://www.coursesite.example/api/class_activity.php?page=%s&pagesize=%s";
    private ClassList mClassList;
    private List<ClassList.ClassListInfo> mClassListInfo;
    private ClassListAdapter mClassListAdapter;
    private ListView mListView;
    private RelativeLayout mParentLayout;
    private View footerView;//加载更多

    private ImageView loadImage;
    private TextView loadState;
    private AnimationDrawable animationDrawable;//加载更多动画

    /**
     * 页码
     */
    private int currentPage;

    /**
     * 条数
     */
    private int perSize;
    /**
     * 总页码
     */
    private int maxPageNo;
    private boolean isLoadingMore;

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The check fires only when scrolling stops with the last row (the footer, when
            // present) visible. currentPage != 1 holds it back until a multi-page first response
            // has advanced currentPage, and isLoadingMore blocks duplicate requests while one is
            // running.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && currentPage <= maxPageNo && currentPage != 1 && !isLoadingMore) {
                RequestClassList(currentPage, perSize, false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions include footer rows, so tapping the footer gives position == list size and
            // is skipped here.
            if (position >= mClassListInfo.size()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("class_advertise_url",mClassListInfo.get(position).getActivity_url());
            intent.putExtra("course_title",mClassListInfo.get(position).getActivity_title());
            intent.setClass(getActivity(),ClassAdvertiseActivity.class);
            getActivity().startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // currentPage is advanced only after a successful response, so this retries the page
            // that last failed, with the dialog flag set.
            RequestClassList(currentPage, perSize, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_class_list, container, false);

        initClassList(view);

        // This must follow initClassList, which sets currentPage to 1 and perSize to 10.
        RequestClassList(currentPage, perSize, true);

        return view;
    }

    private void initClassList(View view) {
        mClassList = new ClassList();
        mClassListInfo = new ArrayList<ClassList.ClassListInfo>();

        currentPage = 1;
        perSize = 10;

        mListView = (ListView) view.findViewById(R.id.class_list);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(mOnItemClickListener);

        footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
        loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
        // 通过ImageView获取到AnimationDrawable对象
        animationDrawable = (AnimationDrawable) loadImage.getBackground();

        mUnusualView = view.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);

        mUnusualView.setOnClickListener(mOnClickListener);

        mParentLayout = (RelativeLayout) view.findViewById(R.id.class_list_layout);
    }

    /**
     * The parameters shadow the fields of the same names. For example, page 2 builds
     * "...page=2&pagesize=10". A cache expiry of 0 keeps repeated page URLs from being answered
     * from cache.
     */
    private void RequestClassList(int currentPage, int perSize, boolean isShowDialog) {
        String url = String.format(CLASS_LIST, currentPage,perSize);
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestClassList(getActivity(),mParentLayout ,isShowDialog));
    }

    private class RequestClassList extends RequestCallBackBase {
        RequestClassList(Context context, RelativeLayout view, boolean isShowDialog){
            super(context,view,isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only load-more requests (page above 1) start the footer animation and set
            // isLoadingMore; first-page loads leave that feedback to the base callback.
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
            // Valid data is a JSON object; non-JSON bodies are checked as server status strings.
            boolean isJson = result.trim().startsWith("{"); // 正常数据为JSON对象

            // An "error" body shows the retry view. A "multi" or "nologin" body returns without
            // changing the list.
            if (!isJson && result.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
                return;
            }
            if (!isJson && (result.contains("multi") || result.contains("nologin"))) {
                return;
            }
            mClassList = new Gson().fromJson(responseInfo.result, ClassList.class);
            // Items are appended, so the adapter always holds every page loaded so far; it is
            // created on the first response and only notified after that.
            mClassListInfo.addAll(mClassList.getList());

            if (mClassListAdapter == null) {
                mClassListAdapter = new ClassListAdapter(getActivity(), mClassListInfo);
                // 设置内容显示在界面上
                mListView.setAdapter(mClassListAdapter);
            } else {
                mClassListAdapter.notifyDataSetChanged();
            }

            // Ceiling division gives the page count. With perSize 10, total 25 gives 25/10+1 = 3,
            // total 20 gives 2, and any total up to 10, including 0, gives 1.
            if (mClassList.getTotal_num() > perSize) {
                if (mClassList.getTotal_num() % perSize == 0) {
                    maxPageNo = mClassList.getTotal_num() / perSize;
                } else {
                    maxPageNo = mClassList.getTotal_num() / perSize + 1;
                }
            } else {
                maxPageNo = 1;
            }
            // The footer appears only when there are several pages; checking the footer count
            // keeps it from being added twice or removed when absent.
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
                // Here currentPage is still the page just loaded, so currentPage < maxPageNo means
                // more pages remain.
                if (currentPage < maxPageNo) {
                    loadState.setText("加载更多");
                } else {
                    loadState.setText("没有更多内容");
                }
            }

            // A single-page result leaves currentPage at 1, so the scroll listener never loads
            // more. With maxPageNo 3, loading pages 1, 2 and 3 leaves currentPage at 4, which
            // fails the listener's currentPage <= maxPageNo check.
            if (maxPageNo > 1) {
                currentPage++;
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // On a failed load-more the footer is reset, so the next bottom scroll asks for the
            // same page again.
            if (currentPage > 1) {
                isLoadingMore = false;
                loadImage.setVisibility(View.GONE);
                animationDrawable.stop();
                loadState.setText("加载更多");
            }
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }
}
