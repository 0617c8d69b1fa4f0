/*
 * Plays an online course video with a MediaPlayer on a SurfaceView, above a tab pager for intro,
 * contents, comments and notes, and adds sharing, a download drawer, note taking, an episode
 * picker and a buy popup with coupons. Most timed UI work goes through mMyHandler message codes: 1
 * ticks the time and seek bar each second, 3 and 4 auto-hide the bars and lock button, 5 saves
 * progress every fifteen seconds, 8 reveals the controls after buffering, 9 shows the load-failed
 * state and 10 the must-buy state. Course details come from RequestCourseDetails and are handed to
 * the contents fragment through TransferDateForContent. The episode list comes back through
 * getCourseContents, and the play_last_video broadcast then resolves the resume point in
 * lastWatchInfo and starts a VideoPlay task. currentEpisode, currentSection, currentPosition,
 * isNeedBuy, isPlayError and isLock are shared by the player listeners, gestures, popups and
 * lifecycle callbacks, so each path must leave them consistent.
 */
package com.evvemex.zh365.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.CouponsAdapter;
import com.evvemex.zh365.adapter.ExcellentCourseDownloadGridAdapter;
import com.evvemex.zh365.adapter.ExcellentCoursePagerAdapter;
import com.evvemex.zh365.adapter.SelectExcellentVideoAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LearningRecordDao;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.dialog.CustomPopWindow;
import com.evvemex.zh365.domain.EstateAccount;
import com.evvemex.zh365.domain.ExcellentCourseDetails;
import com.evvemex.zh365.domain.ExcellentCourseEpisode;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.fragment.ExcellentCourseCommentFragment;
import com.evvemex.zh365.fragment.ExcellentCourseContentsFragment;
import com.evvemex.zh365.fragment.CourseContentsCallback;
import com.evvemex.zh365.fragment.ExcellentCourseIntroFragment;
import com.evvemex.zh365.fragment.ExcellentCourseNoteFragment;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.handler.MyHandler.HandlerMessage;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.listener.RecyclerItemClickListener;
import com.evvemex.zh365.menudrawer.MenuDrawer;
import com.evvemex.zh365.menudrawer.Position;
import com.evvemex.zh365.onekeyshare.OnekeyShare;
import com.evvemex.zh365.onekeyshare.OnekeyShareTheme;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.ScreenUtil;
import com.evvemex.zh365.widget.PagerSlidingTabStrip;
import com.evvemex.zh365.widget.SyLinearLayoutManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the share callback, as the SurfaceHolder callback so playback attaches to and resumes
 * with the video surface, and as the CourseContentsCallback that receives the episode list.
 */
