/*
 * Streams one courseware video at a time from a class course outline through a MediaPlayer drawn
 * on a SurfaceView, beside outline and comment tabs and a bottom drawer that queues downloads.
 * VideoPlay picks a finished local copy or the remote file and prepares it asynchronously;
 * onPrepared sizes the surface, seeks, starts, then drives the rest through MyHandler messages.
 * Message 1 ticks the clock each second, 5 posts progress every 15 seconds, 3 and 4 auto-hide the
 * bars, and 13 shows the failure state. Listeners, gestures and lifecycle callbacks all share
 * currentUnit, currentChapter, currentPosition and the isLock, isShowing, isAlreadyPlay and
 * isPlayError flags.
 */
package com.evvemex.zh365.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ClassCourseDownloadAdapter;
import com.evvemex.zh365.adapter.ClassCourseOnlinePlayPagerAdapter;
import com.evvemex.zh365.adapter.SelectClassCoursePopupAdapter;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LearningRecordDao;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.ClassCourseUnit;
import com.evvemex.zh365.domain.ClassCourseware;
import com.evvemex.zh365.domain.ClassLearnInfo;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.fragment.ClassCourseCommentFragment;
import com.evvemex.zh365.fragment.ClassCoursewareFragment;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.menudrawer.MenuDrawer;
import com.evvemex.zh365.menudrawer.Position;
import com.evvemex.zh365.onekeyshare.OnekeyShare;
import com.evvemex.zh365.onekeyshare.OnekeyShareTheme;
import com.evvemex.zh365.service.DownloadService;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.MD5;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.ScreenUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the outline fragment's callback so the loaded course tree arrives in
 * getCourseContents, and the SurfaceHolder callback so the player is bound to, resumed on and
 * paused with the drawing surface.
 */
public class ClassCourseOnlinePlayActivity extends BaseActivity implements ClassCoursewareFragment.CourseContentsCallback, SurfaceHolder.Callback {
	private ViewPager 		 mViewPager;
    private TabLayout 		 mTabLayout;
    
    private List<Fragment> 				mFragments;
	private ClassCoursewareFragment 	mClassCoursewareFragment;
	private ClassCourseCommentFragment 	mClassCourseCommentFragment;

	private ClassCourseOnlinePlayPagerAdapter mPagerAdapter;

	private MyApplication mMyApplication;
	private MenuDrawer  mMenuDrawer;
	/**
	 * Screen height minus the status bar height, filled in by handler message 0 and used as the
	 * drawer height when the download button opens the menu.
	 */
	private int menuHeight;
	//状态栏高度
	private int stateBarHeight;
	/**
	 * screenWidth is split into thirds by the scroll gesture: a vertical swipe starting in the
	 * left third adjusts brightness, in the right third adjusts volume, and in the middle third
	 * does nothing.
	 */
	private int screenHeight,screenWidth;
	//下载
	private LinearLayout 		downloadPopupBtn;
	private TextView 			askBtn;
	private Button 				downloadCheck;
	private ImageButton 		downloadCloase;
	private ClassCourseDownloadAdapter 	mClassCourseDownloadAdapter;
	private ExpandableListView 	mDownloadListView;
	private VideoDownloadingDao  	downloadingDao;
	private VideoDownloadFinishedDao  finishedDao;
	private LinearLayout 		sharePopupBtn;
    private UpdateReceiver 		mReceiver;
	private View 				mShareLodingView;
	private ImageView 		 	shareProgressBar;
	private TextView 		 	remindWords;
	private AnimationDrawable 	shareaAnimationDrawable;

	private GestureDetector mGestureDetector;
    /**
     * Set by executePlayTask; surfaceCreated starts the first VideoPlay only once this is true, so
     * the course list must be loaded before the surface can trigger playback.
     */
    private boolean isListLoadFinshed;
    
	private ClassLearnInfo 	   			 mClassLearnInfo;
	private SelectClassCoursePopupAdapter mSelectClassCoursePopupAdapter;
	
	/**
	 * GET template with seven %s slots: class id, then the last studied chapter id and title,
	 * section id and title, and course id and title.
	 */
	private static final String LastVideo="http://www.edu-portal.example/api/set_video_playback_progress.php?class_id=%s&last_study_chapter_id=%s&last_study_chapter_title=%s&last_study_chapter_section_id=%s&last_study_chapter_section_title=%s&last_study_course_id=%s&last_study_course_title=%s";
	/**
	 * GET template with a single %s slot for the class id.
	 */
	private static final String ClassVideo="http://www.edu-portal.example/api/get_class_video_file.php?class_id=%s";
	/**
	 * Copy of the outline list handed to getCourseContents; every playback and save step indexes
	 * it as [currentUnit].getCourseware()[currentChapter], so those steps must run after the copy
	 * exists.
	 */
	private List<ClassCourseUnit> mClassCourseUnit;
    private int userId;
    private int courseId;
    public  int userType;
    private int classId;
    private String courseTitle;
    private String classImage="";
    
    private UserInfo userInfo;
    /**
     * Group index into mClassCourseUnit of the item being played; currentChapter is the child
     * index inside that group.
     */
    public  int currentUnit;
    public  int currentChapter;
    private String courseImage;
	private String strVideoTitle;
    private boolean isFirstPlay;
    /**
     * isAlreadyPlay turns true in onPrepared and back to false in VideoPlay.onPreExecute; it gates
     * the periodic saves, the play/pause toggle and resuming when the surface comes back.
     */
    private boolean isAlreadyPlay;
    /**
     * Set by the error listener, by failed preparation and by a failed VideoPlay; while set, the
     * play button retries loading instead of toggling, and progress saves are skipped.
     */
    private boolean isPlayError;
    /**
     * True between the share_loading_start and share_loading_stop broadcasts, so onStop knows an
     * overlay is still showing.
     */
    private boolean isShareLoading;

	private int downloadPosition;
	private int videoId;
	/**
	 * Courseware id of the current item, set in VideoPlay.onPreExecute; it keys the local learning
	 * record and the finished-download check.
	 */
	private int videoFileId;
	private ImageView loadingMoreProgressbar;

	private ImageView loadingProgressbar;
	public  SharedPreferences 	mSharedPreferences;
	private LearningRecordDao mLearningRecordDao;
	/**
	 * isShowing tracks whether the bars are currently shown; isOperate flips with the lock button
	 * and decides whether the back key may leave landscape.
	 */
	private boolean isShowing,isFullScreen,isOperate;
	private Animation mControlBarAnimation;
	private Animation mTitleBarAnimation;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	private LinearLayout controlBar;
	private ImageButton playBtn;
	private ImageButton fullScreenBtn;
	private SeekBar playSeekBar;
	private TextView currentPlayTime;
	private TextView totalPlayTime;
	/**
	 * Playback position in milliseconds; ticks, gestures and saves write it, and
	 * VideoPlay.onPreExecute resets it from the stored time point in seconds times 1000.
	 */
	private int currentPosition;

	private ExpandableListView mSelectListView;
	private PopupWindow 	   mSelectPopupWindow;
	private RelativeLayout 	   bufferingBg;
	private TextView 		   bufferingChapterTitle;
	
	private RelativeLayout 	   playFailTip;
	private TextView 		   playFail;
	private MediaPlayer 	   mMediaPlayer;
	private int 			   mSurfaceViewHeight,mSurfaceViewWidth;
	private RelativeLayout 	   mSurfaceViewLayout;
	private Button 			   mSurfaceViewClick;
	private LinearLayout 	   bottomMenu;
	private LinearLayout 	   loadingMore;

	private Animation   	   animation;
	RelativeLayout 	   mParentLayout;
	private LinearLayout 	   titleBar;
	private TextView 		   videoTitle;
	private Button 			   selectVideo;
	private ImageButton 	   backBtn,lockBtn;
	private Animation  		   lockBtnAnimation;
	/**
	 * True while buffering, after a failure, or when the user locks the screen; while true, scroll
	 * gestures do nothing and taps only toggle the lock button in landscape.
	 */
	private boolean isLock;
	
	/**
	 * The three step values are in dp and pass through dip2px, giving the minimum per-event scroll
	 * distance that counts as a seek, brightness or volume step.
	 */
	private static final float STEP_PROGRESS 			= 2f;//进度滑动的步长
    private static final float STEP_VOLUME = 2f;//音量滑动的步长
    private static final float STEP_BRIGHT = 2f;//亮度滑动的步长
    //手势类型
    private static final int   GESTURE_MODIFY_PROGRESS 	= 1;  
    private static final int   GESTURE_MODIFY_BRIGHT 	= 2;
    private static final int   GESTURE_MODIFY_VOLUME 	= 3;
    /**
     * 0 means no gesture yet; the first scroll after a touch sets one of the three modes and
     * ACTION_UP in mOnTouchListener resets it to 0.
     */
    private int GESTURE_FLAG=0;
    
    private LinearLayout gestureToast;
    ImageView gestureType;
    private TextView showData;
    
    private float currentVolume;
    private int maxVolume;
    /**
     * Volume as a percentage of maxVolume, e.g. 7 of 15 gives 46.67; it picks the speaker icon and
     * the label shown during a volume swipe.
     */
    private float volumeData;
    private AudioManager audioManager;
    /**
     * Brightness as a percentage; 0.7843138 per step is 2/255 times 100, matching the 2/255 step
     * applied to screenBrightness.
     */
    private float brightData;
    /**
     * Counts every qualifying volume swipe event across gestures; only events where the
     * pre-increment value is a multiple of 8 change the stream by one step.
     */
    private int volumeCount;
	/**
	 * Window attributes read once in adjustBright and changed in place by the brightness gesture
	 * before setAttributes applies them.
	 */
	WindowManager.LayoutParams lp;
    /**
     * Set on every touch-down and cleared after the first scroll, so only that first scroll event
     * picks the gesture mode.
     */
    private boolean firstScroll=false;
    
