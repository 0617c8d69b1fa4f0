/*
 * Plays a downloaded course video from local storage on a SurfaceView through a single
 * MediaPlayer. It overlays title, control and lock bars that hide themselves, and swipe gestures
 * change the play position, the window brightness or the music volume. onCreate reads a
 * DownloadInfo from the intent and builds the views. When the surface is created, VideoPlay resets
 * the player, sets the local file path and calls prepareAsync; onPrepared then sizes the surface,
 * restores the saved position, starts playback and posts handler messages. Handler codes drive the
 * UI: 1 is the one-second progress tick, 3 and 4 hide the bars, 5 shows the controls, 6 autosaves
 * every 15 seconds and 7 shows the failure view. Progress goes to the server by GET when online,
 * otherwise into a local LearningRecordDao sync record, and a per-user last position is also kept.
 */
package com.evvemex.zh365.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LearningRecordDao;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.domain.LearningRecord;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.ScreenUtil;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 本地视频播放
 */
@SuppressLint("HandlerLeak") public class LocalVideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback{
	/**
	 * Supplies the logged-in user and the session id sent as the Cookie header in saveProgress.
	 */
	private MyApplication mMyApplication;
	
	/** 播放路径 */
	private String playPath;
	/** 手势相关 */
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	/**
	 * Gesture modes stored in GESTURE_FLAG. The value 0 means no mode is chosen, which is what
	 * ACTION_UP resets it to.
	 */
	private static final int GESTURE_MODIFY_BRIGHT = 2;
	private static final int GESTURE_MODIFY_VOLUME = 3;
	/**
	 * Thresholds in dp, converted to px by DensityUtil on each scroll; a scroll delta smaller than
	 * this does not step the value.
	 */
	private static final float STEP_PROGRESS = 2f;// 设定进度滑动时的步长,避免每次滑动都改变
	private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步长,避免每次滑动都改变
    private static final float STEP_BRIGHT = 2f;// 协调亮度滑动时的步长,避免每次滑动都改变
	/** 手势相关 */
    private GestureDetector mGestureDetector; 
    /**
     * Both start as the screen size. The width splits the screen into thirds for the brightness
     * and volume zones, and onPrepared recomputes both from the video size.
     */
    private int mSurfaceViewWidth; 
    private int mSurfaceViewHeight; 
    private LinearLayout gestureToast;
    ImageView gestureType; 
    private TextView showData;
    /**
     * Brightness as a percentage from 0 to 100. It starts from the system setting scaled from
     * 0–255 and the gesture clamps it to 5..100.
     */
    private float brightData; 	//亮度进度
    /**
     * Window attributes captured once in adjustBright. The brightness gesture mutates
     * screenBrightness on this object and writes it back with setAttributes.
     */
    WindowManager.LayoutParams lp; 	//窗口显示参数
    /**
     * volumeCount is never reset, and it counts every up or down volume scroll event; the volume
     * only steps when the count before increment is a multiple of 8, so once per eight events.
     */
    private int maxVolume, volumeCount; 	//最大音量，音量滑动计数
    private float volumeData; //音量进度
    private float currentVolume; 	//当前音量
    private AudioManager audioManager; //音频管理
    /**
     * Set true in onDown, so the first onScroll after a touch chooses the gesture mode for the
     * rest of that swipe.
     */
    private boolean firstScroll; 
    private int GESTURE_FLAG;
    /** 手势相关 */
    private String fileName;
    /**
     * Names the file on disk (savePath + md5FileName + ".zh" in VideoPlay); fileName is only shown
     * as the title.
     */
    private String md5FileName;
    
    private ImageButton backBtn;
    private ImageButton fullScreenBtn;
    private String videoTitle;
    private TextView videoTitleTv;
    private LinearLayout controlBar;
    private LinearLayout seekbarLayout;
    private ImageButton playBtn;
    private SeekBar playSeekBar;
    private TextView currentPlayTime;
    private TextView totalPlayTime;
    private LinearLayout titleBar;
    private ImageButton lockBtn;
    private RelativeLayout playFailTip;//播放失败的提示信息
    private TextView playFail;
    /**
     * While true, a tap only toggles the lock button and the bars stay hidden. It stays true from
     * startup until message 5 sets it false.
     */
    private boolean isLock;
    private boolean isFirstPlay;
    private boolean isFullScreen;
    private RelativeLayout bufferingBg;
    private TextView bufferingVideoTitle;
    private ImageView loadingProgressbar;
    
	/**
	 * Query template with seven %s slots, for the class, chapter, section and course ids and
	 * titles, filled in that order by String.format.
	 */
	private static final String LastVideo     = "http://www.study-portal.example/api/set_video_playback_progress.php?class_id=%s" +
			"&last_study_chapter_id=%s" +
			"&last_study_chapter_title=%s" +
			"&last_study_chapter_section_id=%s" +
			"&last_study_chapter_section_title=%s" +
			"&last_study_course_id=%s" +
			"&last_study_course_title=%s";
	
	
	private final String HIGH_QUALITY	= "http://mv.media-cdn.example/high_quality/";
	/**
	 * Fourteen %s slots filled positionally by saveProgress. A null argument is formatted by %s as
	 * the text "null".
	 */
	private String SAVE_RECORD1     = "https://www.study-portal.example/video_play_watchlog_add.php?videoid=%s" +
			"&courseid=%s" +	
			"&lectureruserid=%s" +
			"&videofileid=%s" +
			"&coursemenuid=%s" +
			"&coursemenuchapterid=%s" +
			"&playsecond=%s" +
			"&videotitle=%s" +
			"&lecturertruename=%s" +
			"&videofiletitle=%s" +
			"&coursemenutitle=%s" +
			"&coursemenuchaptertitle=%s" +
 			"&object_type=%s" +
			"&object_id=%s";
	
