/*
 * Shows a paged list of course journal entries for the program whose id is read from the hosting
 * ShowCourseDetailsActivity. onCreateView inflates the layout, init wires the views and listeners,
 * and page 1 is requested at once. Each response is parsed with Gson and appended to one shared
 * list that the adapter displays, and the page count and footer are recomputed. Scrolling to the
 * end while idle requests the next page, and tapping the error view retries the current page.
 * Tapping a row opens the play activity with the whole list and the paging state.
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
import com.evvemex.zh365.activity.ShowCourseDetailsActivity;
import com.evvemex.zh365.activity.ShowCourseOnlinePlayActivity;
import com.evvemex.zh365.adapter.ShowCoureseListAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.domain.ShowCourseVideoList;
import com.evvemex.zh365.fragment.base.ForScrollableFragment;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowCourseListFragment extends ForScrollableFragment {

    public static final String TAG = "ShowCourseListFragment";

    private ListView show_viewpint_list_view;

    private CustomHttpUtils mCustomHttpUtils;

    private ShowCourseVideoList mShowCourseVideoList;

    private List<ShowCourseJournal> mShowCourseJournal;

    private ShowCoureseListAdapter mShowCoureseListAdapter;

    private int programId;

    private int currentPage;

    private int maxPageNo;

    private int perSize;

    private View footerView;

    private TextView loadState;

    private ImageView loadImage;

    private AnimationDrawable animationDrawable;

    private boolean isLoadingMore;

    boolean is;

    private RelativeLayout mParentLayout;

    private ImageView tempFooter;

    private static final String SHOW_COURSE_LIST = "http://www.courses.example/api/program_list.php?program_id=%s&page=%s&pagesize=%s";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_course_list, container, false);
        init(view);
        RequestCourseCategory(currentPage, perSize, true);
        return view;
    }

    private void init(View view) {
        // The cast needs the host to be ShowCourseDetailsActivity; any other host throws
        // ClassCastException here.
        programId = ((ShowCourseDetailsActivity) getActivity()).programId;
        currentPage = 1;
        perSize = 10;
        show_viewpint_list_view = (ListView) view.findViewById(R.id.show_viewpint_list_view);
        show_viewpint_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once the footer is added it sits after the data rows, so a tap on it has
                // position == size and is ignored.
                if (position >= mShowCourseJournal.size()) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole loaded list is sent, not just the tapped entry; journal_index then
                // picks the entry within it.
                bundle.putSerializable("course_journal",
                        (Serializable) mShowCourseJournal);
                intent.putExtra("journal_index", position);
                intent.putExtra("program_id", programId);
                intent.putExtra("program_title", mShowCourseVideoList.getProgram_title());
                intent.putExtra("program_logo", mShowCourseVideoList.getProgram_image_logo());
                // The page count and current page go along with the list, so the receiving screen
                // gets the same paging state as this list.
                intent.putExtra("max_page", maxPageNo);
                intent.putExtra("current_page", currentPage);
                intent.putExtra("read_way", 2);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ShowCourseOnlinePlayActivity.class);
                startActivity(intent);
            }
        });
        mShowCourseVideoList = new ShowCourseVideoList();
        // The list must exist before any response arrives, because onSuccess appends to it. The
        // adapter is given this same list, so later appends appear after notifyDataSetChanged.
        mShowCourseJournal = new ArrayList<ShowCourseJournal>();
        mCustomHttpUtils = new CustomHttpUtils();
        show_viewpint_list_view.setOnScrollListener(mOnScrollListener);
        footerView = View.inflate(getActivity(), R.layout.common_list_footer, null);
        loadState = (TextView) footerView.findViewById(R.id.common_list_footer_load_more_tv);
        loadImage = (ImageView) footerView.findViewById(R.id.common_list_footer_load_more_icon);
        // This cast needs the footer icon's background to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) loadImage.getBackground();

        mUnusualView = view.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);
        mParentLayout = (RelativeLayout) view.findViewById(R.id.show_course_layout);
        tempFooter = (ImageView) view.findViewById(R.id.show_course_temp_footer);
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The last visible position equals getCount() - 1 only when the final row is on
            // screen, and getCount includes the footer once it is added. maxPageNo starts at 0, so
            // no load-more can fire before the first successful response. isLoadingMore blocks
            // repeat requests until onSuccess clears it.
            if (scrollState == SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && currentPage < maxPageNo
                    && !isLoadingMore) {
                isLoadingMore = true;
                // The page is advanced before the request, so the error view's retry asks for this
                // same page again.
                currentPage++;
                RequestCourseCategory(currentPage, perSize, false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries whatever page was last requested, with isShowDialog set to true.
            RequestCourseCategory(currentPage, perSize, true);
        }
    };

    /**
     * The parameters shadow the fields of the same name. The URL fills program_id, page and
     * pagesize in that order.
     */
    private void RequestCourseCategory(int currentPage, int perSize, boolean isShowDialog) {
        String url = String.format(SHOW_COURSE_LIST, programId, currentPage, perSize);
        mCustomHttpUtils.configCurrentHttpCacheExpiry(0L);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCourseCategory(getActivity(), mParentLayout, isShowDialog));
    }

    /**
     * A non-static inner class, so the callback can read and write the fragment's list, paging
     * fields and views. It shares its name with the method that creates it.
     */
    private class RequestCourseCategory extends RequestCallBackBase {
        RequestCourseCategory(Context context, RelativeLayout parentLayout, boolean isShowDialog) {
            super(context, parentLayout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Any earlier error view is hidden as soon as a new request starts.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The flag is cleared before the detach check, so a response that arrives after the
            // fragment has left its activity still unblocks load-more.
            isLoadingMore = false;
            String result = responseInfo.result;
            if (getActivity() == null) {
                return;
            }
            if (!getActivity().isFinishing()) {
                ((ShowCourseDetailsActivity) getActivity()).programImage.setVisibility(View.VISIBLE);
                ((ShowCourseDetailsActivity) getActivity()).mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
            }
            // The response is sorted by substring. Text containing "error" shows the "load failed,
            // tap to retry" view. Text containing "multi" or "nologin" is neither parsed nor
            // reported. Anything else is treated as a list page.
            if (result.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
                tempFooter.setVisibility(View.VISIBLE);
            } else if (!result.contains("multi") && !result.contains("nologin")) {
                tempFooter.setVisibility(View.GONE);
                /**
                 * 步骤一：请求成功后，解析数据
                 */
                mShowCourseVideoList = new Gson().fromJson(responseInfo.result,
                        ShowCourseVideoList.class);
                /**
                 * 步骤二：添加到mShowCourseJournal中
                 */
                mShowCourseJournal.addAll(mShowCourseVideoList.getList());

                /**
                 * 步骤三：设置Adapter
                 */
                if (mShowCoureseListAdapter == null) {
                    // The adapter is created only on the first parsed page, so the header image
                    // below also loads only once.
                    mShowCoureseListAdapter = new ShowCoureseListAdapter(getActivity(), mShowCourseJournal);
                    show_viewpint_list_view.setAdapter(mShowCoureseListAdapter);
                    if (!getActivity().isFinishing()) {
                        ((ShowCourseDetailsActivity) getActivity()).programImage.setVisibility(View.VISIBLE);
                        ((ShowCourseDetailsActivity) getActivity()).mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
                        /**
                         * 顶上图片，显示一次
                         */
                        ImageLoader.getInstance().displayImage(
                                mShowCourseVideoList.getProgram_image(),
                                ((ShowCourseDetailsActivity) getActivity()).programImage,
                                ImageLoaderProperty.setSlideImageProperty(),
                                new AnimateFirstDisplayListener());
                    }
                } else {
                    // For later pages the adapter already holds the grown list and only needs a
                    // refresh.
                    mShowCoureseListAdapter.notifyDataSetChanged();
                }

                /**
                 * 步骤四：计算总页数
                 */

                if (mShowCourseVideoList.getProgram_journal_total() > perSize) {
                    // This is ceiling division. For example, a total of 25 with perSize 10 gives
                    // 25 % 10 = 5, so 25 / 10 + 1 = 3 pages. A total of 30 gives exactly 3, and
                    // any total of 10 or less, including 0, gives 1.
                    if (mShowCourseVideoList.getProgram_journal_total() % perSize == 0) {
                        maxPageNo = mShowCourseVideoList.getProgram_journal_total() / perSize;
                    } else {
                        maxPageNo = mShowCourseVideoList.getProgram_journal_total() / perSize + 1;
                    }
                } else {
                    maxPageNo = 1;
                }

                /**
                 * 步骤五：根据maxPageNo和currentPage添加脚布局和显示脚布局的提示信息
                 * 只有当页数超过1时才展示脚布局
                 */
                if (maxPageNo > 1) {
                    // The count check keeps the footer from being added twice across pages.
                    if (show_viewpint_list_view.getFooterViewsCount() == 0) {
                        show_viewpint_list_view.addFooterView(footerView);
                    }
                } else {
                    // If a later response reports one page or fewer, a footer added earlier is
                    // taken off again.
                    if (show_viewpint_list_view.getFooterViewsCount() != 0) {
                        show_viewpint_list_view.removeFooterView(footerView);
                    }
                }

                /**
                 * 步骤六：如果是加载更多导致的加载就显示分页信息
                 */
                if (currentPage > 1) {
                    // A page above 1 means this response came from a load-more or from a retry of
                    // one. The footer then reads "load more" while pages remain and "no more
                    // content" on the last page.
                    isLoadingMore = false;
                    loadImage.setVisibility(View.GONE);
                    animationDrawable.stop();
                    if (currentPage < maxPageNo) {
                        loadState.setText("加载更多");
                    } else {
                        loadState.setText("没有更多内容");
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // The header image and tab strip are only touched while the activity is alive, but the
            // error view is shown either way.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ShowCourseDetailsActivity) getActivity()).programImage.setVisibility(View.VISIBLE);
                ((ShowCourseDetailsActivity) getActivity()).mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
                tempFooter.setVisibility(View.VISIBLE);
            }
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false before onCreateView has set the list view.
        return show_viewpint_list_view != null && show_viewpint_list_view.canScrollVertically(direction);
    }
}
