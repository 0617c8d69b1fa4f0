/*
 * Shows a course-category screen: a left ListView of top-level categories and, when a row is
 * picked, a PopupWindow holding a grid of that row's sub-categories. onCreateView calls initView,
 * which reads the screen size and creates the HTTP helper and list adapter, and then sends the
 * first course request. The list adapter gets a reference to this fragment, and
 * showListView/showPopUpListView pass a row position on to its setCourse. Course data is fetched
 * again on pull-to-refresh and on a retry tap. The slideshow timer follows onResume/onPause, and a
 * version check can open an update dialog that starts an update service.
 */
package com.evvemex.zh365.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.adapter.ExcellentCourseBroadCategoriesAdapter;
import com.evvemex.zh365.adapter.ExcellentCourseClassGvAdapter;
import com.evvemex.zh365.adapter.ExcellentCourseListView1Adapter;
import com.evvemex.zh365.adapter.FreeCourseAdapter;
import com.evvemex.zh365.adapter.LoopPagerAdapter;
import com.evvemex.zh365.adapter.RecommendCourseAdapter;
import com.evvemex.zh365.adapter.SimpleGridViewAdapter;
import com.evvemex.zh365.adapter.expandview.ExpandTabView2;
import com.evvemex.zh365.adapter.expandview.ViewMiddle;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.domain.ExcellentCourse2;
import com.evvemex.zh365.domain.ExcellentCourseBroadCategories;
import com.evvemex.zh365.domain.ExcellentCourseClass;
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
import com.evvemex.zh365.utils.VersionUtil;
import com.evvemex.zh365.widget.GridViewForScrollView;
import com.evvemex.zh365.widget.LoopViewPager;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ExcellentCourseFragment2 优品课程
 */
public class ExcellentCourseFragment2 extends BaseFragment implements BaseSliderView.OnSliderClickListener {

    private View view;
    private GridViewForScrollView mGridView, mGridView1;
    private GridViewForScrollView freeCourseGridView, freeCourseGridView1;
    private GridViewForScrollView recommendCourseGridView, recommendCourseGridView1;

    private CustomHttpUtils mExcellentCourse;
    private ExcellentCourse2 mExcellentCourseBroadCategories;
    private FreeCourseAdapter mFreeCourseAdapter;
    private RecommendCourseAdapter mRecommendCourseAdapter;
    private ExcellentCourseBroadCategoriesAdapter mExcellentCourseAdapter;
    private List<Slide> mSlide;
    private List<RecommendCourse1> recommendCourse;
    private List<FreeCourse> freeCourse;
    private List<ExcellentCourseBroadCategories> excellentCourse;
    private List<ExcellentCourseClass> excellentCourseClassList;
    private ExcellentCourseClassGvAdapter excellentCourseClassGvAdapter;
    private ExcellentCourseClass excellentCourseClass;
    private List mxcellentCourse;
    private ExcellentCourseListView1Adapter excellentCourseListViewAdapter;

	private PullToRefreshView mPullToRefreshView;

    private ArrayList<String> mImageUris;
    RelativeLayout ff;
    private LoopViewPager mLoopViewPager;
    private List<View> dots;
    /**
     * Index of the dot currently painted red; it starts at 0, so the first dot counts as selected
     * before any page change.
     */
    private int oldPosition;
    private List<Integer> mCategoriesIcon;
    private ScrollView mScrollView;
    private LoopPagerAdapter mLoopPagerAdapter;
    private ViewMiddle viewMiddle;
	private ImageButton searchBtn;
	private RelativeLayout titleBar;
	private GridView gridView;
	private SimpleGridViewAdapter simpleGridViewAdapter;
	private PopupWindow popupWindow;
	private int screenWidth;
	private int screenHeight;
    
	private GridViewForScrollView gv_course_type;
	private ListView lv_course_type;
	private ArrayList<String> left_course_type = new ArrayList<String>();
	/**
	 * Top-level labels for the left list; index 0 is the "all" entry and has no sub-category row.
	 */
	private String[] course_type_1 = new String[]{"全部","人力资源","市场营销","经营管理","生产物流","账务管理","职业化(公益化)","职业化"};
	