    /**
     * Both watch-log templates take 14 %s slots; saveProgress fills only SAVE_RECORD1.
     */
    private String SAVE_RECORD1="https://www.edu-portal.example/video_play_watchlog_add.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s";
    private String SAVE_RECORD2="http://www.edu-portal.example/video_play_watchlog_add_segment.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s";
	private LinearLayout seekbarLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for the whole time this window is shown, so the screen does not
		// dim during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mMyApplication = (MyApplication) getApplication();
		// When getSessionId returns an empty string, the user is sent to SplashActivity and this
		// screen closes without building any UI.
		if("".equals(mMyApplication.getSessionId())){
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			this.finish();
		}else{
			//初始化其他数据
			initOtherData();
			initMenuDrawer();
			//下载
			initDownload();
			//分享
			initShare();
			//提问
			initAsk();
			//ViewPager
			initViewPager();
			//亮度
			adjustBright();
			//初始化SurfaceView
			initSurface();
			//初始化播放器
			initmediaPlayer();
			//控制栏
			initControlBar();
			//标题栏
			initTitleBar();
			//缓冲
			initBuffer();
			//加载更多
			initLoadingMore();
			//音量设置
			adjustVolume();
			//章节列表
			initVideoListPopup();
		}
	}

    public void onStop(){
    	super.onStop();
    	// Saves progress to the server and the local record only if a video was prepared and did
    	// not fail, then stops the clock tick and the 15-second save loop.
    	if(isAlreadyPlay){
    		if(!isPlayError){
	    		saveProgress(currentUnit,currentChapter,currentPosition);  
	    		saveLastWatchPosition(currentPosition);
    		}
    		mMyHandler.removeMessages(1);
    		mMyHandler.removeMessages(5);
    	}
    	if(isShareLoading){
    		mMyHandler.sendEmptyMessage(14);
    		isShareLoading=false;
    	}
    }
    
    public void onStart(){
    	super.onStart();
    	// Restarts the tick at once and the periodic save after 15 seconds, mirroring what onStop
    	// removed.
    	if(isAlreadyPlay&&!isPlayError){
    		mMyHandler.sendEmptyMessage(1);
    		mMyHandler.sendEmptyMessageDelayed(5, 15000);
    	}
    }
    
    /**
     * 定时保存播放进度
     */
	private MyHandler mMyHandler;
	private int courseware_id;
  	private MyHandler.HandlerMessage mHandlerMessage=new MyHandler.HandlerMessage() {

        @Override  
        public void handleMessage(Message msg) {  
        	// Every timer and deferred UI change in the activity arrives here through message
        	// codes sent with sendEmptyMessage or sendEmptyMessageDelayed.
        	switch (msg.what) {
        	case 0:
        		// Message 0 is posted 500 ms after the drawer is attached; menuHeight is computed
        		// here from screen and status bar heights.
        		stateBarHeight=ScreenUtil.getSateBarHeight(ClassCourseOnlinePlayActivity.this);
        		menuHeight=screenHeight-stateBarHeight;
        	break;
        	case 1:
        		// A tick hides any leftover buffering spinner before refreshing the label and seek
        		// bar.
        		if(loadingMore.getVisibility() == View.VISIBLE){
        			loadingMore.setVisibility(View.GONE);
        			loadingMoreProgressbar.clearAnimation();
				}
     		  	//获得当前播放的位置  
        		currentPosition = mMediaPlayer.getCurrentPosition();    
        		currentPlayTime.setText(dealPlayTime(currentPosition));
        		// The seek bar's maximum is the duration in milliseconds, so the position goes in
        		// unchanged.
        		playSeekBar.setProgress(currentPosition);
        		// Re-posts itself every second until message 1 is removed. It is removed in
        		// onStop, on seek-bar touch, in VideoPlay.onPreExecute, in the back key and in
        		// message 13.
        		mMyHandler.sendEmptyMessageDelayed(1, 1000);    
        	break;
        	case 3:
   			 	// Auto-hide, posted 5 seconds after bars are shown; portrait hides only the
   			 	// control bar, landscape also hides the title bar and lock button.
   			 	if(titleBar.getVisibility() == View.VISIBLE){
   				 	controlBar.setVisibility(View.GONE);
   				 	lockBtn.setVisibility(View.GONE);
   				 	hideContorlBar();
   				 	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
   				 		hideLockBtn();
   				 		hideTitleBar();
   				 		titleBar.setVisibility(View.GONE);	
   				 	}
   				 	isShowing=false;
   			 	}
        	break;
        	case 4:
        		// Hides the lock button 5 seconds after it was shown in locked mode.
        		lockBtn.setVisibility(View.GONE);
        		hideLockBtn();
        		isShowing=false;
		 	break;
        	case 5:
    			//定时保存播放进度
    			saveProgress(currentUnit,currentChapter,currentPosition);
    			//定时保存最后播放的视屏位置
				saveLastWatchPosition(currentPosition);
    			// Re-posts itself so both saves repeat every 15 seconds until message 5 is
    			// removed.
    			mMyHandler.sendEmptyMessageDelayed(5,15000);
    		break;
        	case 8:
        		// Sent by onPrepared: clears the buffering screen, unlocks, and shows the bars
        		// with the pause icon sized for the orientation, then schedules auto-hide.
        		bufferingBg.setVisibility(View.GONE);
        		loadingProgressbar.clearAnimation();
        		isLock=false;
        		mSurfaceViewClick.setClickable(true);
        		if(!isLock){
				 	titleBar.setVisibility(View.VISIBLE);
		 			controlBar.setVisibility(View.VISIBLE);
        			playBtn.setVisibility(View.VISIBLE);
        			seekbarLayout.setVisibility(View.VISIBLE);
				 	showContorlBar();
				 	// The control bar's background returns here after VideoPlay.onPreExecute set
				 	// the empty background during buffering.
				 	controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				 	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				 		showTitleBar();
	        			playBtn.setImageResource(R.drawable.pause_btn_big_selector);
						videoTitle.setVisibility(View.VISIBLE);
						videoTitle.setText(strVideoTitle);
						selectVideo.setVisibility(View.VISIBLE);
						titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
						lockBtn.setVisibility(View.VISIBLE);
						lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
						showLockBtn();
				 	}else{
        				playBtn.setImageResource(R.drawable.pause_btn_small_selector);
				 		fullScreenBtn.setVisibility(View.VISIBLE);
				 		titleBar.setClickable(false);
				 	}
				 	isShowing=true;
        			mSurfaceView.setClickable(true);
        			mMyHandler.sendEmptyMessageDelayed(3, 5000);
			 	}
        	break;
        	case 9:
        		Toast.makeText(ClassCourseOnlinePlayActivity.this, "请检查网络连接~", Toast.LENGTH_SHORT).show();
        	break;
        	case 10:
        		Toast.makeText(ClassCourseOnlinePlayActivity.this, "当前不是wifi网络，请重新设置~", Toast.LENGTH_SHORT).show();
        	break;
        	case 11:
        		Toast.makeText(ClassCourseOnlinePlayActivity.this,"此课程已在下载列表中~", Toast.LENGTH_SHORT).show();
        	break;
        	case 12:
        		Toast.makeText(ClassCourseOnlinePlayActivity.this,"此课程已下载完成~", Toast.LENGTH_SHORT).show();
        	break;
        	case 13:
        		// Failure state: stops all timers, returns to portrait, resets the player and
        		// shows the failure tip with only a play button, which playOnClickListener then
        		// treats as retry.
        		if(mMediaPlayer==null)break;
        		//删除所有的消息
        		mMyHandler.removeMessages(1);
        		mMyHandler.removeMessages(3);
        		mMyHandler.removeMessages(5);
        		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        			playBtn.setPadding(DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12));
        		}
        		mMediaPlayer.reset();
        		bufferingBg.setVisibility(View.GONE);
        		titleBar.setVisibility(View.VISIBLE);
 			 	controlBar.setVisibility(View.VISIBLE);
 			 	videoTitle.setVisibility(View.INVISIBLE);
 			 	lockBtn.setVisibility(View.GONE);
 			 	selectVideo.setVisibility(View.INVISIBLE);
 			 	titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
 			 	fullScreenBtn.setVisibility(View.GONE);
 			 	controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
 			 	isOperate=true;
 			 	// Locking here keeps gestures and bar toggles off while the failure tip is shown.
 			 	isLock=true;
                playBtn.setImageResource(R.drawable.play_btn_small_selector);
                playBtn.setVisibility(View.VISIBLE);
    			seekbarLayout.setVisibility(View.INVISIBLE);
 			 	playFailTip.setVisibility(View.VISIBLE);	
        	break;
        	case 17:
        		// Posted 2 seconds after share_loading_stop so the cancel message stays readable
        		// before the overlay is removed.
        		mParentLayout.removeView(mShareLodingView);
        	break;

        	default:  
        		break;  
        	}  
        } 
  	};  
    
  	/**
  	 * Without a last studied section id the selection starts at group 0, child 1; otherwise a zero
  	 * child index is bumped to 1 before both adapters are told the selection.
  	 */
  	private void lastWatchInfo(){
   		//有无最后视屏观看记录
   		if(mClassLearnInfo.getLast_study_section_id()==0){
   			currentUnit=0;
            currentChapter=1;
            currentPosition=0;
            mClassCoursewareFragment.mClassCoursewareAdapter.update(currentUnit, currentChapter);
    		mSelectClassCoursePopupAdapter.update(currentUnit,currentChapter);
    	}else{
    		if(currentChapter==0){
    			currentChapter=1;
    		}
    		// Checked because the fragment's adapter may not exist yet; only then are both
    		// adapters updated.
    		if(mClassCoursewareFragment.mClassCoursewareAdapter!=null){
    			mClassCoursewareFragment.mClassCoursewareAdapter.update(currentUnit, currentChapter);
        		mSelectClassCoursePopupAdapter.update(currentUnit,currentChapter);
        	}
    	}
    }
    
  	/**
	 * 保存播放记录
	 */
	public void saveLastWatchPosition(int currentPosition) {
		// Local upsert keyed by user id and courseware id: inserts a row the first time, updates
		// the stored position after that.
		if(!mLearningRecordDao.isHasMemoryPlay(userId, videoFileId)){
				mLearningRecordDao.insertMemoryPlay(userId,videoId,videoFileId,currentPosition,this);
		}else{					
				mLearningRecordDao.updateMemoryPlay(userId,videoFileId,currentPosition,this);
		}
	}
  	
    private void initOtherData(){
    	// Must run before anything posts to mMyHandler; initMenuDrawer sends message 0 right after
    	// this.
    	mMyHandler = new MyHandler(mHandlerMessage);
        currentUnit=0;
		currentChapter=0;

   	 	// Holds the wifi_download and wifi_watch switches that allow downloads and playback off
   	 	// wifi.
   	 	mSharedPreferences = getSharedPreferences("toggle_button", MODE_APPEND);
   		downloadingDao=new VideoDownloadingDao(this);
   		finishedDao=new VideoDownloadFinishedDao(this);
   		mLearningRecordDao=new LearningRecordDao(this);
        // The receiver registers itself for download state and share overlay broadcasts; onDestroy
        // unregisters it.
        mReceiver = new UpdateReceiver(this);
        mReceiver.registerAction();
        userInfo=mMyApplication.getUserInfo();
    	// With no logged-in user, userId is 0, which then keys the local learning record.
    	if(userInfo!=null){
    		userId=userInfo.getUserId();
    	}else{
    		userId=0;
    	}
		Intent intent =getIntent();
        // Intent extras: the serialized class info, course id and user type defaulting to 0, the
        // parent title used as the download folder title, and the course image used for sharing
        // and downloads.
        mClassLearnInfo=(ClassLearnInfo) intent.getSerializableExtra("class_info");
		courseId = intent.getIntExtra("course_id", 0);
		userType = intent.getIntExtra("user_type", 0);
		courseTitle = intent.getStringExtra("father_title");
		courseImage=intent.getStringExtra("course_image");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 re-reads the user after a login screen returns, so later records use the
        // new userId.
        if(resultCode == 20){
        	userInfo=mMyApplication.getUserInfo();
        	if(userInfo!=null){
        		userId=userInfo.getUserId();
        	}else{
        		userId=0;
        	}
        }
    }
    
    private void initMenuDrawer() {
    	//获取屏幕的高和宽
    	screenHeight = ScreenUtil.getScreenHeight(this);
    	screenWidth=ScreenUtil.getScreenwidth(this);
        // The bottom drawer overlays the content; setContentView is called on the drawer, not the
        // activity, so the player layout is found through it.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.BOTTOM);
        // Touch mode none means the drawer cannot be dragged open; only the download button opens
        // it.
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        mMenuDrawer.setMenuView(R.layout.popup_class_course_download);
        mMenuDrawer.setContentView(R.layout.activity_class_course_online_play);
        mMenuDrawer.setOnDrawerStateChangeListener(mOnDrawerStateChangeListener);
        mMyHandler.sendEmptyMessageDelayed(0, 500);
        
        mMenuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				// Lets the expandable list inside the drawer keep its own vertical drags instead
				// of handing them to the drawer.
				return v instanceof ExpandableListView;
			}
		});
    }

    private MenuDrawer.OnDrawerStateChangeListener mOnDrawerStateChangeListener = new MenuDrawer.OnDrawerStateChangeListener() {
    	
        @Override
        public void onDrawerStateChange(int oldState, int newState) {
        	// Swipe-to-close works only while the drawer is open; any other state turns drawer
        	// touches off again.
        	if(newState == MenuDrawer.STATE_OPEN){
        		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
        	}else{
        		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        	}
        }

		@Override
		public void onDrawerSlide(float openRatio, int offsetPixels) {
			
		}
    };
    
    private void initDownload(){
    	bottomMenu = (LinearLayout) findViewById(R.id.class_course_online_play_bottom_layout);
    	LinearLayout downloadBtn = (LinearLayout) findViewById(R.id.excellent_course_download_bottom_popup);
    	downloadBtn.setOnClickListener(mOnClickListener);
    	mDownloadListView=(ExpandableListView) findViewById(R.id.download_class_course_list);
    	mDownloadListView.setOnChildClickListener(mDownloadOnChildClickListener);
    	downloadCheck = (Button) findViewById(R.id.check_download_show_course);
    	downloadCheck.setOnClickListener(mOnClickListener);
    	downloadCloase=(ImageButton) findViewById(R.id.download_class_course_popup_close_btn);
    	downloadCloase.setOnClickListener(mOnClickListener);
    }

    private ExpandableListView.OnChildClickListener mDownloadOnChildClickListener =new ExpandableListView.OnChildClickListener() {
        @Override
		public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
			// Checks run in order: network, session, wifi or the wifi_download switch, then
			// duplicates; a missing session opens LoginActivity with request code 912.
			if(!MyHttpUtils.isConnectingToInternet(ClassCourseOnlinePlayActivity.this)){
				mMyHandler.sendEmptyMessage(9);
			}else if("".equals(mMyApplication.getSessionId())){
				Intent intent = new Intent();
				intent.setClass(ClassCourseOnlinePlayActivity.this,(LoginActivity.class));
				startActivityForResult(intent,912);
			}else if(mSharedPreferences.getBoolean("wifi_download", false)||MyHttpUtils.getNetWorkType(ClassCourseOnlinePlayActivity.this).equals("wifi网络")){
				// Group and child positions map straight onto mClassCourseUnit, so the download
				// list must use the same outline order.
				ClassCourseware mClassCourseware = mClassCourseUnit.get(groupPosition).getCourseware().get(childPosition);
				if(downloadingDao.isHasdownloadingVideo(mClassCourseware.getCourseware_id())){
					mMyHandler.sendEmptyMessage(11);
				}else if(finishedDao.isHasdownloadFinishedVideo(mClassCourseware.getCourseware_id())){
					mMyHandler.sendEmptyMessage(12);
				}else if(mClassCourseware.getCourseware_type()==7){
					String downloadPath = mClassCourseware.getVideo_file_path();
					// Every ".flv" in the path becomes ".mp4", e.g. "v/a.flv" becomes "v/a.mp4";
					// VideoPlay applies the same change before streaming.
					downloadPath=downloadPath.replace(".flv", ".mp4");
					Intent intent = new Intent();
					intent.setClass(ClassCourseOnlinePlayActivity.this, DownloadService.class);
					intent.putExtra("download_Path", downloadPath);
					intent.putExtra("father_title", courseTitle);
					intent.putExtra("file_name",mClassCourseware.getCourseware_title());
					// The stored file name is the MD5 of the courseware title, so two items with
					// the same title get the same name.
					intent.putExtra("md5_file_name", MD5.getMD5Str(mClassCourseware.getCourseware_title()));
					intent.putExtra("video_title", mClassCourseware.getCourseware_title());
					intent.putExtra("image_path", courseImage);
					intent.putExtra("video_id", mClassCourseware.getCourseware_id());	
					// The courseware id goes in as both video id and video file id.
					intent.putExtra("video_file_id", mClassCourseware.getCourseware_id());
					intent.putExtra("video_file_title", mClassCourseware.getCourseware_title());
					intent.putExtra("video_time_length", mClassCourseware.getTime_length());
					intent.putExtra("download_flag", "startDownload");
					intent.putExtra("current_unit", groupPosition);
					intent.putExtra("current_chapter", childPosition);
					intent.putExtra("course_type", 1);
					//接口传递信息
					intent.putExtra("class_id", classId);
					intent.putExtra("unit_id",mClassCourseUnit.get(groupPosition).getCharter_id());
					intent.putExtra("unit_title", mClassCourseUnit.get(groupPosition).getCharter_title());
					intent.putExtra("lesson_id", mClassCourseware.getChapter_section_id());
					intent.putExtra("lesson_title", mClassCourseUnit.get(groupPosition).getCourseware().get(childPosition).getCourseware_title());
					intent.putExtra("charpter_id", mClassCourseware.getCourseware_id());
					intent.putExtra("charpter_title", mClassCourseware.getCourseware_title());
					startService(intent);
					// Refreshes the rows so the new item shows as queued; the
					// update_download_state broadcast refreshes them again later.
					mClassCourseDownloadAdapter.notifyDataSetChanged();
					Toast.makeText(ClassCourseOnlinePlayActivity.this, "已加入下载列表,到缓存中查看" , Toast.LENGTH_SHORT).show();
				}
			}else{
				mMyHandler.sendEmptyMessage(10);
			}
			// Returning false leaves the click unconsumed by this listener.
			return false;
		}
    };
    
    private void initShare(){
		// ShareSDK is started here and stopped in onDestroy.
		ShareSDK.initSDK(this);
    	LinearLayout shareBtn = (LinearLayout) findViewById(R.id.excellent_course_share_bottom_popup);
        shareBtn.setOnClickListener(mOnClickListener);
    }

    private void initAsk(){
        askBtn = (TextView) findViewById(R.id.ask_teacher_btn);
        askBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
    	
        mViewPager = (ViewPager) findViewById(R.id.class_course_online_play_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.class_course_online_play_tabLayout);
        // Tab 0 is the outline, tab 1 the comments; an offscreen limit of 2 keeps both fragments
        // alive while switching.
        mFragments = new ArrayList<Fragment>();
        mClassCoursewareFragment = new ClassCoursewareFragment();
        mClassCourseCommentFragment = new ClassCourseCommentFragment();
        mFragments.add(mClassCoursewareFragment);
        mFragments.add(mClassCourseCommentFragment);
        mPagerAdapter = new ClassCourseOnlinePlayPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
    }
    
    private void initSurface(){
        mSurfaceView =(SurfaceView) findViewById(R.id.class_course_online_play_surfaceView);
        mSurfaceViewLayout = (RelativeLayout) findViewById(R.id.class_course_online_video_player_surfaceview_layout);
        mSurfaceViewClick = (Button) findViewById(R.id.class_course_online_video_player_surfaceview_click);
        mSurfaceHolder=mSurfaceView.getHolder();
        // Registering this activity as the holder callback makes surfaceCreated and
        // surfaceDestroyed bind, resume and pause the player.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Gestures are read from the transparent click button laid over the video, not from the
        // SurfaceView itself.
        mSurfaceViewClick.setOnTouchListener(mOnTouchListener);
        mSurfaceView.setClickable(false);	
    }
    
	private void initmediaPlayer(){
		// An existing player is reset and released before a new one is created, so only one
		// MediaPlayer is held at a time.
		if(mMediaPlayer!=null){
			mMediaPlayer.reset();  // 先reset,这样所有状态都会被重置
			mMediaPlayer.release();  // 释放MediaPlayer
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();  
		mMediaPlayer.setOnCompletionListener(mCompletionListener);  
		mMediaPlayer.setOnErrorListener(mErrorListener);  
		mMediaPlayer.setOnPreparedListener(mPreparedListener);  
		mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);  
		mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
		mMediaPlayer.setOnInfoListener(onInfoListener);
		mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
	}
	
    private void initControlBar(){
		controlBar=(LinearLayout) findViewById(R.id.class_course_online_video_player_control_bar);
		controlBar.setOnClickListener(mControlBarOnClickListener);
		seekbarLayout=(LinearLayout) findViewById(R.id.class_course_online_video_player_seekbar_layout);
		playBtn = (ImageButton) findViewById(R.id.class_course_online_video_player_play_btn);
		playBtn.setOnClickListener(playOnClickListener);
		fullScreenBtn = (ImageButton) findViewById(R.id.class_course_online_video_player_full_screen_btn);
		fullScreenBtn.setOnClickListener(fullScreenOnClickListener);
		playSeekBar = (SeekBar) findViewById(R.id.class_course_online_video_player_seekbar);
		playSeekBar.setOnSeekBarChangeListener(playSeekBarChangeListener);
		currentPlayTime = (TextView) findViewById(R.id.class_course_online_video_player_current_play_time);
		totalPlayTime = (TextView) findViewById(R.id.class_course_online_video_player_total_play_time);
    	mSurfaceViewWidth=ScreenUtil.getScreenwidth(this);
		// isLock and isOperate start true, so taps and gestures are ignored until message 8
		// unlocks after the first preparation.
		isLock=true;
		isOperate=true;
    	lockBtn = (ImageButton) findViewById(R.id.class_course_online_video_player_lock_btn);
    	lockBtn.setOnClickListener(lockOnClickListener);
    	playFail = (TextView) findViewById(R.id.class_course_online_video_play_fail); 
    	playFailTip = (RelativeLayout) findViewById(R.id.class_course_online_video_play_fail_tip);
    	mParentLayout=(RelativeLayout) findViewById(R.id.class_course_online_video_player_parent_layout);
    	// The share overlay is inflated once here; UpdateReceiver adds it to mParentLayout and
    	// message 17 removes it.
    	mShareLodingView=View.inflate(this, R.layout.progress_dialog_type3, null);
    	remindWords=(TextView) mShareLodingView.findViewById(R.id.progress_dialog_type2_content);
    	shareProgressBar=(ImageView) mShareLodingView.findViewById(R.id.progress_dialog_type2_progressbar);
    	// The progress image's background must be an AnimationDrawable, or this cast fails at
    	// start-up.
    	shareaAnimationDrawable=(AnimationDrawable) shareProgressBar.getBackground();
    }
    
    private void initTitleBar(){
    	titleBar = (LinearLayout) findViewById(R.id.class_course_online_video_player_title_bar);
    	titleBar.setOnClickListener(mTitleBarOnClickListener);
    	selectVideo=(Button) findViewById(R.id.class_course_online_video_player_select_video_btn);
    	selectVideo.setOnClickListener(selectVideoOnClickListener);
    	videoTitle = (TextView) findViewById(R.id.class_course_online_video_player_video_title);
    	videoTitle.setSelected(true);
		backBtn = (ImageButton) findViewById(R.id.class_course_online_video_player_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
		// Builds the chapter popup once here; onCreate calls initVideoListPopup again afterwards,
		// which dismisses and replaces this one.
		initVideoListPopup();
    }

    private View selectPopupView;//视频列表弹框
	private void initVideoListPopup(){
		// A second call drops the earlier window, dismissing it first if it is on screen, before
		// inflating a fresh one.
		if(mSelectPopupWindow != null){
			if(mSelectPopupWindow.isShowing()){
				mSelectPopupWindow.dismiss();
			}
			mSelectPopupWindow = null;
		}
		selectPopupView=View.inflate(this, R.layout.select_class_course_popup, null);
		mSelectPopupWindow=new PopupWindow(selectPopupView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mSelectPopupWindow.setFocusable(true);
		mSelectPopupWindow.setOutsideTouchable(true);
		mSelectPopupWindow.setAnimationStyle(R.style.select_video_popup);
		mSelectPopupWindow.update();
		// A background drawable is set so outside touches and the back key can dismiss the
		// focusable popup.
		mSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mSelectListView=(ExpandableListView) selectPopupView.findViewById(R.id.select_class_course_list);
		mSelectListView.setOnChildClickListener(mSelectOnChildClickListener);
	}
	
	private void initBuffer(){
    	bufferingBg = (RelativeLayout) findViewById(R.id.class_course_online_video_buffering_bg);
    	bufferingChapterTitle = (TextView) findViewById(R.id.class_course_online_video_buffering_chapter_title);
	}
	
    private void initLoadingMore(){
    	loadingMore = (LinearLayout) findViewById(R.id.class_course_online_video_player_loading_more);
    	loadingMoreProgressbar = (ImageView) findViewById(R.id.class_course_online_video_player_loading_more_progressbar);
    	loadingProgressbar = (ImageView) findViewById(R.id.class_course_online_video_player_loading_progressbar);
    	animation = AnimationUtils.loadAnimation(this, R.anim.video_loading_more_anim);  
    	// The stepped interpolator makes the spinner jump between 12 fixed frames instead of
    	// turning smoothly.
    	animation.setInterpolator(new Interpolator() {
			// 动画帧数  
            private final int frameCount = 12;
			@Override
			public float getInterpolation(float input) {
				// Rounds progress down to twelfths: input 0.49 gives floor(5.88)/12 = 5/12 ≈
				// 0.4167, input 0.5 gives exactly 0.5.
				return (float) Math.floor(input*frameCount)/frameCount;  
			}
		});
    }
    
    //调节亮度
    private void adjustBright(){
    	gestureToast=(LinearLayout) findViewById(R.id.class_course_online_video_player_gesture_toast);
    	gestureType=(ImageView) findViewById(R.id.class_course_online_video_player_gesture_type);
    	showData=(TextView) findViewById(R.id.class_course_online_video_player_show_data);
    	mGestureDetector=new GestureDetector(this, new MyGestureListener());  
        int systemBright = 0;
        ContentResolver contentResolver = getContentResolver();  
        try {
            // If the setting is missing, systemBright stays 0 and the starting percentage is 0.
            systemBright = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

        }
        // Maps the 0–255 system value to a percentage, e.g. 128 gives 128*100/255 ≈ 50.2.
        brightData=(systemBright * 100)/ Float.valueOf(255.0f);
        lp = getWindow().getAttributes();
    }

    //调节音量
    private void adjustVolume(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
		// Writes back the volume just read, with flag 0 so no system volume panel appears.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
		// Float division keeps fractions, e.g. 7 of 15 gives 46.67, the value shown during a
		// volume swipe.
		volumeData = (currentVolume*100)/maxVolume;
    }
    
	/** 滑动改变声音大小 */
    public void SetVolume(float volume){
    	// currentVolume is a float; the cast to int drops any fraction before the stream is set.
    	currentVolume+=volume;
    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);  
	}

	/** 滑动改变亮度 */
	public void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Adds brightness/255 and clamps to the 0.05–1 range; the label and brightData change only
		// when a clamp hits.
		lp.screenBrightness += (brightness / 255.0f);
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1f;
			showData.setText("100%");
			brightData=100f;
		} else if (lp.screenBrightness < 0.05f) {
			lp.screenBrightness = 0.05f;
			brightData=5f;
			showData.setText("5%");
		}
		getWindow().setAttributes(lp);
	}
	
    /**
     * 保存播放记录
     */
    private void saveProgress(int currentUnit,int currentChapter,int currentPosition){
       	// Stores the position in whole seconds on the courseware object, e.g. 95,400 ms becomes
       	// 95, which VideoPlay.onPreExecute reads back to resume that item.
       	ClassCourseware classCourseware=mClassCourseUnit.get(currentUnit).getCourseware().get(currentChapter);
    	classCourseware.setTime_point(currentPosition/1000);
    	String videoTitle=classCourseware.getCourseware_title();
		try {
			// The title is UTF-8 URL-encoded so non-ASCII text survives in the query string; on
			// failure the raw title is sent.
			videoTitle=URLEncoder.encode(videoTitle,"utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	// The courseware id fills videoid, videofileid and object_id, the position in seconds
    	// fills playsecond, the title fills both title slots, and object_type is 1.
    	String path =String.format(SAVE_RECORD1, classCourseware.getCourseware_id(),null,null,classCourseware.getCourseware_id(),null,null,
    			currentPosition/1000,videoTitle,null,videoTitle,null,null,1,classCourseware.getCourseware_id());
		RequestParams params = new RequestParams();
		// The session id travels as the Cookie header, and a cache expiry of 0 keeps this GET from
		// being answered from cache.
		params.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, path,params,new SaveProgress());
    }
    
    
	private class SaveProgress extends RequestCallBackBase{
 
		@Override
		public void onStart() {
		}
 
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The response is only checked for the text "error", and nothing follows from it.
			if(responseInfo.result.contains("error")){
			}

		}
 
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	}
	
    /**
     * 格式化播放时间
     */
	private String dealPlayTime(long ms) {
		// Splits milliseconds into hours, minutes and seconds: 3,725,000 ms gives "01:02:05",
		// 65,000 ms gives "01:05"; the hour part appears only when it is above 0.
		long seconds = ms/1000;
		long minute=seconds/60;
		long hour = minute/60;
		long seconds1 = seconds%60;
		long minute1 = minute%60;
		String time="";
		if(hour>0){
			time = String.format("%02d:%02d:%02d",hour,minute1,seconds1);
		}else{
			time = String.format("%02d:%02d",minute1,seconds1);
		}
		return time;
	}
	
	/**
	 * 显示隐藏titleBar
	 */
    private void explicitImplicitBar(){
		// Tap toggle: landscape shows or hides title bar, control bar and lock button together, or
		// only the lock button while locked; portrait toggles just the control bar.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
			if(isShowing){
				 if(!isLock){
					 titleBar.setVisibility(View.GONE);
					 controlBar.setVisibility(View.GONE);
					 lockBtn.setVisibility(View.GONE);
					 hideContorlBar();
					 hideTitleBar();
					 hideLockBtn();
					 mMyHandler.removeMessages(3);
					 isShowing=false;
				}
			}else{
				 if(!isLock){
					 titleBar.setVisibility(View.VISIBLE);
					 controlBar.setVisibility(View.VISIBLE);
					 lockBtn.setVisibility(View.VISIBLE);
					 isShowing=true;
					 // Each time the bars are shown, message 3 is scheduled to hide them after 5
					 // seconds.
					 mMyHandler.sendEmptyMessageDelayed(3, 5000);
					 showContorlBar();
					 showTitleBar();	 
					 showLockBtn();
				 }else{
					 // While locked in landscape a tap only flashes the lock button, auto-hidden
					 // by message 4 after 5 seconds.
					 if(lockBtn.getVisibility()==View.GONE){
						 lockBtn.setVisibility(View.VISIBLE);
						 showLockBtn();
						 mMyHandler.sendEmptyMessageDelayed(4, 5000);
					 }else{
						 lockBtn.setVisibility(View.GONE);
						 hideLockBtn();
						 mMyHandler.removeMessages(4);
					 }
				 }
			} 
		}else{
			if(isShowing){
				 if(!isLock){
					 controlBar.setVisibility(View.GONE);
					 hideContorlBar();
					 mMyHandler.removeMessages(3);
					 isShowing=false;
				}
			}else{
				 if(!isLock){
					 titleBar.setVisibility(View.VISIBLE);
					 controlBar.setVisibility(View.VISIBLE);
					 isShowing=true;
					 mMyHandler.sendEmptyMessageDelayed(3, 5000);
					 showContorlBar();
				 }
			}
		}
	}
	
	private void showContorlBar(){
		mControlBarAnimation = AnimationUtils.loadAnimation(this,R.anim.control_bar_anim_in);
		controlBar.startAnimation(mControlBarAnimation);
	}

	private void showTitleBar(){
		mTitleBarAnimation = AnimationUtils.loadAnimation(this,R.anim.title_bar_anim_in);
		titleBar.startAnimation(mTitleBarAnimation);
		// The chapter button is disabled while the title bar slides, so the popup cannot open
		// mid-animation.
		mTitleBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				selectVideo.setEnabled(false);
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				selectVideo.setEnabled(true);
			}
		});
	}
	
	private void hideContorlBar(){
		mControlBarAnimation = AnimationUtils.loadAnimation(this,R.anim.control_bar_anim_out);
		controlBar.startAnimation(mControlBarAnimation);
	}

	private void hideTitleBar(){
		mTitleBarAnimation = AnimationUtils.loadAnimation(this,R.anim.title_bar_anim_out);
		titleBar.startAnimation(mTitleBarAnimation);
		// Same guard as in showTitleBar, applied to the slide-out.
		mTitleBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				selectVideo.setEnabled(false);
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				selectVideo.setEnabled(true);
			}
		});
	}
	
	private void showLockBtn(){
		lockBtnAnimation = AnimationUtils.loadAnimation(this,R.anim.lock_btn_anim_in);
		lockBtn.startAnimation(lockBtnAnimation);
	}
	
    private void hideLockBtn(){
    	// Animation instances are loaded fresh on every call and kept only in the shared fields.
    	lockBtnAnimation = AnimationUtils.loadAnimation(this,R.anim.lock_btn_anim_out);
		lockBtn.startAnimation(lockBtnAnimation);
	}
    
	public void executePlayTask(int currentUnit,int currentChapter,int currentPosition){
		// Saves the position of the item being left before the indices are replaced, so switching
		// chapters does not lose it.
		if(isAlreadyPlay&&!isPlayError){
			saveProgress(this.currentUnit,this.currentChapter,this.currentPosition);  
		}
		// Allows surfaceCreated to start playback once the list has been delivered.
		isListLoadFinshed=true;
        this.currentUnit=currentUnit;
		this.currentPosition=currentPosition;
		this.currentChapter=currentChapter;
		// VideoPlay.onPreExecute later replaces currentPosition with the courseware's stored time
		// point, so playback starts from that value.
		VideoPlay videoPlay=new VideoPlay(this);
		videoPlay.execute();
	}
    
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);	
		oks.setDialogMode();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// The share link is built from courseId alone, e.g. course 42 gives a link ending in
		// "cp42.html".
		String classUrl="http://www.edu-portal.example/cp"+courseId+".html";
		// title标题
		oks.setTitle(mClassLearnInfo.getCourse_name());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(classUrl);
		// text是分享文本
		oks.setText("我正在学习《"+mClassLearnInfo.getCourse_name()+"》，老师讲得既专业、又风趣，推荐给大家。来乐学网，每天进步多一点!"+classUrl);
		String imageUrl = courseImage;
		// Any image URL containing "gif" is swapped for the fixed default picture in the share
		// dialog.
		if(imageUrl.contains("gif")){
			//设置分享对话框默认图片
			imageUrl ="http://userdata.edu-portal.example/course/course_pic/default.png";
		}
		oks.setImageUrl(imageUrl);
		oks.setUrl(classUrl);
	    // site是分享此内容的网站名称
		oks.setSite(getResources().getString(R.string.app_name));
		//site是分享此内容的网站地址
		oks.setSiteUrl(classUrl);
		// 启动分享GUI
		oks.show(this);
	}

    

	private View.OnClickListener mOnClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.excellent_course_download_bottom_popup:
           		 // The drawer is sized to menuHeight just before opening, so message 0 must have
           		 // run for the size to be set.
           		 mMenuDrawer.setMenuSize(menuHeight);
                 mMenuDrawer.openMenu();
                	break;
                case R.id.excellent_course_share_bottom_popup:
					showShare();
                	break;
            	case R.id.ask_teacher_btn:
					Intent intent = new Intent();
					intent.setClass(ClassCourseOnlinePlayActivity.this,ToPostActivity.class);
					intent.putExtra("course_id", courseId);
					intent.putExtra("user_type", userType);
					intent.putExtra("post_type", 1);
					startActivity(intent);
            	break;
                case R.id.download_class_course_popup_close_btn:
                	mMenuDrawer.closeMenu();
            	break;	
                case R.id.check_download_show_course:
                	startActivity(new Intent(ClassCourseOnlinePlayActivity.this, CourseDownloadActivity.class));
                	break;
            }
        }
    };
    
  //准备完成监听
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener(){  
		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				// A video height of 0 skips sizing and playback entirely, so nothing starts and
				// none of the timers are posted.
				if(mp.getVideoHeight()!=0){
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
						mSurfaceViewHeight = ScreenUtil.getScreenHeight(ClassCourseOnlinePlayActivity.this);
						mSurfaceViewWidth=ScreenUtil.getScreenwidth(ClassCourseOnlinePlayActivity.this);
						float VideoHeight = mMediaPlayer.getVideoHeight();
						float VideoWidth = mMediaPlayer.getVideoWidth();
						// Landscape fits the video to screen height and scales width: a 1280x720
						// video on a 1080-pixel-high screen gives scale 1.5 and width
						// round(1920.5) = 1921.
						float scale=mSurfaceViewHeight / VideoHeight;
						int Width =(int) Math.round(VideoWidth*scale+0.5);
						mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(Width, mSurfaceViewHeight));
						mSurfaceView.getHolder().setFixedSize(Width,mSurfaceViewHeight);
					}else{
						// Only the FLAG_FULLSCREEN bit can change here, since it is the mask
						// argument; this undoes the fullscreen flag set in landscape.
						getWindow().setFlags(0x00000800, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						// Portrait uses a fixed 203 dp surface height, with the width derived by
						// the same scale rule.
						mSurfaceViewHeight=DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this,203);
						float VideoHeight = mMediaPlayer.getVideoHeight();
						float VideoWidth = mMediaPlayer.getVideoWidth();
						float scale=mSurfaceViewHeight / VideoHeight;
						int Width =(int) Math.round(VideoWidth*scale+0.5);
						mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(Width, mSurfaceViewHeight));
						mSurfaceView.getHolder().setFixedSize(Width,mSurfaceViewHeight);
					}
					totalPlayTime.setText("/"+dealPlayTime(mp.getDuration()));
					//设置seekbar的最大值，相当于总时长
					playSeekBar.setMax(mp.getDuration()); 
					//从指定的位置开始播放  
					mMediaPlayer.seekTo(currentPosition);    
					//开始播放  
					mMediaPlayer.start();
					isAlreadyPlay=true;
					if(!isFirstPlay){
						isFirstPlay=true;
						playBtn.setClickable(true);
					}
					// Starts the once-a-second tick now, the first progress save after 2 seconds,
					// and message 8 to reveal the controls.
					mMyHandler.sendEmptyMessage(1);
					mMyHandler.sendEmptyMessageDelayed(5,2000);
					mMyHandler.sendEmptyMessage(8);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during sizing or start is treated like a player error: buffering
				// cleared and message 13 sent.
				isPlayError=true;
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				mMyHandler.sendEmptyMessage(13);
			}
		}  
    };
    
    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if(!isPlayError){
				// At the end it records 1000 ms, a time point of 1 second, and rewinds, so the
				// next play of this item starts near the beginning.
				saveProgress(currentUnit,currentChapter,1000);
				mp.seekTo(0);
			}
		}
    };
    
    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// The flag is set first, so when returning false makes the player call the completion
			// listener, that listener skips its save.
			isPlayError=true;
			loadingMore.setVisibility(View.GONE);
			loadingMoreProgressbar.clearAnimation();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				playBtn.setPadding(DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, 12));
			}
			mMyHandler.sendEmptyMessage(13);
			return false;
		}
	};
    
    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			
		}
    };
    
    MediaPlayer.OnVideoSizeChangedListener  mVideoSizeChangedListener= new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			
		}
    };
    
    MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
  
        @Override  
        public boolean onInfo(MediaPlayer mp, int what, int extra) {  
  
            switch (what) {  
            // Buffering start shows the small spinner only if it is hidden; buffering end always
            // hides it and stops its animation.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:  
            	if(loadingMore.getVisibility() == View.GONE){
            		loadingMore.setVisibility(View.VISIBLE); 
                	loadingMoreProgressbar.startAnimation(animation);
        		}
                break;  
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:  
            	loadingMore.setVisibility(View.GONE);
            	loadingMoreProgressbar.clearAnimation();
                break;  
            }  
            return false;  
        }  
    }; 
    
    MediaPlayer.OnBufferingUpdateListener  mOnBufferingUpdateListener=new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			
		}
    };

    
    /**
     * 处理播放操作
     */
    private View.OnClickListener playOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// In the failure state this button is a retry: it checks the network and the
			// wifi_watch switch like a download does, then runs VideoPlay again.
			if(isPlayError){
				if(!MyHttpUtils.isConnectingToInternet(ClassCourseOnlinePlayActivity.this)){
					mMyHandler.sendEmptyMessage(9);
				}else{
					if(!mSharedPreferences.getBoolean("wifi_watch", false)&&!MyHttpUtils.getNetWorkType(ClassCourseOnlinePlayActivity.this).equals("wifi网络")){
						mMyHandler.sendEmptyMessage(10);
					}else{
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
						VideoPlay videoPlay =new VideoPlay(ClassCourseOnlinePlayActivity.this);
						videoPlay.execute();	
					}
				}
			}else{
				// Before the first preparation a press does nothing; afterwards it pauses or
				// resumes and restarts the 5-second auto-hide timer.
				if(isAlreadyPlay){
						mMyHandler.removeMessages(3);
						mMyHandler.sendEmptyMessageDelayed(3, 5000);
					if(mMediaPlayer.isPlaying()){
						mMediaPlayer.pause();
							// Big icons are used in landscape and small ones in portrait, matching
							// message 8 and onConfigurationChanged.
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
								playBtn.setImageResource(R.drawable.play_btn_big_selector);
							}else{
								playBtn.setImageResource(R.drawable.play_btn_small_selector);
							}
					}else{
						mMediaPlayer.start();
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
								playBtn.setImageResource(R.drawable.pause_btn_big_selector);
							}else{
								playBtn.setImageResource(R.drawable.pause_btn_small_selector);
							}
					}
				}
			}
			
		}
	};
	
	private View.OnClickListener fullScreenOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Only the orientation request and bottom menu are handled here; surface sizing and
			// bar layout happen in onConfigurationChanged.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			bottomMenu.setVisibility(View.GONE);
		}
	}; 
	
	SeekBar.OnSeekBarChangeListener playSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if(fromUser){
				// The local variable shadows the field, so only the label follows the drag; the
				// field catches up on the next tick.
				int currentPosition=progress;
				currentPlayTime.setText(dealPlayTime(currentPosition));
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the tick so it cannot pull the thumb back while the user drags.
			mMyHandler.removeMessages(1);
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
   			// Seeks to the released thumb position in milliseconds and restarts the tick at once.
   			mMediaPlayer.seekTo(seekBar.getProgress());
   			mMyHandler.sendEmptyMessage(1);
		}
	};
    
	//滑屏手势监听器
	class MyGestureListener implements GestureDetector.OnGestureListener {  
        /** 
         * 手指按在持续一段时间，并且没有松开 
         */  
        public void onLongPress(MotionEvent e) {  
              
        }  
  
        /** 
         * 滑动
         */  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                float distanceY) {   
           	// While locked, scrolling has no effect at all.
           	if(isLock){
       	    }else{
        		if(firstScroll){//以触屏幕后第一次滑动为标准，避免在屏幕上操作切换混乱  
         				//横向滑动
						if(Math.abs(distanceX) >= Math.abs(distanceY)){
							GESTURE_FLAG=GESTURE_MODIFY_PROGRESS; 
						}else {
							//左侧亮度
							if(e1.getX() <= screenWidth/3){
								GESTURE_FLAG=GESTURE_MODIFY_BRIGHT;
								// Entering brightness mode syncs the window value to the stored
								// percentage, e.g. 50.2 gives 0.502.
								lp.screenBrightness=brightData/100;
							}
							//右侧 改变声音
							if(e1.getX() >= screenWidth/3*2){ 
								GESTURE_FLAG=GESTURE_MODIFY_VOLUME;
							}
						}			
					}
        		//每次触摸后第一次scroll确定的手势类型，在离开屏幕前保持不变
        		if(GESTURE_FLAG == GESTURE_MODIFY_PROGRESS){  
        			// distanceX is the previous minus the current x, so a positive value means the
        			// finger moved left and rewinds 3 seconds per event.
        			if(Math.abs(distanceX) > Math.abs(distanceY)){//左右滑动 
        				//左滑，中央显示快退图片
        				if(distanceX >= DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, STEP_PROGRESS)) {
        					gestureToast.setVisibility(View.VISIBLE);
        					gestureType.setImageResource(R.drawable.video_center_fast_backword_icon);
        					// Rewinding clamps at 0, e.g. 2000 ms goes to 0 instead of −1000.
        					if(currentPosition > 3000){
        						currentPosition-=3000;
							}else{
								currentPosition =0;
							}
         				} 
        				//右滑，中央显示快进图片
         				if(distanceX <= -DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, STEP_PROGRESS)) {
         					gestureToast.setVisibility(View.VISIBLE);
         					gestureType.setImageResource(R.drawable.video_center_fast_forword_icon);
             				// Forwarding clamps at the duration, so within the last 3 seconds it
             				// jumps to the end.
             				if(currentPosition < (mMediaPlayer.getDuration()-3000)){
             					currentPosition+=3000;
							}else{
								currentPosition =mMediaPlayer.getDuration();
							}
         				}         				
        			} 
        			// Shows the time label last refreshed by the tick or seek bar, then seeks on
        			// every scroll event.
        			showData.setText(currentPlayTime.getText().toString());
        			mMediaPlayer.seekTo(currentPosition);
        		}
        		if(GESTURE_FLAG == GESTURE_MODIFY_BRIGHT){ 
        			//上下滑动
        			if(Math.abs(distanceY) > Math.abs(distanceX)){
        				//上滑
         				if(distanceY >= DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, STEP_BRIGHT)) {
         					gestureToast.setVisibility(View.VISIBLE);
         					gestureType.setImageResource(R.drawable.video_center_bright_icon);
         					brightData+=0.7843138f;
         					if(brightData > 100){
         						brightData=100;
         					}
         					String data=String.valueOf(brightData);
         					// The label drops everything from the last '.', e.g. "50.196078" shows
         					// as "50%".
         					int pointPosition=data.lastIndexOf('.');
         					showData.setText(String.valueOf(data).substring(0, pointPosition)+"%");
         					// 0.99215686 is 1 − 2/255, so adding one 2/255 step never passes 1; at
         					// or above it the value is set to 1.
         					if(lp.screenBrightness<0.99215686f){
         						lp.screenBrightness+=(2/Float.valueOf(255.0f));
         					}else{
         						lp.screenBrightness=1f;
         					}
        				} 
         				//下滑
         				if(distanceY <= -DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, STEP_BRIGHT)){
         					gestureToast.setVisibility(View.VISIBLE);
         					gestureType.setImageResource(R.drawable.video_center_bright_icon);
         					brightData-=0.7843138f;
         					if(brightData < 5){
         						brightData=5;
         					}
         					String data=String.valueOf(brightData);
         					int pointPosition=data.lastIndexOf('.');
         					showData.setText(String.valueOf(data).substring(0, pointPosition)+"%");
         					// 0.0578431 is 0.05 + 2/255, so subtracting one step never goes below
         					// 0.05; below it the value is held at 0.05.
         					if(lp.screenBrightness>=0.05784313771873713){
         						lp.screenBrightness-=(2/Float.valueOf(255.0f));
         					}else{
         						lp.screenBrightness=0.05f;
         					}
           				}         				
        			} 
        			// The changed window brightness takes effect only once the attributes are
        			// applied.
        			getWindow().setAttributes(lp);  
        		}
        		if(GESTURE_FLAG == GESTURE_MODIFY_VOLUME){  //上下滑动
        			if(Math.abs(distanceY) > Math.abs(distanceX)){
        				// Re-reads the real stream volume each event, since hardware keys may have
        				// changed it.
        				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        				//上滑       				
        				if(distanceY >= DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, STEP_VOLUME)) {
        					gestureToast.setVisibility(View.VISIBLE);
        					if(volumeData >0){
        						gestureType.setImageResource(R.drawable.video_center_has_volume_icon);
        					}else{
        						gestureType.setImageResource(R.drawable.video_center_no_volume_icon);
        					}
         					String data=String.valueOf(volumeData);
         					int pointPosition=data.lastIndexOf('.');
         					showData.setText(String.valueOf(data).substring(0, pointPosition)+"%");
        					if(volumeData <100){
        						// Changes the stream by one level on every eighth qualifying
        						// event, then recomputes the percentage from the actual stream
        						// value.
        						if(volumeCount++%8==0){
        							SetVolume(1.0f);
        							currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            						volumeData = (currentVolume*100)/maxVolume;
        						}
        					}
         				}
         				//下滑
         				if(distanceY <= -DensityUtil.dip2px(ClassCourseOnlinePlayActivity.this, STEP_VOLUME)) {
         					gestureToast.setVisibility(View.VISIBLE);
         					if(volumeData >0){
        						gestureType.setImageResource(R.drawable.video_center_has_volume_icon);
        					}else{
        						gestureType.setImageResource(R.drawable.video_center_no_volume_icon);
        					}
         					String data=String.valueOf(volumeData);
         					int pointPosition=data.lastIndexOf('.');
         					showData.setText(String.valueOf(data).substring(0, pointPosition)+"%");
        					if(volumeData>0){
        						if(volumeCount++%8==0){
        							SetVolume(-1.0f); 
        							currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        							volumeData = (currentVolume*100)/maxVolume;
        						}
        					}
        					
         				}   				
        			} 
        			/*** 滑动改变音量大小 **/  
        			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume,0);  
        		}
        		// Clearing the flag locks in the mode chosen above until the next touch-down.
        		firstScroll=false;
         	}
             return true;  
        }  
  
        /** 
         * 手指离开屏幕时触发 
         */  
        public boolean onSingleTapUp(MotionEvent e) {  
        	// A single tap shows or hides the bars; the handler returns false either way.
        	explicitImplicitBar();
            return false;  
        }  
  
        /** 
         * 手指轻触屏幕时触发 
         */  
        public void onShowPress(MotionEvent e) {
              
        }  
  
        /** 
         * 手指按下时触发 
         */  
        public boolean onDown(MotionEvent e) {
        	//减少屏幕上面乱摸，实现上下调节的，将手指第一下移动作为基准。
        	firstScroll=true;
            return false;  
        }

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Flings are consumed and only logged.
			Log.e("aaaaaaaa", "1111111111");
			return true;
		}
    }  
    
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Lift-off resets the gesture mode and hides the central indicator before the detector
			// sees the event.
			if(event.getAction()==MotionEvent.ACTION_UP){
				//重置手势类型并隐藏提示
				GESTURE_FLAG=0;
				gestureToast.setVisibility(View.GONE);
			}
			return mGestureDetector.onTouchEvent(event);  
		}
	};
	
	private View.OnClickListener selectVideoOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			titleBar.setVisibility(View.GONE);
			controlBar.setVisibility(View.GONE);
			lockBtn.setVisibility(View.GONE);
			isShowing=false;
			// Cancels pending hide timers, since the bars are already hidden while the popup is
			// open.
			mMyHandler.removeMessages(3);
			mMyHandler.removeMessages(4);
			mSelectPopupWindow.showAtLocation(mParentLayout, Gravity.RIGHT|Gravity.BOTTOM, 0, 0);  
			// Opens the popup scrolled to and expanded at the group being played.
			mSelectListView.expandGroup(currentUnit);
			mSelectListView.setSelectedGroup(currentUnit);
		}
	};
	
	  private ExpandableListView.OnChildClickListener mSelectOnChildClickListener=new ExpandableListView.OnChildClickListener() {
	        @Override
	        public boolean onChildClick(ExpandableListView parent, View v,
	        		int groupPosition, int childPosition, long id) {
	        	// Choosing the item already playing does nothing; another item saves the old
	        	// position, moves both highlights and starts loading.
	        	if(currentUnit!=groupPosition||currentChapter!=childPosition){
	        		saveProgress(currentUnit,currentChapter,currentPosition);
	        		currentUnit=groupPosition;
	        		currentChapter=childPosition;
	        		mClassCoursewareFragment.mClassCoursewareAdapter.update(groupPosition, childPosition);
	        		mSelectClassCoursePopupAdapter.update(groupPosition,childPosition);
	        		mSelectPopupWindow.dismiss();
		    		VideoPlay videoPlay=new VideoPlay(ClassCourseOnlinePlayActivity.this);
		    		videoPlay.execute();
	        	}
	        	return false;
	        }
	    };
	
	private View.OnClickListener lockOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// isLock and isOperate flip together, so locking also stops the back key from leaving
			// landscape.
			isLock=!isLock;
			isOperate=!isOperate;
			// Unlocking shows the bars with the usual 5-second auto-hide and cancels the
			// lock-button timer; locking hides them and hides the lock button after 5 seconds.
			if(!isLock){
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
				showContorlBar();

				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					showTitleBar();
		 		}
				
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
				mMyHandler.removeMessages(4);
				isShowing=true;
			}else{
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.lock));
				hideContorlBar();
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					hideTitleBar();
					titleBar.setVisibility(View.GONE);
		 		}
				controlBar.setVisibility(View.GONE);
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(4, 5000);
				isShowing=false;
			}
		}
	};

    private View.OnClickListener mControlBarOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		    	// Touching either bar restarts the 5-second countdown so the bars stay while in
		    	// use.
		    	mMyHandler.removeMessages(3);
            	mMyHandler.sendEmptyMessageDelayed(3, 5000);
        }
    };
    
    private View.OnClickListener mTitleBarOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		    	mMyHandler.removeMessages(3);
            	mMyHandler.sendEmptyMessageDelayed(3, 5000);
        }
    };
	/**
	 * 处理视频播放的问题
	 */
	private class VideoPlay extends AsyncTask<Void, Integer, String>{
		private Context context;
		private String url;
		
		public VideoPlay(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
				// Runs off the UI thread; strVideoTitle must already be set by onPreExecute, since
				// the local file name is derived from it.
				String returnValue="";
				try {
					String md5FileName = MD5.getMD5Str(strVideoTitle)+".zh";
					File file =new File(CourseDownloadConstants.savePath,md5FileName);
					//当前课程下载完成，直接播放本地文件
					if(file.exists()&&finishedDao.isHasdownloadFinishedVideo(videoFileId)){
						url=CourseDownloadConstants.savePath+md5FileName;
					}else{
						url = mClassCourseUnit.get(currentUnit).getCourseware().get(currentChapter).getVideo_file_path();
						url=url.replace(".flv", ".mp4");
			    		Uri uri = Uri.parse(url);
					}
		    		// Reset is required before setDataSource on a player that already holds a
		    		// source; preparation completes in mPreparedListener.
		    		mMediaPlayer.reset();  
					mMediaPlayer.setDataSource(url);  
		    		//准备播放  
					mMediaPlayer.prepareAsync();
					// "currect" is the success marker that onPostExecute compares against; any
					// other value is treated as failure.
					returnValue="currect";
				} catch (Exception e) {

					e.printStackTrace();
					returnValue="fail";
				}
				return returnValue;
			}

       @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed setup clears buffering and goes to the failure state through message 13.
            if(!result.equals("currect")){
            	isPlayError=true;
    			bufferingBg.setVisibility(View.GONE);
    			loadingProgressbar.clearAnimation();
    			mMyHandler.sendEmptyMessage(13);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
    		// Runs on the UI thread before loading: shows the buffering screen, locks input, hides
    		// play and seek controls and clears both flags so a retry starts fresh.
    		mSurfaceView.setBackgroundColor(0xffffff);
    		mSurfaceViewClick.setClickable(false);
        	bufferingBg.setVisibility(View.VISIBLE);
        	loadingProgressbar.startAnimation(animation);
        	strVideoTitle =mClassCourseUnit.get(currentUnit).getCourseware().get(currentChapter).getCourseware_title();
        	bufferingChapterTitle.setText(strVideoTitle);
        	controlBar.setVisibility(View.VISIBLE);
 			playBtn.setVisibility(View.INVISIBLE);
 			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
 				fullScreenBtn.setVisibility(View.VISIBLE);
 			}
 			seekbarLayout.setVisibility(View.INVISIBLE);
 			controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
 			titleBar.setVisibility(View.VISIBLE);
 			videoTitle.setVisibility(View.INVISIBLE);
 			selectVideo.setVisibility(View.INVISIBLE);
 			titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
 			isLock=true;
 			isShowing=false;
 			isAlreadyPlay=false;
 			isPlayError=false;
			playFailTip.setVisibility(View.GONE);
			// videoFileId is updated here so both the local-file check and later saves use the new
			// item.
			videoFileId=mClassCourseUnit.get(currentUnit).getCourseware().get(currentChapter).getCourseware_id();
			// Stops the tick, auto-hide and save loop so they do not act on the previous item
			// while it loads.
			mMyHandler.removeMessages(1);
    		mMyHandler.removeMessages(3);
			mMyHandler.removeMessages(5);
			// The stored time point is in seconds, e.g. 95 gives a start of 95,000 ms.
			int position=mClassCourseUnit.get(currentUnit).getCourseware().get(currentChapter).getTime_point();
			currentPosition=position*1000;
        }

	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// In landscape back returns to portrait and restores the bottom menu; in portrait it
			// closes the activity.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isFullScreen=false;
				bottomMenu.setVisibility(View.VISIBLE); 
			}else{
				finish();
			}
		}
	};
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display must be attached each time a surface is created, or video frames have
		// nowhere to draw.
		mMediaPlayer.setDisplay(mSurfaceHolder);
		// First play starts only when the course list has loaded, nothing is prepared yet and no
		// error is set.
		if(!isAlreadyPlay&&isListLoadFinshed&&!isPlayError){
			VideoPlay videoPlay=new VideoPlay(ClassCourseOnlinePlayActivity.this);
			videoPlay.execute();
		}
		
		//退出重新进入，已在播放状态
		if(isAlreadyPlay&&!isPlayError){
			mMediaPlayer.start();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				playBtn.setImageResource(R.drawable.pause_btn_big_selector);
			}else{
				playBtn.setImageResource(R.drawable.pause_btn_small_selector);
			}
    	}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mMediaPlayer==null)return;
		// Pauses while the surface is gone; a player that never finished preparing is reset so no
		// stale preparation remains.
		if(mMediaPlayer.isPlaying()){
			mMediaPlayer.pause();
		}
		if(!isAlreadyPlay){
			mMediaPlayer.reset();
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // Landscape fits the surface to full screen height; portrait restores the 203 dp
	        // height, each with the same width-scaling rule as onPrepared.
	        if (     this.getResources().getConfiguration().orientation ==
	        		     Configuration.ORIENTATION_LANDSCAPE){
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	mSurfaceViewHeight = ScreenUtil.getScreenHeight(this);
				screenWidth=ScreenUtil.getScreenwidth(this);
				float VideoHeight = mMediaPlayer.getVideoHeight();
				float VideoWidth = mMediaPlayer.getVideoWidth();
				float scale=mSurfaceViewHeight / VideoHeight;
				int Width =(int) Math.round(VideoWidth*scale+0.5);
				mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(Width, mSurfaceViewHeight));
				mSurfaceView.getHolder().setFixedSize(Width,mSurfaceViewHeight);
				mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			 	// When unlocked and not failed, the landscape bar layout is set up but both bars
			 	// stay hidden until the next tap.
			 	if(!isLock&&!isPlayError){
					titleBar.setVisibility(View.GONE);
		 			controlBar.setVisibility(View.GONE);
					videoTitle.setVisibility(View.VISIBLE);
					videoTitle.setText(strVideoTitle);
					selectVideo.setVisibility(View.VISIBLE);
					titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
					titleBar.setClickable(true);
					if(mMediaPlayer.isPlaying()){
						playBtn.setImageResource(R.drawable.pause_btn_big_selector);
					}else{
						playBtn.setImageResource(R.drawable.play_btn_big_selector);
					}
			 	}
			 	//全屏后隐藏全屏按钮
			 	fullScreenBtn.setVisibility(View.GONE);
	        	// The play button gets more vertical padding in landscape (16 dp) than in portrait
	        	// (12 dp on all sides).
	        	playBtn.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 16), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 16));
	        	// Cancels auto-hide and marks the bars hidden, so the next tap shows them in the
	        	// new orientation.
	        	mMyHandler.removeMessages(3);
	        	isShowing=false;
	        }else{
	        	getWindow().setFlags(0x00000800, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	screenWidth=ScreenUtil.getScreenwidth(this);
	        	mSurfaceViewHeight=DensityUtil.dip2px(this,203);
				float VideoHeight = mMediaPlayer.getVideoHeight();
				float VideoWidth = mMediaPlayer.getVideoWidth();
				float scale=mSurfaceViewHeight / VideoHeight;
				int Width =(int) Math.round(VideoWidth*scale+0.5);
				mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(Width, mSurfaceViewHeight));
				mSurfaceView.getHolder().setFixedSize(Width,mSurfaceViewHeight);
				mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,203)));
			 	// Portrait keeps the title bar visible but empty and unclickable, and hides the
			 	// lock button and chapter button.
			 	if(!isLock&&!isPlayError){
					titleBar.setVisibility(View.VISIBLE);
		 			controlBar.setVisibility(View.GONE);
		 			videoTitle.setVisibility(View.INVISIBLE);
		 			lockBtn.setVisibility(View.GONE);
		 			selectVideo.setVisibility(View.INVISIBLE);
		 			titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
		 			titleBar.setClickable(false);
					if(mMediaPlayer.isPlaying()){
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
					}else{
						playBtn.setImageResource(R.drawable.play_btn_small_selector);
					}
			 	}
			 	// The full-screen button stays hidden while a failure is shown.
			 	if(!isPlayError){
			 		fullScreenBtn.setVisibility(View.VISIBLE);
			 	}
        		playBtn.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12));
	        	mMyHandler.removeMessages(3);
	        	isShowing=false;
	        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					// In landscape, back returns to portrait only while not locked; a locked
					// screen ignores it.
					if(isOperate){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						bottomMenu.setVisibility(View.VISIBLE); 
						isFullScreen=false;
					}
				}else{
					// In portrait, back first closes an open download drawer and only finishes the
					// activity when the drawer is closed.
					if(mMenuDrawer.isMenuVisible()){
	                	mMenuDrawer.closeMenu();
	                }else{
						finish();
			    		mMyHandler.removeMessages(1);
	                }
				}
			break;
		default:
			break;
		}
		// Returning false after handling the back key does not mark the event as consumed.
		return false;
	}
	
	@Override  
    public void onDestroy() {  
       super.onDestroy();
        // Stops the tick, save loop and any pending failure message before releasing, so no
        // handler message touches a released player.
        if(mMediaPlayer!=null){
            mMyHandler.removeMessages(1);
            mMyHandler.removeMessages(5);
            mMyHandler.removeMessages(13);
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
        try {
            // The try block covers unregistering a receiver that may not be registered; ShareSDK
            // is stopped only when a receiver exists.
            if (mReceiver != null){
        		unregisterReceiver(mReceiver);
				ShareSDK.stopSDK(this);
            }
        } catch (Exception e) {
            e.printStackTrace();  
        }         
    }
	
    class UpdateReceiver extends BroadcastReceiver {  
        private Context context;
          
        public UpdateReceiver(Context context){
            this.context = context;  
        }  
  
        public void registerAction(){  
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_download_state");  
			intentFilter.addAction("share_loading_start");
			intentFilter.addAction("share_loading_stop");
            context.registerReceiver(this, intentFilter);
        }  
          
        @Override  
        public void onReceive(Context context, Intent intent) {  
            if(intent.getAction().equals("update_download_state")){
            	if (mClassCourseDownloadAdapter != null) {
            		mClassCourseDownloadAdapter.notifyDataSetChanged();
            	}
            }
			if(intent.getAction().equals("share_loading_start")){
				// Removing first means a second start broadcast does not try to add a view that
				// already has a parent.
				mParentLayout.removeView(mShareLodingView);
				mParentLayout.addView(mShareLodingView);
				remindWords.setText("分享中...");
				shareProgressBar.setVisibility(View.VISIBLE);
				shareaAnimationDrawable.start();
				isShareLoading=true;
			}
			if(intent.getAction().equals("share_loading_stop")){
				remindWords.setText("取消分享~");
				shareProgressBar.setVisibility(View.GONE);
				shareaAnimationDrawable.stop();
				// The overlay stays up with the cancel text for 2 seconds before message 17
				// removes it.
				mMyHandler.sendEmptyMessageDelayed(17,2000);
				isShareLoading=false;
			}
		 }  
    }

	@Override
	public void getCourseContents(List<ClassCourseUnit> mClassCourseUnit) {
		// Keeps its own copy of the list; the popup and download adapters get the list passed in.
		this.mClassCourseUnit=new ArrayList<ClassCourseUnit>(mClassCourseUnit);
		mSelectClassCoursePopupAdapter =new SelectClassCoursePopupAdapter(this,mClassCourseUnit,currentUnit,currentChapter);
		// mSelectListView must already exist, so initVideoListPopup has to run before the fragment
		// delivers the list.
		mSelectListView.setAdapter(mSelectClassCoursePopupAdapter);
		mSelectListView.expandGroup(currentUnit);
		mClassCourseDownloadAdapter=new ClassCourseDownloadAdapter(this,mClassCourseUnit,downloadingDao,finishedDao);
		mDownloadListView.setAdapter(mClassCourseDownloadAdapter);
		// The download drawer opens with its first group expanded, while the chapter popup expands
		// the group being played.
		mDownloadListView.expandGroup(0);
	}
}
