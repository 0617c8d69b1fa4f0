/*
 * Builds the course centre screen: a header with the learner's avatar, name and credit, and a
 * two-page pager (posts first, tasks second) inside a ScrollableLayout whose header collapses as
 * the user scrolls. onCreate sends users without a session back to SplashActivity; otherwise it
 * wires the views and fetches the learner's course details, and the response later fills the
 * header and userType. One shared click listener routes every button, popup option and dialog
 * option. Post filters reach the posts fragment through the InformUpdate reference captured in
 * onAttachFragment.
 */
package com.evvemex.zh365.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.MyClassCenterPagerAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialogBase;
import com.evvemex.zh365.dialog.effects.Effectstype;
import com.evvemex.zh365.domain.ClassLearnInfo;
import com.evvemex.zh365.fragment.ClassPostsFragment;
import com.evvemex.zh365.fragment.ClassTaskShowFragment;
import com.evvemex.zh365.fragment.base.ForScrollableFragment;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.scrollable.CanScrollVerticallyDelegate;
import com.evvemex.zh365.scrollable.OnScrollChangedListener;
import com.evvemex.zh365.scrollable.ScrollableLayout;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.JsonUtil;
import com.evvemex.zh365.utils.ScreenUtil;
import com.evvemex.zh365.widget.TitlePopup;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的课程界面管理
 */

public class MyClassCenterActivity extends BaseActivity {