	/**
	 * Same fourteen parameters, in the same order, as SAVE_RECORD1.
	 */
	private String SAVE_RECORD2     = "http://www.study-portal.example/video_play_watchlog_add_segment.php?videoid=%s" +
			"&courseid=%s" +
			"&lectureruserid=%s" +
			"&videofileid=%s" +
			"&coursemenuid=%s" +
			"&coursemenuchapterid=%s" +
			"&playsecond=%s" +
			"&videotitle=%s" +
			"&lecturertruename=%s" +
			"&videofiletitle=%s" +
			"&coursemenutitle=%s" +
			"&coursemenuchaptertitle=%s" +
			"&object_type=%s" +
			"&object_id=%s";
	
	/**
	 * Transparent button lying over the video. Its touches are forwarded to the gesture detector,
	 * since the SurfaceView itself is set not clickable.
	 */
	private Button mSurfaceViewClick;
	private SurfaceHolder	mSurfaceHolder;	//视频控件的SurfaceHoldr
	private MediaPlayer	mMediaPlayer;
	private MyHandler mMyHandler;
	private SurfaceView mSurfaceView;
	private Animation mControlBarAnimation; 	//控制栏动画
	private Animation mTitleBarAnimation;	//标题栏动画
	private boolean isShowing;	//控制栏是否在显示
	private Animation lockBtnAnimation;
	/**
	 * Play position in milliseconds. The tick (message 1) refreshes it, the saved record sets it
	 * on prepare and the progress gesture moves it; every saved record is derived from it.
	 */
	private int currentPosition;	//当前播放的位置
	private Animation animation;
	private LearningRecordDao mLearningRecordDao;
	private int videoId;
	private String lecturerName;
	private String videoFileTitle;
	private int videoFileId;
	private NiftyDialogBuilder dialogBuilder;
	private int lecturerUserId;
	private int courseId;
	private int courseMenuId;
	private int courseType;
	private int classId; 	//班级或者课程的id值
	private int unitId;
	private String unitTitle;
	private int lessonId;
	private String lessonTitle;
	private int charpterId;
	private String charpterTitle;
	private int journalId;
	private int trivialId;
	/**
	 * Server object id, chosen from courseType in initVideoInfo; it stays 0 for any other type.
	 */
	private int object_id;
	/**
	 * Stays 0 when no user is logged in, and is then used as the key for every DAO call.
	 */
	private int userId;
	private PopupWindow mSelectPopupWindow;
	private PopupWindow mNotePopupWindow;
	private View selectPopupView;
	private View notePopupView;
	private boolean isOperate;
	private RadioGroup titleRadioGroup;
	private RadioButton selectVideo;
	private RadioButton takeNotes;
	private RadioButton invisibleBtn;
	/**
	 * Set only after onPrepared starts playback and cleared by VideoPlay.onPreExecute. It gates
	 * the saves in onPause, the restart in onResume and the resume in surfaceCreated.
	 */
	private boolean isAlreadyPlay;
	private int currentEpisode;
	/**
	 * Set by onError, by a prepare exception or by a failed load task, and cleared when VideoPlay
	 * retries. While set, saving and resuming are skipped.
	 */
	private boolean isPlayError;//标记视频加载失败
	 
	/**
	 * The order matters here. initVideoInfo must run before initTitleBar reads fileName, and
	 * adjustBright creates the gesture views and detector that the touch listener set in
	 * initSurface uses. The handler must exist before any callback posts to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake and hides the status bar for the whole time the activity is
		// shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
         WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_local_video_player);
		// Every timed UI step goes through this handler, which dispatches the message codes to
		// mHandlerMessage.
		mMyHandler = new MyHandler(mHandlerMessage);
		mLearningRecordDao = new LearningRecordDao(this);
		mMyApplication = (MyApplication)getApplication();
		
		initVideoInfo();			//初始化视频信息
		adjustBright(); //调节亮度 
		adjustVolume(); //调节音量
		initSurface();				//初始化SurfaceView相关数据
		initSurface(); 
		initmediaPlayer();			//初始化mMediaPlayer相关数据
		initControlBar();			//初始化控制栏相关数据
		initTitleBar();				//初始化标题栏相关数据
		initBuffer();
		
	}
	
	/**
	 * Only after a successful prepare: it stores the resume position, then sends a server record
	 * when online or stores a sync record locally. It then stops the tick and autosave so neither
	 * runs in the background; onResume re-posts them.
	 */
	@Override
	public void onPause(){
		super.onPause();
		if(isAlreadyPlay){
    		if(isPlayError == false){
    			saveLastWatchPosition();	//保存上次观看的进度值;
    			//存储记录
    			if(MyHttpUtils.isConnectingToInternet(LocalVideoPlayerActivity.this) 
    					&& isPlayError == false){	//没网络或者视频播放失败，就直接存本地
    				saveProgress();
    			}else{
    				// Seconds, by integer division: 125400 ms gives 125.
    				int lastWatchPosition= currentPosition/1000;		//最后一次观看视频进度
    				String currentSystemTime = String.valueOf(System.currentTimeMillis()/1000);	//系统当前时间，精确到秒
    				LearningRecord learningRecord = new LearningRecord(videoId, videoFileId,  
    						lastWatchPosition, courseId, lecturerUserId, courseMenuId, 
    						currentSystemTime, videoTitle, lecturerName,videoFileTitle,
    						courseType,classId,unitId,unitTitle,lessonId,lessonTitle,
    						charpterId,charpterTitle,journalId,trivialId);
    				// Offline record keyed by userId. It carries the time in seconds since the
    				// epoch as a string, so it can be sent later.
    				mLearningRecordDao.insertSyncInfo(userId, learningRecord, this);	//存本地
    			}
    		}
    		mMyHandler.removeMessages(1);
    		mMyHandler.removeMessages(6);
    	}

	}
	
