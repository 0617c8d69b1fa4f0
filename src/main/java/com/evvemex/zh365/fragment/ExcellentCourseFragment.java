/*
 * Builds the course home screen: a looping banner with five indicator dots, three grids (course
 * categories, free courses, recommended courses), a search button and a pull-to-refresh container.
 * onCreateView binds the views, creates the shared HTTP helper and sends one GET.
 * RequestExcellentCourse parses the JSON into an ExcellentCourse and hands its slide, category,
 * free and recommend lists to new adapters; the item listeners read those same lists by click
 * position. A failed load shows a tap-to-retry view that sends the request again, and
 * pull-to-refresh sends it without the dialog. onResume and onPause start and stop the banner
 * timer, and onResume also checks the server version at most once per six hours, offering an
 * update dialog when the server's code is higher.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.ClassCourseActivity;
import com.evvemex.zh365.activity.ExcellentCourseCategoryActivity;
import com.evvemex.zh365.activity.ExcellentCourseOnlinePlayActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.SearchCourseActivity;
import com.evvemex.zh365.adapter.ExcellentCourseBroadCategoriesAdapter;
import com.evvemex.zh365.adapter.FreeCourseAdapter;
import com.evvemex.zh365.adapter.LoopPagerAdapter;
import com.evvemex.zh365.adapter.RecommendCourseAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.domain.ExcellentCourse;
import com.evvemex.zh365.domain.ExcellentCourseBroadCategories;
import com.evvemex.zh365.domain.FreeCourse;
import com.evvemex.zh365.domain.RecommendCourse1;
import com.evvemex.zh365.domain.Slide;
import com.evvemex.zh365.domain.Version;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.infiniteindicatorlayout.BaseSliderView;
import com.evvemex.zh365.pulltorefresh.PullToRefreshView;
import com.evvemex.zh365.utils.JsonUtil;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.VersionUtil;
import com.evvemex.zh365.widget.GridViewForScrollView;
import com.evvemex.zh365.widget.LoopViewPager;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 包括轮播图以及轮播图滑动、与下方部分GV属性设置
 **/