	private RelativeLayout topLayout;		    //顶部信息栏布局
	private ImageView userImage;            //用户头像
	private TextView  userName;				//用户名称
	private TextView  userCredit;		    //用户学分
	private Button    learnStartBtn;        //开始学习
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Stays 0 until the header has been measured once; the layout listener uses 0 as its "not
	 * measured yet" flag.
	 */
	private int maxScrollY;
	/**
	 * Holds 0 until the learner-info response sets it; it is then forwarded to the player and the
	 * posting screen.
	 */
	public  int userType;
	private ScrollableLayout       mScrollableLayout;
	private MyApplication          myApplication;
	private TitlePopup             mTitlePopup;
	private FloatingActionButton   addPostsBtn;
	private ClassPostsFragment     mClassPostsFragment;
	private ClassTaskShowFragment  mClassTaskShowFragment;
	private ImageView              tabIcon;
	private List<ForScrollableFragment>            mFragments;
	private MyClassCenterPagerAdapter mMyClassCenterPagerAdapter;
	private TextView               tabText;
	private ImageButton            mYNotice;  
	private Button                 mYClassPosts;          //进入我的课堂
	private Button                 mYClassCollect;        //进入我的收藏
	private Button                 mYCourseResult;        //进入课堂考试
	private View                   mPopupView;
	private TextView               allOptions;            //全部选项
	private TextView               answeOptions;          //答疑选项
	private TextView               discussOptions;        //讨论选项
	private TextView               synthesisOptions;      //综合选项
	private LinearLayout           titleBar;    
	private TextView               title;       
	private CustomAlertDialogBase  mCustomAlertDialog;
	private ImageButton            backBtn;
	private Button                 startLearn;
	/**
	 * Set only when a ClassPostsFragment attaches; the post-filter popup options call through it.
	 */
	private InformUpdate           mInformUpdate;
	/**
	 * The %s placeholder takes the course id; see RequestLearnInfo.
	 */
	private static final String    LEARN_INFO = "https://www.learn-host.example/api/zh_365_class_student_detail.php?course_id=%s"; //学习情况
	/**
	 * Read from the launching intent, and -1 when the intent carries no "course_id" extra.
	 */
	private int                    courseId;
	private ClassLearnInfo         mClassLearnInfo;
	private String                 courseTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class_center);
		myApplication = (MyApplication)getApplication();
		// A session id equal to "" counts as logged out; the screen is finished so Back does not
		// return to it.
		if("".equals(myApplication.getSessionId())){ //未登录
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			finish();
		}else{
			// Views and fragments must exist before the request goes out, because the response
			// callback writes into the header views.
			initMyClassCenter();
			RequestLearnInfo();
		}
		
	}
	
	/**
	 * Captures the posts fragment as the InformUpdate target. The cast works only if
	 * ClassPostsFragment implements InformUpdate; otherwise the failure is rethrown as a
	 * ClassCastException with a message.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		  try{
			   if (fragment instanceof ClassPostsFragment) {
					 mInformUpdate = (ClassPostsFragment) fragment;
				     super.onAttachFragment(fragment);
			  } 
		     }catch(Exception e){
		     throw new ClassCastException(toString()+" must implementOnMainListener");
		  }
    }
	
	/*
	 * tab selected listener
	 */
	private OnTabSelectedListener mOnTabSelectedListener = new OnTabSelectedListener() {

		// Tapping the already selected first tab opens the post-filter popup under the tab strip,
		// offset 10dp in each direction; tapping the second tab again does nothing.
		@Override
		public void onTabReselected(Tab tab) {
			if(tab.getPosition() == 0)
			   mTitlePopup.showAsDropDown(mTabLayout, DensityUtil.dip2px(MyClassCenterActivity.this, 10), DensityUtil.dip2px(MyClassCenterActivity.this, 10));
		}

		// Moves the pager itself, so taps on the tab strip always change the page. The add-post
		// button appears only on the posts page. tabIcon and tabText belong to the first tab's
		// custom view, so selecting the second tab greys that tab's arrow.
		@Override
		public void onTabSelected(Tab tab) {
			mViewPager.setCurrentItem(tab.getPosition());
			if(tab.getPosition() == 0){
				addPostsBtn.setVisibility(View.VISIBLE);
				tabIcon.setImageResource(R.drawable.ico_arrow_down_red);
				tabText.setTextColor(0xff333333);
			}else{
				tabText.setTextColor(0xff333333);
				tabIcon.setImageResource(R.drawable.ico_arrow_down_grey);
				addPostsBtn.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTabUnselected(Tab tab) {
			
		}
	
  };
  
  /*
   * 自定义弹框中的按钮
   * 以及悬浮按钮
   */
  private OnClickListener mOnClickListener = new OnClickListener(){

	// One listener serves the header buttons, the floating button, the popup options and the
	// dialog options, so every view it is attached to needs an id with a case below.
	@Override
	public void onClick(View v) {
	     Intent intent = new Intent();
		switch (v.getId()) {
		// Until the learner-info request succeeds, the name, image and serialized info come from
		// the empty ClassLearnInfo created in initMyClassCenter.
		case R.id.class_course_learn_start_btn:  //开始学习
			
			   intent.setClass(MyClassCenterActivity.this, ClassCourseOnlinePlayActivity.class);
			   intent.putExtra("course_id", courseId); //课程ID
			   intent.putExtra("user_type", userType); //判断是我的试学还是我的课程
			   intent.putExtra("father_title", mClassLearnInfo.getCourse_name());
			   intent.putExtra("course_image", mClassLearnInfo.getCourse_image());
			   Bundle bundle = new Bundle();
			   bundle.putSerializable("class_info", mClassLearnInfo);
			   intent.putExtras(bundle);
			   startActivity(intent);
			
			break;
			
		case R.id.my_class_course_result: //课堂考试
			
			   intent.setClass(MyClassCenterActivity.this, MyClassCourseResultActivity.class);
			   intent.putExtra("course_id", courseId);
			   startActivity(intent);
			
			break;

		case R.id.my_class_course_discuss: //我的课堂
		    
			   intent.setClass(MyClassCenterActivity.this, MyClassPostsActivity.class);
			   intent.putExtra("course_id", courseId);
			   startActivity(intent);
			
			break;
		case R.id.my_class_course_collect: //我的收藏
			   
			   intent.setClass(MyClassCenterActivity.this, MyClassCollectActivity.class);
			   intent.putExtra("course_id", courseId);
			   startActivity(intent);
			
			break;
		case R.id.my_class_notice: //我的通知
			
			  intent.setClass(MyClassCenterActivity.this, MyClassNoticeActivity.class);
			  intent.putExtra("course_id", courseId);
			  startActivity(intent);
			
			break;
		// Shows the post-type dialog, then attaches this same listener to its two options, so the
		// two dialog cases below depend on this case having run first.
		case R.id.class_posts_add_btn:  //添加帖子
	
			 mCustomAlertDialog = CustomAlertDialogBase.getInstance(MyClassCenterActivity.this, R.layout.class_posts_type_dialog);
			 mCustomAlertDialog.withDuration(500);
			 mCustomAlertDialog.withEffect(Effectstype.Fadein);
			 mCustomAlertDialog.show();
			 TextView discussPptions     =  (TextView)mCustomAlertDialog.findViewById(R.id.dialog_discuss_options);
			 TextView synthesis_options  =  (TextView)mCustomAlertDialog.findViewById(R.id.dialog_synthesis_options);
			 discussPptions.setOnClickListener(this);
			 synthesis_options.setOnClickListener(this);
			
			break;
		// Post type 1 opens the editor for a discussion post and 3 for a combined post; the dialog
		// is closed after launch.
		case R.id.dialog_discuss_options: //讨论帖选项
			
			     intent.setClass(MyClassCenterActivity.this, ToPostActivity.class);
			     intent.putExtra("user_type", userType);
			     intent.putExtra("post_type", 1);
			     intent.putExtra("course_id", courseId);
			 	 startActivity(intent);
			     mCustomAlertDialog.dismiss();
			     
			break;
			
		case R.id.dialog_synthesis_options: //综合帖选项
			
			     intent.setClass(MyClassCenterActivity.this, ToPostActivity.class);
			     intent.putExtra("user_type", userType);
			     intent.putExtra("post_type", 3);
			     intent.putExtra("course_id", courseId);
			 	 startActivity(intent);
			     mCustomAlertDialog.dismiss();
			     
			break;


		// Filters 0 to 3 (all, teacher answers, discussion, combined) go to the posts fragment.
		// The popup is then closed, and the first tab's label is renamed to the chosen filter.
		case R.id.all_options://全部帖子

			mInformUpdate.informUpdate(0);
			mTitlePopup.dismiss();
			tabText.setText("全部帖子");
			
			break;
			
		case R.id.answer_options://老师答疑

			mInformUpdate.informUpdate(1);
			mTitlePopup.dismiss();
			tabText.setText("老师答疑");
			
			break;
			
		case R.id.discuss_options://课堂讨论

			mInformUpdate.informUpdate(2);
			mTitlePopup.dismiss();
			tabText.setText("课堂讨论");
			
			break;
			
		case R.id.synthesis_options://综合讨论

			mInformUpdate.informUpdate(3);
			mTitlePopup.dismiss();
			tabText.setText("综合讨论");
			
			break;
			
		default:
			break;
		}
	}
	  
  };
  
  
  private OnClickListener backOnClickListener = new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		finish();
	}
  };
	 
	/*
	 * 初始化组件
	 */
	private void initMyClassCenter(){
		
	    // The same Bundle object is given to both fragments, so both read this course id.
	    courseId  = getIntent().getIntExtra("course_id", -1);
	    mClassLearnInfo = new ClassLearnInfo();
		userImage   = (ImageView)findViewById(R.id.class_center_image);;
		userName    = (TextView)findViewById(R.id.my_user_name);
		userCredit  = (TextView)findViewById(R.id.my_class_course_credit);
		learnStartBtn =(Button)findViewById(R.id.class_course_learn_start_btn);
		titleBar    = (LinearLayout)findViewById(R.id.class_center_title_bar);
		title       = (TextView)findViewById(R.id.class_center_title_bar_title);
		mViewPager  =  (ViewPager) findViewById(R.id.class_center_viewpager);
		mFragments  = new ArrayList<ForScrollableFragment>();
		mClassPostsFragment    = new ClassPostsFragment();
		Bundle data = new Bundle();
		data.putInt("course_id", courseId);
		mClassPostsFragment.setArguments(data);
		mClassTaskShowFragment  = new ClassTaskShowFragment();
		mClassTaskShowFragment.setArguments(data);
		// Insertion order fixes the page order: position 0 is posts and position 1 is tasks, which
		// the tab listener and the popup logic rely on.
		mFragments.add(mClassPostsFragment);
		mFragments.add(mClassTaskShowFragment);
		mMyClassCenterPagerAdapter = new MyClassCenterPagerAdapter(getSupportFragmentManager(), mFragments, MyClassCenterActivity.this);
		mViewPager.setAdapter(mMyClassCenterPagerAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild either one.
		mViewPager.setOffscreenPageLimit(2); 
		mTabLayout = (TabLayout) findViewById(R.id.class_center_tabLayout);
		mTabLayout.setupWithViewPager(mViewPager);
		// The custom view is set after setupWithViewPager, which creates the tabs from the
		// adapter; only the first tab gets it, and getTabView also stores its label and icon in
		// tabText and tabIcon.
		mTabLayout.getTabAt(0).setCustomView(getTabView(0));
   		mTabLayout.setOnTabSelectedListener(mOnTabSelectedListener);
		mScrollableLayout = (ScrollableLayout)findViewById(R.id.class_center_scrollable_layout);
		mScrollableLayout.setDraggableView(mTabLayout);
		mScrollableLayout.setSelfUpdateScroll(false);
		topLayout  = (RelativeLayout) findViewById(R.id.class_center_top_layout);
		ViewTreeObserver vto = topLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Measures the header once and subtracts 52dp, so the strip below the header stays
				// visible when fully collapsed. For example, a 600px header at density 2 gives 600
				// - 104 = 496px of scroll.
				if (maxScrollY == 0) {
					maxScrollY  = topLayout.getHeight();
					mScrollableLayout.setMaxScrollY(maxScrollY - DensityUtil.dip2px(MyClassCenterActivity.this, 52));
				}
				// If the first pass reports height 0, the listener stays registered and retries on
				// the next layout.
				if (maxScrollY > 0) {
					topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		// Lets the outer layout ask the current page whether its own content can still scroll in
		// the given direction, so inner lists and the collapsing header hand scrolling to each
		// other.
		mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				return mMyClassCenterPagerAdapter.canScrollVertically(mViewPager.getCurrentItem(), direction);
			}
		});
		
		mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// The title bar turns red and shows the title when within 20dp of full collapse.
				// At density 2 with maxY 496 the threshold is 40px, so y from 456 upward counts as
				// collapsed.
				if(Math.abs(y-maxY) <=  DensityUtil.dip2px(MyClassCenterActivity.this, 20)){
					titleBar.setBackgroundColor(getResources().getColor(R.color.common_red));
					title.setVisibility(View.VISIBLE);
				}else{
					titleBar.setBackgroundColor(0x00ffffff);
					title.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mPopupView  = View.inflate(this, R.layout.title_popup, null);
		// The popup is half the screen width minus 20dp; a 1080px screen at density 2 gives 540 -
		// 40 = 500px.
		mTitlePopup = new TitlePopup(this, mPopupView, (ScreenUtil.getScreenwidth(MyClassCenterActivity.this)>>1) - DensityUtil.dip2px(this, 20), LayoutParams.WRAP_CONTENT);
		allOptions   = (TextView)mPopupView.findViewById(R.id.all_options);
		answeOptions = (TextView)mPopupView.findViewById(R.id.answer_options);
		discussOptions = (TextView)mPopupView.findViewById(R.id.discuss_options);
		synthesisOptions =  (TextView)mPopupView.findViewById(R.id.synthesis_options);
		allOptions.setOnClickListener(mOnClickListener);
		answeOptions.setOnClickListener(mOnClickListener);
		discussOptions.setOnClickListener(mOnClickListener);
		synthesisOptions.setOnClickListener(mOnClickListener);
		addPostsBtn    = (FloatingActionButton)findViewById(R.id.class_posts_add_btn);
		addPostsBtn.setOnClickListener(mOnClickListener);
		mYClassPosts   = (Button)findViewById(R.id.my_class_course_discuss);
		mYClassCollect = (Button)findViewById(R.id.my_class_course_collect);
		mYCourseResult = (Button) findViewById(R.id.my_class_course_result);
		mYNotice       = (ImageButton)findViewById(R.id.my_class_notice);
		// This finds the same view as learnStartBtn, and this reference is the one given the click
		// listener.
		startLearn     = (Button)findViewById(R.id.class_course_learn_start_btn);
		mYClassPosts.setOnClickListener(mOnClickListener);
		mYClassCollect.setOnClickListener(mOnClickListener);
		mYCourseResult.setOnClickListener(mOnClickListener);
		mYNotice.setOnClickListener(mOnClickListener);
		startLearn.setOnClickListener(mOnClickListener);
		backBtn = (ImageButton)findViewById(R.id.class_center_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
		
	}
	
	/*
	 * get tablayout view
	 */
	public   View  getTabView(int position){
		   // Inflates a fresh tab view on each call and reassigns tabText and tabIcon, so those
		   // fields always point at the latest view created.
		   View tabView  = View.inflate(this, R.layout.my_class_center_tab, null);
		   tabText = (TextView)tabView.findViewById(R.id.tab_text);
		   tabText.setText("全部帖子");
		   tabText.setTextColor(0xff333333);
		   tabIcon =   (ImageView)tabView.findViewById(R.id.tab_image);
		   tabIcon.setImageResource(R.drawable.ico_arrow_down_red);
		   return tabView;
	}
	
	/**
	 * Callback the posts fragment implements to reload its list for a filter type from 0 to 3.
	 */
	public interface  InformUpdate{
		public  void   informUpdate(int type);
	}
	
	/*
	 * 获取学习基本信息
	 */
	private void RequestLearnInfo(){
	  
		String  url = String.format(LEARN_INFO,courseId);
		RequestParams params = new RequestParams();
		// The session id is sent as the Cookie header so the server can identify the learner.
		params.setHeader("Cookie", myApplication.getSessionId());
		// Cache expiry 0 sends each visit's request to the network instead of reusing a cached
		// reply; mCustomHttpUtils is inherited from BaseActivity.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCourseIntro1());
	}
	
	/*
	 * 学习基本信息请求回调
	 */
	private class RequestCourseIntro1 extends RequestCallBackBase{

		@Override
		public void onStart() {
			
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
			  String result  = responseInfo.result;
			  // A response containing "error", "multi" or "nologin" anywhere in its text is
			  // ignored, leaving the header empty and userType at 0.
			  if(!result.contains("error") && !result.contains("multi") && !result.contains("nologin")){
				  mClassLearnInfo = JsonUtil.getGson().fromJson(responseInfo.result, ClassLearnInfo.class);
				  ImageLoader.getInstance().displayImage(mClassLearnInfo.getUser_photo(), userImage, ImageLoaderProperty.setUserImageProperty(), new AnimateFirstDisplayListener());
				  userName.setText(mClassLearnInfo.getUser_name());
				  String score = mClassLearnInfo.getUser_score();
				  // The credit arrives as text; any value equal to zero shows "0分", so "0.00"
				  // displays as "0分" while "12.5" shows "12.5分".
				  if(Double.parseDouble(score) == 0)
					  userCredit.setText("0分");
				  else
					  userCredit.setText(score + "分");
				  // userType changes only here, so actions taken before a successful response
				  // carry the default 0.
				  userType = mClassLearnInfo.getUser_type();
			  }
			
		}

		/**
		 * Failures are silent: the header keeps its layout defaults and mClassLearnInfo remains
		 * the empty instance.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
		
	}
	
}