	/**
	 * Restarts the tick at once and the autosave after 15000 ms. On first launch isAlreadyPlay is
	 * false, so onPrepared posts these instead.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(isAlreadyPlay && isPlayError == false){
			mMyHandler.sendEmptyMessage(1);
    		mMyHandler.sendEmptyMessageDelayed(6, 15000);
		}
	}
	
	/**
	 * Upsert keyed by userId and videoFileId. Unlike the server record, it stores the position in
	 * milliseconds.
	 */
	private void saveLastWatchPosition(){
		if(mLearningRecordDao.isHasMemoryPlay(userId, videoFileId) == false){
			mLearningRecordDao.insertMemoryPlay(userId, videoId, videoFileId, currentPosition, this);
		}else{
			mLearningRecordDao.updateMemoryPlay(userId, videoFileId, currentPosition, this);
		}
	}

	/**
	 * 得到最后一次观看视频的位置
	 */
	private void getLastWatchPosition(){
		if(mLearningRecordDao.isHasMemoryPlay(userId, videoFileId)){
			currentPosition = mLearningRecordDao.getMemoryPlay(userId, videoFileId).getLastWatchPosition();
		}else{
			currentPosition = 0;
		}
		
	}
	
	/**
	 * 接受上页传递过来的视频消息
	 */
	private void initVideoInfo(){
		 Intent intent = getIntent();
		 DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("download_info");
		 fileName = downloadInfo.getFileName();
		 md5FileName = downloadInfo.getMd5FileName();
		 videoId = downloadInfo.getVideoId();
		 courseId = downloadInfo.getCourseId();
		 lecturerUserId = downloadInfo.getLecturerUserId();
		 videoFileId = downloadInfo.getVideoFileId();
		 courseMenuId = downloadInfo.getCourseMenuId();
		 videoTitle = downloadInfo.getVideoTitle();
		 lecturerName = downloadInfo.getLecturerUserName();
		 videoFileTitle = downloadInfo.getVideoFileTitle();
		 currentEpisode = downloadInfo.getCurrentEpisode();
		 courseType = downloadInfo.getCourseType();
		 classId = downloadInfo.getClassId();
		 unitId = downloadInfo.getUnitId();
		 lessonId = downloadInfo.getLessonId();
		 charpterId = downloadInfo.getChapterId();
		 unitTitle = downloadInfo.getUnitTitle();
		 lessonTitle = downloadInfo.getLessonTitle();
		 charpterTitle = downloadInfo.getChapterTitle();
		 journalId = downloadInfo.getJournalId();
		 trivialId = downloadInfo.getTrivialId();
         // Maps the course type to the server object id. Type 0 uses videoId and type 1 uses the
         // chapter id. Type 2 uses journalId unless it is -1, in which case it uses trivialId.
         if(courseType == 0){		//直播
         	object_id = videoId;
         }else if(courseType == 1){	//百讲
         	object_id = charpterId;
         }else if(courseType == 2){	//直播随堂
         	if(journalId == -1){
         		object_id = trivialId;
         	}else{
         		object_id = journalId;				
         	}
         }
         // The user id is only read when the application holds a user, otherwise userId keeps its
         // default of 0.
         UserInfo userInfo = mMyApplication.getUserInfo();
     	if(userInfo != null){
     		userId = userInfo.getUserId();
     	}
	}
	
	/**
	 * 初始化SurfaceView相关数据
	 */
	private void initSurface(){
		mSurfaceView = (SurfaceView)findViewById(R.id.local_video_player_surfaceview);
		mSurfaceViewClick = (Button)findViewById(R.id.local_video_player_surfaceview_click);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push buffers are required by older Android versions for MediaPlayer output; newer
		// versions ignore the call.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		//SurfaceView单击监听器
		mSurfaceViewClick.setOnTouchListener(mOnTouchListener);
		mSurfaceView.setClickable(false);
		
		//获取视频区域的高度和宽度
		mSurfaceViewHeight = ScreenUtil.getScreenHeight(LocalVideoPlayerActivity.this); 
		mSurfaceViewWidth = ScreenUtil.getScreenwidth(LocalVideoPlayerActivity.this);
	}
	