public class ExcellentCourseFragment extends BaseFragment
        implements BaseSliderView.OnSliderClickListener {
    /**
     * Overlay layout passed to the course request callback along with the context; its clicks also
     * go to mOnClickListener.
     */
    RelativeLayout ff;
    private View view;
    private TextView excellent_class_more;
    private TextView forthcoming_class_more;
    private PullToRefreshView mPullToRefreshView;
    private GridViewForScrollView mGridView;//课程分类
    private GridViewForScrollView mGridView1;//课程分类

    private GridViewForScrollView freeCourseGridView;//限时免费
    private GridViewForScrollView freeCourseGridView1;//限时免费

    private GridViewForScrollView recommendCourseGridView;//推荐课程
    private GridViewForScrollView recommendCourseGridView1;//推荐课程

    private LoopViewPager mLoopViewPager;//导航栏轮播图
    private LoopPagerAdapter mLoopPagerAdapter; //导航栏轮播图

    private List<Slide> mSlide;
    private ExcellentCourse mExcellentCourseBroadCategories; //精品课程分类数据
    private ArrayList<String> mImageUris;  //导航栏轮播图图片源
    /**
     * The single HTTP helper used by both the course request and the version check; gvGridView
     * creates it, so every send must come after that call.
     */
    private CustomHttpUtils mExcellentCourse;   //精品课程分类Http
    private List<View> dots; //轮播图下点
    private ExcellentCourseBroadCategoriesAdapter mExcellentCourseAdapter; //精品课程分类适配器

    private FreeCourseAdapter mFreeCourseAdapter; //限时免费课程适配器

    private RecommendCourseAdapter mRecommendCourseAdapter; //精品热销课程

    private List<FreeCourse> freeCourse; //限时免费课程数据

    private List mxcellentCourse; //课程分类数据
    private List<ExcellentCourseBroadCategories> excellentCourse;//课程分类数据

    private List<RecommendCourse1> recommendCourse;//精品热销课程

    private ImageButton searchBtn; //搜索按键

    private List<Integer> mCategoriesIcon; //精品课程分类图标源

    private ScrollView mScrollView;   //注意ScrollView只能包含一个子Layout
    /**
     * Index of the dot now drawn red; it starts at 0 to match the first page, and onPageSelected
     * whitens this index before moving on.
     */
    private int oldPosition = 0; //轮播图当前小圆点位置
    private LinearLayout ll_1;
    private TextView excellent_class_tips;
    private TextView live_class_tips;
    private TextView forthcoming_class_tips;
    private LinearLayout ll_3;
    private boolean isShowDialog;

    private RelativeLayout titleBar; //搜索框到轮播图之间的整体
    private VersionUtil versionUtil;
    /**
     * Installed version code, read once in onCreateView and compared as a float against the
     * server's code in the version callback.
     */
    private float currentVersionCode;
    /**
     * Preferences file "update", holding update_time, the millisecond time of the last recorded
     * version check.
     */
    private SharedPreferences mShared;
    private Version mVersion; //更新，服务器上的版本信息
    private ImageView updateRemind;
    private RelativeLayout updateVersion;
    private TextView versionCodeTv;
    /**
     * Address that RequestCourseCategory fetches for the server's version JSON.
     */
    private final String VersionPath = "https://mv.courses.example/cn_version_phone.txt";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Call order matters: initLoopViewPager assigns mLoopViewPager and ff, and gvGridView
        // creates mExcellentCourse, before RequestCourse sends using both. The sliding menu is
        // then told to ignore touches on the banner, so a horizontal swipe moves the slides
        // instead of opening the menu.
        view = inflater.inflate(
                R.layout.excellent_course_fragment, container, false);
        // mShared must be set here because onResume, which runs after this method, reads
        // update_time from it.
        mShared = getActivity().getSharedPreferences("update", Context.MODE_PRIVATE);
        initLoopViewPager(view);
        gvGridView(view);
        RequestCourse(true);
        ((MainActivity) getActivity()).getSlidingMenu().addIgnoredView(mLoopViewPager);
        titleBar = (RelativeLayout) view.findViewById(R.id.user_center_title_bar);
        titleBar.setBackgroundColor(getActivity().getResources().getColor(R.color.common_red));
        searchBtn = (ImageButton) view.findViewById(R.id.search_btn);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(searchOnClickListener);
        // The empty/error view stays hidden until a failed load shows it; a tap on it goes to
        // mOnClickListener, which retries with the dialog.
        mUnusualView = view.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);

        versionUtil = new VersionUtil(getActivity());
        currentVersionCode = versionUtil.getVersionCode();//获取当前版本号


        return view;
    }

    /**
     * 函数功能：初始化轮播图
     */
    private void initLoopViewPager(View view) {

        // Rows ll_1 and ll_3 and both "more" links start hidden. The links still get
        // mOnClickListener, so they respond if they are shown later.
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_1.setVisibility(View.GONE);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_3.setVisibility(View.GONE);

        excellent_class_tips = (TextView) view.findViewById(R.id.excellent_class_tips);
        live_class_tips = (TextView) view.findViewById(R.id.live_class_tips);
        forthcoming_class_tips = (TextView) view.findViewById(R.id.forthcoming_class_tips);
        excellent_class_more = (TextView) view.findViewById(R.id.excellent_class_more);
        forthcoming_class_more = (TextView) view.findViewById(R.id.forthcoming_class_more);


        excellent_class_more.setVisibility(View.GONE);
        forthcoming_class_more.setVisibility(View.GONE);

        //设置图标点击监听
        excellent_class_more.setOnClickListener(mOnClickListener);
        forthcoming_class_more.setOnClickListener(mOnClickListener);


        // mImageUris and mSlide start empty so the fields are non-null before the first response
        // replaces mSlide.
        mLoopViewPager = (LoopViewPager) view.findViewById(R.id.loop_pager);
        mImageUris = new ArrayList<String>();//读取到的导航栏轮播图图片源
        mSlide = new ArrayList<>();//读取到的导航栏轮播图图片的属性
        ff = (RelativeLayout) view.findViewById(R.id.ss);
        //设置蒙层的可点击性
        ff.setOnClickListener(mOnClickListener);
        //轮播图小点
        dots = new ArrayList<View>();
        // The order of adds sets the page-to-dot mapping: position 0 uses dot1 and position 4 uses
        // dot5, so onPageSelected can index this list directly.
        dots.add(view.findViewById(R.id.loop_pager_dot1));
        dots.add(view.findViewById(R.id.loop_pager_dot2));
        dots.add(view.findViewById(R.id.loop_pager_dot3));
        dots.add(view.findViewById(R.id.loop_pager_dot4));
        dots.add(view.findViewById(R.id.loop_pager_dot5));


        // Six category icons, passed to the category adapter together with the server's category
        // list.
        mCategoriesIcon = new ArrayList<>();
        mCategoriesIcon.add(R.drawable.broad_categories_icon1);
        mCategoriesIcon.add(R.drawable.broad_categories_icon2);
        mCategoriesIcon.add(R.drawable.broad_categories_icon3);
        mCategoriesIcon.add(R.drawable.broad_categories_icon4);
        mCategoriesIcon.add(R.drawable.broad_categories_icon5);
        mCategoriesIcon.add(R.drawable.broad_categories_icon6);

        mScrollView = (ScrollView) view.findViewById(R.id.hh);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.home_page_refresh);
        // A pull calls RequestCourse(false); the response callback's finishRefresh ends the
        // spinner.
        mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * 函数功能：只有当前界面时，轮播图才开始倒计时；每隔6小时检查一次新版本
     */
    @Override
    public void onResume() {
        // The banner restarts only if an adapter already exists, so the first resume before any
        // data arrives starts nothing.
        super.onResume();
        startImageTimerTask();
        // A missing key reads as 0, which means no check has been recorded yet.
        long lastUpdateTime = mShared.getLong("update_time", 0);
        Log.e("ffff", System.currentTimeMillis()+"  "+lastUpdateTime);
        // The threshold is 1000*60*60*6 = 21,600,000 ms. On first launch the stored time is 0, so
        // the inner branch only records the current time, and the first real check waits at least
        // six hours. Example: stored 1,000,000 and now 22,700,000 gives a gap of 21,700,000, which
        // is at least 21,600,000, so a connected device sends the request.
        if (System.currentTimeMillis() - lastUpdateTime >= 1000 * 60 * 60 * 6) {
            if (lastUpdateTime == 0) {
                SharedPreferences.Editor editor = mShared.edit();
                editor.putLong("update_time", System.currentTimeMillis());
                editor.commit();
            } else {
                // With no network nothing is sent and update_time stays unchanged, so the next
                // resume tries again.
                if (MyHttpUtils.isConnectingToInternet(getActivity())) {
                    RequestCourseCategory();
                }
            }
        }
    }

    /**
     * 函数功能：请求服务器上的版本信息
     */
    private void RequestCourseCategory() {

        // Reuses mExcellentCourse. The response goes to the inner RequestCourseCategory class,
        // which is built without a context, layout or dialog flag.
        mExcellentCourse.send(HttpRequest.HttpMethod.GET,
                VersionPath, new RequestCourseCategory());
    }


    /**
     * Version-check callback in which only onSuccess acts. Start, progress and failure are
     * ignored, so update_time stays unchanged and a later resume retries.
     */
    private class RequestCourseCategory extends RequestCallBackBase {
        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            // A body containing any of the four marker strings is dropped without parsing and
            // without updating update_time.
            if (!result.contains("user id is empty")
                    && !result.contains("error")
                    && !result.contains("multi")
                    && !result.contains("nologin")) {
                // If the parse yields null, the method returns before the timestamp is saved.
                mVersion = JsonUtil.getGson().fromJson(result, Version.class);
                if (mVersion == null) {
                    return;
                }
                // The check time is saved before the comparison, so a dialog that is shown and
                // dismissed is not offered again for six hours.
                SharedPreferences.Editor editor = mShared.edit();
                editor.putLong("update_time", System.currentTimeMillis());
                editor.commit();
                // Example: installed 3 against server 4 opens the dialog; equal or lower server
                // codes do nothing.
                if (currentVersionCode < mVersion.getVersionCode()) {
                    updateChoose();
                }
            }
        }


        @Override
        public void onFailure(HttpException error, String msg) {
        }
    }


    /**
     * 函数功能：弹出版本升级对话框
     */
    private void updateChoose() {

        // Dialog text is the version name, a blank line, then the server's remark.
        String updateContent = "发现新版本:" + mVersion.getVersionName() + "\n\n" + mVersion.getRemark();
        final NiftyDialogBuilder updateNiftyDialogBuilder = CustomAlertDialog.niftyDialogType1(getActivity(),
                updateContent, "版本升级", "马上更新", "下次再说", false, true);
        Button update = (Button) updateNiftyDialogBuilder.findViewById(R.id.alert_dialog_ensure);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The action plus an explicit package targets the update service by name. The
                // Version object travels as the "version" extra, which means Version must be
                // Serializable or Parcelable for putExtra to accept it.
                Intent intent = new Intent("com.evvemex.zh365.service.updateservice");
                intent.setPackage("com.evvemex.zh365.app");
                intent.putExtra("version", mVersion);
                getActivity().startService(intent);
                updateNiftyDialogBuilder.dismiss();
            }
        });

        // Cancel only closes the dialog; update_time was already saved, so the offer waits for the
        // next six-hour window.
        Button cancle = (Button) updateNiftyDialogBuilder.findViewById(R.id.alert_dialog_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateNiftyDialogBuilder.dismiss();
            }
        });
    }


    @Override
    public void onPause() {
        // Stops the banner while the fragment is not in front; onResume restarts it.
        super.onPause();
        stopImageTimerTask();
    }

    /**
     * 函数功能：轮播图开始滑动
     */
    public void startImageTimerTask() {
        // A null adapter means no banner data has arrived yet. The menu check keeps the banner
        // still while the sliding menu is open.
        if (mLoopPagerAdapter != null
                && !((MainActivity) getActivity()).getSlidingMenu().isMenuShowing()) {
            mLoopViewPager.startImageTimerTask();
        }
    }

    /**
     * 函数功能：轮播图停止滑动
     */
    public void stopImageTimerTask() {
        // Same null guard as the start method, so a pause before the first response touches
        // nothing.
        if (mLoopPagerAdapter != null) {
            mLoopViewPager.stopImageTimerTask();
        }
    }

    /**
     * 函数功能：轮播图图片点击
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * 函数功能：轮播图自动滑动事件监听
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Moves the red dot: the previous index turns white, then the new position turns red and
        // is stored. position indexes dots directly, so it must be 0 to 4; for example, going from
        // page 1 to page 2 whitens dot2 and reddens dot3.
        @Override
        public void onPageSelected(int position) {
            //轮播图只能放5张图片
            dots.get(oldPosition).setBackgroundResource(
                    R.drawable.loop_pager_dot_white);
            dots.get(position).setBackgroundResource(R.drawable.loop_pager_dot_red);
            oldPosition = position;

        }
    };

    /**
     * 函数功能：初始化课程列表及请求工具
     */
    private void gvGridView(View view) {
        //精品课程分类数据view
        mGridView = (GridViewForScrollView) view.findViewById(R.id.online_class_gv);
        // Id pairing: forthcoming_class_gv shows free courses and excellent_class_gv shows
        // recommended courses.
        freeCourseGridView = (GridViewForScrollView) view.findViewById(R.id.forthcoming_class_gv);
        recommendCourseGridView = (GridViewForScrollView) view.findViewById(R.id.excellent_class_gv);
        // An empty ExcellentCourse keeps the field non-null until the first response replaces it.
        mExcellentCourseBroadCategories = new ExcellentCourse();
        mExcellentCourse = new CustomHttpUtils();
    }

    /**
     * 函数功能：请求首页课程数据
     */
    private void RequestCourse(boolean isShowDialog) {
        // isShowDialog is true for the first load and for the retry tap, and false for
        // pull-to-refresh. Cache expiry is set to 0 on every call before the GET.
        mExcellentCourse.configCurrentHttpCacheExpiry(0);
        mExcellentCourse.send(HttpRequest.HttpMethod.GET,
                "http://www.courses.example/api/index.php",
                new RequestExcellentCourse(getActivity(), ff, isShowDialog));
    }

    /**
     * 函数功能：首页课程数据回调
     */
    private class RequestExcellentCourse extends RequestCallBackBase {

        /**
         * Context, overlay layout and dialog flag go to the base callback; each override below
         * calls the base method first.
         */
        RequestExcellentCourse(Context context, RelativeLayout layout, boolean isShowDialog) {
            super(context, layout, isShowDialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Hides any earlier error view when a new request starts, for example after a retry
            // tap.
            mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Ends the pull spinner for every response, including the marker cases that change
            // nothing else.
            finishRefresh();

            String result = responseInfo.result;

            // The markers are tested in order. Only "error" shows the retry view; the other three
            // leave the screen as it was. A body containing both "multi" and "error" takes the
            // error branch, because that test comes first.
            if (result.contains("user id is empty")) {

            } else if (result.contains("error")) {
                mUnusualView.setVisibility(View.VISIBLE);
                mUnusualTv.setText("加载失败，点击重试");
            } else if (result.contains("multi")) {

            } else if (result.contains("nologin")) {

            } else {
                // Parses the whole body; a null result returns before any view is touched.
                mExcellentCourseBroadCategories = new Gson()
                        .fromJson(responseInfo.result, ExcellentCourse.class);
                if (mExcellentCourseBroadCategories == null) {
                    return;
                }
                mSlide = mExcellentCourseBroadCategories.getSlide();
                // The previous banner's timer is stopped before its adapter is replaced.
                // startImageTimerTask below restarts it for the new slides unless the menu is
                // open.
                if (mLoopPagerAdapter != null) {
                    mLoopViewPager.stopImageTimerTask();
                }
                //轮播图适配器数据
                mLoopPagerAdapter = new LoopPagerAdapter(getActivity(), mSlide);
                mLoopViewPager.setAdapter(mLoopPagerAdapter);
                //轮播图事件监听
                mLoopViewPager.setOnPageChangeListener(mOnPageChangeListener);
                mLoopViewPager.setBoundaryCaching(true);
                startImageTimerTask();


                // Each list is kept in a field because the item listeners read it by click
                // position.
                excellentCourse = mExcellentCourseBroadCategories
                        .getExcellentCourseBroadCategories();
                //课程分类数据
                mExcellentCourseAdapter = new ExcellentCourseBroadCategoriesAdapter(
                        getActivity(), excellentCourse, mCategoriesIcon);
                mGridView.setExpanded(true);
                mGridView.setAdapter(mExcellentCourseAdapter);
                mGridView.setOnItemClickListener(mCategoryOnItemClickListener);

                freeCourse = mExcellentCourseBroadCategories
                        .getFreeCourse();

                //限时免费数据
                freeCourseGridView.setExpanded(true);
                mFreeCourseAdapter = new FreeCourseAdapter(getActivity(), freeCourse);
                freeCourseGridView.setAdapter(mFreeCourseAdapter);
                freeCourseGridView.setOnItemClickListener(mFreeOnItemClickListener);

                forthcoming_class_tips.setText("免费推荐");


                recommendCourse = mExcellentCourseBroadCategories
                        .getRecommendCourse();
                //推荐课程数据
                recommendCourseGridView.setExpanded(true);
                recommendCourseGridView.setOnItemClickListener(mHotOnItemClickListener);

                excellent_class_tips.setText("精品热销");
                mRecommendCourseAdapter = new RecommendCourseAdapter(getActivity(), recommendCourse);
                recommendCourseGridView.setAdapter(mRecommendCourseAdapter);

                // The container is made visible only after a fully parsed response.
                mPullToRefreshView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure shows the same retry text as an "error" body and ends the pull
            // spinner.
            super.onFailure(error, msg);
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
            finishRefresh();
        }
    }

    /**
     * 函数功能：取消刷新；
     */
    private void finishRefresh() {
        // setRefreshing(false) runs only while a refresh is in progress, so calls after the first
        // load, when no pull happened, change nothing.
        if (mPullToRefreshView != null
                && mPullToRefreshView.mRefreshing) {
            mPullToRefreshView.setRefreshing(false);
        }
    }

    /**
     * 函数功能：搜索框点击事件
     */
    private View.OnClickListener searchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens search with no extras.
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchCourseActivity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * 函数功能：课程分类item点击事件
     */
    private AdapterView.OnItemClickListener mCategoryOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Title and category id come from the tapped entry of the same list given to the
            // category adapter.
            intent.putExtra("broad_category_title", excellentCourse.get(position)
                    .getTitle());
            intent.putExtra("broad_category_id", excellentCourse.get(position)
                    .getCategory_id());
            boolean isFreeAll; //判断是不是 全部课程里的免费
            // The last grid entry counts as the free-all category. With six categories, position 5
            // sets free_all true and positions 0 to 4 set it false. The size is read through
            // mExcellentCourseBroadCategories, which returns the list stored in excellentCourse.
            if (position == (mExcellentCourseBroadCategories
                    .getExcellentCourseBroadCategories()).size() - 1) {
                isFreeAll = true;
            } else {
                isFreeAll = false;
            }
            intent.putExtra("free_all", isFreeAll);
            intent.setClass(getActivity(), ExcellentCourseCategoryActivity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * 函数功能：限时免费item点击事件
     */
    private AdapterView.OnItemClickListener mFreeOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Extras are read from freeCourse at the clicked position. This is the list handed to
            // mFreeCourseAdapter, so grid order and list order match.
            intent.putExtra("course_id", freeCourse.get(position)
                    .getCourse_id());
            intent.putExtra("course_image", freeCourse.get(position)
                    .getVideo_img());
            intent.putExtra("course_title", freeCourse.get(position)
                    .getTitle());
            intent.setClass(getActivity(), ExcellentCourseOnlinePlayActivity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * 函数功能：精品热销item点击事件
     */
    private AdapterView.OnItemClickListener mHotOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Same three extras and target activity as the free grid, read from recommendCourse,
            // the list given to mRecommendCourseAdapter.
            intent.putExtra("course_id", recommendCourse.get(position)
                    .getCourse_id());
            intent.putExtra("course_image", recommendCourse.get(position)
                    .getVideo_img());
            intent.putExtra("course_title", recommendCourse.get(position)
                    .getTitle());
            intent.setClass(getActivity(), ExcellentCourseOnlinePlayActivity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * 下拉刷新
     */
    private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Sends without the loading dialog; finishRefresh in the callback clears the pull
            // spinner on success or failure.
            RequestCourse(false);
        }
    };

    /**
     * 跳转的点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // One listener serves both "more" links, the error view and the ff overlay. Setting a
            // listener makes the overlay clickable so it takes touches, but its id matches no
            // case, so a tap does nothing else.
            Intent intent = new Intent();
            switch (v.getId()) {
                // The forthcoming link opens ClassCourseActivity with page 0 and the excellent
                // link opens it with page 1; each first shows a short toast.
                case R.id.forthcoming_class_more:
                    Toast.makeText(getActivity(), " -- 精品热销    -- ", Toast.LENGTH_SHORT).show();
                    intent.putExtra("page", 0);
                    intent.setClass(getActivity(), ClassCourseActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.excellent_class_more:
                    Toast.makeText(getActivity(), " -- 免费推荐    -- ", Toast.LENGTH_SHORT).show();
                    intent.putExtra("page", 1);
                    intent.setClass(getActivity(), ClassCourseActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.content_empty:
                    //加载失败时点击重试
                    RequestCourse(true);
                    break;
            }
        }
    };
}