public class ExcellentCourseOnlinePlayActivity extends BaseActivity implements
		PlatformActionListener, Callback, CourseContentsCallback {

	/**
	 * Request templates whose %s slots are filled with String.format in the request methods below,
	 * for example COURSE_DETAILS with courseId.
	 */
	private static final String COURSE_DETAILS = "https://www.learning.example/api/course_play.php?course_id=%s";
	private static final String COURSE_STATE = "http://www.learning.example/api/get_course_video_file_play_progress_info.php?video_id=%s&include_chapter=Y";
	private static final String ESTATE_ACCOUNT = "https://www.learning.example/api/user.php";
	private static final String ORDER_SUBMIT = "https://www.learning.example/api/pay_android.php?user_id=%s&object_type=%s&object_id=%s&cash_ticket_id=%s";
	/**
	 * Filled by addCourseNotes; the note text itself travels in the POST body, not in the URL.
	 */
	private final String NOTE_ADD = "https://www.learning.example/api/operate_study_note.php?action=add&video_id=%s";
	/**
	 * Filled by saveProgress with fourteen values in slot order; the slots saveProgress has no
	 * value for are passed as null, which String.format writes as the text null.
	 */
	private String SAVE_RECORD1 = "https://www.learning.example/video_play_watchlog_add.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s";
	private String SAVE_RECORD2 = "http://www.learning.example/video_play_watchlog_add_segment.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s";
	/**
	 * Values for GESTURE_FLAG; the first scroll event of each touch picks one in
	 * MyGestureListener.onScroll, and 0 means no gesture is active.
	 */
	private final static int GESTURE_MODIFY_PROGRESS = 1; // 进度调节标记
	private final static int GESTURE_MODIFY_BRIGHT = 2; // 亮度调节标记
	private final static int GESTURE_MODIFY_VOLUME = 3; // 音量调节标记
	/**
	 * Each step is converted with DensityUtil.dip2px, so a single scroll event must move at least
	 * 2 dp in the dominant direction to count as one step.
	 */
	private final static float STEP_PROGRESS = 2f;// 进度滑动的最小步长(dp)
	private final static float STEP_VOLUME = 2f;// 音量滑动的最小步长(dp)
	private final static float STEP_BRIGHT = 2f;// 亮度滑动的最小步长(dp)
	/**
	 * Title shown in the landscape title bar, rebuilt by VideoPlay.onPreExecute as the course
	 * title plus the episode label.
	 */
	private String fileName = " ";
	private String couponsAmount;
	private String courseTitle;
	public String courseImagePath;
	private String noteReturnValue;
	private String strVideoTitle;
	private String huiCoins;
	private String orderNum;
	private int downloadPosition;
	/**
	 * 0 means no coupon; set by tapping a coupon in the buy popup and sent with the order request.
	 */
	private int couponsId;
	private int coursePrice;
	/**
	 * Price after the selected coupon, never below 0; equals coursePrice when no coupon is
	 * selected.
	 */
	private int payPrice;
	/**
	 * Milliseconds. onPrepared seeks to it, message 1 overwrites it with the player position every
	 * second, swipe gestures move it in 3000 ms steps, and onStop and message 5 save it.
	 */
	private int currentPosition; // 跳转到的位置
	public MyHandler mMyHandler;
	private int userId;
	public int courseId;
	private Button selectVideo;
	private Button takeNotes;
	private EditText noteEdit;
	private View selectPopupView;
	private View notePopupView;
	private PopupWindow mSelectPopupWindow;
	private PopupWindow mNotePopupWindow;
	private PopupWindow mBuyWindow;
	/**
	 * Toggled together with isLock; the back key in landscape returns to portrait only while it is
	 * true.
	 */
	private boolean isOperate;
	private boolean isShowing; // 控制栏是否正在显示
	private boolean isFullScreen;
	/**
	 * Copied from the course details pass flag, or set after a successful payment result; when
	 * true every section may be played.
	 */
	private boolean isHasRight;
	/**
	 * Set when the play_last_video broadcast arrives; surfaceCreated starts the first load only
	 * after this.
	 */
	private boolean isListLoadFinshed;
	private ViewPager mViewPager;
	private LinearLayout downloadBtn;
	private LinearLayout shareBtn;
	private ExcellentCoursePagerAdapter mExcellentCoursePagerAdapter;
	private ExcellentCourseCommentFragment mExcellentCourseCommentFragment;
	private ExcellentCourseContentsFragment mExcellentCourseContentsFragment;
	private ExcellentCourseIntroFragment mIntroFragment;
	private ExcellentCourseNoteFragment mExcellentCourseNoteFragment;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private MyApplication mMyApplication;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private RelativeLayout mSurfaceViewLayout;
	private Button mSurfaceViewClick;
	public SharedPreferences mSharedPreferences;
	public MediaPlayer mMediaPlayer;
	private LinearLayout bottomMenu;
	private ImageButton backBtn;
	private ImageButton playBtn;
	private ImageButton lockBtn;
	private TextView currentPlayTime;
	private TextView totalPlayTime;
	private SeekBar playSeekBar;
	private LinearLayout seekbarLayout;
	private ImageButton fullScreenBtn;
	private Animation animation;
	private ExcellentCourseDownloadGridAdapter mDownloadGridAdapter;
	private ImageView courseImagePop;
	private TextView courseTitlePop;
	private TextView coursePricePop;
	private TextView coursePriceSure;
	private TextView orderSubmit;
	/**
	 * Height the surface is sized to: the full screen height in landscape, 203 dp in portrait.
	 */
	private int mSurfaceViewHeight;
	private LinearLayout controlBar;
	public LinearLayout bottomLayout;
	private LinearLayout titleBar;
	private TextView translucenceBg;
	private UpdateReceiver mReceiver;
	/**
	 * While true, swipe gestures are ignored and taps only toggle the lock button; it is also set
	 * during buffering and in the failure and must-buy states, and cleared by message 8.
	 */
	private boolean isLock;
	/**
	 * Set when onPrepared starts playback and cleared by every VideoPlay; lifecycle and surface
	 * callbacks use it to choose between resuming and loading from scratch.
	 */
	public boolean isAlreadyPlay;
	/**
	 * Set on the first successful prepare, when the play button is made clickable.
	 */
	private boolean isFirstPlay;
	/**
	 * Set by any load or playback failure; it blocks auto-advance, saving and control reveal, and
	 * turns the play button into a retry.
	 */
	private boolean isPlayError;
	/**
	 * Set when the wanted position lies in a paid chapter the user may not play; it blocks saving,
	 * ticks and the play button until seekToPlay or the next VideoPlay clears it.
	 */
	private boolean isNeedBuy;
	private LearningRecordDao mLearningRecordDao;
	private TextView videoTitle;
	private RelativeLayout bufferingBg;
	private Intent intent;
	private ImageButton downloadCloase;
	/**
	 * Passed in by the launching intent; when true every chapter is treated as free.
	 */
	public boolean isFreeAll;
	private TextView courseBuyBtn;
	private RecyclerView mCouponsRv;
	private List<Fragment> mFragments;
	private CouponsAdapter mCouponsAdapter;
	private EstateAccount mEstateAccount;
	/**
	 * When true, episode 0 is a guide: it is always playable, labelled as the guide, skipped by
	 * chapter tracking and left out of the download grid.
	 */
	private boolean isGuide;
	private ExpandableListView mCourseLv;
	/**
	 * Index into mCourseEpisode of the episode loaded in the player.
	 */
	public int currentEpisode;
	/**
	 * Index of the chapter within the current episode, or -1 before its first chapter.
	 */
	public int currentSection;

	private TextView bufferingVideoTitle;
	private TextView bufferingVideoEpisode;
	private Button downloadAll;
	private Button downloadCheck;
	private GridView mGridView;
	private LinearLayout loadingMore;
	private ImageView loadingMoreProgressbar;
	private ImageView loadingProgressbar;
	private LinearLayout gestureToast;
	private AudioManager audioManager; 
	/**
	 * volumeCount counts qualifying volume-swipe events so that only every eighth one changes the
	 * stream volume by a single step.
	 */
	private int maxVolume, volumeCount;
	private float currentVolume;
	/**
	 * Screen brightness as a percentage for the gesture label, kept between 5 and 100 by the swipe
	 * code.
	 */
	private float brightData;
	/**
	 * Music stream volume as a percentage of maxVolume, recomputed after each volume step.
	 */
	private float volumeData;
	private int ScreenWidth;
	private int ScreenHeight;
	/**
	 * True only for the first scroll event after a finger down, when the gesture type is chosen.
	 */
	private boolean firstScroll = false;
	private GestureDetector mGestureDetector;
	ImageView gestureType;
	private TextView showData;
	private int GESTURE_FLAG = 0;
	public int fileNo;
	private int videoFileId;
	/**
	 * Window attributes read once in adjustBright; brightness swipes change screenBrightness on
	 * this object and write it back with setAttributes.
	 */
	android.view.WindowManager.LayoutParams lp;
	private List<ExcellentCourseEpisode> mCourseEpisode;
	private SelectExcellentVideoAdapter mVideoSelectAdapter;
	private MenuDrawer mMenuDrawer;
	private TransferDateForContent mTransferDateForContent;
	private Animation mControlBarAnimation;
	private Animation mTitleBarAnimation;
	private Animation lockBtnAnimation;
	/**
	 * Height given to the download drawer: screen height minus status bar height, computed by
	 * message 0.
	 */
	int menuHeight;
	private int stateBarHeight;

	/**
	 * Handles every code posted to mMyHandler on the handler's thread. Codes 1 and 5 repost
	 * themselves, so each loop only stops when removeMessages is called with the same code, as the
	 * lifecycle and state handlers below do.
	 */
	private HandlerMessage mHandlerMessage = new HandlerMessage() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted with a 500 ms delay from initMenuDrawer; the status bar height read here sets
			// menuHeight for the download drawer.
			case 0:
				stateBarHeight = ScreenUtil
						.getSateBarHeight(ExcellentCourseOnlinePlayActivity.this);
				menuHeight = ScreenHeight - stateBarHeight;
				break;
			// Progress tick: hides the rebuffering spinner, copies the player position into
			// currentPosition, the time text and the seek bar, then updates the highlighted
			// chapter and reposts itself one second later.
			case 1:
				
				if(loadingMore.getVisibility()==View.VISIBLE){
					loadingMore.setVisibility(View.GONE);
					loadingMoreProgressbar.clearAnimation();
				}
				
				int currentChapter = currentPosition/1000;
				currentPosition = mMediaPlayer.getCurrentPosition();
				currentPlayTime.setText(dealPlayTime(currentPosition));
				playSeekBar.setProgress(currentPosition);
				
				// Chapter tracking is skipped only for the guide episode. A chapter is matched
				// when the current whole second equals its start second, e.g. 125400 ms gives 125
				// and matches a time_point of 125; the loop stops at the first match.
				if(!isGuide||currentEpisode!=0){
					for(int j = 0;j<mCourseEpisode.get(currentEpisode).getChapters().size();j++){
						int timePoint = Integer.parseInt(mCourseEpisode.get(currentEpisode).getChapters().get(j).getTime_point());
						if((currentPosition/1000)==timePoint){
							currentSection = j;
							mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.update(currentEpisode, currentSection);
							if(mVideoSelectAdapter!=null){
								mVideoSelectAdapter.update(currentEpisode, currentSection);
							}
							 break;
						}
					}
				}
				mMyHandler.sendEmptyMessageDelayed(1, 1000);
				// 更新进度
				break;
			// Auto-hide fired five seconds after the last interaction; it acts only while the
			// title bar is visible, and in portrait the title bar itself stays on screen.
			case 3:
				if (titleBar.getVisibility() == View.VISIBLE) {
					controlBar.setVisibility(View.GONE);
					lockBtn.setVisibility(View.GONE);
					hideContorlBar();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						hideLockBtn();
						hideTitleBar();
						titleBar.setVisibility(View.GONE);
					}
					isShowing = false;
				}
				break;
			// Hides only the lock button; posted while the controls are locked.
			case 4:
				lockBtn.setVisibility(View.GONE);
				hideLockBtn();
				isShowing = false;
				break;
			// Saves the position both to the server and to the local learning record, then
			// schedules the next save in 15 seconds.
			case 5:
				saveProgress(currentPosition);
				saveLastWatchPosition(currentPosition);
				mMyHandler.sendEmptyMessageDelayed(5, 15000);
				break;
			// Buffering is over: removes the overlay and unlocks the controls, shows them with the
			// icons and buttons that match the orientation, then arms the five-second auto-hide.
			case 8:
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				isLock = false;
				if (!isLock) {
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					playBtn.setVisibility(View.VISIBLE);
					seekbarLayout.setVisibility(View.VISIBLE);
					showContorlBar();
					controlBar
							.setBackgroundResource(R.drawable.video_player_control_bar_bg);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						showTitleBar();
						playBtn.setImageResource(R.drawable.pause_btn_big_selector);
						videoTitle.setVisibility(View.VISIBLE);
						videoTitle.setText(fileName);
						selectVideo.setVisibility(View.VISIBLE);
						takeNotes.setVisibility(View.VISIBLE);
						titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
						lockBtn.setVisibility(View.VISIBLE);
						lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
						showLockBtn();
					} else {
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
						fullScreenBtn.setVisibility(View.VISIBLE);
						titleBar.setClickable(false);
					}

					isShowing = true;
					mMyHandler.sendEmptyMessageDelayed(3, 5000);
				}
				break;
			// Load-failure state: stops the tick, auto-hide and save loops, returns to portrait,
			// resets the player and shows the failure tip with the controls locked.
			case 9:
				mMyHandler.removeMessages(1);
				mMyHandler.removeMessages(3);
				mMyHandler.removeMessages(5);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					playBtn.setPadding(DensityUtil.dip2px(
							ExcellentCourseOnlinePlayActivity.this, 12),
							DensityUtil.dip2px(
									ExcellentCourseOnlinePlayActivity.this, 12),
							DensityUtil.dip2px(
									ExcellentCourseOnlinePlayActivity.this, 12),
							DensityUtil.dip2px(
									ExcellentCourseOnlinePlayActivity.this, 12));
				}
				// After reset the player has no data source; the play button then retries through
				// a new VideoPlay because isPlayError is set.
				mMediaPlayer.reset();
				bufferingBg.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				videoTitle.setVisibility(View.INVISIBLE);
				lockBtn.setVisibility(View.GONE);
				selectVideo.setVisibility(View.INVISIBLE);
				takeNotes.setVisibility(View.INVISIBLE);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
				fullScreenBtn.setVisibility(View.GONE);
				controlBar
						.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				// Locking keeps swipes and the auto-hide away while the failure tip is shown.
				isOperate = true;
				isLock = true;
				playBtn.setImageResource(R.drawable.play_btn_small_selector);
				playBtn.setVisibility(View.VISIBLE);
				seekbarLayout.setVisibility(View.INVISIBLE);
				playFailTip.setVisibility(View.VISIBLE);
				break;
			// Must-buy state: stops the same loops as code 9 and pauses playback, replacing the
			// tip text with the purchase message.
			case 10:
				mMyHandler.removeMessages(1);
				mMyHandler.removeMessages(3);
				mMyHandler.removeMessages(5);
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				}
				// The overlay still being visible means preparation has not finished; reset drops
				// it so the paid section does not start playing.
				if (bufferingBg.getVisibility() == View.VISIBLE) {
					mMediaPlayer.reset();
					bufferingBg.setVisibility(View.GONE);
					loadingProgressbar.clearAnimation();
				}
				playFail.setText("该课程需要购买后才能学习~");
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				videoTitle.setVisibility(View.INVISIBLE);
				lockBtn.setVisibility(View.GONE);
				selectVideo.setVisibility(View.INVISIBLE);
				takeNotes.setVisibility(View.INVISIBLE);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
				fullScreenBtn.setVisibility(View.GONE);
				controlBar
						.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				isOperate = true;
				isLock = true;
				isShowing = false;
				playBtn.setImageResource(R.drawable.play_btn_small_selector);
				playBtn.setVisibility(View.VISIBLE);
				seekbarLayout.setVisibility(View.INVISIBLE);
				int orientation = getResources().getConfiguration().orientation;
				playFailTip.setVisibility(View.VISIBLE);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					playBtn.setPadding(DensityUtil.dip2px(
							ExcellentCourseOnlinePlayActivity.this, 12),
							DensityUtil.dip2px(
									ExcellentCourseOnlinePlayActivity.this, 12),
							DensityUtil.dip2px(
									ExcellentCourseOnlinePlayActivity.this, 12),
							DensityUtil.dip2px(
									ExcellentCourseOnlinePlayActivity.this, 12));
				}
				break;
			default:
				break;
			}
		}
	};
	private RelativeLayout playFailTip;
	private TextView playFail;
	private UserInfo userInfo;
	/**
	 * Runs when prepareAsync completes. With a non-zero video height it sizes the surface to the
	 * video's aspect ratio for the current orientation, sets the duration on the seek bar, seeks
	 * to currentPosition and starts.
	 */
	OnPreparedListener mPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				if(mp.getVideoHeight()!=0){
					if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mSurfaceViewHeight = ScreenUtil.getScreenHeight(ExcellentCourseOnlinePlayActivity.this);
						mSurfaceViewWidth = ScreenUtil.getScreenwidth(ExcellentCourseOnlinePlayActivity.this);
						float mVideoHeight = mMediaPlayer.getVideoHeight();
						float mVideoWidth = mMediaPlayer.getVideoWidth();
						// The width keeps the video's aspect ratio at the chosen height.
						float scale = mSurfaceViewHeight/mVideoHeight;
						int mw = (int) Math.round(mVideoWidth*scale+0.5);
						mSurfaceView.setLayoutParams(new  RelativeLayout.LayoutParams(mw, mSurfaceViewHeight));
						mSurfaceView.getHolder().setFixedSize(mw, mSurfaceViewHeight);
					}else{
						getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mSurfaceViewHeight = DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this, 203);
						float mVideoHeight = mMediaPlayer.getVideoHeight();
						float mVideoWidth = mMediaPlayer.getVideoWidth();
						// Example: a 203 dp height of 609 px and a 640x360 video give scale
						// 609/360 ≈ 1.69 and mw = round(640 × 1.69 + 0.5) = 1083.
						float scale = mSurfaceViewHeight/mVideoHeight;
						int mw = (int) Math.round(mVideoWidth*scale+0.5);
						mSurfaceView.setLayoutParams(new  RelativeLayout.LayoutParams(mw, mSurfaceViewHeight));
						mSurfaceView.getHolder().setFixedSize(mw, mSurfaceViewHeight);
					}
					totalPlayTime.setText("/"+dealPlayTime(mp.getDuration()));
					playSeekBar.setMax(mp.getDuration());
					// Seeking before start makes a resume point or chapter jump begin where
					// requested instead of at 0.
					mMediaPlayer.seekTo(currentPosition);
					mMediaPlayer.start();
					isAlreadyPlay = true;
					if(!isFirstPlay){
						isFirstPlay = true;
						playBtn.setClickable(true);
					}
					
					// Ticks, periodic saves and the control reveal are armed only when neither
					// must-buy nor error is set; the first save fires after 2 seconds.
					if(!isNeedBuy&&!isPlayError){
						mMyHandler.sendEmptyMessage(1);
						mMyHandler.sendEmptyMessageDelayed(5, 2000);
						mMyHandler.sendEmptyMessage(8);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isPlayError = true;
				playFail.setText("视频加载失败,请稍后重试~");
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				mMyHandler.sendEmptyMessage(9);
			}
		}
	};
	private int mSurfaceViewWidth;
	/**
	 * Shared click handler for buttons in the layout, the popups and the download drawer,
	 * dispatched by view id.
	 */
	private Button.OnClickListener mOnClickListener = new Button.OnClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.excellent_course_download_bottom_popup:
				// menuHeight is computed by message 0; the drawer opens at that height.
				mMenuDrawer.setMenuSize(menuHeight);
				mMenuDrawer.openMenu();
				break;
			case R.id.excellent_course_share_bottom_popup:
				showShare();
				break;
			case R.id.online_video_player_take_note_btn:
				// Hides the bars and cancels the pending hide messages 3 and 4 before the popup
				// covers the player.
				titleBar.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				lockBtn.setVisibility(View.GONE);
				isShowing = false;
				mMyHandler.removeMessages(3);
				mMyHandler.removeMessages(4);
				mNotePopupWindow
						.showAtLocation(
								(RelativeLayout) findViewById(R.id.excellent_course_online_play_parent_layout),
								Gravity.NO_GRAVITY, 0, 0);
				break;
			case R.id.online_video_player_select_video_btn:
				titleBar.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				lockBtn.setVisibility(View.GONE);
				isShowing = false;
				mMyHandler.removeMessages(3);
				mMyHandler.removeMessages(4);
				mSelectPopupWindow
						.showAtLocation(
								(RelativeLayout) findViewById(R.id.excellent_course_online_play_parent_layout),
								Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
				// The adapter is rebuilt on each open so it starts at the current episode and
				// section; every group is expanded except the guide episode.
				mVideoSelectAdapter = new SelectExcellentVideoAdapter(ExcellentCourseOnlinePlayActivity.this, mCourseEpisode,isGuide,isHasRight,currentEpisode,currentSection);
				mCourseLv.setAdapter(mVideoSelectAdapter);
				for (int i = 0; i < mCourseEpisode.size(); i++) {
					if(!isGuide||i!=0){
						mCourseLv.expandGroup(i);
					}
				}
				break;
			case R.id.excellent_course_buy_btn:
				// An empty session id is treated as logged out, and login is started with request
				// code 360.
				if (!"".equals(mMyApplication.getSessionId())) {// 已经登录，弹出购买课程的popup
					mBuyWindow.showAtLocation(v, Gravity.BOTTOM, 0,0);
					translucenceBg.setVisibility(View.VISIBLE);
				} else {// 没有登录，跳转到登录界面
					Intent intent = new Intent();
					intent.setClass(ExcellentCourseOnlinePlayActivity.this,LoginActivity.class);
					startActivityForResult(intent, 360);
				}
				break;
			case R.id.order_submit_btn:
				// The popup is closed before the order request; its result opens the payment
				// screen.
				mBuyWindow.dismiss();
				RequestCourseOrder();
				break;
			case R.id.download_all_course:
				mDownloadGridAdapter.downloadAll();
				break;
			case R.id.download_course_popup_close_btn:
				mMenuDrawer.closeMenu();
				break;
			case R.id.check_download_course:
				startActivity(new Intent(ExcellentCourseOnlinePlayActivity.this, CourseDownloadActivity.class));
				break;
			case R.id.online_video_note_submit:
				addCourseNotes();
				break;
			case R.id.close_note:
				mNotePopupWindow.dismiss();
				break;
			}
		}
	};
	/**
	 * Seek bar handling: while dragging only the time text moves, and on release the target
	 * chapter is checked against the purchase rules before seeking.
	 */
	SeekBar.OnSeekBarChangeListener playSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags change the label here; progress set from the tick or the swipe code
			// is ignored. Each drag also pushes the auto-hide back by five seconds.
			if (fromUser) {
				currentPlayTime.setText(dealPlayTime(progress));
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The tick is stopped so it does not pull the thumb back while the user drags.
			mMyHandler.removeMessages(1);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Counts chapters whose positive start second is at or before the target, minus one,
			// giving the index of the chapter holding it. Example: time_points 60, 300, 600 and a
			// target of 150 s count only 60, so point is 0; a target of 30 s lies before the first
			// chapter and stays -1.
			int point = -1;
			for (int j = 0; j < mCourseEpisode.get(currentEpisode)
					.getChapters().size(); j++) {
				int timePoint = Integer.parseInt(mCourseEpisode.get(currentEpisode)
						.getChapters().get(j).getTime_point());
				if (seekBar.getProgress()/1000 >= timePoint && timePoint > 0) {
					point = point + 1;
				}
			}
			if(mCourseEpisode.get(currentEpisode).getChapters().size()>0){
				if(seekBar.getProgress()/1000 < Integer.parseInt(mCourseEpisode.get(currentEpisode)
						.getChapters().get(0).getTime_point())){
					point = -1;
				}
			}
			currentSection = point;
			mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.update(currentEpisode, currentSection);
			if (mVideoSelectAdapter != null) {
				mVideoSelectAdapter.update(currentEpisode, currentSection);
			}
			// 导视、片头或免费章节可直接跳转，否则需要购买
			if((isGuide&&currentEpisode==0)||currentSection==-1
					||mCourseEpisode.get(currentEpisode).getChapters().get(currentSection).getFree()!=0
					||isFreeAll||isHasRight){
				mMediaPlayer.seekTo(seekBar.getProgress());
				if (!mMyHandler.hasMessages(1)) {
					mMyHandler.sendEmptyMessage(1);
				}
			} else {
				// On refusal the thumb stays where it was dropped and message 10 pauses playback
				// with the purchase tip.
				isNeedBuy = true;
				mMyHandler.sendEmptyMessage(10);
			}
		}
	};
	/**
	 * When an episode ends without error, stores 1000 ms (1 s on the server) as the finished
	 * episode's position, then moves to the next episode at its start; after the last episode
	 * nothing more happens.
	 */
	OnCompletionListener mCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (!isPlayError) {
				saveLastWatchPosition(1000);
				saveProgress(1000);
				if ((currentEpisode < mCourseEpisode.size() - 1)) {
					currentPosition = 0;
					currentEpisode = currentEpisode + 1;
					currentSection = -1;
					videoFileId = mCourseEpisode.get(currentEpisode).getVideo_id();
					// If the next episode opens with a paid chapter, the must-buy state is shown
					// instead of loading it.
					if (mCourseEpisode.get(currentEpisode).getChapters().size() > 0
							&& mCourseEpisode.get(currentEpisode).getChapters()
							.get(0).getFree() == 0) { 
						isNeedBuy = true;
						mMyHandler.sendEmptyMessage(10);
					}
					mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter
							.update(currentEpisode, currentSection);
					if (mVideoSelectAdapter != null) {
						mVideoSelectAdapter
								.update(currentEpisode, currentSection);
					}
					// VideoPlay reads currentEpisode, so the index must be advanced before it
					// runs.
					if (!isNeedBuy) {
						VideoPlay videoPlay = new VideoPlay(
								ExcellentCourseOnlinePlayActivity.this);
						videoPlay.execute();
					}
				}
			}
		}
	};
	/**
	 * Shows the load-failure state for any playback error. Returning false lets MediaPlayer also
	 * call onCompletion, where the isPlayError flag set first stops the auto-advance.
	 */
	OnErrorListener mErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			isPlayError = true;
			playFail.setText("视频加载失败,请稍后重试~");
			// The save loop is stopped at once so a failed position is not sent.
			mMyHandler.removeMessages(5);
			loadingMore.setVisibility(View.GONE);
			loadingMoreProgressbar.clearAnimation();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				playBtn.setPadding(DensityUtil.dip2px(
						ExcellentCourseOnlinePlayActivity.this, 12), DensityUtil
						.dip2px(ExcellentCourseOnlinePlayActivity.this, 12),
						DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this, 12),
						DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
								12));
			}
			mMyHandler.sendEmptyMessage(9);
			return false;
		}
	};
	OnSeekCompleteListener mSeekCompleteListener = new OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}
	};
	OnVideoSizeChangedListener mVideoSizeChangedListener = new OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		}
	};
	OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};
	/**
	 * Shows the small spinner while playback rebuffers and stops the tick so the time display does
	 * not move; when buffering ends the spinner goes and the tick restarts if not already queued.
	 */
	OnInfoListener onInfoListener = new OnInfoListener() {
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
	        case MediaPlayer.MEDIA_INFO_BUFFERING_START: 
	            if (loadingMore.getVisibility() == View.GONE) {
	            	if (mMyHandler.hasMessages(1)) {
	            		mMyHandler.removeMessages(1);
					}
	            	loadingMore.setVisibility(View.VISIBLE);
	            	loadingMoreProgressbar.startAnimation(animation);
	            }
	            break;
	        case MediaPlayer.MEDIA_INFO_BUFFERING_END:  
	        	loadingMore.setVisibility(View.GONE);
	        	loadingMoreProgressbar.clearAnimation();
	        	if (!mMyHandler.hasMessages(1)) {
				    mMyHandler.sendEmptyMessage(1);
				}
	            break;
			}
			return false;
		}
	};
	/**
	 * In landscape the back button returns to portrait and restores the bottom menu; in portrait
	 * it closes the activity.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isFullScreen = false;
				bottomMenu.setVisibility(View.VISIBLE);
			}else{
				finish();
			}
		}
	};
	private MenuDrawer.OnDrawerStateChangeListener mOnDrawerStateChangeListener = new MenuDrawer.OnDrawerStateChangeListener() {
		@Override
		public void onDrawerStateChange(int oldState, int newState) {
			if (newState == 8) {
				mMenuDrawer.setTouchMode(2);
			} else {
				mMenuDrawer.setTouchMode(0);
			}
		}

		@Override
		public void onDrawerSlide(float openRatio, int offsetPixels) {
		}
	};

	/**
	 * Saves the position only once playback has started and is allowed, then stops the tick and
	 * save loops; onStart re-arms them.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (isAlreadyPlay) {
			if (!isPlayError && !isNeedBuy) {
				saveLastWatchPosition(currentPosition);
				saveProgress(currentPosition);
			}
			mMyHandler.removeMessages(1);
			mMyHandler.removeMessages(5);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The save loop resumes after 15 seconds, not after the 2 seconds used on first prepare.
		if (isAlreadyPlay&&!isPlayError) {
			mMyHandler.sendEmptyMessage(1);
			mMyHandler.sendEmptyMessageDelayed(5, 15000);
		}

	}

	/**
	 * Order matters: initOther creates mMyHandler, which initMenuDrawer posts to; initMenuDrawer
	 * sets the content view that every later findViewById reads; initViewPager must precede
	 * initSlidingTab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initOther();
		initDataStore();
		initMenuDrawer();
		initViewPager();
		adjustBright();
		adjustVolume();
		initSlidingTab();
		initShare();
		initDownload();
		initSurface();
		initMediaPlayer();
		initControlBar();
		initTitleBar();
		initBuffer();
		initLoadingMore();
		// Must be set before the requests below, which read the session id from it.
		mMyApplication = (MyApplication) getApplication();
		userInfo = mMyApplication.getUserInfo();
		if(userInfo!=null){
			userId = userInfo.getUserId();
		}else{
			userId = 0;
		}
		bottomMenu = (LinearLayout)findViewById(R.id.excellent_course_online_play_bottom_layout);
		Intent intent = getIntent();
		// -1 when the launching intent carries no course id.
		courseId = intent.getIntExtra(
				"course_id", -1);
		isFreeAll = intent.getBooleanExtra("free_all",false);
		// The buy popup's views must exist before the details callback writes the title, image and
		// price into them.
		initCourseBuy();
		RequestCourseDetails();
		RequestEstateAccount();
		// Initial state before any resume point is known: first episode, before its first chapter.
		currentSection = -1;
		currentEpisode = 0;
	}
	
	/**
	 * Keeps the contents fragment as the TransferDateForContent target for course details; only
	 * that fragment is passed on to super, and a failed cast is rethrown as ClassCastException
	 * naming this activity.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			if(fragment instanceof ExcellentCourseContentsFragment){
				mTransferDateForContent = (ExcellentCourseContentsFragment) fragment;
				super.onAttachFragment(fragment);
			}
		} catch (Exception e) {
			throw new ClassCastException(toString()
					+ " must implementOnMainListener");
		}
	}

	/**
	 * Stores the resume position in milliseconds per user and video file in the local learning
	 * record: inserted on the first save for that pair, updated afterwards.
	 */
	public void saveLastWatchPosition(int currentPosition) {
		if (mLearningRecordDao.isHasMemoryPlay(userId,
				videoFileId) == false) {
			mLearningRecordDao.insertMemoryPlay(userId,courseId, 
					videoFileId, currentPosition, this);
		} else {
			mLearningRecordDao.updateMemoryPlay(userId,
					videoFileId, currentPosition, this);
		}
	}

	/**
	 * Works out where to resume from the server watch log. A recent video id of 0 means start at
	 * episode 0, position 0; otherwise the stored seconds become milliseconds, the episode is
	 * matched by video id and the chapter by the same lookup as the seek bar.
	 */
	private void lastWatchInfo() {
		int recentWatchFileId = mExcellentCourseDetails.getWatch_log()
				.getRecent_watch_video_id();
		if (recentWatchFileId != 0) {
			int recentWatchVideoPosition = Integer.parseInt(mExcellentCourseDetails.getWatch_log()
					.getRecent_watch_seconds());
			currentPosition =  recentWatchVideoPosition * 1000;
			// If no episode matches the logged video id, currentEpisode keeps its earlier value.
			for (int i = 0; i < mCourseEpisode.size(); i++) {
				if (recentWatchFileId == mCourseEpisode.get(i).getVideo_id()) {
					currentEpisode = i;
					break;
				}
			}
			int point = -1;
			for (int j = 0; j < mCourseEpisode.get(currentEpisode)
					.getChapters().size(); j++) {
				int timePoint = Integer.parseInt(mCourseEpisode.get(currentEpisode)
						.getChapters().get(j).getTime_point());
				if (currentPosition/1000 >= timePoint && timePoint > 0) {
					point = point + 1;
				}
			}
			if(mCourseEpisode.get(currentEpisode).getChapters().size()>0){
				if(currentPosition/1000 < Integer.parseInt(mCourseEpisode.get(currentEpisode)
						.getChapters().get(0).getTime_point())){
					point = -1;
				}
			}
			currentSection = point;
			mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.update(currentEpisode, currentSection);
			videoFileId = mCourseEpisode.get(currentEpisode).getVideo_id();
			// Resuming inside a paid chapter without rights shows the must-buy state, and the
			// broadcast receiver then skips starting VideoPlay.
			if(!(isGuide&&currentEpisode==0)&&currentSection!=-1){
				if(mCourseEpisode.get(currentEpisode).getChapters().get(currentSection).getFree()==0&&
						isFreeAll==false&&isHasRight==false){
					isNeedBuy = true;
					mMyHandler.sendEmptyMessage(10);
				}
			}
		} else {
			currentPosition = 0;
			currentSection = -1;
			currentEpisode = 0;
			mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.update(currentEpisode, currentSection);
			videoFileId = mCourseEpisode.get(currentEpisode).getVideo_id();
		}
	}

	/**
	 * Result code 20 reloads the user from the application and, when present, refreshes the coupon
	 * account; results 912 and 800 mark the course as bought, hide the buy button and refresh the
	 * contents list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20) {
			userInfo = mMyApplication.getUserInfo();
			if (userInfo != null) {
				userId = userInfo.getUserId();
				RequestEstateAccount();
			}else{
				userId = 0;
			}
		}
		if (resultCode == 912 || resultCode == 800) {
			mExcellentCourseDetails.setPass(true);
			isHasRight = mExcellentCourseDetails.getPass();
			courseBuyBtn.setVisibility(View.GONE);
			mExcellentCourseContentsFragment.update();
		}
	}

	/**
	 * Creates the receiver and the handler; this must run first because initMenuDrawer already
	 * posts to mMyHandler.
	 */
	private void initOther() {
		mReceiver = new UpdateReceiver(this);
		// Registered against the activity and unregistered in onDestroy.
		mReceiver.registerAction();
		mMyHandler = new MyHandler(mHandlerMessage);
		intent = getIntent();
	}

	private void initDataStore() {
		mLearningRecordDao = new LearningRecordDao(this);
		// The same preferences object is passed to the download grid adapter in getCourseContents.
		mSharedPreferences = getSharedPreferences("toggle_button",
				MODE_APPEND);
	}

	/**
	 * Registers this activity as the surface callback, so the player gets its display in
	 * surfaceCreated; touches are taken by mSurfaceViewClick, whose listener feeds the gesture
	 * detector.
	 */
	private void initSurface() {
		mSurfaceView = (SurfaceView) findViewById(R.id.excellent_course_online_play_surfaceview);
		mSurfaceViewLayout = (RelativeLayout) findViewById(R.id.online_video_player_surfaceview_layout);
		mSurfaceViewClick = (Button) findViewById(R.id.online_video_player_surfaceview_click);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceViewClick.setOnTouchListener(mOnTouchListener);
		mSurfaceView.setZOrderMediaOverlay(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Releases any earlier player before creating a new one and attaching every listener; the
	 * player must exist before surfaceCreated calls setDisplay.
	 */
	private void initMediaPlayer() {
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

	private void initBuffer() {
		bufferingBg = (RelativeLayout) findViewById(R.id.online_video_buffering_bg);
		bufferingVideoTitle = (TextView) findViewById(R.id.online_video_buffering_video_title);
		bufferingVideoEpisode = (TextView) findViewById(R.id.online_video_buffering_video_episode);
	}
	
	private void initLoadingMore(){
		loadingMore=(LinearLayout) findViewById(R.id.online_video_player_loading_more);
		loadingMoreProgressbar=(ImageView) findViewById(R.id.online_video_player_loading_more_progressbar);
		loadingProgressbar=(ImageView) findViewById(R.id.online_video_player_loading_progressbar);
		animation=AnimationUtils.loadAnimation(ExcellentCourseOnlinePlayActivity.this, R.anim.video_loading_more_anim);
		// Quantises the animation into 12 equal frames so the spinner image jumps in steps: input
		// 0.5 gives floor(6)/12 = 0.5, and input 0.49 gives floor(5.88)/12 ≈ 0.417.
		animation.setInterpolator(new Interpolator() {
			private final int frameCount=12;
			@Override
			public float getInterpolation(float input) {
				return (float)Math.floor(input*frameCount)/frameCount;
			}
		});
	}

	/**
	 * Binds the control bar views and listeners; controls start locked and operable, so swipes
	 * stay off until message 8 unlocks them.
	 */
	private void initControlBar() {
		controlBar = (LinearLayout) findViewById(R.id.online_video_player_control_bar);
		controlBar.setOnClickListener(mControlBarOnClickListener);
		seekbarLayout = (LinearLayout) findViewById(R.id.online_video_player_seekbar_layout);
		playBtn = (ImageButton) findViewById(R.id.online_video_player_play_btn);
		playBtn.setOnClickListener(playOnClickListener);
		fullScreenBtn = (ImageButton) findViewById(R.id.online_video_player_full_screen_btn);
		fullScreenBtn.setOnClickListener(fullScreenOnClickListener);
		playSeekBar = (SeekBar) findViewById(R.id.online_video_player_seekbar);
		playSeekBar.setOnSeekBarChangeListener(playSeekBarChangeListener);
		currentPlayTime = (TextView) findViewById(R.id.online_video_player_current_play_time);
		totalPlayTime = (TextView) findViewById(R.id.online_video_player_total_play_time);
		isLock = true;
		isOperate = true;
		lockBtn = (ImageButton) findViewById(R.id.online_video_player_lock_btn);
		lockBtn.setOnClickListener(lockOnClickListener);
		playFail = (TextView) findViewById(R.id.online_video_play_fail_tv);
		playFailTip = (RelativeLayout) findViewById(R.id.online_video_play_fail_tip);
	}

	/**
	 * Binds the title bar and builds both popups, so the note and episode buttons have windows to
	 * show.
	 */
	private void initTitleBar() {
		titleBar = (LinearLayout) findViewById(R.id.online_video_player_title_bar);
		titleBar.setOnClickListener(mTitleBarOnClickListener);
		selectVideo = (Button) findViewById(R.id.online_video_player_select_video_btn);
		takeNotes = (Button) findViewById(R.id.online_video_player_take_note_btn);
		selectVideo.setOnClickListener(mOnClickListener);
		takeNotes.setOnClickListener(mOnClickListener);
		videoTitle = (TextView) findViewById(R.id.online_video_player_video_title);
		videoTitle.setSelected(true);
		backBtn = (ImageButton) findViewById(R.id.online_video_player_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
		initVideoListWindow();
		initTakeNotesWindow();
	}
	
	/**
	 * The drawer wraps the activity layout, and this is the only content view set in this class,
	 * so it must run before every findViewById.
	 */
	private void initMenuDrawer(){
		ScreenHeight = ScreenUtil.getScreenHeight(this);
		ScreenWidth = ScreenUtil.getScreenwidth(this);
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
				Position.BOTTOM);
		mMenuDrawer.setTouchMode(0);
		mMenuDrawer.setMenuView(R.layout.popup_excellent_course_download);
		mMenuDrawer.setContentView(R.layout.activity_excellent_course_online_play);
		mMyHandler.sendEmptyMessageDelayed(0, 500);
		mMenuDrawer.setOnDrawerStateChangeListener(mOnDrawerStateChangeListener);
		// Inside the drawer only an ExpandableListView may be dragged.
		mMenuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				return v instanceof ExpandableListView;
			}
		});
	}

	/**
	 * Shared by the buy, note and episode popups; dismissing any of them hides the dimmed
	 * background.
	 */
	private OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			translucenceBg.setVisibility(View.GONE);
		}
	};

	/**
	 * Recreates the episode selector popup, closing an old one first; the empty BitmapDrawable
	 * background lets touches outside dismiss it.
	 */
	private void initVideoListWindow() {
		if (mSelectPopupWindow != null) {
			if (mSelectPopupWindow.isShowing()) {
				mSelectPopupWindow.dismiss();
			}
			mSelectPopupWindow = null;
		}
		selectPopupView = View.inflate(this, R.layout.select_excellent_video,null);

		mSelectPopupWindow = new PopupWindow(selectPopupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mSelectPopupWindow.setFocusable(true);
		mSelectPopupWindow.setOutsideTouchable(true);
		mSelectPopupWindow.setAnimationStyle(R.style.select_video_popup);
		mSelectPopupWindow.update();
		mSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mSelectPopupWindow.setOnDismissListener(mOnDismissListener);
		mCourseLv = (ExpandableListView) selectPopupView.findViewById(R.id.excellent_course_contents_list);
		mCourseLv.setOnGroupClickListener(mOnGroupClickListener);
		mCourseLv.setOnChildClickListener(mOnChildClickListener);
	}

	/**
	 * Recreates the note popup, closing an old one first, and wires its submit and close buttons
	 * to the shared click handler.
	 */
	private void initTakeNotesWindow() {
		if (mNotePopupWindow != null) {
			if (mNotePopupWindow.isShowing()) {
				mNotePopupWindow.dismiss();
			}
			mNotePopupWindow = null;
		}
		notePopupView = View.inflate(this, R.layout.take_notes, null);

		mNotePopupWindow = new PopupWindow(notePopupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mNotePopupWindow.setAnimationStyle(R.style.take_notes_popup);
		mNotePopupWindow.setFocusable(true);
		mNotePopupWindow.setOutsideTouchable(true);
		mNotePopupWindow.update();
		mNotePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mNotePopupWindow.setOnDismissListener(mOnDismissListener);
		Button submitNote = (Button) notePopupView
				.findViewById(R.id.online_video_note_submit);
		submitNote.setOnClickListener(mOnClickListener);
		ImageButton closeNote = (ImageButton) notePopupView
				.findViewById(R.id.close_note);
		closeNote.setOnClickListener(mOnClickListener);
		noteEdit = (EditText) notePopupView
				.findViewById(R.id.online_video_note_edit);
	}

	/**
	 * On finger up after a horizontal swipe, applies the swiped position: finds its chapter,
	 * blocks paid chapters, otherwise seeks and restarts the tick. Every event, the up included,
	 * is then passed to the gesture detector.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
					int point = -1;
					for (int j = 0; j < mCourseEpisode.get(currentEpisode)
							.getChapters().size(); j++) {
						int timePoint = Integer.parseInt(mCourseEpisode.get(currentEpisode)
								.getChapters().get(j).getTime_point());
						if (currentPosition / 1000 >= timePoint && timePoint > 0) {
							point = point + 1;
						}
					}
					if(mCourseEpisode.get(currentEpisode).getChapters().size()>0){
						if(currentPosition/1000 < Integer.parseInt(mCourseEpisode.get(currentEpisode)
								.getChapters().get(0).getTime_point())){
							point = -1;
						}
					}
					currentSection = point;
					mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.update(currentEpisode, currentSection);
					if (mVideoSelectAdapter != null) {
						mVideoSelectAdapter.update(currentEpisode, currentSection);
					}

					if(!(isGuide&&currentEpisode==0)&&(currentSection!=-1)){
						if(mCourseEpisode.get(currentEpisode).getChapters().get(currentSection).getFree()==0&&
								isFreeAll==false&&isHasRight==false){
							isNeedBuy = true;
							mMyHandler.sendEmptyMessage(10);
						}
					}
					if (isNeedBuy == false) {
						// During the swipe the seek bar progress was set to currentPosition, so
						// both hold the target.
						mMediaPlayer.seekTo(playSeekBar.getProgress());
						if (!mMyHandler.hasMessages(1)) {
							mMyHandler.sendEmptyMessage(1);
						}
					}
				}
				 // Clears the gesture type and hides the overlay on every finger up, whatever the
				 // gesture was.
				 GESTURE_FLAG = 0;
				 gestureToast.setVisibility(View.GONE);
			}
			
			return mGestureDetector.onTouchEvent(event);
		}
	};
	private void adjustBright() {
		gestureToast = (LinearLayout) findViewById(R.id.online_video_player_gesture_toast);
		gestureType = (ImageView) findViewById(R.id.online_video_player_gesture_type);
		showData = (TextView) findViewById(R.id.online_video_player_show_data);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		// System brightness 0 to 255 scaled to a percentage; a setting of 128 gives about 50.2.
		brightData = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0)*100/255f;
		lp = getWindow().getAttributes();
	}
	/**
	 * Reads the music stream range and level; e.g. level 7 of 15 gives volumeData ≈ 46.67.
	 */
	private void adjustVolume() {
		audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
		volumeData = currentVolume*100/maxVolume;
	}

	/**
	 * Adds to the float volume and writes it back truncated to an int; the swipe code passes +1 or
	 * -1.
	 */
	public void SetVolume(float volume) {
		currentVolume += volume;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
	}
	/**
	 * Turns taps into bar toggling and swipes over the player into seek, brightness or volume
	 * changes.
	 */
	class MyGestureListener implements OnGestureListener{
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			explicitImplicitBar();
			return false;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			// Marks a new gesture so the first onScroll that follows chooses its type.
			firstScroll = true;
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.e("aaaaaaaa", "1111111111");
			return true;
		}
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The whole scroll handling is skipped while the controls are locked; scroll events
			// are always consumed.
			if(!isLock){
				if(firstScroll){
					// The first scroll event decides: mostly horizontal means seek, mostly
					// vertical on the left third means brightness, on the right third volume; a
					// vertical start in the middle third sets nothing. With ScreenWidth 1080 the
					// zones are x ≤ 360 and x ≥ 720.
					if(Math.abs(distanceX)>=Math.abs(distanceY)){
						GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
						// The tick is stopped so it does not overwrite the swiped position.
						mMyHandler.removeMessages(1);
					}else{
						if(e1.getX()<=ScreenWidth/3){
							GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
							// Seeds the window brightness from the percentage, e.g. 50.2 becomes
							// 0.502.
							lp.screenBrightness = brightData/100;
						}
						if(e1.getX()>=ScreenWidth/3*2){
							GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
						}
					}
				}
				if(GESTURE_FLAG == GESTURE_MODIFY_PROGRESS){
					if(Math.abs(distanceX)>Math.abs(distanceY)){
						// distanceX is the previous x minus the current x, so a positive value
						// means the finger moved left and rewinds. Each qualifying event moves
						// 3000 ms, clamped to 0 and the duration; only finger up actually seeks.
						if(distanceX>=DensityUtil.dip2px(
								ExcellentCourseOnlinePlayActivity.this, STEP_PROGRESS)){
							gestureToast.setVisibility(View.VISIBLE);
							gestureType.setImageResource(R.drawable.video_center_fast_backword_icon);
							if(currentPosition>3000){
								currentPosition = currentPosition-3000;
							}else{
								currentPosition = 0;
							}
						}
						if(distanceX<=-DensityUtil.dip2px(
								ExcellentCourseOnlinePlayActivity.this, STEP_PROGRESS)){
							gestureToast.setVisibility(View.VISIBLE);
							gestureType.setImageResource(R.drawable.video_center_fast_forword_icon);
							if(currentPosition<mMediaPlayer.getDuration()-3000){
							     currentPosition = currentPosition+3000;
							}else{
								currentPosition = mMediaPlayer.getDuration();
							}
						}
					}
					showData.setText(dealPlayTime(currentPosition));
					currentPlayTime.setText(dealPlayTime(currentPosition));
					playSeekBar.setProgress(currentPosition);
				}
				if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
					if(Math.abs(distanceY)>Math.abs(distanceX)){
						if(distanceY>=DensityUtil.dip2px(
								ExcellentCourseOnlinePlayActivity.this, STEP_BRIGHT)){
							gestureToast.setVisibility(View.VISIBLE);
							gestureType.setImageResource(R.drawable.video_center_bright_icon);
							// Each step adds 0.7843138 percent, which is 2/255 of the range,
							// matching the window brightness step of 0.007843138 below; the
							// percentage is clamped to 5 to 100.
							brightData = brightData+0.7843138f;
							if(brightData>100){
								brightData = 100;
							}
							// The label keeps only the digits before the decimal point, so 50.98
							// shows as 50%.
							String s = String.valueOf(brightData);
							int i = s.lastIndexOf('.');
							String brightData1 = String.valueOf(s).substring(0, i);
							showData.setText(brightData1+"%");
							if (lp.screenBrightness < 0.99215686f) {
								lp.screenBrightness = lp.screenBrightness+0.007843138f;
							} else {
								lp.screenBrightness = 1;
							}
						}
						if(distanceY<=-DensityUtil.dip2px(
								ExcellentCourseOnlinePlayActivity.this, STEP_BRIGHT)){
							gestureToast.setVisibility(View.VISIBLE);
							gestureType.setImageResource(R.drawable.video_center_bright_icon);
							brightData = brightData-0.7843138f;
							if(brightData<5){
								brightData = 5;
							}
							String s = String.valueOf(brightData);
							int i = s.lastIndexOf('.');
							String brightData1 = String.valueOf(s).substring(0, i);
							showData.setText(brightData1+"%");
							// Each step lowers the window brightness by 2/255, never below 0.05.
							if (lp.screenBrightness >= 0.05784313771873713) {
								lp.screenBrightness = lp.screenBrightness-0.007843138f;
							} else {
								lp.screenBrightness = 0.05f;
							}
						}
					}
					getWindow().setAttributes(lp);
				}
				if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) { 
					if(Math.abs(distanceY)>Math.abs(distanceX)){
						// Re-reads the real stream volume each event, so changes made with the
						// hardware keys are picked up.
						currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						if(distanceY>=DensityUtil.dip2px(
								ExcellentCourseOnlinePlayActivity.this, STEP_VOLUME)){
							gestureToast.setVisibility(View.VISIBLE);
							if(volumeData>0){
								gestureType.setImageResource(R.drawable.video_center_has_volume_icon);
							}else{
								gestureType.setImageResource(R.drawable.video_center_no_volume_icon);
							}
							String s = String.valueOf(volumeData);
							int i = s.lastIndexOf('.');
							String volumeData1 = String.valueOf(s).substring(0, i);
							showData.setText(volumeData1+"%");
							if (volumeData < 100) {
								// Only every eighth qualifying event steps the volume, e.g. events
								// 0, 8 and 16; volumeData is then recomputed from the actual
								// stream level.
								if(volumeCount++%8==0){
									SetVolume(1);
									currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
									volumeData = currentVolume*100/maxVolume;
								}
							}
						}
						if(distanceY<=-DensityUtil.dip2px(
								ExcellentCourseOnlinePlayActivity.this, STEP_VOLUME)){
							gestureToast.setVisibility(View.VISIBLE);
							if(volumeData>0){
								gestureType.setImageResource(R.drawable.video_center_has_volume_icon);
							}else{
								gestureType.setImageResource(R.drawable.video_center_no_volume_icon);
							}
							String s = String.valueOf(volumeData);
							int i = s.lastIndexOf('.');
							String volumeData1 = String.valueOf(s).substring(0, i);
							showData.setText(volumeData1+"%");
							if (volumeData>0) {
								if(volumeCount++%8==0){
									SetVolume(-1);
									currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
									volumeData = currentVolume*100/maxVolume;
								}
							}
						}
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) currentVolume, 0);
				}
				// Later scroll events of the same touch keep the gesture type chosen by the first
				// one.
				firstScroll = false;
			}
			return true;
		}
	}

	/**
	 * Adds gestureSize/255 to the window brightness and clamps it to 0.05 to 1; brightData and the
	 * label change only when a clamp is hit.
	 */
	public void setBrightness(float gestureSize) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness += gestureSize / 255.0f;
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1;
			showData.setText("100%");
			brightData = 100;
		} else if (lp.screenBrightness < 0.05f) {
			lp.screenBrightness = 0.05f;
			brightData = 5;
			showData.setText("5%");
		}
		getWindow().setAttributes(lp);
	}

	/**
	 * Builds the buy popup and its horizontal coupon list; coupon data arrives later from
	 * RequestEstateAccount.
	 */
	private void initCourseBuy() {
		courseBuyBtn = (TextView) findViewById(R.id.excellent_course_buy_btn);
		courseBuyBtn.setOnClickListener(mOnClickListener);
		translucenceBg = (TextView)findViewById(R.id.excellent_course_online_play_translucence_bg);
		
		
		mBuyWindow = new CustomPopWindow(this, R.layout.popup_confirm_order,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
		mBuyWindow.setAnimationStyle(R.style.course_buy_popup);
		mBuyWindow.setOnDismissListener(mOnDismissListener);
		courseImagePop = (ImageView) mBuyWindow.getContentView()
				.findViewById(R.id.course_image);
		courseTitlePop = (TextView) mBuyWindow.getContentView().findViewById(
				R.id.course_title);
		coursePricePop = (TextView) mBuyWindow.getContentView().findViewById(
				R.id.course_price);
		coursePriceSure = (TextView) mBuyWindow.getContentView().findViewById(
				R.id.price_sure);

		mCouponsRv = (RecyclerView) mBuyWindow.getContentView().findViewById(
				R.id.coupons_list);
		mCouponsRv.addOnItemTouchListener(new RecyclerItemClickListener(this,
				new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						couponsId = mEstateAccount.getCoupons().get(position)
								.getCoupons_id();
						couponsAmount = mEstateAccount.getCoupons()
								.get(position).getAmount();
						if (mCouponsAdapter.statusHashMap.get(position) == false) {
							mCouponsAdapter.dataSetChanged(true, position);
							payPrice = coursePrice
									- Integer.parseInt(couponsAmount);
							if (payPrice < 0) {
								payPrice = 0;
								coursePriceSure.setText("¥" + 0);
							} else {
								coursePriceSure.setText("¥" + payPrice);
							}
						} else {
							mCouponsAdapter.dataSetChanged(false, position);
							couponsId = 0;
							payPrice = coursePrice;
							coursePriceSure.setText("¥" + payPrice);
						}

					}
				}));
		SyLinearLayoutManager llm = new SyLinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		mCouponsRv.setLayoutManager(llm);
		orderSubmit = (TextView) mBuyWindow.getContentView().findViewById(
				R.id.order_submit_btn);
		orderSubmit.setOnClickListener(mOnClickListener);
	}
	/**
	 * ShareSDK is initialised here and stopped in onDestroy.
	 */
	private void initShare(){
		ShareSDK.initSDK(this);
		shareBtn = (LinearLayout)findViewById(R.id.excellent_course_share_bottom_popup);
		shareBtn.setOnClickListener(mOnClickListener);
	}
	
	private void initDownload(){
		downloadBtn = (LinearLayout)findViewById(R.id.excellent_course_download_bottom_popup);
		downloadBtn.setOnClickListener(mOnClickListener);
		mGridView = (GridView) findViewById(R.id.download_course_gv);
		downloadAll = (Button) findViewById(R.id.download_all_course);
		downloadAll.setOnClickListener(mOnClickListener);
		downloadCheck = (Button) findViewById(R.id.check_download_course);
		downloadCheck.setOnClickListener(mOnClickListener);
		downloadCloase = (ImageButton) findViewById(R.id.download_course_popup_close_btn);
		downloadCloase.setOnClickListener(mOnClickListener);
	}

	/**
	 * Tabs are intro, contents, comments and notes; the contents tab at index 1 opens first, and
	 * an offscreen limit of 4 keeps every page attached so the contents fragment's adapter stays
	 * reachable from this activity.
	 */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.excellent_course_online_play_viewpager);
		mFragments = new ArrayList<Fragment>();
		mIntroFragment = new ExcellentCourseIntroFragment();
		mExcellentCourseContentsFragment = new ExcellentCourseContentsFragment();
		mExcellentCourseCommentFragment = new ExcellentCourseCommentFragment();
		mExcellentCourseNoteFragment = new ExcellentCourseNoteFragment();
		mFragments.add(mIntroFragment);
		mFragments.add(mExcellentCourseContentsFragment);
		mFragments.add(mExcellentCourseCommentFragment);
		mFragments.add(mExcellentCourseNoteFragment);
		mExcellentCoursePagerAdapter = new ExcellentCoursePagerAdapter(
				getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mExcellentCoursePagerAdapter);
		mViewPager.setCurrentItem(1);
		mViewPager.setOffscreenPageLimit(4);
	}

	/**
	 * Sets the alpha of the whole window, from 0 for transparent to 1 for opaque.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Colours are ARGB; the divider colour 0x00000000 is fully transparent.
	 */
	private void initSlidingTab() {
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.excellent_course_online_play_slidingtab);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setSelectedPosition(1);
		mPagerSlidingTabStrip.setShouldExpand(true);
		mPagerSlidingTabStrip.setUnderlineColor(0xfff2f2f2);
		mPagerSlidingTabStrip.setUnderlineHeight(DensityUtil.dip2px(
				ExcellentCourseOnlinePlayActivity.this, 1));
		mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
		mPagerSlidingTabStrip.setIndicatorHeight(DensityUtil.dip2px(
				ExcellentCourseOnlinePlayActivity.this, 3));
		mPagerSlidingTabStrip.setDividerColor(0x00000000);
		mPagerSlidingTabStrip.setBackgroundColor(0xffffffff);
		mPagerSlidingTabStrip.setTextColor(0xff333333);
		mPagerSlidingTabStrip.setSelectedTextColor(0xff333333);
	}

	/**
	 * Does nothing in the must-buy state. After a failure it retries with a new VideoPlay when a
	 * network is connected; otherwise it toggles pause and start, picking big icons in landscape
	 * and small in portrait, and restarts the five-second auto-hide.
	 */
	private OnClickListener playOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isNeedBuy==false){
				if(isPlayError){
					if(MyHttpUtils.isConnectingToInternet(ExcellentCourseOnlinePlayActivity.this)){
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
						VideoPlay videoPlay = new VideoPlay(ExcellentCourseOnlinePlayActivity.this);
						videoPlay.execute();
					}else{
						Toast.makeText(ExcellentCourseOnlinePlayActivity.this, "请检查网络连接~", Toast.LENGTH_SHORT).show();
					}
				}else{
					if (isAlreadyPlay) {
						mMyHandler.removeMessages(3);
						mMyHandler.sendEmptyMessageDelayed(3, 5000);
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.pause();
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								playBtn.setImageResource(R.drawable.play_btn_big_selector);
							}else{
								playBtn.setImageResource(R.drawable.play_btn_small_selector);
							}
						} else {
							mMediaPlayer.start();
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								playBtn.setImageResource(R.drawable.pause_btn_big_selector);
							}else{
								playBtn.setImageResource(R.drawable.pause_btn_small_selector);
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Null until the details request succeeds; saveProgress, showShare, the order callback and the
	 * download grid read it.
	 */
	private ExcellentCourseDetails mExcellentCourseDetails;
	/**
	 * Implemented by the contents fragment, which receives the parsed course details through it.
	 */
	public interface TransferDateForContent{
		void transferDate(ExcellentCourseDetails mExcellentCourseDetails);
	}
	
	/**
	 * Requests course details with the session id as the Cookie header and cache expiry 0, so each
	 * call goes to the server.
	 */
	private void RequestCourseDetails() {
		String path = String.format(COURSE_DETAILS, courseId);
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, path, params, 
				new RequestCourseDetails(ExcellentCourseOnlinePlayActivity.this, 
						(RelativeLayout) findViewById(R.id.excellent_course_online_play_parent_layout), false));
	}
	
	private class RequestCourseDetails extends RequestCallBackBase {
		public RequestCourseDetails(Context context, RelativeLayout mLayout,
				boolean isShowProgressBar) {
			super(context, mLayout, isShowProgressBar);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		/**
		 * The reply is text and not always JSON. A user id is empty marker opens the relogin
		 * dialog, an error reply is shown from its seventh character on, and only a reply without
		 * multi or nologin is parsed with Gson.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String str = responseInfo.result;
			if (str.contains("user id is empty")) {
				CustomAlertDialog
						.niftyDialogType1(
								ExcellentCourseOnlinePlayActivity.this,
								"你的账号登录失效,你需要重新登录~",
								"重新登录", "立即登陆", "取消",
								true, false);
			}
			else if(str.contains("error")){
				Toast.makeText(ExcellentCourseOnlinePlayActivity.this, str.substring(6), 1).show();
			}else if (!str.contains("multi") && !str.contains("nologin")) {
				mExcellentCourseDetails = new Gson().fromJson(responseInfo.result, ExcellentCourseDetails.class);
				// mTransferDateForContent is set in onAttachFragment; the contents fragment gets
				// the details here.
				mTransferDateForContent.transferDate(mExcellentCourseDetails);
				coursePrice = mExcellentCourseDetails.getDiscount_price();
				payPrice = coursePrice;
				courseImagePath = mExcellentCourseDetails.getVeipc_video();
				courseTitle = mExcellentCourseDetails.getTitle();
				courseTitlePop.setText(courseTitle);
				ImageLoader.getInstance().displayImage(
						courseImagePath, courseImagePop,
						ImageLoaderProperty.setCourseImageProperty(),
						new AnimateFirstDisplayListener());
				// A discount price of 0 falls back to the list price, and payPrice follows it.
				if(coursePrice==0){
					coursePrice = mExcellentCourseDetails.getPrice();
					payPrice = coursePrice;
				}
				strVideoTitle = mExcellentCourseDetails.getTitle();
				isHasRight = mExcellentCourseDetails.getPass();
				coursePricePop.setText("¥" + coursePrice);
				coursePriceSure.setText("¥" + coursePrice);	
				if(isHasRight){
					courseBuyBtn.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	}

	/**
	 * Loads the user's account with the session id as the Cookie header; its coupons fill the buy
	 * popup.
	 */
	private void RequestEstateAccount(){
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET,
				ESTATE_ACCOUNT, params, new RequestEstateAccount());
	}
	private class RequestEstateAccount extends RequestCallBackBase {
		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}
		/**
		 * Replies containing error, multi or nologin are ignored, leaving the coupon list empty.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String str = responseInfo.result;
			if ((str.contains("error") == false)&&(str.contains("multi") == false)&&(str.contains("nologin") == false)) {
				mEstateAccount = new Gson().fromJson(responseInfo.result,
								EstateAccount.class);
				mCouponsAdapter = new CouponsAdapter(
						ExcellentCourseOnlinePlayActivity.this,
						mEstateAccount.getCoupons());
				mCouponsRv.setAdapter(mCouponsAdapter);
				huiCoins = mEstateAccount.getRemain_amount();

			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

	/**
	 * Requests an order for this course with object type 0 and the chosen coupon id, 0 when none
	 * is selected.
	 */
	private void RequestCourseOrder() {
		String path = String.format(ORDER_SUBMIT, userId, 0, courseId,
				couponsId);
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCourseOrder());
	}

	private class RequestCourseOrder extends RequestCallBackBase {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		/**
		 * Any reply without error is taken as the order number and opened in PayOrderActivity with
		 * request code 911, together with the prices, coins balance, title and coupon.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String str = responseInfo.result;
			if (str.contains("error") == false) {
				orderNum = str;
				Intent intent = new Intent();
				intent.putExtra("order_num", orderNum);
				intent.putExtra("hui_coins", huiCoins);
				intent.putExtra("pay_price", payPrice);
				intent.putExtra("course_price", coursePrice);
				intent.putExtra("course_title", courseTitle);
				intent.putExtra("course_id", courseId);
				intent.putExtra("discount", mExcellentCourseDetails.getDiscount()+"");
				intent.putExtra("coupon_id", couponsId);
				intent.putExtra("course_type", 0);
				intent.setClass(
						ExcellentCourseOnlinePlayActivity.this,
						PayOrderActivity.class);
				ExcellentCourseOnlinePlayActivity.this.startActivityForResult(
						intent, 911);
			} else {
				Toast.makeText(ExcellentCourseOnlinePlayActivity.this, "下单失败，请重试", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast.makeText(ExcellentCourseOnlinePlayActivity.this, "下单失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reports the position to the server in whole seconds, e.g. 125400 ms gives 125, with the
	 * course title and lecturer name URL-encoded as UTF-8; the course id fills both the first and
	 * the last slot.
	 */
	private void saveProgress(int currentPosition) {
		String itemName = strVideoTitle;
		String lecturerName = mExcellentCourseDetails.getLecturer();
		try {
			itemName = URLEncoder.encode(itemName, "utf8");
			lecturerName = URLEncoder.encode(lecturerName, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String path = String.format(SAVE_RECORD1, mExcellentCourseDetails.getCourse_id(), 
				null, 
				mExcellentCourseDetails.getLecturer_id(), 
				null, 
				null,
				null, 
				currentPosition / 1000, 
				itemName, 
				lecturerName, 
				null, 
				null, 
				null, 
				0, 
				mExcellentCourseDetails.getCourse_id());
		RequestParams params = new RequestParams();
		params.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, path, params, new SaveProgress());
	}

	private class SaveProgress extends RequestCallBackBase {
		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String str = responseInfo.result;
			if (str.contains("error")) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	}

	/**
	 * POSTs the edited note text with the session id as the Cookie header.
	 */
	private void addCourseNotes() {
		String path = String.format(NOTE_ADD, courseId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", noteEdit.getText().toString());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		params.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, path, params, new AddCourseNotes());
	}

	private class AddCourseNotes extends RequestCallBackBase {
		public AddCourseNotes() {
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String s = responseInfo.result;
			if (s.equalsIgnoreCase("OK")) {
				Toast.makeText(ExcellentCourseOnlinePlayActivity.this, "笔记提交成功~", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ExcellentCourseOnlinePlayActivity.this, "笔记提交失败~", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(ExcellentCourseOnlinePlayActivity.this, "笔记提交失败~", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * 分享代码
	 */
	private void showShare() {
		// The share text needs the lecturer from the course details, so nothing happens until they
		// have loaded.
		if (mExcellentCourseDetails == null) {
			return;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(courseTitle);
		// 标题链接
		String courseUrl = "http://www.learning.example/d" + courseId + ".html";
		oks.setTitleUrl(courseUrl);
		String imageUrl = courseImagePath;
		// A missing cover path, or one containing gif, is replaced by the default course picture.
		if (imageUrl == null || imageUrl.contains("gif")) {
			imageUrl = "http://userdata.learning.example/course/course_pic/default.png";
		}
		oks.setText("我正在学习《"
				+ courseTitle
				+ "》，"
				+ mExcellentCourseDetails.getLecturer()
				+ "老师讲得既专业、又风趣，推荐给大家。来示例学习网，每天收获多一点!"
				+ courseUrl);
		oks.setImageUrl(imageUrl);
		oks.setUrl(courseUrl);
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(courseUrl);
		oks.setCallback(this);
		oks.show(this);
	}

	/**
	 * Called from the contents lists: stores the target episode, section and position, then starts
	 * a new VideoPlay, whose onPrepared seeks to that position.
	 */
	public void executePlayTask(int currentEpisode,int currentSection,int currentPosition){
		this.currentEpisode = currentEpisode;
		this.currentPosition = currentPosition;
		this.currentSection = currentSection;
		videoFileId = mCourseEpisode.get(currentEpisode).getVideo_id();
		VideoPlay videoPlay = new VideoPlay(ExcellentCourseOnlinePlayActivity.this);
		videoPlay.execute();
	}
	
	/**
	 * Stores the target like executePlayTask but shows the must-buy state instead of loading.
	 */
	public void needToBuy(int currentEpisode,int currentSection,int currentPosition){
		this.currentEpisode = currentEpisode;
		this.currentPosition = currentPosition;
		this.currentSection = currentSection;
		videoFileId = mCourseEpisode.get(currentEpisode).getVideo_id();
		isNeedBuy = true;
		mMyHandler.sendEmptyMessage(10);
	}
	/**
	 * Seeks within the episode already in the player. Coming out of the must-buy state it restarts
	 * playback, hides the tip and re-arms the tick, the 15-second save and the control reveal.
	 */
	public void seekToPlay(int currentPosition,int currentSection){
		if(isNeedBuy){
			if(!mMediaPlayer.isPlaying()){
				mMediaPlayer.start();
			}
			playFailTip.setVisibility(View.GONE);
			mMyHandler.sendEmptyMessage(1);
			mMyHandler.sendEmptyMessageDelayed(5, 15000);
			mMyHandler.sendEmptyMessage(8);
			isNeedBuy = false;
		}
		mMediaPlayer.seekTo(currentPosition);
		currentPlayTime.setText(dealPlayTime(currentPosition));
		this.currentSection = currentSection;
	}
	/**
	 * Tapping an episode header. It is allowed with rights, when the episode is free or when its
	 * video id is 0; the current episode restarts at 0 only if a chapter was highlighted, and
	 * another episode loads fresh. A refused episode shows must-buy unless already current.
	 * Returning true keeps the group from collapsing or expanding.
	 */
	private OnGroupClickListener mOnGroupClickListener = new OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
				long id) {
			mSelectPopupWindow.dismiss();
			if((isHasRight==true)||(mCourseEpisode.get(groupPosition).getFree()==1)||(mCourseEpisode.get(groupPosition).getVideo_id()==0)){
				if(mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.currentEpisode==groupPosition){
					if(mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.currentSection!=-1){
						if(isAlreadyPlay){
							seekToPlay(0, -1);
						}else{
							executePlayTask(groupPosition, -1, 0);
						}
					}
				}else{
					executePlayTask(groupPosition, -1, 0);
				}
			}else{
				if(mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.currentEpisode!=groupPosition){
					needToBuy(groupPosition, -1, 0);
				}
			}
			mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.update(groupPosition, -1);
			mVideoSelectAdapter.update(groupPosition, -1);
			return true;
		}
	};
	private OnChildClickListener mOnChildClickListener = new OnChildClickListener() {
		
		// Tapping a chapter jumps to its time_point in milliseconds, e.g. 300 becomes 300000.
		// Tapping the chapter already highlighted in the current episode does nothing; a paid
		// chapter without rights shows must-buy.
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			mSelectPopupWindow.dismiss();
			int currentPosition = Integer.parseInt(mCourseEpisode.get(groupPosition).getChapters()
					.get(childPosition).getTime_point())*1000;
			if((isHasRight==true)||(mCourseEpisode.get(groupPosition).getChapters().get(childPosition).getFree()==1)){
				if(mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.currentEpisode==groupPosition){
					if(childPosition!=mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.currentSection){
						if(isAlreadyPlay){
							seekToPlay(currentPosition, childPosition);
						}else{
							executePlayTask(groupPosition, childPosition, currentPosition);
						}
					}
				}else{
					executePlayTask(groupPosition, childPosition, currentPosition);
				}
			}else{
				if(mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.currentEpisode==groupPosition){
					if(childPosition!=mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.currentSection){
						needToBuy(groupPosition, childPosition, currentPosition);
					}
				}else{
					needToBuy(groupPosition, childPosition, currentPosition);
				}
			}
			mExcellentCourseContentsFragment.mExcellentCourseContentsAdapter.update(groupPosition, childPosition);
			mVideoSelectAdapter.update(groupPosition, childPosition);
			return false;
		}
	};
	
	
	
	/**
	 * Resets the player and starts asynchronous preparation of the current episode; onPrepared
	 * completes the load. onPreExecute puts the UI into the buffering state and clears the flags
	 * before each load.
	 */
	private class VideoPlay extends AsyncTask<Void, Integer, String> {
		private String url;
		private Context context;

		public VideoPlay(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			String process;
			try {
				url = mCourseEpisode.get(currentEpisode).getUrl();
				// Every .flv in the address is swapped for .mp4, e.g. a path ending lesson.flv
				// becomes lesson.mp4.
				url = url.replace(".flv", ".mp4");
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(url);
				mMediaPlayer.prepareAsync();
				process = "currect";
			} catch (Exception e) {
				e.printStackTrace();
				process = "fail";
			}
			return process;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// currect is the success marker set above; any other result is shown as a load failure
			// through message 9.
			if (!result.equals("currect")) {
				isPlayError = true;
				playFail.setText("视频加载失败,请稍后重试~");
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				mMyHandler.sendEmptyMessage(9);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSurfaceView.setBackgroundColor(0x00ffffff);
			bufferingBg.setVisibility(View.VISIBLE);
			loadingProgressbar.startAnimation(animation);
			bufferingVideoTitle.setText(strVideoTitle);
			// With a guide, episode 0 is labelled as the guide and later episodes show their index
			// as the number; without one numbering starts at 1. Example: isGuide with
			// currentEpisode 2 gives 第2集.
			if(isGuide){
				if(currentEpisode==0){
					bufferingVideoEpisode.setText("导视");
					fileName = strVideoTitle + "  导视";
				}else{
					bufferingVideoEpisode.setText("第" + (currentEpisode) + "集");
					fileName = strVideoTitle + "  第" + (currentEpisode) + "集";
				}
			}else{
				bufferingVideoEpisode.setText("第" + (currentEpisode + 1) + "集");
				fileName = strVideoTitle + "  第" + (currentEpisode + 1) + "集";
			}
			controlBar.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.INVISIBLE);
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				fullScreenBtn.setVisibility(View.VISIBLE);
			}
			seekbarLayout.setVisibility(View.INVISIBLE);
			controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
			titleBar.setVisibility(View.VISIBLE);
			videoTitle.setVisibility(View.INVISIBLE);
			selectVideo.setVisibility(View.INVISIBLE);
			takeNotes.setVisibility(View.INVISIBLE);
			titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
			// Clearing the flags here ends any earlier must-buy or failure state with each new
			// load; the tick, auto-hide and save loops stay stopped until onPrepared re-arms them.
			isLock = true;
			isShowing = false;
			isAlreadyPlay = false;
			isPlayError = false;
			isNeedBuy = false;
			playFailTip.setVisibility(View.GONE);
			mMyHandler.removeMessages(1);
			mMyHandler.removeMessages(3);
			mMyHandler.removeMessages(5);
		}

	}


	/**
	 * Listens for download state changes and the play_last_video signal; the two share actions
	 * have no handling.
	 */
	class UpdateReceiver extends BroadcastReceiver {
		private Context context;

		public UpdateReceiver(Context context) {
			this.context = context;
		}

		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("update_download_state");
			intentFilter.addAction("play_last_video");
			intentFilter.addAction("share_loading_start");
			intentFilter.addAction("share_loading_stop");
			context.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_download_state")) {
				mDownloadGridAdapter.notifyDataSetChanged();
			}
			if(intent.getAction().equals("play_last_video")){
				// Marks the episode list as loaded, resolves the resume point and shows the
				// controls; playback starts unless the resume point is in a paid chapter.
				isListLoadFinshed = true;
					lastWatchInfo();
					playBtn.setVisibility(View.VISIBLE);
					fullScreenBtn.setVisibility(View.VISIBLE);
					controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				if(isNeedBuy==false){
					VideoPlay videoPlay = new VideoPlay(ExcellentCourseOnlinePlayActivity.this);
					videoPlay.execute();
				}
			}
			if(intent.getAction().equals("share_loading_start")){
				
			}
			if(intent.getAction().equals("share_loading_stop")){
				
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The player's display is reattached each time the surface is created. Before the first play
	 * it starts loading only once the list is loaded and nothing blocks it; after that it resumes
	 * playback and sets the pause icon for the orientation.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(mSurfaceHolder);
		if (!isAlreadyPlay&&isListLoadFinshed) {
			if(!isPlayError){
				if(!isNeedBuy){
					VideoPlay videoPlay = new VideoPlay(ExcellentCourseOnlinePlayActivity.this);
					videoPlay.execute();
				}
			}
		}
		if(isAlreadyPlay){
			if(!isPlayError){
				if(!isNeedBuy){
					mMediaPlayer.start();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						playBtn.setImageResource(R.drawable.pause_btn_big_selector);
					}else{
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
					}
				}
			}
		}
	}

	/**
	 * Pauses when the surface goes away; a player that has not started playing is reset, so the
	 * next surfaceCreated loads it again through VideoPlay.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mMediaPlayer==null)return;
		if(mMediaPlayer.isPlaying()){
			mMediaPlayer.pause();
		}
		if(!isAlreadyPlay){
			mMediaPlayer.reset();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> values) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
	}

	/**
	 * Resizes the surface for the new orientation with the same scale calculation as onPrepared:
	 * full screen height in landscape, 203 dp in portrait. While locked or failed the bars are
	 * left as they are; otherwise landscape hides them and portrait shows only the title bar.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mSurfaceViewHeight = ScreenUtil.getScreenHeight(this);
			ScreenWidth = ScreenUtil.getScreenwidth(this);
			float mVideoHeight = mMediaPlayer.getVideoHeight();
			float mVideoWidth = mMediaPlayer.getVideoWidth();
			float scale = mSurfaceViewHeight/mVideoHeight;
			int mw = (int) Math.round(mVideoWidth*scale+0.5);
			mSurfaceView.setLayoutParams(new  RelativeLayout.LayoutParams(mw,mSurfaceViewHeight));
			mSurfaceView.getHolder().setFixedSize(mw, mSurfaceViewHeight);
			mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (isLock||isPlayError) {
				
			} else {
				titleBar.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				videoTitle.setVisibility(View.VISIBLE);
				videoTitle.setText(fileName);
				selectVideo.setVisibility(View.VISIBLE);
				takeNotes.setVisibility(View.VISIBLE);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				titleBar.setClickable(true);
				if (mMediaPlayer.isPlaying()) {
					playBtn.setImageResource(R.drawable.pause_btn_big_selector);
				} else {
					playBtn.setImageResource(R.drawable.play_btn_big_selector);
				}
			}
			// The full-screen button is hidden in landscape, and the play button gets taller
			// padding there.
			fullScreenBtn.setVisibility(View.GONE);
			playBtn.setPadding(
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							12),
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							16),
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							12),
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							16));
			mMyHandler.removeMessages(3);
			isShowing = false;
		} else {
			Log.e("ffff", "zzzzzzzzzzz");
			getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ScreenWidth = ScreenUtil.getScreenwidth(this);
			mSurfaceViewHeight = DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this, 203);
			float mVideoHeight = mMediaPlayer.getVideoHeight();
			float mVideoWidth = mMediaPlayer.getVideoWidth();
			float scale = mSurfaceViewHeight/mVideoHeight;
			int mw = (int) Math.round(mVideoWidth*scale+0.5);
			mSurfaceView.setLayoutParams(new  RelativeLayout.LayoutParams(mw,mSurfaceViewHeight));
			mSurfaceView.getHolder().setFixedSize(mw, mSurfaceViewHeight);
			mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this, 203)));
			if (isLock||isPlayError) {
				
			} else {
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.GONE);
				videoTitle.setVisibility(View.INVISIBLE);
				lockBtn.setVisibility(View.GONE);
				selectVideo.setVisibility(View.INVISIBLE);
				takeNotes.setVisibility(View.INVISIBLE);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
				titleBar.setClickable(false);
				if (mMediaPlayer.isPlaying()) {
					playBtn.setImageResource(R.drawable.pause_btn_small_selector);
				}else{
					playBtn.setImageResource(R.drawable.play_btn_small_selector);
				}
			}
			// The full-screen button returns in portrait only when playback is allowed.
			if(!isNeedBuy&&!isPlayError){
				fullScreenBtn.setVisibility(View.VISIBLE);
			}
			playBtn.setPadding(
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							12),
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							12),
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							12),
					DensityUtil.dip2px(ExcellentCourseOnlinePlayActivity.this,
							12));
			mMyHandler.removeMessages(3);
			isShowing = false;
		} 
	}

	private void showContorlBar(){
		mControlBarAnimation = AnimationUtils.loadAnimation(this, R.anim.control_bar_anim_in);
		controlBar.startAnimation(mControlBarAnimation);
		
	}
	private void showTitleBar(){
		mTitleBarAnimation = AnimationUtils.loadAnimation(this, R.anim.title_bar_anim_in);
		titleBar.startAnimation(mTitleBarAnimation);
		// The note and episode buttons are disabled while the title bar slides, so taps during the
		// animation are ignored.
		mTitleBarAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				takeNotes.setEnabled(false);
				selectVideo.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				takeNotes.setEnabled(true);
				selectVideo.setEnabled(true);
			}
		});
	}
	private void hideContorlBar(){
		mControlBarAnimation = AnimationUtils.loadAnimation(this, R.anim.control_bar_anim_out);
		controlBar.startAnimation(mControlBarAnimation);
	}
	private void hideTitleBar(){
		mTitleBarAnimation = AnimationUtils.loadAnimation(this, R.anim.title_bar_anim_out);
		titleBar.startAnimation(mTitleBarAnimation);
		mTitleBarAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				takeNotes.setEnabled(false);
				selectVideo.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				takeNotes.setEnabled(true);
				selectVideo.setEnabled(true);
			}
		});
	}
	
	private void showLockBtn(){
		lockBtnAnimation = AnimationUtils.loadAnimation(this, R.anim.lock_btn_anim_in);
		lockBtn.startAnimation(lockBtnAnimation);
	}
	private void hideLockBtn(){
		lockBtnAnimation = AnimationUtils.loadAnimation(this, R.anim.lock_btn_anim_out);
		lockBtn.startAnimation(lockBtnAnimation);
	}
	
	/**
	 * Handles a single tap. Landscape unlocked toggles all three bars; landscape locked toggles
	 * only the lock button with its own five-second hide (message 4); portrait toggles only the
	 * control bar and does nothing while locked.
	 */
	private void explicitImplicitBar() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isShowing) {
				if (!isLock) {
					titleBar.setVisibility(View.GONE);
					controlBar.setVisibility(View.GONE);
					lockBtn.setVisibility(View.GONE);
					hideContorlBar();
					hideTitleBar();
					hideLockBtn();
					mMyHandler.removeMessages(3);
					isShowing = false;
				}
			} else {
				if (!isLock) {
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					lockBtn.setVisibility(View.VISIBLE);
					isShowing = true;
					mMyHandler.sendEmptyMessageDelayed(3, 5000);
					showContorlBar();
					showTitleBar();
					showLockBtn();
				} else {
					if (lockBtn.getVisibility() == View.GONE) {
						lockBtn.setVisibility(View.VISIBLE);
						showLockBtn();
						mMyHandler.sendEmptyMessageDelayed(4, 5000);
					} else {
						lockBtn.setVisibility(View.GONE);
						hideLockBtn();
						mMyHandler.removeMessages(4);
					}
				}
			}
		} else {
			if (isShowing) {
				if (!isLock) {
					controlBar.setVisibility(View.GONE);
					hideContorlBar();
					mMyHandler.removeMessages(3);
					isShowing = false;
				}
			} else {
				if (!isLock) {
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					isShowing = true;
					mMyHandler.sendEmptyMessageDelayed(3, 5000);
					showContorlBar();
				} 
			}
		}
	}

	/**
	 * Converts milliseconds to mm:ss, or to hh:mm:ss from one hour on. Example: 3725000 ms is 3725
	 * s, giving 01:02:05; 125400 ms gives 02:05.
	 */
	private String dealPlayTime(long value) {
		value /= 1000;
		long second = value % 60;
		value /= 60;
		long minute = value % 60;
		value /= 60;
		long hour = value;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}
	}

	/**
	 * A tap on the title bar pushes the auto-hide back by five seconds while playback is allowed.
	 */
	private OnClickListener mTitleBarOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isPlayError&&!isNeedBuy){
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
			}
		}
	};
	/**
	 * A tap on the control bar pushes the auto-hide back by five seconds while playback is
	 * allowed.
	 */
	private OnClickListener mControlBarOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!isPlayError&&!isNeedBuy){
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
			}
		}
	};
	/**
	 * Flips isLock and isOperate together. Unlocking shows the bars and arms the auto-hide;
	 * locking hides them (the title bar only in landscape) and arms the lock button's own hide.
	 */
	private OnClickListener lockOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			isLock = !isLock;
			isOperate = !isOperate;
			if (!isLock) {
				lockBtn.setImageResource(R.drawable.unlock);
				showContorlBar();
				if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
					showTitleBar();
				}
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
				mMyHandler.removeMessages(4);
				isShowing = true;
			} else {
				lockBtn.setImageResource(R.drawable.lock);
				hideContorlBar();
				if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
				hideTitleBar();				
				titleBar.setVisibility(View.GONE);
				}
				controlBar.setVisibility(View.GONE);
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(4, 5000);
				isShowing = false;
			}
		} 
	};
	/**
	 * Requests landscape and hides the bottom menu; onConfigurationChanged then resizes the
	 * player.
	 */
	private OnClickListener fullScreenOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			bottomMenu.setVisibility(View.GONE);
			
		}
	};
	
	/**
	 * In landscape back returns to portrait only while isOperate is true; in portrait it closes an
	 * open drawer first, otherwise finishes. Every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isOperate == true) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					bottomMenu.setVisibility(View.VISIBLE);
					isFullScreen = false;
				}
			}else{
				if(mMenuDrawer.isMenuVisible()){
					mMenuDrawer.closeMenu();
				}else{
				    finish();
					mMyHandler.removeMessages(1);
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Releases the player and unregisters the receiver; ShareSDK is stopped inside the same check,
	 * and exceptions there are only printed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
				ShareSDK.stopSDK(this);
			}
		} catch (Exception e) {
			    e.printStackTrace();
		}
	}

	/**
	 * Keeps a copy of the episode list; the download grid gets a second copy without the guide
	 * episode when isGuide is set. The course details and cover path are passed as they stand when
	 * this runs.
	 */
	@Override
	public void getCourseContents(List<ExcellentCourseEpisode> mCourseEpisode, boolean isGuide) {
		this.mCourseEpisode = new ArrayList<ExcellentCourseEpisode>(mCourseEpisode);
		this.isGuide = isGuide;
			List<ExcellentCourseEpisode> downloadCourse = new ArrayList<ExcellentCourseEpisode>();
			downloadCourse.addAll(mCourseEpisode);
			if(isGuide){
				downloadCourse.remove(downloadCourse.get(0));
			}
		mDownloadGridAdapter = new ExcellentCourseDownloadGridAdapter(
				ExcellentCourseOnlinePlayActivity.this, downloadCourse, mExcellentCourseDetails,
				courseImagePath, mSharedPreferences);
		mGridView.setAdapter(mDownloadGridAdapter);
	}
}