	/**
	 * 初始化mMediaPlayer相关数据
	 */
	private void initmediaPlayer(){
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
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
	
	/**
	 * 初始化控制栏相关数据
	 */
	private void initControlBar(){
		//控制栏相关数据
		controlBar = (LinearLayout)findViewById(R.id.local_video_player_control_bar);
		// Taps on the control bar only restart the 5-second auto-hide timer.
		controlBar.setOnClickListener(mControlBarOnClickListener);
		//包含时间和进度条的布局
		seekbarLayout = (LinearLayout)findViewById(R.id.local_video_player_seekbar_layout);
		//播放按钮
		playBtn = (ImageButton)findViewById(R.id.local_video_player_play_btn);
		playBtn.setOnClickListener(playOnClickListener);
		//进度条
		playSeekBar = (SeekBar)findViewById(R.id.local_video_player_seekbar);
		playSeekBar.setOnSeekBarChangeListener(playSeekBarChangeListener);
		//当前播放时间
		currentPlayTime = (TextView)findViewById(R.id.local_video_player_current_play_time);
		//总时间
		totalPlayTime = (TextView)findViewById(R.id.local_video_player_total_play_time);
		//视频的宽度，手机屏幕的宽度
		mSurfaceViewWidth = ScreenUtil.getScreenwidth(LocalVideoPlayerActivity.this);
		
		//锁屏
		isLock = true;
		lockBtn = (ImageButton)findViewById(R.id.local_video_player_lock_btn);
		lockBtn.setOnClickListener(lockOnClickListener);
		playFail = (TextView)findViewById(R.id.local_video_play_fail_tv);
		playFailTip = (RelativeLayout)findViewById(R.id.local_video_play_fail_tip);
	}
	
	/**
	 * 初始化标题栏相关数据
	 */
	private void initTitleBar(){
		titleBar = (LinearLayout)findViewById(R.id.local_video_player_title_bar);
		titleBar.setOnClickListener(mTitleBarOnClickListener);
		videoTitleTv = (TextView)findViewById(R.id.local_video_player_video_title);
		videoTitleTv.setText(fileName);
		// Selecting the TextView lets a marquee title scroll.
		videoTitleTv.setSelected(true);
		backBtn = (ImageButton)findViewById(R.id.local_video_player_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}
	
	/**
	 * Finds the buffering overlay and loads its spinner animation, which VideoPlay.onPreExecute
	 * starts and message 5 or a failure clears.
	 */
	private void initBuffer(){
		bufferingBg = (RelativeLayout)findViewById(R.id.local_video_buffering_bg);
		bufferingVideoTitle = (TextView)findViewById(R.id.local_video_buffering_video_title);
		loadingProgressbar = (ImageView)findViewById(R.id.local_video_player_loading_progressbar);
		animation = AnimationUtils.loadAnimation(this, R.anim.video_loading_more_anim);
		/* 设置逐帧旋转 */
		animation.setInterpolator(new Interpolator() {
			private final int frameCount = 12;

			@Override
			public float getInterpolation(float input) {
				return (float) Math.floor(input * frameCount) / frameCount;
			}
		});
	}
	
	/**
	 * 设置记录观看进度值，观看次数    
	 */
	private void saveProgress(){
		String title = videoTitle, lecturer = lecturerName, fileTitle = videoFileTitle;
        try {
        	 title = URLEncoder.encode(videoTitle, "utf8");
        	 if(courseType == 0){
             lecturer = URLEncoder.encode(lecturerName, "utf8");
        	}
             fileTitle = URLEncoder.encode(videoFileTitle, "utf8");
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
         }
		String path = String.format(SAVE_RECORD1,videoId,courseId,lecturerUserId,videoFileId
				,courseMenuId,null,currentPosition/1000,title
				,lecturer,fileTitle,fileTitle
				,null,courseType,object_id);
   	 	RequestParams params= new RequestParams();
   	 	// The session id is sent as a Cookie so the server can match the record to the logged-in
   	 	// session.
   	 	params.setHeader("Cookie",mMyApplication.getSessionId());
   	 	// A cache expiry of 0 makes each GET reach the server rather than return a cached
   	 	// response.
   	 	mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
        mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, 
        		path, 
                params, 
                new SaveProgress());
	}

	//SurfaceView单击监听器
	private View.OnTouchListener  mOnTouchListener = new View.OnTouchListener() {		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    // Lifting the finger clears the gesture mode and hides the toast, so the next swipe
		    // picks a new mode.
		    if (event.getAction() == MotionEvent.ACTION_UP){
		    	GESTURE_FLAG = 0; 	// 手指离开屏幕后，重置调节音量或进度的标志
		    	gestureToast.setVisibility(View.GONE);
		    }
			// Every event goes to the detector, which calls MyGestureListener for scrolls and
			// taps.
			return mGestureDetector.onTouchEvent(event);  
		}		
	};
	