	/**
	 * Sub-category labels, one row per non-zero entry of course_type_1, so list position p uses
	 * row p-1 (position 3 uses row 2).
	 */
	private String[][] course_type_2 = new String[][]{
			{"战略与规划","招聘选拔","培训管理","绩效管理","薪酬福利","员工关系","企业文化","非人资经理","企业内训师"},
			{"营销策略","商务谈判","门店销售","电话销售","渠道销售","网络销售","销售技巧","客户服务","销售管理"},
			{"战略管理","经营创新","领导艺术","管理技能","授权管理","团队建设","终极沟通","心灵修炼","思维力","执行力"},
			{"研发管理","质量管理","现场管理","精益生产","生产计划","物流采购","安全生产","班组长"},
			{"财务实务","财务管控","非财务经理","税务筹划"},
			{"职业素养","商务礼仪","沟通技巧","职场心态","工作技能","职场晋升","情绪与压力"},
			{"职场晋升"}
	} ;
	private String[] course_type_4 = new String[]{"全部","人力资源","市场营销","经营管理","生产物流","账务管理","职业化(公益化)","职业化"};
	private ExpandTabView2 expandTabView;
	private ArrayList<String> groups = new ArrayList<String>();
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	private int i=0;
	/**
	 * Installed version number, compared against the downloaded Version's code to decide whether
	 * to offer an update.
	 */
	private float currentVersionCode;
	private final String VersionPath="https://mv.courses.example/cn_version_phone.txt";
	private Version mVersion;
	private SharedPreferences mShared;
	private VersionUtil versionUtil;
	private TextView versionCodeTv;
	private RelativeLayout updateVersion;
	private ImageView updateRemind;
	private boolean isShowDialog;
    /**
     * Calls initView before RequestCourse because the request uses the CustomHttpUtils instance
     * that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.excellent_course_fragment2, container, false);
        initView();
        RequestCourse(true);

        
        return view;
    }
    /**
     * Dismisses and clears any open sub-category popup before marking the row in the adapter, so
     * that no stale popup stays on screen.
     */
    public void showListView(int position){
    	if(popupWindow != null){
    		popupWindow.dismiss();
    		popupWindow = null;
    	}
		excellentCourseListViewAdapter.setCourse(position);
    }
	private View contentView=null;
    /**
     * Opens the sub-category popup for a top-level row, placed to the right of the list and
     * roughly level with the tapped row.
     */
    public void showPopUpListView(int position) {
    	// Position 0 is the "all" row, which has no entry in course_type_2, so no popup is built
    	// for it.
    	if(position==0){
    		return;
    	}
    	// Only one popup may exist at a time; the previous one is dismissed before a new one is
    	// created.
    	if(popupWindow != null){
    		popupWindow.dismiss();
    		popupWindow = null;
    	}
    	excellentCourseListViewAdapter.setCourse(position);
    	contentView=LayoutInflater.from(getActivity()).
				inflate(R.layout.popup_course_type_2, null);
		// Width is two thirds of the screen, with integer division first: a 1080 px screen gives
		// 360*2 = 720 px.
		popupWindow=new PopupWindow(contentView,screenWidth/3*2,ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView=(GridView) contentView.findViewById(R.id.gv_course_type_2);
		// position-1 maps list rows 1..7 onto the seven sub-category rows.
		simpleGridViewAdapter=new SimpleGridViewAdapter(getActivity(), course_type_2[position-1]);
	   popupWindow.setAnimationStyle(R.anim.abc_slide_in_bottom);

       //计算listview的高度
       ListAdapter listAdapter = lv_course_type.getAdapter();
       // Without an adapter there are no rows to measure, so the method stops before the popup is
       // shown.
       if (listAdapter == null) {
           return;
       }
       int totalHeight = 0;
       // 取listAdapter中的第一条数据
       View listItem = listAdapter.getView(0, null,lv_course_type);
       // 测量item的高度
       listItem.measure(0, 0);
       // 取第一条数据的高度，乘以总条数，估算整个listview高度
       int jjj = listItem.getMeasuredHeight() * listAdapter.getCount();
       // Measures every row with unspecified constraints and sums their natural heights, because
       // rows may differ from the first-row estimate.
       for (int i = 0; i < listAdapter.getCount(); i++) {
           View listItem1 = listAdapter.getView(i, null,lv_course_type);
           listItem1.measure(0, 0);
           totalHeight += listItem1.getMeasuredHeight();
       }

       ViewGroup.LayoutParams params = lv_course_type.getLayoutParams();
       // Adds one divider between each pair of adjacent rows: 8 rows of 100 px with 2 px dividers
       // give 800 + 14 = 814.
       params.height = totalHeight+lv_course_type.getDividerHeight()*(listAdapter.getCount()-1);

 	   // 弹窗的纵向位置与所点条目对齐
 	   int hi=(totalHeight/listAdapter.getCount())*(position);
 	  
		// The x offset puts the popup just past the left third of the screen (370 px on a 1080 px
		// screen); y is the row-aligned offset computed above.
		popupWindow.showAtLocation(contentView,Gravity.NO_GRAVITY, screenWidth/3+10, hi);
		gridView.setAdapter(simpleGridViewAdapter);
		Log.e("-- ExcellentCourseFragment2 --","位置："+position+" -->height="+jjj+" -->totalHeight="+totalHeight+"  -->params.height"+params.height+" screenWidth= "+screenWidth+" -->hi="+hi);
		Toast.makeText(getActivity(), "位置："+position+" -->"+totalHeight+"  -->params.height"+params.height+" screenWidth= "+screenWidth, 1).show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The inner position is the clicked grid cell, which shadows the outer list position.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getActivity(), "当前所处位置="+position, Toast.LENGTH_SHORT).show();
				switch (position) {

				default:
					break;
				}
			}
		});
	}
    /**
     * Must run before showPopUpListView, because the popup size and placement come from
     * screenWidth, and before RequestCourse, because it creates the HTTP helper.
     */
    private void initView() {
    	screenWidth = getActivity()
				.getWindowManager().getDefaultDisplay()
				.getWidth();
    	screenHeight = getActivity()
				.getWindowManager().getDefaultDisplay()
				.getHeight();
		gv_course_type = (GridViewForScrollView) view.findViewById(R.id.gv_course_type); 	
		lv_course_type = (ListView) view.findViewById(R.id.lv_course_type); 
		mExcellentCourseBroadCategories = new ExcellentCourse2();
        mExcellentCourse = new CustomHttpUtils();
        excellentCourseListViewAdapter = new ExcellentCourseListView1Adapter(getActivity(),this,course_type_1);
        lv_course_type.setAdapter(excellentCourseListViewAdapter);
    }
    /**
     * Wires the slideshow, its five page dots, the category icons, the scroll view and
     * pull-to-refresh. The layout "ss" acts as a tap-to-retry target through mOnClickListener.
     */
    private void initLoopViewPager(View v) {
        mLoopViewPager = (LoopViewPager) v.findViewById(R.id.loop_pager);
        mImageUris = new ArrayList<>();
        mSlide = new ArrayList<>();
        ff = (RelativeLayout) v.findViewById(R.id.ss);
        ff.setOnClickListener(mOnClickListener);
        dots = new ArrayList<>();
        dots.add(v.findViewById(R.id.loop_pager_dot1));
        dots.add(v.findViewById(R.id.loop_pager_dot2));
        dots.add(v.findViewById(R.id.loop_pager_dot3));
        dots.add(v.findViewById(R.id.loop_pager_dot4));
        dots.add(v.findViewById(R.id.loop_pager_dot5));
        mCategoriesIcon = new ArrayList<>();
        mCategoriesIcon.add(R.drawable.broad_categories_icon1);
        mCategoriesIcon.add(R.drawable.broad_categories_icon2);
        mCategoriesIcon.add(R.drawable.broad_categories_icon3);
        mCategoriesIcon.add(R.drawable.broad_categories_icon4);
        mCategoriesIcon.add(R.drawable.broad_categories_icon5);
        mCategoriesIcon.add(R.drawable.broad_categories_icon6);
        mScrollView = (ScrollView) v.findViewById(R.id.hh);
        mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.home_page_refresh);
        mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);

    }
    /**
     * Restarts the slideshow timer whenever the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        startImageTimerTask();
    }

	/**
	 * Downloads the version descriptor with a GET request; the result goes to the
	 * RequestCourseCategory callback.
	 */
	private void RequestCourseCategory() {
    	mExcellentCourse.send(HttpRequest.HttpMethod.GET, VersionPath,
                 new RequestCourseCategory());
    }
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
            // Any response containing "user id is empty", "error", "multi" or "nologin" is
            // ignored; only other responses are parsed as Version JSON.
            if (!result.contains("user id is empty")) {
                if (result.contains("error") || result.contains("multi")
                        || result.contains("nologin")) {
                } else {
                    //返回的是json类型的数据
                	mVersion=JsonUtil.getGson().fromJson(result,Version.class);
                	// Stores the time of this check in milliseconds under "update_time" before
                	// comparing versions.
                	SharedPreferences.Editor edi=mShared.edit();
            		edi.putLong("update_time", System.currentTimeMillis());
            		edi.commit();
            		// An update is offered only when the remote code is strictly greater, e.g.
            		// installed 3 and remote 4; equal codes show nothing.
            		if(currentVersionCode<mVersion.getVersionCode()){
            			updateChoose();
            		}
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

    }
    /**
     * Builds the update dialog with the new version name and its remark. Confirm starts the update
     * service with the Version as an extra and then closes the dialog; cancel only closes it.
     */
    private void updateChoose() {
		String updateContent="发现新版本:"+mVersion.getVersionName()+"\n\n"+mVersion.getRemark();
		final NiftyDialogBuilder updateNiftyDialogBuilder = CustomAlertDialog.niftyDialogType1(
				getActivity(), updateContent,
				"版本升级", "马上更新",
				"下次再说", false, true);
		Button update=(Button) updateNiftyDialogBuilder.findViewById(R.id.alert_dialog_ensure);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent("com.evvemex.zh365.service.updateservice");
				// Setting the package makes the action-based service intent explicit to this app.
				intent.setPackage("com.evvemex.zh365.app");
				intent.putExtra("version", mVersion);
				getActivity().startService(intent);
				updateNiftyDialogBuilder.dismiss();
			}
		});;
		Button cancle=(Button) updateNiftyDialogBuilder.findViewById(R.id.alert_dialog_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateNiftyDialogBuilder.dismiss();
			}
		});
	}
    /**
     * A pull-to-refresh reload passes false for the show-dialog flag, while the first load and the
     * retry tap pass true.
     */
    private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
                	RequestCourse(false);
        }
    };

    /**
     * Stops the slideshow timer so it does not keep paging while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopImageTimerTask();
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        // Repaints the previous dot white and the new one red. position must stay below the five
        // dots, or dots.get throws.
        @Override
        public void onPageSelected(int position) {
            dots.get(oldPosition).setBackgroundResource(R.drawable.loop_pager_dot_white);
            dots.get(position).setBackgroundResource(R.drawable.loop_pager_dot_red);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * The timer starts only after the pager adapter exists and while the host's sliding menu is
     * closed; the host activity must be a MainActivity for the cast.
     */
    public void startImageTimerTask() {
        if (null != mLoopPagerAdapter && !((MainActivity)getActivity()).getSlidingMenu().isMenuShowing()) {
            mLoopViewPager.startImageTimerTask();
        }
    }

    public void stopImageTimerTask() {
        if (null != mLoopPagerAdapter) {
            mLoopViewPager.stopImageTimerTask();
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    private void gvGridView(View v) {
        mGridView = (GridViewForScrollView) v.findViewById(R.id.online_class_gv);
        freeCourseGridView = (GridViewForScrollView) v.findViewById(R.id.forthcoming_class_gv);
        mExcellentCourseBroadCategories = new ExcellentCourse2();
        mExcellentCourse = new CustomHttpUtils();
    }

    /**
     * A cache expiry of 0 makes the xUtils HttpUtils fetch the course index fresh each time
     * instead of reusing a cached GET response.
     */
    private void RequestCourse(boolean isShowDialog) {
        mExcellentCourse.configCurrentHttpCacheExpiry(0);
        mExcellentCourse.send(HttpRequest.HttpMethod.GET, "http://www.lessons.example/api2/index.php",
                new RequestExcellentCourse(getActivity(),ff,isShowDialog));
    }


    /**
     * The context, layout and show-dialog flag go to RequestCallBackBase, which also supplies the
     * mUnusualView error view and its text mUnusualTv.
     */
    private class RequestExcellentCourse extends RequestCallBackBase {
    	RequestExcellentCourse(Context context,RelativeLayout layout,
    			boolean isShowDialog) {
			super(context, layout, isShowDialog);
		}
        @Override
        public void onStart() 
        {
        	super.onStart();
        	// Hides the error view from any earlier failure while the new request runs.
        	mUnusualView.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        	super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) 
        {
        	super.onSuccess(responseInfo);
        	// The refresh indicator is stopped first, so it ends whichever branch the response
        	// takes.
        	finishRefresh();
            String result = responseInfo.result;
            if (!result.contains("user id is empty")) 
            {
                // An "error" response shows the tap-to-retry message; "multi" or "nologin"
                // responses change nothing on screen.
                if (result.contains("error")) 
                {
                	mUnusualView.setVisibility(View.VISIBLE);
                	mUnusualTv.setText("加载失败，点击重试");
                } else if (result.contains("multi")
                        || result.contains("nologin")) {
                } else {
                    //返回的是json类型的数据
                    Gson gson = new Gson();
                    excellentCourseClassGvAdapter = new ExcellentCourseClassGvAdapter(getActivity(), excellentCourseClassList);
                    // On a normal response the refreshable content is made visible.
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) 
        {
        	// A transport failure shows the same retry message as an "error" response and also
        	// stops the refresh indicator.
        	super.onFailure(error, msg);
        	mUnusualView.setVisibility(View.VISIBLE);
        	mUnusualTv.setText("加载失败，点击重试");
            finishRefresh();
        }

    }
    /**
     * Resets the pull view only when it exists and is actually refreshing, so a first load without
     * a pull gesture leaves it alone.
     */
    private void finishRefresh() {
    	if (mPullToRefreshView != null && mPullToRefreshView.mRefreshing) {
        	mPullToRefreshView.setRefreshing(false);
		}
	}
    /**
     * Dismisses the popup when the fragment stops, so that it does not stay attached to the window
     * after the screen goes away.
     */
    @Override
    public void onStop() {
    	super.onStop();
    	if(popupWindow != null){
    		popupWindow.dismiss();
    		popupWindow = null;
    	}
    }
    /**
     * Retry handler for the "ss" layout: it sends the course request again with the show-dialog
     * flag on.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RequestCourse(true);
        }
    };

}