	//视频加载完毕监听器
	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {		

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				if(mp.getVideoHeight() != 0){
				mSurfaceViewHeight = ScreenUtil.getScreenHeight(LocalVideoPlayerActivity.this);	//根据视频的长高比适配视频的宽，以免图像偏移
				//获取播放的宽度和高度,按比例放大
				mSurfaceViewWidth = ScreenUtil.getScreenwidth(LocalVideoPlayerActivity.this);
				float VideoHeight = mMediaPlayer.getVideoHeight(); 
	            float VideoWidth = mMediaPlayer.getVideoWidth(); 
	            float ratio = mSurfaceViewHeight/VideoHeight; 
	            int Width = (int)Math.round(VideoWidth*ratio+0.5); 
	            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(Width, mSurfaceViewHeight));
	            mSurfaceView.getHolder().setFixedSize(Width, mSurfaceViewHeight);
		        totalPlayTime.setText("/"+dealPlayTime(mp.getDuration()));	//给总时间赋值
		        // The seek bar works in milliseconds, matching getCurrentPosition in the tick.
		        playSeekBar.setMax(mp.getDuration());

				   // Loads the saved position into currentPosition before the seek below uses it.
				   getLastWatchPosition();
					mMediaPlayer.start();
					mMediaPlayer.seekTo(currentPosition);
					isAlreadyPlay = true;
	    			mMyHandler.sendEmptyMessage(1);	//初始化时进度条的动态变化
	    			mMyHandler.sendEmptyMessageDelayed(6, 15000);	//每隔15秒自动保存时间和次数
	    			mMyHandler.sendEmptyMessage(5);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
				isPlayError = true; 	//播放失败
				playFail.setText("视频加载失败,请稍后重试~");
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				mMyHandler.sendEmptyMessage(7);
			}
		}
	};
	
	//播放完毕监听器
	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {		
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
		}
	};
	
	//视频加载出错监听器
	MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			isPlayError = true;
			playFail.setText("视频加载失败,请稍后重试~");
			mMyHandler.removeMessages(6); 
			mMyHandler.sendEmptyMessage(7);
			return false;
		}
	};
	
	MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {		
		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}
	};
	
	MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {		
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			
		}
	};
	
	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {		
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			
		}
	};
	
	//监听视频的各类信息
	MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:  //Playback has been paused to buffer more data.
				mMyHandler.sendEmptyMessage(8);
				break;
			}
			return false;
		}
	};
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}

	/**
	 * Runs each time the surface is created, including on return from the background, so the
	 * display is reattached every time. The first time it starts loading; later it resumes
	 * playback.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		mMediaPlayer.setDisplay(mSurfaceHolder);
		if(isAlreadyPlay == false && isPlayError == false){	//尚未播放时开始加载本地视频
			VideoPlay videoPlay = new VideoPlay(LocalVideoPlayerActivity.this);
			videoPlay.execute();
		}
		if(isAlreadyPlay && isPlayError == false){
			mMediaPlayer.start();
			playBtn.setImageResource(R.drawable.pause_btn_big_selector);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (mMediaPlayer == null) {
			return;
		}
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		if(isAlreadyPlay == false){
			mMediaPlayer.reset();
		}
	}	
	
	//进度条监听器
	SeekBar.OnSeekBarChangeListener playSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			//当用户手动拖动滚动条时，显示拖动到的时间
			if(fromUser){
				// This local shadows the field, so the field only changes on the next tick.
				int currentPosition = progress;
				currentPlayTime.setText(dealPlayTime(currentPosition));
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mMyHandler.removeMessages(1);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mMediaPlayer.seekTo(seekBar.getProgress());
			mMyHandler.sendEmptyMessage(1);
		}		
		
	}; 
	
	//播放按钮的监听器
	private View.OnClickListener playOnClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			if(isPlayError){
				playBtn.setImageResource(R.drawable.pause_btn_small_selector);
				VideoPlay videoPlay = new VideoPlay(LocalVideoPlayerActivity.this);
				videoPlay.execute();
			}else{
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);	//更新时间，重新发消息
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.pause();
					playBtn.setImageResource(R.drawable.play_btn_big_selector);
				}else{
					mMediaPlayer.start();
					playBtn.setImageResource(R.drawable.pause_btn_big_selector);
				}
			}
		}
	};
	
	//返回按钮的监听器
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	//锁屏按钮监听器
	private View.OnClickListener lockOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			isLock = !isLock;
			if(isLock == false){
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
				showOperateBar();
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
				mMyHandler.removeMessages(4);
				isShowing = true;
			}else{
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.lock));
				hideOperateBar();
				titleBar.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(4, 5000);
				isShowing = false;
			}
		}
		
	};
	
	//控制栏和标题栏的监听器
	private View.OnClickListener mTitleBarOnClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			mMyHandler.removeMessages(3);
			mMyHandler.sendEmptyMessageDelayed(3, 5000);
		}
	};
	private View.OnClickListener mControlBarOnClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			mMyHandler.removeMessages(3);
			mMyHandler.sendEmptyMessageDelayed(3, 5000);
		}
	};
	
	//控制栏和标题栏显示的动画 
	private void showOperateBar(){
		mControlBarAnimation = AnimationUtils.loadAnimation(this, R.anim.control_bar_anim_in);
		controlBar.startAnimation(mControlBarAnimation);
		
		mTitleBarAnimation = AnimationUtils.loadAnimation(this, R.anim.title_bar_anim_in);
		titleBar.startAnimation(mTitleBarAnimation);
		
		mTitleBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {

			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
	}
	
	//控制栏和标题栏隐藏的动画 
	private void hideOperateBar(){
		mControlBarAnimation = AnimationUtils.loadAnimation(this, R.anim.control_bar_anim_out);
		controlBar.startAnimation(mControlBarAnimation);
		
		mTitleBarAnimation = AnimationUtils.loadAnimation(this, R.anim.title_bar_anim_out);
		titleBar.startAnimation(mTitleBarAnimation);
		mTitleBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {

			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
	}
	
	//锁屏按钮的动画：显示
	private void showLockBtn(){
		lockBtnAnimation = AnimationUtils.loadAnimation(this, R.anim.lock_btn_anim_in);
		lockBtn.startAnimation(lockBtnAnimation);
	}
	
	//锁屏按钮的动画：隐藏
	private void hideLockBtn(){
		lockBtnAnimation = AnimationUtils.loadAnimation(this, R.anim.lock_btn_anim_out);
		lockBtn.startAnimation(lockBtnAnimation);
	}
	
	/**
	 * Runs on the main thread. The message codes are 1 tick, 3 hide bars, 4 hide lock button, 5
	 * show controls after load, 6 autosave and 7 failure view; other codes are ignored.
	 */
	private MyHandler.HandlerMessage  mHandlerMessage = new MyHandler.HandlerMessage() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	//进度条的动态变化
				// Reposts itself every 1000 ms, so it only stops through removeMessages(1), which
				// onPause, seek dragging, a failure or a reload call.
				currentPosition = mMediaPlayer.getCurrentPosition();
				currentPlayTime.setText(dealPlayTime(currentPosition));
				playSeekBar.setProgress(currentPosition);
				mMyHandler.sendEmptyMessageDelayed(1, 1000);
				break;
				
			// Hides the bars and the lock button, posted 5 s after they appear.
			case 3 :	//隐藏锁屏按钮,标题栏和时间、进度条
				titleBar.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				lockBtn.setVisibility(View.GONE);
				hideOperateBar();
				hideLockBtn();
				isShowing = false;
				break;
				
			case 4 :	//隐藏锁屏按钮
				lockBtn.setVisibility(View.GONE);
				hideLockBtn();
				isShowing = false;
				break;
				
			// Posted by onPrepared. It removes the buffering overlay, unlocks, restores the normal
			// backgrounds and schedules the auto-hide in 5 s.
			case 5 :	//加载完成，隐藏缓冲界面并显示控制栏
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				isLock = false;
				mSurfaceViewClick.setClickable(true);
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				lockBtn.setVisibility(View.VISIBLE);
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
				playBtn.setImageResource(R.drawable.pause_btn_big_selector);
				playBtn.setVisibility(View.VISIBLE);
				seekbarLayout.setVisibility(View.VISIBLE);
				videoTitleTv.setVisibility(View.VISIBLE);
				controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				showOperateBar();
				showLockBtn();
				isShowing = true;
				mSurfaceView.setClickable(true);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
				break;
			
			// Same online or local choice as in onPause, then it re-posts itself every 15000 ms. A
			// 15 s cycle at 300000 ms sends playsecond=300.
			case 6 :	//保存观看进度
				if(MyHttpUtils.isConnectingToInternet(LocalVideoPlayerActivity.this) 
					&& isPlayError == false){
					saveProgress();
				}else{
					int lastWatchPosition= currentPosition/1000;		//最后一次观看视频进度
					String currentSystemTime = String.valueOf(System.currentTimeMillis()/1000);	//系统当前时间，精确到秒
					LearningRecord learningRecord = new LearningRecord(videoId, videoFileId, 
							lastWatchPosition, courseId, lecturerUserId, courseMenuId, 
							currentSystemTime, videoTitle, lecturerName,videoFileTitle,
							courseType,classId,unitId,unitTitle,lessonId,lessonTitle,
							charpterId,charpterTitle,journalId,trivialId);
					mLearningRecordDao.insertSyncInfo(userId, learningRecord, LocalVideoPlayerActivity.this);	//存本地
				}
				saveLastWatchPosition();	//保存上次观看的进度值;
				mMyHandler.sendEmptyMessageDelayed(6, 15000);
				break;
			// Stops the tick, the hide and the autosave, and resets the player to the Idle state
			// so a retry can call setDataSource again. It then shows only the small play button
			// and the failure tip.
			case 7 :	//播放失败
		        mMyHandler.removeMessages(1);
		        mMyHandler.removeMessages(3);
		        mMyHandler.removeMessages(6);
		        mMediaPlayer.reset();
		        
		        bufferingBg.setVisibility(View.GONE);
		        titleBar.setVisibility(View.VISIBLE);
		        controlBar.setVisibility(View.VISIBLE);
		        videoTitleTv.setVisibility(View.INVISIBLE);
		        lockBtn.setVisibility(View.GONE);
		        titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
		        controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
		        
		        isOperate = true;
		        isLock = true;
		        
		        playBtn.setImageResource(R.drawable.play_btn_small_selector);
		        playBtn.setVisibility(View.VISIBLE);
		        seekbarLayout.setVisibility(View.INVISIBLE);
				playFailTip.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	/** 
	 * 设置亮度  
	 */
	private void adjustBright(){
		gestureToast = (LinearLayout) findViewById(R.id.local_video_player_gesture_toast);
		gestureType = (ImageView)findViewById(R.id.local_video_player_gesture_type); 	//类型
		showData = (TextView)findViewById(R.id.local_video_player_show_data); 	//进度
		mGestureDetector = new GestureDetector(this, new MyGestureListener()); 	//手势
		//获取系统亮度 
	    int fallbackValue = 0; 
	    ContentResolver cr = getContentResolver(); 
	    try { 
	            fallbackValue = Settings.System.getInt(cr, android.provider.Settings.System.SCREEN_BRIGHTNESS); 
	    } catch (Settings.SettingNotFoundException e) { 

	    } 
	    brightData = (fallbackValue * 100 / 255f);		//换算后的亮度值  
	    lp = getWindow().getAttributes();//获取当前屏幕内容显示的参数 
	}
	
	/**
	 * 调节音量
	 */
	private void adjustVolume(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //获取系统音量 
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);//系统音量 
        volumeData = (float)(100 * currentVolume / maxVolume);	//换算后的音量值  设置绘画图标和音量值 
	}
	
	/** 
	 *  改变声音大小 
	 * @param data 音量变化量
	 */ 
	public void SetVolume(float data) { 
	        currentVolume += data; 
	        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);//系统音量 
	 } 
	                 
    /** 
     * 设置系统亮度 
     * @param  brightness 
     */
    public void setBrightness(float brightness) { 
	        WindowManager.LayoutParams lp = getWindow().getAttributes();//获得当前屏幕内容显示的参数 
	        lp.screenBrightness += brightness / (float) 255; 
	        if (lp.screenBrightness > 1) {            //屏幕亮度改变类 
	                lp.screenBrightness = 1; 
	                showData.setText("100%"); 
	                brightData = 100; 
	        } else if (lp.screenBrightness < 0.05f) { 
	                lp.screenBrightness = (float) 0.05; 
	                brightData = 5; 
	                showData.setText("5%"); 
	        } 
	        getWindow().setAttributes(lp); 
	 } 
	
    /**
     * 控制栏的显示
     */
    private void showControlBar(){
        if(isShowing){
        	if(isLock == false){
    			titleBar.setVisibility(View.GONE);
    			controlBar.setVisibility(View.GONE);
    			lockBtn.setVisibility(View.GONE);
    			hideOperateBar();
    			hideLockBtn();
    			mMyHandler.removeMessages(3);
    			isShowing = false;
        	}
        }else{
        	if(isLock == false){
        		titleBar.setVisibility(View.VISIBLE);
        		controlBar.setVisibility(View.VISIBLE);
        		lockBtn.setVisibility(View.VISIBLE);
        		isShowing = true;
        		mMyHandler.sendEmptyMessageDelayed(3, 5000);
        		showOperateBar();
        		showLockBtn();
        	}else{
        		if(lockBtn.getVisibility() == View.GONE){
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
    }
    
    /**
     * 格式化时间
     */
    private String dealPlayTime(long ms){
		long totalSeconds = ms / 1000;	
		long minutes = totalSeconds / 60;	
		long hours = minutes / 60;	//换算成时
		long seconds = totalSeconds % 60;
		minutes = minutes % 60;
		String time = hours>0?String.format("%02d:%02d:%02d", hours, minutes,seconds):String.format("%02d:%02d", minutes,seconds);
		return time;
    }
	
	/**
	 * Releases the native player; any handler message that later reads mMediaPlayer would then
	 * meet null.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		mMyHandler.removeMessages(1);
		mMediaPlayer.release();
		mMediaPlayer = null;
	}
	
	/**
	 * Turns scrolls on the overlay into seek, brightness or volume changes, and a single tap into
	 * showControlBar.
	 */
	class MyGestureListener implements GestureDetector.OnGestureListener{ 
	    @Override 
	    public boolean onDown(MotionEvent arg0) { 
	            firstScroll = true; 	//设定是触摸屏幕后第一次scroll的标志   
	            return false; 
	    } 
	 
	    @Override 
	    public void onLongPress(MotionEvent arg0) { 
	 
	    } 
	 
	    @Override 
	    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) { 
	    	Log.e("aaaaaaaa", "1111111111");
	            return true;    
	    } 
	 
	    @Override 
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {   
	    	Log.e("aaaaaaaa", "22222222222");
	            if (firstScroll) { 
	                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {  //横向的距离大于竖向的，为进度调节模式
	                            GESTURE_FLAG = GESTURE_MODIFY_PROGRESS; 
	                    } else { 
	                            if (e1.getX() <= mSurfaceViewWidth / 3)    //左边
	                            { 
	                            	GESTURE_FLAG = GESTURE_MODIFY_BRIGHT; 
	                            	 // 给亮度一个初始值 
	                                lp.screenBrightness = brightData / 100;    //亮度进度为0-100，换算成0-1
	                            }  
	                            if (e1.getX() >= mSurfaceViewWidth / 3 * 2)    //右边
	                            { 
	                                    GESTURE_FLAG = GESTURE_MODIFY_VOLUME;    //设置调节音量标志
	                            } 
	                    } 
	            } 
	 
	            // Each qualifying event moves the position by 3000 ms, clamped to 0 and the
	            // duration, and every scroll event in this mode seeks. The toast copies the time
	            // label that the tick refreshes each second.
	            if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {    //调节进度 
	                    if (Math.abs(distanceX) > Math.abs(distanceY)) {        //距离对比     
	                            if (distanceX >= DensityUtil.dip2px(LocalVideoPlayerActivity.this, STEP_PROGRESS)) {	//左移
	                                    gestureToast.setVisibility(View.VISIBLE); 
	                                    gestureType.setImageResource(R.drawable.video_center_fast_backword_icon); // 显示快退图标 
	                                    if (currentPosition > 3000) {     //时间差 3s
	                                    	currentPosition = currentPosition - 3000; 
	                                    }else{
	                                    	currentPosition = 0;                   
	                                    } 
	                            } 
	                             if (distanceX <= -DensityUtil.dip2px(LocalVideoPlayerActivity.this, STEP_PROGRESS)) { //右移
	                                    gestureToast.setVisibility(View.VISIBLE); 
	                                    gestureType.setImageResource(R.drawable.video_center_fast_forword_icon); //显示快进图标
	                                    if (currentPosition < mMediaPlayer.getDuration()-3000) {     //时间差 3s
	                                            currentPosition = currentPosition + 3000; 
	                                    } else{
	                                    	currentPosition = mMediaPlayer.getDuration();  
	                                    } 
	                            }
	                    } 
	                    showData.setText(currentPlayTime.getText().toString()); 	//显示进度  
	                    mMediaPlayer.seekTo(currentPosition);
	            } 
	 
	            // 如果每次触摸屏滑动后第一次scroll是调节亮度，那之后的scroll事件都处理亮度调节，直到离开屏幕执行下一次操作 
	             if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {	//调节亮度 
	                    if (Math.abs(distanceY) > Math.abs(distanceX)) 
	                    {    
	            				if (distanceY >= DensityUtil.dip2px(LocalVideoPlayerActivity.this, STEP_BRIGHT)) // 向上滑动 
	                            { 
	                                    // 显示亮度调节图标 
	                            		gestureToast.setVisibility(View.VISIBLE); 
	                                    gestureType.setImageResource(R.drawable.video_center_bright_icon); 
	                                    // 调整数值brightData的取值 
	                                    brightData = brightData + 0.7843138F; 
	                                    if(brightData > 100) 
	                                    { 
	                                            brightData = 100; 
	                                    } 
	                                    String value=String.valueOf(brightData); 
	                                    int dot=value.lastIndexOf("."); 
	                                    showData.setText(String.valueOf(value).substring(0, dot)+"%"); 
	                                    // 253/255 is the highest value from which adding 2/255
	                                    // does not pass 1.0.
	                                    if(lp.screenBrightness < 0.99215686F)  //将系统亮度也跟着更新一下 
	                                    { 
	                                        lp.screenBrightness += 0.007843138F; 
	                                    } 
	                                    else{ 
	                                        lp.screenBrightness = 1.0F; 
	                                    } 
	                            } 
	                            if (distanceY <= -DensityUtil.dip2px(LocalVideoPlayerActivity.this, STEP_BRIGHT))    //向下滑动 
	                            { 
	                                    gestureToast.setVisibility(View.VISIBLE); 
	                                    gestureType.setImageResource(R.drawable.video_center_bright_icon); 
	                                    brightData = brightData - 0.7843138F; 	//调整亮度尺度和系统亮度值
	                                    if(brightData < 5){         //亮度最小值为5 
	                                            brightData = 5; 
	                                    } 
	                                    String value=String.valueOf(brightData); 
	                                    int dot=value.lastIndexOf(".");     //取点符前的值 
	                                    showData.setText(String.valueOf(value).substring(0, dot)+"%"); 
	                                    // 0.05 + 2/255 is the lowest value from which subtracting
	                                    // one step stays at or above the 0.05 floor.
	                                    if(lp.screenBrightness >= 0.05784313771873713) {     //更新系统亮度 
	                                            lp.screenBrightness -= 0.007843138F; 
	                                    } else { 
	                                            lp.screenBrightness = 0.05F;    //亮度最小值
	                                    } 
	                            } 
	                    } 
	                    // The attributes are written on every scroll event in this mode, even when
	                    // no step was taken.
	                    getWindow().setAttributes(lp);    //更改当前屏幕内容显示的参数 
	             } 
	 
	            // 如果每次触摸屏滑动后第一次scroll是调节音量，那之后的scroll事件都处理音量调节，直到离开屏幕执行下一次操作 
	            if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {    //调节音量 
	                    if (Math.abs(distanceY) > Math.abs(distanceX)) {     
	                            //获得当前音量     
	                            currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 系统音量 
	                            if(distanceY >= DensityUtil.dip2px(LocalVideoPlayerActivity.this, STEP_VOLUME)){ 	//向上滑动
	                                    gestureToast.setVisibility(View.VISIBLE); 
	                                    if (volumeData > 0){ 
	                                            gestureType.setImageResource(R.drawable.video_center_has_volume_icon);    // 显示声音的图标 
	                                    }else{ 
	                                            gestureType.setImageResource(R.drawable.video_center_no_volume_icon); 
	                                    } 
	                                    String value=String.valueOf(volumeData); 
	                                    int dot=value.lastIndexOf("."); 
	                                    // 显示进度显示符号 
	                                    showData.setText(String.valueOf(value).substring(0, dot)+"%");     
	                                    if (volumeData < 100) { 
	                                            // 每8次滑动调整一次音量
	                            		if ((volumeCount++ % (8)) == 0) {
		                            	SetVolume(1);
	                            			currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
	                            			volumeData = currentVolume*100 / maxVolume; 
	                            		} 
	                            	} 
	                            } 
	                            if (distanceY <= -DensityUtil.dip2px(LocalVideoPlayerActivity.this, STEP_VOLUME)) {     //向下滑动 
	                                    gestureToast.setVisibility(View.VISIBLE); 
	                                    if (volumeData > 0){ 
	                                            gestureType.setImageResource(R.drawable.video_center_has_volume_icon); 
	                                    }else{ 
	                                            gestureType.setImageResource(R.drawable.video_center_no_volume_icon);    //显示声音的图标 
	                                    } 
	                                    String value=String.valueOf(volumeData); 
	                                    int dot=value.lastIndexOf("."); 
	                                    showData.setText(String.valueOf(value).substring(0, dot)+"%");     //显示声音变化的比例
	                                    if (volumeData > 0) { 
	                                            if ((volumeCount++ % (8)) == 0) {
	                                            	 SetVolume(-1);             
	                                                    currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);    
	                                                    volumeData = currentVolume*100 / maxVolume; 
	                                            } 
	                                    } 
	                            } 
	                    } 
	                    // Writes the current volume back on each event in this mode, which is
	                    // unchanged when no step was taken.
	                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0); 
	            } 
	            // Later scrolls in the same swipe keep the mode chosen above until ACTION_UP
	            // clears it.
	            firstScroll = false; 	//第一次scroll执行完成，修改标志 
	            return true;    
	    } 
	 
	    @Override 
	    public void onShowPress(MotionEvent arg0) { 
	 
	    } 
	 
	    @Override 
	    public boolean onSingleTapUp(MotionEvent arg0) { 
	    	showControlBar();
	            return false; 
	    } 
	} 
	
	/**
	 * Loads the local file. onPreExecute shows the buffering state and clears the flags on the UI
	 * thread; the background step prepares the player asynchronously, so onPrepared does the rest.
	 * The result is the string "fail" when an exception occurred.
	 */
	private class VideoPlay extends AsyncTask<Void, Integer, String>{
		private Context context;
		public VideoPlay(Context context){
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {		//核心方法
			String resultValue ;
			try {
				// The downloaded video is stored under its MD5 name with the .zh extension.
				String path = CourseDownloadConstants.savePath + md5FileName + ".zh";
				// setDataSource is only valid in the Idle state, so the reset allows reloading
				// after an earlier prepare or error.
				mMediaPlayer.reset(); //把各项参数恢复到初始状态
				mMediaPlayer.setDataSource(path); 
				mMediaPlayer.prepareAsync();
				// Sends a record, at the restored position, when loading starts and the device is
				// online.
				if(MyHttpUtils.isConnectingToInternet(LocalVideoPlayerActivity.this)){
					saveProgress();
				}
				// Only compared against "fail" in onPostExecute; any other value means no error.
				resultValue = "currect";
			} catch (Exception e) {
				e.printStackTrace();
				resultValue = "fail";
			}
			return resultValue;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A thrown setDataSource, for example for a missing file, leads to the same failure
			// view as a player error.
			if(result.equals("fail")){
				isPlayError = true;
				playFail.setText("视频加载失败,请稍后重试~");
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				mMyHandler.sendEmptyMessage(7);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the buffering overlay with the file name, hides the play controls and keeps
			// touches off the overlay while loading.
			mSurfaceView.setBackgroundColor(0xffffff);
			bufferingBg.setVisibility(View.VISIBLE);
			mSurfaceViewClick.setClickable(false);
			loadingProgressbar.startAnimation(animation);
			bufferingVideoTitle.setText(fileName);
			titleBar.setVisibility(View.VISIBLE);
			videoTitleTv.setVisibility(View.INVISIBLE);
			titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
			controlBar.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.INVISIBLE);
			seekbarLayout.setVisibility(View.INVISIBLE);
			controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
			// Resets the state so a retry starts clean. It also cancels any pending tick, hide or
			// show message from an earlier attempt.
			isLock = true;
			isShowing = false;
			isAlreadyPlay = false;
			isPlayError = false;
			playFailTip.setVisibility(View.GONE);
			mMyHandler.removeMessages(1);
			mMyHandler.removeMessages(3);
			mMyHandler.removeMessages(5);
		}
		
	}
	
	/**
	 * Callback for the progress GET; the response body is only checked for the text "error", and
	 * failures go to the base handler.
	 */
	private class SaveProgress extends RequestCallBackBase{

		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if(responseInfo.result.contains("error")){
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
		
	}
	
}
