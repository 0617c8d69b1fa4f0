/*
 * Plays one course lesson's video and lets the user move through the course's lessons and each
 * lesson's sub-videos, queue downloads, share, and read or post paged comments. The lesson list
 * comes either ready-made in the launching intent or from two chained requests: lesson details,
 * then the course list, after which playback starts. The selection is the pair currentJournal and
 * currentTrivial, where a trivial index of -1 means the lesson's own video; each switch saves the
 * old item's progress, updates the adapters with the new pair, and runs a VideoPlay task.
 * VideoPlay resolves a local or remote source and calls prepareAsync; onPrepared sizes the
 * surface, seeks to the saved position and starts. A shared handler then acts as a set of timers:
 * a 1 s progress tick, a 15 s progress save, 5 s auto-hide of the bars, and the error and
 * share-feedback states.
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
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.SelectShowCoursePopupAdapter;
import com.evvemex.zh365.adapter.ShowCourseDownloadAdapter;
import com.evvemex.zh365.adapter.ShowCourseJournalAdapter;
import com.evvemex.zh365.adapter.ShowCoursePlayAdapter;
import com.evvemex.zh365.adapter.ShowPlayExpandableListViewAdapter;
import com.evvemex.zh365.app.CourseDownloadConstants;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LearningRecordDao;
import com.evvemex.zh365.db.VideoDownloadFinishedDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.ShowCourseComment;
import com.evvemex.zh365.domain.ShowCourseCommentInfo;
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.domain.ShowCourseTrivial;
import com.evvemex.zh365.domain.ShowCourseVideoList;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.RecyclerItemClickListener;
import com.evvemex.zh365.menudrawer.MenuDrawer;
import com.evvemex.zh365.menudrawer.Position;
import com.evvemex.zh365.onekeyshare.OnekeyShare;
import com.evvemex.zh365.onekeyshare.OnekeyShareTheme;
import com.evvemex.zh365.service.DownloadService;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.MD5;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.ScreenUtil;
import com.evvemex.zh365.utils.TimeUtil;
import com.evvemex.zh365.widget.ExpandableTextView;
import com.evvemex.zh365.widget.SyLinearLayoutManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述：标准课在线视频播放界面 
 */
public class ShowCourseOnlinePlayActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Endpoint that CourseCommentAdd() posts new comments to, sending the fields as form body
	 * parameters rather than in the query string.
	 */
	private static final String COMMENT_ADD = "https://www.study-portal.example/api/zh_365_comment_add.php";
	/**
	 * Comment list template with three placeholders, filled in order with the lesson id, the page
	 * number and the page size by RequestShowPlayCourseComment().
	 */
	private static final String COURSE_COMMENT = "https://www.study-portal.example/api/zh_365_program_comment.php?program_journal_id=%s&page=%s&pagesize=%s";
	/**
	 * Course list template, filled with programId, currentJournalPage and perSize by
	 * requestCourseList(); the response replaces the whole lesson list.
	 */
	private final static String SHOW_COURSE = "https://www.study-portal.example/api/zh_365_program_list.php?program_id=%s&page=%s&pagesize=%s";
	/**
	 * Lesson detail template with a single placeholder for journalId; requestJournalDetails()
	 * sends it and its callback goes on to request the course list.
	 */
	private static final String JOURNAL_DETAILS = "https://www.study-portal.example/api/zh_365_program_journal.php?program_journal_id=%s";
	/** ****************从外部传递到当前界面是所需数据********************* */
	// 课节列表
	private List<ShowCourseJournal> mShowCourseJournal;

	// 单个课节信息
	private ShowCourseJournal mJournalDetails;

	// 微课列表
	private List<ShowCourseTrivial> mShowCourseTrivial;

	// 当前课节索引
	private int journalIndex;

	// 当前课节ID
	private int journalId;

	// 当前课节标题
	private String journalTitle;

	// 当前课程ID
	private int programId;

	// 课程页面总数
	private int maxJournalPageNo;
	// 视频Id
	private int videoId;

	// 标准课返回的信息实体
	private ShowCourseVideoList mShowCourseVideoList;

	// 当前页面页码
	private int currentJournalPage;

	// 读取方式
	private int readWay;

	/** *************************************************************** */
	// 课程简介
	ExpandableTextView mCourseIntro;
	// 观看人数
	private TextView watchNum;
	/**
	 * Header inflated in showplay() and added to the comment list, so the title, watch count,
	 * intro, both horizontal lists and the download and share buttons scroll with the comments.
	 */
	private View mHeaderView;

	/**
	 * Horizontal list of the current lesson's sub-videos; its adapter is the field named adapter,
	 * and it is hidden when the lesson has none.
	 */
	private RecyclerView mCourseTrivial;
	/**
	 * Horizontal list of the lessons on the current course page, backed by
	 * mShowCourseJournalAdapter.
	 */
	private RecyclerView mCourseJournal;

	private TextView trivialTips;

	/**
	 * Sub-video adapter, rebuilt whenever the list data is (re)loaded; update(journal, trivial)
	 * moves its highlight to the playing item.
	 */
	private ShowCoursePlayAdapter adapter;

	private ShowCourseJournalAdapter mShowCourseJournalAdapter;

	// 查看更多的TextView
	private TextView moreBtn;

	// 页面头部标题
	private TextView mHeaderTitle;
	/** *******************课程播放列表****************************** */
	// 课程播放列表
	private ExpandableListView showPlayExpandableListView;
	/**
	 * Comment adapter, created on the first successful comment page and only notified after that;
	 * its commentType must be 1 for the send button to post.
	 */
	private ShowPlayExpandableListViewAdapter showPlayExpandableListViewAdapter;
	// 显示添加评论的界面
	private PopupWindow mPopupWindow;
	// 添加评论的布局
	private View popupView;
	// 输入法
	private InputMethodManager imm;
	// 父布局，主要是用于放置popwindow
	private RelativeLayout mParentLayout;

	// 显示评论内容
	private ShowCourseComment mShowCourseComment;
	// 课程评论列表
	private List<ShowCourseCommentInfo> mShowCourseCommentInfo;
	// 网络请求工具类
	private CustomHttpUtils mCustomHttpUtils;
	// 评论头
	private TextView commentAdd;
	// 评论添加
	private EditText commentEdit;
	// 评论发送按钮
	private TextView commentSentBtn;
	// 评论内容
	private String content;

	// 评论分页
	private int currentPage;
	/**
	 * Page size, set to 10 in init() and shared by the comment request and the course list
	 * request.
	 */
	private int perSize;
	/**
	 * True while a comment page beyond the first is in flight; the scroll listener checks it so
	 * that repeated idle events at the bottom do not send the same page twice.
	 */
	private boolean isLoadingMore;
	// 列表底部加载更多
	private View footerView;
	/**
	 * Footer label that switches between the loading, more and no-more texts once paging is past
	 * page 1.
	 */
	private TextView loadState;
	private ImageView loadImage;
	/**
	 * Frame animation taken from the footer icon's background; started while a page loads and
	 * stopped when it arrives.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Passed to the comment callback's base class together with the show-dialog flag, as the
	 * layout that callback works with.
	 */
	private RelativeLayout introLayout;

	// 用户信息
	private MyApplication mMyApplication;
	/**
	 * Null when no user is stored; then the display name falls back to a fixed text, the logo
	 * stays null and userId stays 0.
	 */
	private UserInfo userInfo;
	private String userTrueName;
	private String userLogo;
	private int userId;

	/**
	 * Preferences whose wifi_download flag, when true, allows playing and downloading on a network
	 * other than wifi.
	 */
	public SharedPreferences mSharedPreferences;

	/**
	 * Registered in initOtherData() and unregistered in onDestroy(); it drives the download list
	 * refresh and the share overlay.
	 */
	private UpdateReceiver mReceiver;

	// 分享加载
	private boolean isShareLoading;
	/**
	 * Overlay that is added to mParentLayout for share progress or result and removed again by
	 * message 17.
	 */
	private View mShareLodingView;
	private TextView remindWords;
	private ImageView shareProgressBar;
	/**
	 * Spinner animation on the share overlay; started on share_loading_start and stopped by every
	 * result path.
	 */
	private AnimationDrawable shareaAnimationDrawable;

	private LinearLayout bottomMenu;

	// 数据库帮助类
	private VideoDownloadingDao downloadingDao;
	/**
	 * Looked up together with downloadingDao before queueing a download, and by VideoPlay to
	 * decide whether a local file may be played.
	 */
	private VideoDownloadFinishedDao finishedDao;

	/* ****************当前播放课程信息********************** */
	// 当前课程标题
	private String programName;
	// 当前课程logo
	private String programLogo;
	// 当前视频标题
	private String strVideoTitle;
	/* ****************数据库操作帮助类********************** */
	private LearningRecordDao mLearningRecordDao;
	/* ****************自定义的目录listview********************** */
	private MenuDrawer mMenuDrawer;
	// 课节下载适配器
	private ShowCourseDownloadAdapter mShowCourseDownloadAdapter;

	// 默认选择
	public int currentJournal;
	/**
	 * Index of the playing sub-video inside the current lesson's fragment list, or -1 when the
	 * lesson's own video plays; initOtherData() starts it at -1.
	 */
	public int currentTrivial;

	/**
	 * Transparent button over the video that receives all touches for the gesture detector; made
	 * unclickable while a video is buffering.
	 */
	private Button mSurfaceViewClick;
	private Button downloadCheck;
	private ImageButton downloadCloase;
	private LinearLayout downloadPopupBtn;
	private LinearLayout sharePopupBtn;
	private int downloadPosition;

	/**
	 * Single player created in initmediaPlayer(), reset for each new source and released and
	 * nulled in onDestroy().
	 */
	private MediaPlayer mMediaPlayer;

	/* ****************网络请求回来的数据********************* */
	// 当前课程视频文件ID
	private int videoFileId;

	/* ****************状态栏的数据********************** */
	private int stateBarHeight;
	// 屏幕高度
	private int screenHeight;
	/**
	 * Screen width in pixels; vertical swipes starting in its left third adjust brightness and in
	 * its right third adjust volume.
	 */
	private int screenWidth;
	private boolean isLoaded;
	// 菜单高度
	private int menuHeight;

	/* ****************视频控制的参数********************** */
	// 显示视频界面
	private SurfaceView mSurfaceView;
	/**
	 * Holder whose callbacks (surfaceCreated and surfaceDestroyed) resume or pause playback when
	 * the surface comes and goes.
	 */
	private SurfaceHolder mSurfaceHolder;
	// 屏幕自适应
	private int mSurfaceViewWidth, mSurfaceViewHeight;
	private RelativeLayout mSurfaceViewLayout;
	// 当前播放时间
	private int currentPosition;
	// 进度条
	private SeekBar playSeekBar;
	// 控制栏布局
	private LinearLayout controlBar;
	// 标题栏布局
	private LinearLayout titleBar;
	// 当前播放时间
	private TextView currentPlayTime;
	// 视频总时间
	private TextView totalPlayTime;
	// 是否已开始播放
	private boolean isAlreadyPlay;
	// 全屏
	private boolean isFullScreen;

	// 播放按钮
	private ImageButton playBtn;
	// 全屏按钮
	private ImageButton fullScreenBtn;
	// 退出按钮
	private ImageButton backBtn;
	// 进度拖拽
	private LinearLayout seekbarLayout;
	// 视频标题
	private TextView videoTitle;

	// 播放失败提示
	private TextView playFail;
	/**
	 * Failure banner made visible by message 13 and hidden again in VideoPlay.onPreExecute() when
	 * a retry starts.
	 */
	private RelativeLayout playFailTip;

	// 选择视频列表
	private PopupWindow mSelectPopupWindow;
	// 选择视频布局
	private View selectPopupView;
	/**
	 * Expandable lesson and sub-video chooser inside the full-screen popup; groups are lessons and
	 * children are sub-videos.
	 */
	private ExpandableListView mSelectListView;
	private SelectShowCoursePopupAdapter mSelectShowCoursePopupAdapter;

	// 显示锁
	private ImageButton lockBtn;
	// 锁动画
	private Animation lockBtnAnimation;

	// 是否锁屏
	private boolean isLock;
	// 控制栏控制
	private Animation mControlBarAnimation;
	// 标题栏控制
	private Animation mTitleBarAnimation;
	// 控制栏管理
	private boolean isShowing;
	// 是否正在操作
	private boolean isOperate;
	// 选择视频
	private Button selectVideo;
	// 缓冲布局
	private RelativeLayout bufferingBg;
	// 获取屏幕亮度
	WindowManager.LayoutParams lp;
	// 加载更多布局
	private LinearLayout loadingMore;
	/**
	 * Spinner shown on MEDIA_INFO_BUFFERING_START during playback; the 1 s tick also hides it once
	 * progress is flowing again.
	 */
	private ImageView loadingMoreProgressbar;
	/**
	 * Spinner shown while the first buffer of a new video is prepared, cleared by message 8 or by
	 * the error path.
	 */
	private ImageView loadingProgressbar;
	// 缓冲时的视频标题
	private TextView bufferingVideoTitle;

	/**
	 * Rotation loaded once in initLoadingMore() with a stepped interpolator, and shared by both
	 * spinners.
	 */
	private Animation animation;

	// 有关分享的参数
	private int shareId;
	private String shareImageUrl;

	// 课程评论总页数
	private int maxPageNo;

	/**
	 * Set by the first successful prepare, which is also when playBtn is made clickable.
	 */
	private boolean isFirstPlay;
	/**
	 * Set by any load, prepare or playback failure; while it holds, the play button retries the
	 * whole load instead of toggling pause, and onStop() and onCompletion skip the server progress
	 * save.
	 */
	private boolean isPlayError;
	/**
	 * True once list data and a prepared video exist; surfaceCreated() only starts a fresh
	 * VideoPlay for an unplayed video when this holds.
	 */
	private boolean isListLoadFinshed;

	private LinearLayout gestureToast;
	ImageView gestureType;
	/**
	 * Text in the gesture toast showing the current time, brightness percent or volume percent.
	 */
	private TextView showData;

	/**
	 * Gesture kinds kept in GESTURE_FLAG; 0 means no gesture has been chosen for the current
	 * touch.
	 */
	private static final int GESTURE_MODIFY_PROGRESS = 1;

	private static final int GESTURE_MODIFY_BRIGHT = 2;

	private static final int GESTURE_MODIFY_VOLUME = 3;

	/**
	 * Chosen on the first scroll of a touch and held until ACTION_UP resets it, so a single swipe
	 * keeps adjusting one thing even if its direction drifts.
	 */
	private int GESTURE_FLAG = 0;
	/**
	 * Minimum movement in dp for one scroll event to count, converted to pixels with dip2px at
	 * each use.
	 */
	private static final float STEP_PROGRESS = 2f;
	private static final float STEP_VOLUME = 2f;

	private static final float STEP_BRIGHT = 2f;

	private GestureDetector mGestureDetector;

	/**
	 * Volume as a percent of the stream maximum, e.g. 7 of 15 steps gives 46.666668; the integer
	 * part is what the toast shows.
	 */
	private float volumeData;
	// 最大音量
	private int maxVolume;
	// 当前音量
	private float currentVolume;

	/**
	 * Audio service handle used for STREAM_MUSIC reads and writes by adjustVolume(), SetVolume()
	 * and the volume gesture.
	 */
	private AudioManager audioManager;

	/**
	 * Watch log template with fourteen placeholders; saveProgress() fills the video id, whole
	 * seconds, encoded title, object type 2 and object id, and passes null for the rest, which
	 * String.format writes as the text null.
	 */
	private String SAVE_RECORD1 = "https://www.study-portal.example/video_play_watchlog_add.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s";

	// 分段保存记录地址
	private String SAVE_RECORD2 = "http://www.study-portal.example/video_play_watchlog_add_segment.php?videoid=%s&courseid=%s&lectureruserid=%s&videofileid=%s&coursemenuid=%s&coursemenuchapterid=%s&playsecond=%s&videotitle=%s&lecturertruename=%s&videofiletitle=%s&coursemenutitle=%s&coursemenuchaptertitle=%s&object_type=%s&object_id=%s";
	/**
	 * Created in initOtherData() around mHandlerMessage; delayed messages on it serve as the
	 * timers in this activity, and removeMessages cancels them.
	 */
	private MyHandler mMyHandler;
	// 消息处理
	private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 sizes the drawer, 1 is the 1 s progress tick, 3 hides bars after 5
			// s idle, 4 hides the lock button, 5 saves progress every 15 s, 8 shows controls after
			// prepare, 9 to 12 are toasts, 13 is the error state, 14 to 16 are share results, and
			// 17 removes the share overlay.
			switch (msg.what) {
			// 获取状态栏的值以及计算侧滑菜单可展开高度和高度
			case 0:
				// Runs 500 ms after initMenuDrawer() posts message 0; the drawer may open to the
				// screen height minus the status bar, e.g. 1920 - 75 = 1845 px.
				stateBarHeight = ScreenUtil
						.getSateBarHeight(ShowCourseOnlinePlayActivity.this);
				menuHeight = screenHeight - stateBarHeight;
				break;
			// 播放进度更新
			case 1:
				// 加载更多
				if (loadingMore.getVisibility() == View.VISIBLE) {
					loadingMore.setVisibility(View.GONE);
					loadingMoreProgressbar.clearAnimation();
				}
				// 获取当前的播放位置
				currentPosition = mMediaPlayer.getCurrentPosition();
				// 对当前的播放位置进行处理
				currentPlayTime.setText(dealPlayTime(currentPosition));
				// The seek bar's maximum is the duration in ms, so progress is the raw position;
				// the tick then reposts itself after 1000 ms, and removing message 1 is how every
				// path stops it.
				playSeekBar.setProgress(currentPosition);
				// 循环
				mMyHandler.sendEmptyMessageDelayed(1, 1000);
				break;

			// Auto-hide acts only while the title bar is visible; in portrait the title bar stays
			// and just the control bar and lock button go, while in landscape everything hides
			// with animations.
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
			// Locked-mode timer: only the lock button is visible then, and this hides it 5 s after
			// it was shown.
			case 4:
				lockBtn.setVisibility(View.GONE);
				hideLockBtn();
				isShowing = false;
				break;
			// Saves both to the server and to the local record, then rearms itself; the first run
			// comes 2 s after prepare or 15 s after onStart().
			case 5:
				saveProgress(currentJournal, currentTrivial, currentPosition);
				saveLastWatchPosition(currentPosition);
				mMyHandler.sendEmptyMessageDelayed(5, 15 * 1000);
				break;
			// Sent by onPrepared: clears the buffering overlay, unlocks the controls, shows the
			// bars for the current orientation and arms the 5 s auto-hide.
			case 8:
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				isLock = false;
				mSurfaceViewClick.setClickable(true);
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
						videoTitle.setText(strVideoTitle);
						selectVideo.setVisibility(View.VISIBLE);
						titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
						lockBtn.setVisibility(View.VISIBLE);
						lockBtn.setImageDrawable(getResources().getDrawable(
								R.drawable.unlock));
						showLockBtn();
					} else {
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
						fullScreenBtn.setVisibility(View.VISIBLE);
						titleBar.setClickable(false);
					}
					isShowing = true;
					mSurfaceView.setClickable(true);
					mMyHandler.sendEmptyMessageDelayed(3, 5000);
				}
				break;
			// Shown whenever a network check fails before a play, download or lesson switch.
			case 9:
				Toast.makeText(ShowCourseOnlinePlayActivity.this, "请检查网络连接~",
						Toast.LENGTH_SHORT).show();
				break;
			// Shown when wifi_download is off and the connection type string is not the wifi one.
			case 10:
				Toast.makeText(ShowCourseOnlinePlayActivity.this,
						"当前不是wifi网络，请重新设置~", Toast.LENGTH_SHORT).show();
				break;
			// Codes 11 and 12 report that a download is already queued or already finished, found
			// through downloadingDao and finishedDao.
			case 11:
				Toast.makeText(ShowCourseOnlinePlayActivity.this, "此课程已在下载列表中~",
						Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(ShowCourseOnlinePlayActivity.this, "此课程已下载完成~",
						Toast.LENGTH_SHORT).show();
				break;
			// Error state: stops the tick, the auto-hide and the save timers, returns to portrait,
			// resets the player and shows only a play button; with isPlayError set, that button
			// reruns VideoPlay.
			case 13:
				// The player is nulled in onDestroy(), so a late message 13 must not touch it.
				if (mMediaPlayer == null) break;
				mMyHandler.removeMessages(1);
				mMyHandler.removeMessages(3);
				mMyHandler.removeMessages(5);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					playBtn.setPadding(DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12));
				}
				// 中断播放
				mMediaPlayer.reset();
				// The player is already reset by the line above, so the UI is brought back to its
				// idle portrait look below.
				bufferingBg.setVisibility(View.GONE);
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				videoTitle.setVisibility(View.INVISIBLE);
				lockBtn.setVisibility(View.GONE);
				selectVideo.setVisibility(View.INVISIBLE);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
				fullScreenBtn.setVisibility(View.GONE);
				controlBar
						.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				// Setting both flags blocks gestures and bar toggling, and keeps the back key from
				// acting on orientation, until a new prepare clears them.
				isOperate = true;
				isLock = true;

				playBtn.setImageResource(R.drawable.play_btn_small_selector);
				playBtn.setVisibility(View.VISIBLE);
				seekbarLayout.setVisibility(View.INVISIBLE);
				playFailTip.setVisibility(View.VISIBLE);
				break;
			case 14:
				// 首先移除在添加
				mParentLayout.removeView(mShareLodingView);
				// A view that already has a parent cannot be added again, so the overlay is
				// removed first; this also brings it to the top of the parent's children.
				mParentLayout.addView(mShareLodingView);
				remindWords.setText("分享成功~");
				shareProgressBar.setVisibility(View.GONE);
				shareaAnimationDrawable.stop();
				mMyHandler.sendEmptyMessageDelayed(17, 2000);
				break;
			case 15:
				// 首先移除在添加
				mParentLayout.removeView(mShareLodingView);
				mParentLayout.addView(mShareLodingView);
				remindWords.setText("分享失败~");
				shareProgressBar.setVisibility(View.GONE);
				shareaAnimationDrawable.stop();
				mMyHandler.sendEmptyMessageDelayed(17, 2000);
				break;
			case 16:
				// 首先移除在添加
				mParentLayout.removeView(mShareLodingView);
				mParentLayout.addView(mShareLodingView);
				remindWords.setText("取消分享~");
				shareProgressBar.setVisibility(View.GONE);
				shareaAnimationDrawable.stop();
				mMyHandler.sendEmptyMessageDelayed(17, 2000);
				break;
			// Final step of every share result: the overlay leaves 2 s after its text changed.
			case 17:
				mParentLayout.removeView(mShareLodingView);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @描述：滚动监听，滚动到底部时加载下一页评论
	 * @返回类型 ScrollListener
	 */
	private AbsListView.OnScrollListener showPlayOnScrollListener = new AbsListView.OnScrollListener() {

		// Loads the next comment page once scrolling stops with the last row visible.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// currentPage only advances past 1 when more than one page exists, so != 1 means
				// paging is active; e.g. 25 comments give maxPageNo 3, and requests go out for
				// pages 2 and 3 until currentPage reaches 4.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& currentPage <= maxPageNo && currentPage != 1
						&& !isLoadingMore) {
					RequestShowPlayCourseComment(journalId, currentPage,
							perSize, false);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 
	 * @描述：播放或暂停按钮监听
	 * @返回类型 OnClickListener
	 */
	private View.OnClickListener playOnClickListener = new View.OnClickListener() {

		// Either retries a failed load or toggles pause; before the first prepare, with no error,
		// a click does nothing.
		public void onClick(View v) {
			// Retry path: the same network and wifi checks as a lesson switch, then a full
			// VideoPlay for the current selection.
			if (isPlayError) {
				if (!MyHttpUtils
						.isConnectingToInternet(ShowCourseOnlinePlayActivity.this)) {
					mMyHandler.sendEmptyMessage(9);
				} else {
					// 这里是指如果允许在非WiFi网络下播放后者网络类型是WiFi网络
					if (mSharedPreferences.getBoolean("wifi_download", false)
							|| MyHttpUtils
									.getNetWorkType(
											ShowCourseOnlinePlayActivity.this)
									.equals("wifi网络")) {
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
						new VideoPlay(ShowCourseOnlinePlayActivity.this)
								.execute();
					} else {
						mMyHandler.sendEmptyMessage(10);
					}
				}
			} else {
				// Each toggle restarts the 5 s auto-hide; the icon swaps between its big landscape
				// and small portrait variants.
				if (isAlreadyPlay) {
					mMyHandler.removeMessages(3);
					mMyHandler.sendEmptyMessageDelayed(3, 5000);
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							playBtn.setImageResource(R.drawable.play_btn_big_selector);
						} else {
							playBtn.setImageResource(R.drawable.play_btn_small_selector);
						}
					} else {
						mMediaPlayer.start();
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							playBtn.setImageResource(R.drawable.pause_btn_big_selector);
						} else {
							playBtn.setImageResource(R.drawable.pause_btn_small_selector);
						}
					}
				}
			}
		}
	};

	/**
	 * 
	 * @描述：点击事件
	 * @返回类型 OnClickListener
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		// Dispatches the header, popup, drawer and error-view buttons by view id.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 加载失败重试
			case R.id.content_empty:
				RequestShowPlayCourseComment(journalId, currentPage, perSize,
						true);
				break;
			// 课程评论增加
			case R.id.course_comment_add_btn:
				// Sends only when the adapter is in top-level comment mode and the box is not
				// empty; the button's look alone does not block a click.
				if (showPlayExpandableListViewAdapter.commentType == 1
						&& !commentEdit.getText().toString().equals("")) {
					CourseCommentAdd();
				}
				break;
			// 评论添加
			case R.id.course_comment_add:
				// Puts the adapter into the mode the send button checks, raises the keyboard and
				// shows the input popup at the bottom of the page.
				showPlayExpandableListViewAdapter.commentType = 1;
				imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
				mPopupWindow
						.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
				commentEdit.requestFocus();
				break;
			// 打开侧滑目录
			case R.id.show_course_download_popup_btn:
				// menuHeight is filled by message 0; until it has run it is 0.
				mMenuDrawer.setMenuSize(menuHeight);
				mMenuDrawer.openMenu();
				break;
			// 打开分享
			case R.id.show_course_share_popup_btn:
				// The share target follows the selection: the lesson's own id and image when the
				// trivial index is -1, otherwise those of the sub-video.
				if (currentTrivial == -1) {
					shareId = mShowCourseJournal.get(currentJournal)
							.getProgram_journal_id();
					shareImageUrl = mShowCourseJournal.get(currentJournal)
							.getImage();
				} else {
					shareId = mShowCourseJournal.get(currentJournal)
							.getFragment().get(currentTrivial)
							.getProgram_journal_id();
					shareImageUrl = mShowCourseJournal.get(currentJournal)
							.getFragment().get(currentTrivial).getImage();
				}
				showShare();
				break;
			// 点击查看更多
			case R.id.show_course_more_journal_btn:
				// Hands the current list and paging state to the more-lessons screen;
				// onActivityResult() acts on result code 2 from it.
				Intent intent = new Intent();
				intent.setClass(ShowCourseOnlinePlayActivity.this,
						ShowCourseMoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("course_list",
						(Serializable) mShowCourseJournal);
				// 课程ID
				intent.putExtra("program_id", programId);
				// 课节页面最大数
				intent.putExtra("max_page", maxJournalPageNo);
				// 当前课节页面页码
				intent.putExtra("current_page", currentJournalPage);
				intent.putExtras(bundle);
				// Cleared so a surfaceCreated() on return does not start a fresh load before the
				// new selection arrives.
				isListLoadFinshed = false;
				startActivityForResult(intent, 1);
				break;
			// 关闭侧滑菜单
			case R.id.download_show_course_popup_close_btn:
				mMenuDrawer.closeMenu();
				break;
			// Opens the download manager screen; the drawer stays as it was.
			case R.id.check_download_show_course:
				startActivity(new Intent(ShowCourseOnlinePlayActivity.this, CourseDownloadActivity.class));
				break;
			default:
				break;
			}
		}
	};

	private ExpandableListView mDownloadListView;

	/**
	 * 
	 * @描述：点击打开视频目录
	 * @返回类型 OnClickListener
	 */
	private View.OnClickListener selectVideoOnClickListener = new View.OnClickListener() {

		// Hides the bars, cancels both hide timers so they cannot act behind the popup, and shows
		// the chooser at the bottom-right.
		@Override
		public void onClick(View v) {
			titleBar.setVisibility(View.GONE);
			controlBar.setVisibility(View.GONE);
			lockBtn.setVisibility(View.GONE);
			isShowing = false;
			mMyHandler.removeMessages(3);
			mMyHandler.removeMessages(4);
			mSelectPopupWindow
					.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.RIGHT, 0,
							0);
		}
	};

	/**
	 * 
	 * @描述：group点击监听
	 * @返回类型 OnGroupClickListener
	 */
	private ExpandableListView.OnGroupClickListener mSelectOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView v, View view, int index,
				long id) {
			// Switches to a lesson's own video unless that exact video is already playing;
			// progress for the old selection is saved before the indices change, because
			// saveProgress() reads them through its arguments.
			if (currentJournal != index
					|| (currentJournal == index && currentTrivial != -1)) {
				mSelectPopupWindow.dismiss();
				saveProgress(currentJournal, currentTrivial, currentPosition);
				currentJournal = index;
				currentTrivial = -1;
				mShowCourseJournalAdapter.update(index, -1);
				mSelectShowCoursePopupAdapter.update(index, -1);
				new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();
			}
			// Returning true consumes the click, so the group neither collapses nor expands.
			return true;
		}
	};
	/**
	 * 
	 * @描述：child点击监听
	 * @返回类型 OnChildClickListener
	 */
	private ExpandableListView.OnChildClickListener mSelectOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Switches to a sub-video unless that one is already selected; saves first, then
			// updates the selection and both highlights.
			if (currentJournal != groupPosition
					|| currentTrivial != childPosition) {
				mSelectPopupWindow.dismiss();
				saveProgress(currentJournal, currentTrivial, currentPosition);
				currentJournal = groupPosition;
				currentTrivial = childPosition;
				adapter.update(groupPosition, childPosition);
				mSelectShowCoursePopupAdapter.update(groupPosition,
						childPosition);
				new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();
			}
			// Returning false leaves the default child click handling to the list.
			return false;
		}
	};

	/**
	 * 
	 * @描述：视频选择播放
	 * @返回类型 private
	 */
	private class VideoPlay extends AsyncTask<Void, Integer, String> {

		/**
		 * Resolves the source for the current selection off the UI thread and hands it to the
		 * player; onPreExecute() sets the title, file id and resume position on the UI thread
		 * before the background step reads them.
		 */
		private Context context;

		public VideoPlay(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String result;
				// 先查看文件是否已经下载
				String md5Name = MD5.getMD5Str(strVideoTitle) + ".zh";
				// 判断本地地址是否存在下载完成视频的视频
				File filePath = new File(CourseDownloadConstants.savePath,
						md5Name);
				// 首先查看本地是否有下载完成的视频文件，并且在数据库查找是否加入下载列表
				if (filePath.exists()
						&& finishedDao.isHasdownloadFinishedVideo(videoFileId)) {
					// A local copy is used only when the MD5-named .zh file exists and finishedDao
					// also lists videoFileId; either one alone falls through to streaming.
					result = CourseDownloadConstants.savePath + md5Name;
				} else {
					// Sub-videos and lesson videos keep their stream address in differently named
					// getters, hence the branch.
					if (currentTrivial != -1) {
						result = mShowCourseJournal.get(currentJournal)
								.getFragment().get(currentTrivial)
								.getVideo_address();
					} else {
						result = mShowCourseJournal.get(currentJournal)
								.getVideo_url();
					}
					// Requests the .mp4 form of the address, e.g. a path ending in lesson.flv
					// becomes lesson.mp4.
					result = result.replace(".flv", ".mp4");
					Uri.parse(result);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return "fail";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any exception in the background step returns the fail marker, which skips the player
			// calls below.
			if (!result.equals("fail")) {
				try {
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(result);
					// prepareAsync returns at once and onPrepared or onError continue; the result
					// is switched to the success marker only if no call threw.
					mMediaPlayer.prepareAsync();
					result = "currect";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Covers both the fail marker and an exception from reset, setDataSource or
			// prepareAsync: the overlay is cleared and message 13 shows the retry state.
			if (!result.equals("currect")) {
				isPlayError = true;
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				mMyHandler.sendEmptyMessage(13);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSurfaceView.setBackgroundColor(0x00ffffff);
			mSurfaceViewClick.setClickable(false);
			bufferingBg.setVisibility(View.VISIBLE);
			loadingProgressbar.startAnimation(animation);
			// The stored progress must hold whole seconds as text, e.g. "90"; it becomes the
			// resume point below.
			Integer seekTime;
			if (currentTrivial == -1) {
				strVideoTitle = mShowCourseJournal.get(currentJournal)
						.getVideo_title();
				// 当前播放的位置
				seekTime = Integer.parseInt(mShowCourseJournal
						.get(currentJournal).getVideo_watch_progress());
				// 获取视频的ID
				videoFileId = mShowCourseJournal.get(currentJournal).getVideo_id();
			} else {
				strVideoTitle = mShowCourseJournal.get(currentJournal)
						.getFragment().get(currentTrivial).getVideo_title();
				// 当前播放的位置
				seekTime = Integer.parseInt(mShowCourseJournal
						.get(currentJournal).getFragment().get(currentTrivial)
						.getVideo_watch_porgress());
				// 获取视频的ID
				videoFileId = mShowCourseJournal.get(currentJournal).getFragment()
						.get(currentTrivial).getVideo_id();
			}
			// 准备之前需要配置基本的UI显示
			// 视频信息显示
			bufferingVideoTitle.setText(strVideoTitle);
			// 控制栏显示
			controlBar.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.INVISIBLE);
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				fullScreenBtn.setVisibility(View.VISIBLE);
			}
			seekbarLayout.setVisibility(View.INVISIBLE);
			controlBar
					.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
			// 标题栏显示
			titleBar.setVisibility(View.VISIBLE);
			videoTitle.setVisibility(View.INVISIBLE);
			selectVideo.setVisibility(View.INVISIBLE);
			titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
			// Locked while buffering so taps and gestures do nothing until message 8 unlocks the
			// controls.
			isLock = true;
			isShowing = false;
			isAlreadyPlay = false;
			isPlayError = false;
			// 重新播放之后playTip的错误也隐藏
			playFailTip.setVisibility(View.GONE);
			// 中断之前的操作
			mMyHandler.removeMessages(1);
			// Stops the previous video's tick, auto-hide and save timers so they cannot act on the
			// player while it is reset and prepared again.
			mMyHandler.removeMessages(3);
			mMyHandler.removeMessages(5);

			// Seconds to ms for the seekTo in onPrepared, e.g. 90 becomes 90000.
			currentPosition = seekTime * 1000;
		}
	}

	/**
	 * 
	 * @描述：下载列表group点击监听
	 * @返回类型 OnGroupClickListener
	 */
	private ExpandableListView.OnGroupClickListener mDownloadOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		// Queues a lesson's own video after checks in this order: network, login, wifi rule, not
		// already downloading, not already finished; only then does it start DownloadService with
		// the file's details.
		@Override
		public boolean onGroupClick(ExpandableListView v, View view, int index,
				long id) {
			// Stays true (click consumed) in each branch except the login redirect.
			boolean result = true;
			if (!MyHttpUtils
					.isConnectingToInternet(ShowCourseOnlinePlayActivity.this)) {
				mMyHandler.sendEmptyMessage(9);
			} else {
				// An empty session id means no login; the result comes back with request code 955.
				if ("".equals(mMyApplication.getSessionId())) {
					Intent intent = new Intent();
					intent.setClass(ShowCourseOnlinePlayActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 955);
					result = false;
				} else {
					// 这里是指如果允许在非WiFi网络下播放后者网络类型是WiFi网络
					if (mSharedPreferences.getBoolean("wifi_download", false)
							|| MyHttpUtils
									.getNetWorkType(
											ShowCourseOnlinePlayActivity.this)
									.equals("wifi网络")) {
						ShowCourseJournal mCurrentJournal = mShowCourseJournal
								.get(index);
						// 首先查看此视频是否已在下载队列中
						if (downloadingDao
								.isHasdownloadingVideo(mCurrentJournal
										.getVideo_id())) {
							mMyHandler.sendEmptyMessage(11);
						} else {
							// 其次查看此视频是否已经下载完成
							if (finishedDao
									.isHasdownloadFinishedVideo(mCurrentJournal
											.getVideo_id())) {
								mMyHandler.sendEmptyMessage(12);
							} else {
								// 代表没有在两个列表中，真正的下载
								// 获取下载地址
								String downloadPath = mCurrentJournal
										.getVideo_url().replace(".flv", ".mp4");
								Intent intent = new Intent();
								intent.setClass(
										ShowCourseOnlinePlayActivity.this,
										DownloadService.class);
								// 地址
								intent.putExtra("download_Path", downloadPath);
								// 课程标题
								intent.putExtra("father_title", programName);
								// 课程logo
								intent.putExtra("father_logo", programLogo);
								Log.e("ffff", programLogo);
								intent.putExtra("file_name",
										mCurrentJournal.getVideo_title());
								// Uses the same MD5-of-title naming that VideoPlay checks when it
								// looks for a finished local file.
								intent.putExtra("md5_file_name",
										MD5.getMD5Str(mCurrentJournal
												.getVideo_title()));
								// 视频标题
								intent.putExtra("video_title",
										mCurrentJournal.getVideo_title());
								// The extras below carry the ids, title, length, list position and
								// a start flag; both the video and file ids come from
								// getVideo_id().
								intent.putExtra("image_path",
										mCurrentJournal.getImage());
								// 视频ID
								intent.putExtra("video_id",
										mCurrentJournal.getVideo_id());
								// 文件ID
								intent.putExtra("video_file_id",
										mCurrentJournal.getVideo_id());
								// 文件标题
								intent.putExtra("video_file_title",
										mCurrentJournal.getVideo_title());
								// 时间
								intent.putExtra("video_time_length",
										mCurrentJournal.getVideo_time());
								// 课节位置
								intent.putExtra("current_unit", index);
								// 下载标识符，可开始，可继续，可停止
								intent.putExtra("download_flag", "startDownload");
								intent.putExtra("course_type", 2);
								intent.putExtra("journal_id",
										mCurrentJournal.getProgram_journal_id());
								// Starts the service with the extras built above, then tells the
								// user the item was queued.
								startService(intent);
								Toast.makeText(
										ShowCourseOnlinePlayActivity.this,
										"已加入下载列表,到缓存中查看",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						mMyHandler.sendEmptyMessage(10);
					}
				}
			}
			return result;
		}
	};
	/**
	 * 
	 * @描述：下载列表child点击监听
	 * @返回类型 OnChildClickListener
	 */
	private ExpandableListView.OnChildClickListener mDownloadOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		// Same checks and flow as the lesson download, for a sub-video: the login request code is
		// 956 and the extras use current_chapter and trivial_id in place of current_unit and
		// journal_id.
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if (!MyHttpUtils
					.isConnectingToInternet(ShowCourseOnlinePlayActivity.this)) {
				mMyHandler.sendEmptyMessage(9);
			} else {
				if ("".equals(mMyApplication.getSessionId())) {
					Intent intent = new Intent();
					intent.setClass(ShowCourseOnlinePlayActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 956);
				} else {
					if (mSharedPreferences.getBoolean("wifi_download", false)
							|| MyHttpUtils
									.getNetWorkType(
											ShowCourseOnlinePlayActivity.this)
									.equals("wifi网络")) {
						ShowCourseTrivial mCurrentTrivial = mShowCourseJournal
								.get(groupPosition).getFragment()
								.get(childPosition);
						// 首先查看此视频是否已在下载队列中
						if (downloadingDao
								.isHasdownloadingVideo(mCurrentTrivial
										.getVideo_id())) {
							mMyHandler.sendEmptyMessage(11);
						} else {
							// 其次查看此视频是否已经下载完成
							if (finishedDao
									.isHasdownloadFinishedVideo(mCurrentTrivial
											.getVideo_id())) {
								mMyHandler.sendEmptyMessage(12);
							} else {
								// 代表没有在两个列表中，真正的下载
								// 获取下载地址
								String downloadPath = mCurrentTrivial
										.getVideo_address().replace(".flv",
												".mp4");
								// Builds the service intent for the sub-video from the fields read
								// into mCurrentTrivial above.
								Intent intent = new Intent();
								intent.setClass(
										ShowCourseOnlinePlayActivity.this,
										DownloadService.class);
								// 地址
								intent.putExtra("download_Path", downloadPath);
								// 课程标题
								intent.putExtra("father_title", programName);
								// 课程logo
								intent.putExtra("father_logo", programLogo);
								Log.e("ffff", programLogo);
								intent.putExtra("file_name",
										mCurrentTrivial.getVideo_title());
								intent.putExtra("md5_file_name",
										MD5.getMD5Str(mCurrentTrivial
												.getVideo_title()));
								// 视频标题
								intent.putExtra("video_title",
										mCurrentTrivial.getVideo_title());
								intent.putExtra("image_path",
										mCurrentTrivial.getImage());
								// 视频ID
								intent.putExtra("video_id",
										mCurrentTrivial.getVideo_id());
								// 文件ID
								intent.putExtra("video_file_id",
										mCurrentTrivial.getVideo_id());
								// 文件标题
								intent.putExtra("video_file_title",
										mCurrentTrivial.getVideo_title());
								// 时间
								intent.putExtra("video_time_length",
										mCurrentTrivial.getVideo_time());
								// 微课位置
								intent.putExtra("current_chapter", childPosition);
								// 下载标识符，可开始，可继续，可停止
								intent.putExtra("download_flag", "startDownload");
								intent.putExtra("course_type", 2);
								intent.putExtra("trivial_id",
										mCurrentTrivial.getProgram_journal_id());
								startService(intent);
								Toast.makeText(
										ShowCourseOnlinePlayActivity.this,
										"已加入下载列表,到缓存中查看",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						mMyHandler.sendEmptyMessage(10);
					}
				}
			}
			// Always false, so the list still handles the child click itself.
			return false;
		}

	};

	/**
	 * Saves progress both remotely and locally when a video had started without error, then stops
	 * the tick and save timers; onStart() rearms them.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (isAlreadyPlay) {
			if (!isPlayError) {
				saveProgress(currentJournal, currentTrivial, currentPosition);
				saveLastWatchPosition(currentPosition);
			}
			mMyHandler.removeMessages(1);
			mMyHandler.removeMessages(5);
		}
		// A share still marked in progress when the screen stops is reported as a success through
		// message 14.
		if (isShareLoading) {
			mMyHandler.sendEmptyMessage(14);
			isShareLoading = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Rearms the tick at once and the save timer 15 s later, but only for a video that reached
	 * onPrepared without error.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (isAlreadyPlay && !isPlayError) {
			mMyHandler.sendEmptyMessage(1);
			mMyHandler.sendEmptyMessageDelayed(5, 15 * 1000);
		}
	}

	/**
	 * 
	 * @描述：读取最近一次记录的播放进度
	 * @返回类型 void
	 */
	private void lastWatchInfo() {
		// Resume point in ms from the current lesson's own stored progress, e.g. "120" gives
		// 120000; the sub-video progress is not consulted here.
		int videoProgress = Integer.parseInt(mShowCourseJournal.get(currentJournal).getVideo_watch_progress());
		currentPosition = videoProgress * 1000;
	}

	/**
	 * 
	 * @描述：保存当前的播放进度
	 * @返回类型 void
	 */
	public void saveLastWatchPosition(int currentPosition) {
		// Inserts or updates the local resume record keyed by userId and videoId; videoId is the
		// lesson opened or loaded, not necessarily the item now playing.
		if (!mLearningRecordDao.isHasMemoryPlay(userId, videoId)) {
			mLearningRecordDao.insertMemoryPlay(userId, videoId, videoId,
					currentPosition, this);
		} else {
			mLearningRecordDao.updateMemoryPlay(userId, videoId, currentPosition,
					this);
		}
	}

	/**
	 * Order matters: initOtherData() creates the handler and DAOs that initMenuDrawer() uses,
	 * initMenuDrawer() sets the layout that every later findViewById needs, and setCourseInfo()
	 * needs the chooser and download lists built by initTitleBar() and initDownload().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on while this window is shown, so playback is not interrupted by the
		// screen timeout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 页面数据配置
		initOtherData();
		// 侧滑菜单初始化
		initMenuDrawer();
		// 初始化课程播放
		init();
		// 初始化弹出
		initPopup();
		// 课程播放列表
		showplay();
		// 课程下载列表
		initDownload();
		// 课程分享
		initShare();

		// 亮度调节
		adjustBright();
		// 视频控制
		initSurface();
		initmediaPlayer();
		initControlBar();
		initTitleBar();
		// 缓冲配置
		initBuffer();
		// 缓冲转圈配置
		initLoadingMore();
		// 声音
		adjustVolume();

		setCourseInfo();

		// Intent mode 1 carries only a lesson id, so the details and list are fetched; in mode 2
		// setCourseInfo() has already started playback from the intent data.
		if (readWay == 1) {
			requestJournalDetails();
		}
		// First comment page, with the loading dialog shown.
		RequestShowPlayCourseComment(journalId, currentPage, perSize, true);

	}

	/**
	 * 处理课节列表页返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 comes from the more-lessons screen with a replacement list, its page
		// number and the chosen lesson index.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {

			List<ShowCourseJournal> tempCourse = (List<ShowCourseJournal>) data
					.getSerializableExtra("course_journal");
			// removeAll with the list itself empties it while keeping the same instance that the
			// adapters hold, so notifyDataSetChanged sees the new items.
			mShowCourseJournal.removeAll(mShowCourseJournal);
			mShowCourseJournal.addAll(tempCourse);
			currentJournalPage = data.getIntExtra("current_page", 1);
			// Falls back to index 1 when the extra is absent.
			currentJournal = data.getIntExtra("current_journal", 1);
			mShowCourseJournalAdapter.notifyDataSetChanged();

			// 判断网络情况
			if (!MyHttpUtils
					.isConnectingToInternet(ShowCourseOnlinePlayActivity.this)) {
				mMyHandler.sendEmptyMessage(9);
			} else {
				// Playback of the chosen lesson only starts when the wifi rule allows it;
				// otherwise the list is refreshed and a toast is shown.
				if (mSharedPreferences.getBoolean("wifi_download", false)
						|| MyHttpUtils
								.getNetWorkType(
										ShowCourseOnlinePlayActivity.this)
								.equals("wifi网络")) {

					saveProgress(currentJournal, currentTrivial,
							currentPosition);

					saveLastWatchPosition(currentPosition);
					// The returned index is a lesson, so the selection goes to its own video.
					currentTrivial = -1;
					mShowCourseJournalAdapter.update(currentJournal, -1);
					mSelectShowCoursePopupAdapter.update(currentJournal, -1);

					new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();

				} else {
					mMyHandler.sendEmptyMessage(10);
				}

			}

		}
	}

	/**
	 * 
	 * @描述：页面初始化
	 * @返回类型 void
	 */
	private void init() {
		// 初始化课程的当前页面为第一页
		currentPage = 1;
		// 没页的课程的个数统一为10个
		perSize = 10;

		// Starts with an empty list for mode 1, where showplay() replaces it and RequestCourseList
		// fills it; mode 2 replaces it with the intent's list.
		mShowCourseJournal = new ArrayList<ShowCourseJournal>();
		// 首先判断是从哪个界面传递过来的数据，传递的数据不同处理方式是不同的
		Intent intent = getIntent();
		// read_way selects how the screen was opened: 1 means id and title only, any other value
		// means a full list, index and paging state in the extras.
		readWay = intent.getIntExtra("read_way", -1);
		if (readWay == 1) {
			journalId = intent.getIntExtra("course_id", -1);
			journalIndex = 0;
			currentJournalPage = 1;
			journalTitle = intent.getStringExtra("course_title");
		} else {
			// Intent mode: the list, index and paging come ready-made, and the opened lesson's
			// sub-videos, video id and lesson id are read from it.
			mShowCourseJournal = (List<ShowCourseJournal>) intent
					.getSerializableExtra("course_journal");
			journalIndex = intent.getIntExtra("journal_index", -1);
			// 初始化声明默认选择
			currentJournal = journalIndex;
			// 获取课程ID
			programId = intent.getIntExtra("program_id", -1);
			// 获取课程的名字
			programName = intent.getStringExtra("program_title");
			// 获取课程的logo
			programLogo = intent.getStringExtra("program_logo");

			// 获取教程课节的总页数
			maxJournalPageNo = intent.getIntExtra("max_page", -1);
			// 当前页面的页码
			currentJournalPage = intent.getIntExtra("current_page", -1);

			// journalIndex must be a valid index into the passed list; a missing extra gives -1,
			// and get(-1) throws.
			mShowCourseTrivial = mShowCourseJournal.get(journalIndex).getFragment();
			videoId = mShowCourseJournal.get(journalIndex).getVideo_id();

			journalId = mShowCourseJournal.get(journalIndex).getProgram_journal_id();

		}
	}

	/**
	 * Sets the list tall enough to show every row without scrolling: the sum of each row's natural
	 * height plus the dividers between rows, e.g. 3 rows of 100 px with 2 px dividers give 304 px.
	 */
	private void setListViewHeight(ExpandableListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		int count = listAdapter.getCount();
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// A fresh view is built for each row and measured with 0 (UNSPECIFIED) specs, so each
			// row reports its natural size.
			View listItem = (View) listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// Row count minus one dividers are added, since dividers sit only between rows.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * 
	 * @描述：课程详情
	 * @返回类型 void
	 */
	private void showplay() {
		// In mode 1 fresh empty lists are created here; RequestCourseList later fills these same
		// instances in place.
		if (readWay == 1) {
			mShowCourseJournal = new ArrayList<ShowCourseJournal>();
			mShowCourseTrivial = new ArrayList<ShowCourseTrivial>();
		}
		// 首先初始化listview
		showPlayExpandableListView = (ExpandableListView) findViewById(R.id.show_course_play_details_recyclerview_horizontal_list);
		// Paging for comments is driven by this list's scroll state.
		showPlayExpandableListView.setOnScrollListener(showPlayOnScrollListener);
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.header_show_course_online_play, null);
		// The header is added here, before any adapter is set in the comment callback, which older
		// Android versions require for header views.
		showPlayExpandableListView.addHeaderView(mHeaderView);
		mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.show_course_online_play_title);
		watchNum = (TextView) mHeaderView
				.findViewById(R.id.show_course_online_play_watch_num);
		// 课程简介
		mCourseIntro = (ExpandableTextView) mHeaderView.findViewById(R.id.show_course_intro);
		// 微课列表
		mCourseTrivial = (RecyclerView) mHeaderView.findViewById(R.id.show_course_online_play_trivial);
		// 查看更多
		moreBtn = (TextView) mHeaderView.findViewById(R.id.show_course_more_journal_btn);
		moreBtn.setOnClickListener(mOnClickListener);
		commentAdd = (TextView) mHeaderView.findViewById(R.id.course_comment_add);
		commentAdd.setOnClickListener(mOnClickListener);
		// Both small lists scroll sideways, each with its own layout manager instance, since one
		// manager cannot serve two RecyclerViews.
		SyLinearLayoutManager mLayoutManager = new SyLinearLayoutManager(this);
		mLayoutManager
				.setOrientation(SyLinearLayoutManager.HORIZONTAL);
		mCourseTrivial.setLayoutManager(mLayoutManager);
		// 课节列表
		mCourseJournal = (RecyclerView) mHeaderView.findViewById(R.id.show_course_online_play_journal);
		SyLinearLayoutManager mLayoutManager1 = new SyLinearLayoutManager(
				this);
		mLayoutManager1
				.setOrientation(SyLinearLayoutManager.HORIZONTAL);
		mCourseJournal.setLayoutManager(mLayoutManager1);

		// 微课记录
		trivialTips = (TextView) mHeaderView
				.findViewById(R.id.show_course_online_play_trivial_tips);
		// 获取底部加载的页卡
		footerView = View.inflate(this, R.layout.common_list_footer, null);
		loadState = (TextView) footerView
				.findViewById(R.id.common_list_footer_load_more_tv);
		loadImage = (ImageView) footerView
				.findViewById(R.id.common_list_footer_load_more_icon);
		// The footer's icon must have an AnimationDrawable background for this cast to succeed.
		animationDrawable = (AnimationDrawable) loadImage.getBackground();

		mShowCourseComment = new ShowCourseComment();
		mShowCourseCommentInfo = new ArrayList<ShowCourseCommentInfo>();

		mCustomHttpUtils = new CustomHttpUtils();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 用于显示popwindow
		mParentLayout = (RelativeLayout) findViewById(R.id.show_course_play_parent_layout);
		// Inflated once and then added to or removed from mParentLayout each time share feedback
		// is shown.
		mShareLodingView = View.inflate(this, R.layout.progress_dialog_type3, null);
		remindWords = (TextView) mShareLodingView.findViewById(R.id.progress_dialog_type2_content);
		shareProgressBar = (ImageView) mShareLodingView.findViewById(R.id.progress_dialog_type2_progressbar);
		shareaAnimationDrawable = (AnimationDrawable) shareProgressBar.getBackground();

		mMyApplication = (MyApplication) getApplication();
		userInfo = mMyApplication.getUserInfo();

		// The user's name and logo are also given to the comment adapter and to locally added
		// comments.
		if (userInfo != null) {
			userTrueName = userInfo.getUserTrueName();
			userLogo = userInfo.getUserLogo();
			userId = userInfo.getUserId();
		} else {
			userTrueName = "网友";
		}

		/* ---------------异常处理--------------- */
		mUnusualView = findViewById(R.id.content_empty);
		// Error view for the comment list; clicking it retries the current page through
		// mOnClickListener.
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);

		introLayout = (RelativeLayout) findViewById(R.id.show_course_intro_layout);

		// Lesson tap: after the network and wifi checks, switches unless that lesson's own video
		// already plays, then reloads the details, which chain into the list reload and a new
		// VideoPlay.
		mCourseJournal.addOnItemTouchListener(new RecyclerItemClickListener(
				this, new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// 判断网络情况
						if (!MyHttpUtils
								.isConnectingToInternet(ShowCourseOnlinePlayActivity.this)) {
							mMyHandler.sendEmptyMessage(9);
						} else {
							if (mSharedPreferences.getBoolean("wifi_download",
									false)
									|| MyHttpUtils
											.getNetWorkType(
													ShowCourseOnlinePlayActivity.this)
											.equals("wifi网络")) {
								// 判断是否是当前课节
								if (currentJournal != position
										|| (currentJournal == position && currentTrivial != -1)) {
									// Saves with the old indices, before they are overwritten
									// below.
									saveProgress(currentJournal,
											currentTrivial, currentPosition);
									saveLastWatchPosition(currentPosition);
									currentJournal = position;
									currentTrivial = -1;
									mShowCourseJournalAdapter.update(position,
											-1);
									mSelectShowCoursePopupAdapter.update(
											position, -1);

									// journalId must follow the new lesson so that the detail
									// request fetches it.
									journalId = mShowCourseJournal.get(currentJournal)
											.getProgram_journal_id();

									// Timers are stopped now, because the next VideoPlay only
									// starts after two network round trips.
									mMyHandler.removeMessages(1);
									mMyHandler.removeMessages(3);
									mMyHandler.removeMessages(5);
									
									requestJournalDetails();
								}
							} else {
								mMyHandler.sendEmptyMessage(10);
							}
						}

					}
				}));
		// Sub-video tap: after the same checks, plays the tapped sub-video of the current lesson
		// unless it is already selected.
		mCourseTrivial
				.addOnItemTouchListener(new RecyclerItemClickListener(
						this, new RecyclerItemClickListener.OnItemClickListener() {

							@Override
							public void onItemClick(View view,
									int position) {
								// 判断网络情况
								if (!MyHttpUtils
										.isConnectingToInternet(ShowCourseOnlinePlayActivity.this)) {
									mMyHandler.sendEmptyMessage(9);
								} else {
									if (mSharedPreferences.getBoolean(
											"wifi_download", false)
											|| MyHttpUtils
													.getNetWorkType(
															ShowCourseOnlinePlayActivity.this)
													.equals("wifi网络")) {
										// 判断是否是当前微课
										if (currentTrivial != position) {
											// Both saves use the outgoing selection; the indices
											// change only after them.
											saveProgress(currentJournal,
													currentTrivial,
													currentPosition);
											saveLastWatchPosition(currentPosition);
											saveLastWatchPosition(currentPosition);
											currentTrivial = position;
											adapter.update(
													currentJournal,
													position);
											mSelectShowCoursePopupAdapter
													.update(currentJournal,
															position);
											// The save timer is dropped now;
											// VideoPlay.onPreExecute() also removes the tick and
											// auto-hide timers.
											mMyHandler
													.removeMessages(5);
											new VideoPlay(
													ShowCourseOnlinePlayActivity.this)
													.execute();
										}
									} else {
										mMyHandler.sendEmptyMessage(10);
									}
								}
							}
						}));
	}

	/**
	 * 
	 * @描述：课程下载初始化工作
	 * @返回类型 void
	 */
	private void initDownload() {
		// The header's download button opens the bottom drawer, whose list queues downloads on
		// group and child clicks.
		Button downloadBtn = (Button) mHeaderView
				.findViewById(R.id.show_course_download_popup_btn);
		downloadBtn.setOnClickListener(mOnClickListener);
		mDownloadListView = (ExpandableListView) findViewById(R.id.download_show_course_list);
		mDownloadListView.setOnGroupClickListener(mDownloadOnGroupClickListener);
		mDownloadListView.setOnChildClickListener(mDownloadOnChildClickListener);
		downloadCheck = (Button) findViewById(R.id.check_download_show_course);
		downloadCheck.setOnClickListener(mOnClickListener);
		downloadCloase = (ImageButton) findViewById(R.id.download_show_course_popup_close_btn);
		downloadCloase.setOnClickListener(mOnClickListener);
	}

	/**
	 * 
	 * @描述：课程分享初始化工作
	 * @返回类型 void
	 */
	private void initShare() {
		// Initialises the share library once here; onDestroy() stops it.
		ShareSDK.initSDK(this);
		Button shareBtn = (Button) mHeaderView
				.findViewById(R.id.show_course_share_popup_btn);
		shareBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * 
	 * @描述：分享的内容
	 * @返回类型 void
	 */
	private void showShare() {
		// Builds a one-tap share in dialog mode with the playing video's title, a text with the
		// title and a page address built from shareId, and an image.
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		// 主题
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();
		String shareUrl = "http://www.study-portal.example/ns" + shareId + "v.html";
		// 分享标题
		oks.setTitle(strVideoTitle);
		oks.setTitleUrl(shareUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我正在学习《" + strVideoTitle + "》，老师讲得既专业、又风趣，推荐给大家。来学习园地网，每天进步多一点!"
				+ shareUrl);
		// Any image address containing gif, anywhere in the text, is replaced by a fixed default
		// picture.
		if (shareImageUrl.contains("gif")) {
			shareImageUrl = "http://userdata.study-portal.example/course/course_pic/default.png";
		}
		oks.setImageUrl(shareImageUrl);
		oks.setUrl(shareUrl);
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);

		oks.show(this);
	}

	/**
	 * Must run first in onCreate(): it creates the handler, the DAOs, the preferences and the
	 * receiver that later setup and callbacks use, and starts the selection at a lesson's own
	 * video.
	 */
	private void initOtherData() {
		mMyApplication = (MyApplication) getApplication();
		mMyHandler = new MyHandler(mHandlerMessage);
		// 课程初始化进来时没有选中任何针对的是短节的信息，刚开始的时候默认显示的是标准课的课节
		currentTrivial = -1;

		// 数据库帮助类
		downloadingDao = new VideoDownloadingDao(this);
		finishedDao = new VideoDownloadFinishedDao(this);
		// 数据库操作帮助类
		mLearningRecordDao = new LearningRecordDao(this);
		mSharedPreferences = getSharedPreferences("toggle_button",
				Context.MODE_APPEND);

		// Registration happens here, so broadcasts can arrive as soon as onCreate() returns.
		mReceiver = new UpdateReceiver(this);
		mReceiver.registerAction();

	}

	/**
	 * 
	 * @描述：侧滑菜单
	 * @返回类型 void
	 */
	private void initMenuDrawer() {

		// Screen size is read before the drawer so that message 0 and the gesture thirds have
		// values to use.
		screenHeight = ScreenUtil.getScreenHeight(this);
		screenWidth = ScreenUtil.getScreenwidth(this);
		// 底部弹出菜单初始化
		mMenuDrawer = MenuDrawer
				.attach(this, MenuDrawer.Type.OVERLAY, Position.BOTTOM);
		// No touches open the drawer; only the download button does, and the state listener widens
		// touch handling while it is open.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		// 视频界面初始化
		mMenuDrawer
				.setMenuView(R.layout.popup_show_course_download);
		// The activity's layout is placed through the drawer, so it becomes the drawer's content;
		// message 0, posted 500 ms later, then computes menuHeight.
		mMenuDrawer
				.setContentView(R.layout.activity_show_course_online_play);
		// 菜单下拉高度设置
		mMyHandler.sendEmptyMessageDelayed(0, 500);
		mMenuDrawer
				.setOnDrawerStateChangeListener(mOnDrawerStateChangeListener);
		mMenuDrawer
				.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {

					@Override
					public boolean isViewDraggable(View v, int dx, int x, int y) {

						// Only expandable lists count as draggable, so touches on them scroll the
						// list instead of moving the drawer.
						return (v instanceof ExpandableListView);
					}
				});
	}

	/**
	 * Only intent mode 2 fills the header, builds all four adapters and starts playback here; mode
	 * 1 does the same in RequestCourseList, and other modes do neither.
	 */
	private void setCourseInfo() {

		if (readWay == 2) {

			// 头部标题
			mHeaderTitle.setText(mShowCourseJournal.get(journalIndex).getVideo_title());
			// 观看人数
			int numNum = mShowCourseJournal.get(journalIndex).getPlay_num();
			watchNum.setText(numNum + "");
			// 课程简介
			String courseIntro = mShowCourseJournal.get(journalIndex)
					.getProgram_description();
			mCourseIntro.setText(courseIntro);
			// 微课列表
			adapter = new ShowCoursePlayAdapter(this,
					mShowCourseTrivial, currentJournal, currentTrivial);
			mCourseTrivial.setAdapter(adapter);
			// 课节列表
			mShowCourseJournalAdapter = new ShowCourseJournalAdapter(
					this, mShowCourseJournal, currentJournal, currentTrivial);
			mCourseJournal.setAdapter(mShowCourseJournalAdapter);

			// 微课记录
			if (mShowCourseTrivial.size() == 0) {
				// A lesson without sub-videos hides both the label and the list.
				trivialTips.setVisibility(View.GONE);
				mCourseTrivial.setVisibility(View.GONE);
			}

			mSelectShowCoursePopupAdapter = new SelectShowCoursePopupAdapter(
					ShowCourseOnlinePlayActivity.this, mShowCourseJournal,
					currentJournal, currentTrivial);
			mSelectListView.setAdapter(mSelectShowCoursePopupAdapter);
			// 下载列表
			mShowCourseDownloadAdapter = new ShowCourseDownloadAdapter(this,
					mShowCourseJournal, downloadingDao, finishedDao);
			mDownloadListView.setAdapter(mShowCourseDownloadAdapter);

			// Every group is expanded so each lesson's sub-videos are visible in the chooser and
			// the download drawer.
			for (int i = 0; i < mShowCourseJournal.size(); i++) {
				mSelectListView.expandGroup(i);
				mDownloadListView.expandGroup(i);
			}

			// Sets the resume point, then starts playback; onPreExecute() reads the same stored
			// progress again for the selected item.
			lastWatchInfo();
			// 开始播放
			new VideoPlay(this).execute();

		}
	}

	/**
	 * 
	 * @描述：视频播放初始化工作
	 * @返回类型 void
	 */
	private void initSurface() {
		{
			// 视频播放相关控件
			// 视频界面初始化
			mSurfaceView = (SurfaceView) findViewById(R.id.show_course_online_play_surface);
			// 视频界面尺寸自适应背景准备
			mSurfaceViewLayout = (RelativeLayout) findViewById(R.id.show_course_online_video_player_surfaceview_layout);
			// 视频界面中间点击
			mSurfaceViewClick = (Button) findViewById(R.id.show_course_online_video_player_surfaceview_click);
			// 获取SurfaceHolder（播放视频区域）
			mSurfaceHolder = mSurfaceView.getHolder();
			// 绑定事件
			mSurfaceHolder.addCallback(this);
			// Registers this activity for surface callbacks and sets the push-buffers type, which
			// newer Android versions ignore; gestures go through the overlay button, while the
			// surface starts unclickable.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// 点击事件
			mSurfaceViewClick.setOnTouchListener(mOnTouchListener);

			mSurfaceView.setClickable(false);
		}
	}

	/**
	 * 
	 * @描述：初始化MediaPlayer播放视频的类
	 * @返回类型 void
	 */
	private void initmediaPlayer() {
		// Releases any old player before creating a new one, and wires every player callback to
		// the listeners below.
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
	 * 
	 * @描述：初始化评论弹出窗体
	 * @返回类型 void
	 */
	private void initPopup() {
		// Rebuilds the comment input popup; it is focusable, dismisses on outside touch, keeps the
		// keyboard visible and resizes the window for it.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		popupView = View.inflate(this, R.layout.course_comment_add, null);
		commentEdit = (EditText) popupView
				.findViewById(R.id.course_comment_add_edit);
		// 这里有一个监听按下物理按键的事件
		commentEdit.setOnKeyListener(mOnKeyListener);
		// 为评论添加设置一个监听
		commentEdit.addTextChangedListener(mTextWatcher);
		commentSentBtn = (TextView) popupView
				.findViewById(R.id.course_comment_add_btn);
		commentSentBtn.setOnClickListener(mOnClickListener);
		// 获取popwindow的添加回复
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 添加动画
		mPopupWindow.setAnimationStyle(R.style.course_comment_add_popup);
		mPopupWindow.setFocusable(true);
		// 设置点击外面可以删除
		mPopupWindow.setOutsideTouchable(true);
		// 启用输入模式
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// 设置布局的弹出模式
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set because PopupWindow needs one for outside touches to
		// dismiss it on older Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 
	 * @描述：标题栏的初始化工作
	 * @返回类型 void
	 */
	private void initTitleBar() {
		// 标题栏相关
		// 标题栏控制
		titleBar = (LinearLayout) findViewById(R.id.show_course_online_video_player_title_bar);
		// The title bar holds back, the video title and the chooser button; the chooser popup is
		// built here too.
		titleBar.setOnClickListener(mTitleBarOnClickListener);
		// 选择视频
		selectVideo = (Button) findViewById(R.id.show_course_online_video_player_select_video_btn);
		selectVideo.setOnClickListener(selectVideoOnClickListener);
		// 视频标题
		videoTitle = (TextView) findViewById(R.id.show_course_online_video_player_video_title);
		// Selection starts marquee scrolling when the layout gives this TextView marquee
		// ellipsizing.
		videoTitle.setSelected(true);
		// 返回按钮
		backBtn = (ImageButton) findViewById(R.id.show_course_online_video_player_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
		// 视频列表popwindow
		initVideoListPopup();
	}

	/**
	 * 
	 * @描述：初始化控制条的工作
	 * @返回类型 void
	 */
	private void initControlBar() {
		// Binds play, full screen, seek and lock controls; both lock flags start true, so gestures
		// and toggles wait for the first prepare.
		controlBar = (LinearLayout) findViewById(R.id.show_course_online_video_player_control_bar);
		controlBar.setOnClickListener(mControlBarOnClickListener);
		// 进度条布局
		seekbarLayout = (LinearLayout) findViewById(R.id.show_course_online_video_player_seekbar_layout);
		// 播放按钮
		playBtn = (ImageButton) findViewById(R.id.show_course_online_video_player_play_btn);
		playBtn.setOnClickListener(playOnClickListener);
		// 全屏切换按钮
		fullScreenBtn = (ImageButton) findViewById(R.id.show_course_online_video_player_full_screen_btn);
		fullScreenBtn.setOnClickListener(fullScreenOnClickListener);
		// 播放进度条
		playSeekBar = (SeekBar) findViewById(R.id.show_course_online_video_player_seekbar);
		playSeekBar.setOnSeekBarChangeListener(playSeekBarChangeListener);
		currentPlayTime = (TextView) findViewById(R.id.show_course_online_video_player_current_play_time);
		// 视频总时间
		totalPlayTime = (TextView) findViewById(R.id.show_course_online_video_player_total_play_time);

		mSurfaceViewWidth = ScreenUtil.getScreenwidth(this);
		// 初始化锁屏处理
		isLock = true;
		// 初始化操作
		isOperate = true;

		// 锁
		lockBtn = (ImageButton) findViewById(R.id.show_course_online_video_player_lock_btn);
		lockBtn.setOnClickListener(lockOnClickListener);

		playFail = (TextView) findViewById(R.id.show_course_online_video_play_fail);
		playFailTip = (RelativeLayout) findViewById(R.id.show_course_online_video_play_fail_tip);

	}

	/**
	 * 
	 * @描述：全屏状态下的课程目录列表
	 * @返回类型 void
	 */
	private void initVideoListPopup() {
		// Any existing chooser popup is dismissed and dropped before a new one is built.
		if (mSelectPopupWindow != null) {
			if (mSelectPopupWindow.isShowing()) {
				mSelectPopupWindow.dismiss();
			}
			mSelectPopupWindow = null;
		}
		selectPopupView = View.inflate(this, R.layout.select_show_course_popup,
				null);
		// Full height, content width, anchored later at the bottom-right by
		// selectVideoOnClickListener.
		mSelectPopupWindow = new PopupWindow(selectPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mSelectPopupWindow.setFocusable(true);
		mSelectPopupWindow.setOutsideTouchable(true);
		mSelectPopupWindow.setAnimationStyle(R.style.select_video_popup);
		mSelectPopupWindow.update();
		mSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mSelectListView = (ExpandableListView) selectPopupView.findViewById(R.id.select_show_course_list);
		mSelectListView.setOnGroupClickListener(mSelectOnGroupClickListener);
		mSelectListView.setOnChildClickListener(mSelectOnChildClickListener);
	}

	/**
	 * 
	 * @描述：初始化缓冲工作，主要是显示问题背景
	 * @返回类型 void
	 */
	private void initBuffer() {
		// Buffering overlay and its title, shown by VideoPlay.onPreExecute() and hidden on prepare
		// or error.
		bufferingBg = (RelativeLayout) findViewById(R.id.show_course_online_video_buffering_bg);
		bufferingVideoTitle = (TextView) findViewById(R.id.show_course_online_video_buffering_video_title);
	}

	/**
	 * Finds the two spinners and builds the rotation they share.
	 */
	private void initLoadingMore() {
		loadingMore = (LinearLayout) findViewById(R.id.show_course_online_video_player_loading_more);
		loadingMoreProgressbar = (ImageView) findViewById(R.id.show_course_online_video_player_loading_more_progressbar);
		loadingProgressbar = (ImageView) findViewById(R.id.show_course_online_video_player_loading_progressbar);

		animation = AnimationUtils.loadAnimation(this,
				R.anim.video_loading_more_anim);
		// 按12帧分段旋转
		animation.setInterpolator(new Interpolator() {

			private final int frameCount = 12;

			@Override
			public float getInterpolation(float input) {

				// Quantises progress into 12 steps so the spinner jumps frame by frame, e.g. input
				// 0.30 gives floor(3.6) / 12 = 0.25.
				return (float) Math.floor(input * frameCount) / frameCount;
			}
		});
	}

	/**
	 * 
	 * @描述：调节亮度
	 * @返回类型 void
	 */
	private void adjustBright() {
		// 获取控件
		gestureToast = (LinearLayout) findViewById(R.id.show_course_online_video_player_gesture_toast);
		// Besides the gesture toast views, builds the gesture detector and seeds brightData from
		// the system brightness.
		gestureType = (ImageView) findViewById(R.id.show_course_online_video_player_gesture_type);
		showData = (TextView) findViewById(R.id.show_course_online_video_player_show_data);

		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		int screenLightness = 0;
		ContentResolver resolver = getContentResolver();
		try {
			screenLightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		// System brightness 0..255 becomes a percent, e.g. 128 gives 50.19608; if the setting is
		// missing it stays 0 and the percent is 0.
		brightData = screenLightness * 100 / 255.0f;
		// The window attributes are kept in lp, which the brightness gesture edits and writes
		// back.
		lp = this.getWindow().getAttributes();
	}

	/**
	 * 
	 * @描述：调节声音
	 * @返回类型 void
	 */
	private void adjustVolume() {
		// Reads the music stream's range and level and derives volumeData, the percent the volume
		// gesture displays.
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// 最大音量
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前音量
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) currentVolume, 0);
		// e.g. 7 of 15 gives 46.666668; maxVolume comes from the system and is positive.
		volumeData = (float) (100 * currentVolume / maxVolume);
	}

	/**
	 * Adds detal steps to the float level and writes its integer part, so +1 or -1 moves one
	 * system volume step.
	 */
	public void SetVolume(float detal) {
		currentVolume += detal;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) currentVolume, 0);
	}

	/**
	 * Adds d in 0..255 units to the window brightness and clamps it to 0.05..1; the percent text
	 * changes only at a clamp.
	 */
	public void setBrightness(float d) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An unset window brightness is -1, so a small step stays below 0.05 and clamps there,
		// e.g. -1 + 10/255 = -0.96.
		lp.screenBrightness += d / 255.0f;
		
		if (lp.screenBrightness > 1)
		{
			lp.screenBrightness = 1.0f;
			showData.setText("100%");
			brightData = 100;
		}
		else if (lp.screenBrightness < 0.05f) 
		{
			lp.screenBrightness = 0.05f;
			brightData = 5;
			showData.setText("5%");
		}
		
		getWindow().setAttributes(lp);
	}

	/**
	 * 
	 * @描述：评论添加
	 * @返回类型 void
	 */
	private class CourseCommentAdd extends RequestCallBackBase {

		/**
		 * Hides the keyboard and the input popup as the request starts, before any response.
		 */
		@Override
		public void onStart() {

			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			mPopupWindow.dismiss();

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Error, multi or nologin in the body are all treated as a login problem.
			if (result.contains("error") || result.contains("multi")
					|| result.contains("nologin")) {
				Toast.makeText(ShowCourseOnlinePlayActivity.this, "请登录后重试~", Toast.LENGTH_SHORT)
						.show();
			} else {
				int commentId = 0;
				// A successful body holds the new comment id as an integer; 0 or a negative value
				// keeps the id at 0.
				if (Integer.parseInt(result) > 0) {
					commentId = Integer.parseInt(result);
				}
				// 添加完成，刷新当前列表
				List<ShowCourseCommentInfo> temp = new ArrayList<ShowCourseCommentInfo>();
				ShowCourseCommentInfo info = new ShowCourseCommentInfo(
						commentId, content, TimeUtil.getTime(System
								.currentTimeMillis()), userLogo, userTrueName);
				// Rebuilds the same list instance so the new comment comes first, e.g. [a, b]
				// becomes [new, a, b], which the adapter sees on notify.
				temp.addAll(mShowCourseCommentInfo);
				mShowCourseCommentInfo.removeAll(mShowCourseCommentInfo);

				mShowCourseCommentInfo.add(info);
				mShowCourseCommentInfo.addAll(temp);
				showPlayExpandableListViewAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any transport failure only shows a toast; the typed text stays in content and the
			// popup is already closed.
			Toast.makeText(ShowCourseOnlinePlayActivity.this, "发表失败，请重试", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 缓冲进度回调
	 */
	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};

	/**
	 * @param mediaPlayer
	 *            即回调方法的caller
	 * @param what
	 *            回调的常量标识，不同常量代表着不同含义，如：开始缓冲，缓冲结束
	 * @param extra
	 *            与what标识有关，不同情况对应不同值
	 */
	MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

		// Shows the small mid-playback spinner while the player rebuffers and hides it when data
		// flows again; false leaves default handling in place.
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Guarded so repeated buffering-start events do not restart the animation.
				if (loadingMore.getVisibility() == View.GONE) {
					loadingMore.setVisibility(View.VISIBLE);
					loadingMoreProgressbar.startAnimation(animation);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				loadingMore.setVisibility(View.GONE);
				loadingMoreProgressbar.clearAnimation();
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * 
	 * @描述：视频大小被重新改变时回调
	 * @返回类型 MediaPlayer.OnVideoSizeChangedListener
	 */
	MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		}
	};

	/**
	 * 
	 * @描述：视频跳到指定位置回调
	 * @返回类型 MediaPlayer.OnSeekCompleteListener
	 */
	MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}
	};

	/**
	 * 
	 * @描述：视频准备完成
	 * @返回类型 MediaPlayer.OnPreparedListener
	 */
	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

		// Sizes the surface to the video's aspect, starts and seeks to the resume point, then
		// starts the tick, the save timer and the controls; a source that reports height 0 skips
		// all of this, so no timers start and the buffering overlay stays.
		@Override
		public void onPrepared(MediaPlayer mp) {
			// 这里捕获异常
			try {
				// 语句并不能此时准备获取视频的宽和高，所以需要设置判断
				if (mp.getVideoHeight() != 0) {
					// 获取视频的尺寸之后才是自适应的开始
					// 首先需要判断设备的横竖屏
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						// Landscape fills the screen height; the width follows the video's aspect
						// ratio.
						mSurfaceViewHeight = ScreenUtil
								.getScreenHeight(ShowCourseOnlinePlayActivity.this);
						mSurfaceViewWidth = ScreenUtil
								.getScreenwidth(ShowCourseOnlinePlayActivity.this);

						float mVideoHeight = mMediaPlayer.getVideoHeight();
						float mVideoWidth = mMediaPlayer.getVideoWidth();

						float value = mSurfaceViewHeight / mVideoHeight;

						// Width scaled to the target height, e.g. a 1280x720 video at 1080 px
						// gives 1.5 and round(1920 + 0.5) = 1921.
						int mVideoFixWidth = (int) Math.round((mVideoWidth
								* value + 0.5));

						mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
								mVideoFixWidth, mSurfaceViewHeight));
						mSurfaceView.getHolder().setFixedSize(mVideoFixWidth,
								mSurfaceViewHeight);
					} else {
						getWindow().setFlags(0,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						// Portrait uses a fixed 203 dp strip, the same height
						// onConfigurationChanged() gives the container.
						mSurfaceViewHeight = DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this,
								203);

						float mVideoHeight = mMediaPlayer.getVideoHeight();
						float mVideoWidth = mMediaPlayer.getVideoWidth();

						float value = mSurfaceViewHeight / mVideoHeight;

						int mVideoFixWidth = (int) Math.round((mVideoWidth
								* value + 0.5));

						mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
								mVideoFixWidth, mSurfaceViewHeight));

						mSurfaceView.getHolder().setFixedSize(mVideoFixWidth,
								mSurfaceViewHeight);

					}
					// 当前播放视频的总时间
					totalPlayTime.setText("/" + dealPlayTime(mp.getDuration()));
					// 设置进度条的时间
					playSeekBar.setMax(mp.getDuration());
					// 开启播放
					mMediaPlayer.start();
					// Starts first, then seeks to the ms value set in onPreExecute(); 0 plays from
					// the start.
					mMediaPlayer.seekTo(currentPosition);
					// 已开始播放标志位
					isAlreadyPlay = true;
					// The first prepare in this screen also makes the play button clickable.
					if (!isFirstPlay) {
						isFirstPlay = true;
						playBtn.setClickable(true);
					}
					// From here on a recreated surface may start a fresh load itself.
					isListLoadFinshed = true;
					// Tick now, first save after 2 s (then every 15 s), and the control bars.
					mMyHandler.sendEmptyMessage(1);
					mMyHandler.sendEmptyMessageDelayed(5, 2000);
					mMyHandler.sendEmptyMessage(8);
				}
			} catch (Exception e) {
				// Any failure in sizing or starting leads to the same retry state as a player
				// error.
				e.printStackTrace();
				isPlayError = true;
				bufferingBg.setVisibility(View.GONE);
				loadingProgressbar.clearAnimation();
				mMyHandler.sendEmptyMessage(13);
			}
		}
	};

	/**
	 * 
	 * @描述：对全屏播放按钮的监听处理
	 * @返回类型 View.OnClickListener
	 */
	private View.OnClickListener fullScreenOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only requests landscape; the layout changes happen in onConfigurationChanged().
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	};

	/**
	 * 
	 * @描述：视频播放进度的处理监听
	 * @返回类型 OnSeekBarChangeListener
	 */
	SeekBar.OnSeekBarChangeListener playSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Progress is in ms, so the thumb's value seeks directly; the tick resumes after being
		// stopped at touch start.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mMediaPlayer.seekTo(seekBar.getProgress());
			mMyHandler.sendEmptyMessage(1);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the tick so it does not move the thumb while the user drags it.
			mMyHandler.removeMessages(1);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The local currentPosition shadows the field; only the time label and the hide timer
			// change while dragging.
			if (fromUser) {
				int currentPosition = progress;
				currentPlayTime.setText(dealPlayTime(currentPosition));
				mMyHandler.removeMessages(3);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
			}
		}
	};

	/**
	 * 
	 * @描述：播放完成监听
	 * @返回类型 MediaPlayer.OnCompletionListener
	 */
	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		// Saves the finished item, writes a 1 s local resume point, and then advances: next
		// sub-video of the lesson, else the next lesson's own video; after the last lesson it
		// stops.
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.e("ffff", "完成" + isPlayError);
			if (!isPlayError) {
				saveProgress(currentJournal, currentTrivial, currentPosition);
			}
			saveLastWatchPosition(1 * 1000);
			// Sub-video branch: it moves on to the next sub-video until the fragment list ends,
			// then to the next lesson's own video.
			if (currentTrivial != -1) {
				// 这里是短节的，在短节循环的时候需要判断两个集合哪个先完成
				if (currentTrivial < mShowCourseJournal.get(currentJournal)
						.getFragment().size() - 1) {
					currentTrivial = currentTrivial + 1;
					adapter.update(currentJournal, currentTrivial);
					mSelectShowCoursePopupAdapter.update(currentJournal,
							currentTrivial);

					new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();

				} else {
					if (currentJournal < mShowCourseJournal.size() - 1) {
						currentJournal = currentJournal + 1;
						currentTrivial = -1;
						mShowCourseJournalAdapter.update(currentJournal,
								currentTrivial);
						mSelectShowCoursePopupAdapter.update(currentJournal,
								currentTrivial);
						new VideoPlay(ShowCourseOnlinePlayActivity.this)
								.execute();
					}
				}
			} else {
				// 标准课的播放
				if (currentTrivial < mShowCourseJournal.get(currentJournal)
						.getFragment().size() - 1) {
					// From a lesson's own video the first sub-video is next, e.g. -1 becomes 0;
					// with no sub-videos, -1 < -1 fails and the next lesson plays instead.
					currentTrivial = currentTrivial + 1;
					adapter.update(currentJournal, currentTrivial);
					mSelectShowCoursePopupAdapter.update(currentJournal,
							currentTrivial);
					new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();
				} else if (currentJournal < mShowCourseJournal.size() - 1) {
					currentJournal = currentJournal + 1;
					currentTrivial = -1;
					mShowCourseJournalAdapter.update(currentJournal,
							currentTrivial);
					mSelectShowCoursePopupAdapter.update(currentJournal,
							currentTrivial);
					new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();
				}
			}
		}
	};

	/**
	 * 
	 * @描述：播放出错
	 * @返回类型 MediaPlayer.OnErrorListener
	 */
	MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Marks the error so timers and saves treat the video as failed, drops the spinner,
			// returns to portrait and shows the retry state via message 13.
			isPlayError = true;
			loadingMore.setVisibility(View.GONE);
			loadingMoreProgressbar.clearAnimation();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				playBtn.setPadding(DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12));
			}
			mMyHandler.sendEmptyMessage(13);
			// Returning false lets MediaPlayer also call the completion listener, which skips the
			// server save because the error flag is set, and then advances the selection.
			return false;
		}
	};

	/**
	 * 
	 * @描述：点击标题栏时重置隐藏计时
	 * @返回类型 OnClickListener
	 */
	private View.OnClickListener mTitleBarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 增加计时
			mMyHandler.removeMessages(3);
			// Any tap on the title bar restarts the 5 s auto-hide.
			mMyHandler.sendEmptyMessageDelayed(3, 5000);
		}
	};

	/**
	 * 
	 * @描述：控制栏处理
	 * @返回类型 OnClickListener
	 */
	private View.OnClickListener mControlBarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps on the control bar restart the 5 s auto-hide in the same way.
			mMyHandler.removeMessages(3);
			mMyHandler.sendEmptyMessageDelayed(3, 5000);
		}
	};

	/**
	 * 
	 * @描述：锁屏监听
	 * @返回类型 OnClickListener
	 */
	private View.OnClickListener lockOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Both flags flip together: while locked, gestures, bar toggling and the back key's
			// rotation are all off.
			isLock = !isLock;
			isOperate = !isOperate;
			// Unlocking shows the bars (the title bar animates only in landscape), arms the 5 s
			// auto-hide and cancels the lock button's own hide timer.
			if (!isLock) {
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
				// 显示状态栏，并且显示隐藏计时
				showContorlBar();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					showTitleBar();
				}
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				mMyHandler.sendEmptyMessageDelayed(3, 5000);
				mMyHandler.removeMessages(4);
				isShowing = true;
			} else {
				// Locking hides the control bar (and the title bar in landscape) and hides the
				// lock button after 5 s via message 4.
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.lock));
				// 隐藏状态栏，并且计时隐藏锁
				hideContorlBar();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
	 * 
	 * @描述：返回按钮监听
	 * @返回类型 OnClickListener
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// In landscape, back returns to portrait; in portrait it closes the screen.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏时改为竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isFullScreen = false;
				// 显示底部菜单
				if (bottomMenu != null) {
					bottomMenu.setVisibility(View.VISIBLE);
				}
			} else {
				finish();
			}
		}
	};

	/**
	 * 
	 * @描述：手势监听
	 * @返回类型 OnTouchListener
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Lifting the finger ends the gesture: its kind is cleared and the toast hidden, so
			// the next touch chooses again.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				GESTURE_FLAG = 0;// 手指离开屏幕后，重置手势的标记
				gestureToast.setVisibility(View.GONE);
			}
			return mGestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * 
	 * @描述：手势监听，上下滑动调节亮度、音量，左右滑动快进、快退
	 */
	private boolean firstScroll = false;
	/**
	 * brightData is the displayed brightness percent, kept within 5..100 by the gesture;
	 * firstScroll marks the first scroll of each touch.
	 */
	private float brightData;
	/**
	 * Counts volume scroll events over the whole screen's life; it is never reset, so the 1-in-8
	 * pacing carries across swipes.
	 */
	private int volumeCount;

	/**
	 * Maps swipes to seeking, brightness and volume, and single taps to bar toggling.
	 */
	class MyGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// 手指按下屏幕时初始化
			firstScroll = true;
			// Returns false while arming firstScroll for the next scroll.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				final float velocityX, final float velocityY) {
			// Flings are consumed with no action.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Nothing reacts while locked, which includes the buffering phase.
			if (!isLock) {
				if (firstScroll) {
					// 横向的距离变化大则调整进度，纵向的变化大则按位置调整亮度或音量
					if (Math.abs(distanceX) >= Math.abs(distanceY)) {
						// The first scroll chooses the kind: a mostly horizontal move seeks, while
						// a vertical one picks brightness in the left third or volume in the right
						// third, e.g. x <= 360 or x >= 720 on a 1080 px screen; the middle third
						// chooses nothing.
						GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;

					} else {
						if (e1.getX() <= screenWidth / 3) {
							GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
							// The window brightness is seeded from the displayed percent, so the
							// two start in step.
							lp.screenBrightness = brightData / (float) 100;
						}
						if (e1.getX() >= (screenWidth / 3) * 2){
							GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
						}
					}
				}

				// 如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都处理播放进度，直到离开屏幕执行下一次操作
				if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
					// 获取滑动的距离
					if (Math.abs(distanceX) > Math.abs(distanceY)) {// 左右
						// The scroll distance is the previous position minus the current one, so a
						// positive value means the finger moved left, which rewinds 3 s, clamped
						// at 0.
						if (distanceX >= DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, STEP_PROGRESS)) {// 左滑
							gestureToast.setVisibility(View.VISIBLE);
							gestureType
									.setImageResource(R.drawable.video_center_fast_backword_icon);
							// 调节播放进度
							if (currentPosition > 3 * 1000) {
								currentPosition = currentPosition - 3 * 1000;
							} else {
								currentPosition = 0;
							}
						}
						if (distanceX <= -DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, STEP_PROGRESS)) {// 右滑
							gestureToast.setVisibility(View.VISIBLE);
							gestureType
									.setImageResource(R.drawable.video_center_fast_forword_icon);
							// 调节播放进度
							if (currentPosition < mMediaPlayer.getDuration() - (3 * 1000)) {
								// A rightward move jumps 3 s ahead, clamped at the duration.
								currentPosition = currentPosition + 3 * 1000;
							} else {
								currentPosition = mMediaPlayer.getDuration();
							}
						}
					}
					// Shows the time label last written by the 1 s tick, then seeks to the new
					// position.
					showData.setText(currentPlayTime.getText().toString());
					mMediaPlayer.seekTo(currentPosition);
				}

				// 如果每次触摸屏幕后第一次scroll是调节亮度，那之后的scroll事件都处理亮度调节，直到离开屏幕执行下一次操作
				if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
					if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上下
						// Brightness reuses the volume step threshold for its minimum movement.
						if (distanceY >= DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, STEP_VOLUME)) {// 上滑
							gestureToast.setVisibility(View.VISIBLE);
							gestureType
									.setImageResource(R.drawable.video_center_bright_icon);
							// The percent moves by 200/255 = 0.784 per event while the window
							// value moves by 2/255 = 0.0078, about 0.78 percent, so both stay in
							// step.
							brightData = brightData + (float) 200 / (float) 255;
							if (brightData >= 100) {
								brightData = 100;
							}
							// Cuts the float text at its dot, e.g. 47.843136 shows 47%;
							// String.valueOf on a float always contains a dot.
							String s = String.valueOf(brightData);
							int index = s.lastIndexOf('.');
							showData.setText(s.substring(0, index) + "%");
							// Near the top the value is set to 1.0 instead of stepping past it.
							if (lp.screenBrightness < (float) 253 / (float) 255) {
								lp.screenBrightness = lp.screenBrightness + (float) 2 / (float)255;
							} else {
								lp.screenBrightness = 1.0f;
							}

						}
						if (distanceY <= -DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, STEP_VOLUME)) {// 下滑
							gestureToast.setVisibility(View.VISIBLE);
							gestureType
									.setImageResource(R.drawable.video_center_bright_icon);
							brightData = brightData
									- (float) 200 / (float) 255;
							if (brightData <= 5) {
								brightData = 5;
							}
							String s = String.valueOf(brightData);
							int index = s.lastIndexOf('.');
							showData.setText(s.substring(0, index) + "%");
							// Steps down only while it stays above the 0.05 floor, i.e. from 2/255
							// + 0.05 = 0.0578 or more.
							if (lp.screenBrightness >= (float) 2 / (float) 255 + 0.05) {
								lp.screenBrightness = lp.screenBrightness - (float) 2 / (float)255;
							} else {
								lp.screenBrightness = 0.05f;
							}

						}
					}
					// lp is changed in place, so it must be written back for the window to use it.
					getWindow().setAttributes(lp);
				}

				// 如果每次触摸屏幕后第一次scroll是调节音量，那之后的scroll事件都处理音量调节，直到离开屏幕执行下一次操作
				if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
					if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上下
						// Re-reads the real level each event, so hardware key changes are picked
						// up.
						currentVolume = audioManager
								.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
						if (distanceY >= DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, STEP_VOLUME)) {// 上滑
							gestureToast.setVisibility(View.VISIBLE);
							if (volumeData > 0) {
								gestureType
										.setImageResource(R.drawable.video_center_has_volume_icon);
							} else {
								gestureType
										.setImageResource(R.drawable.video_center_no_volume_icon);
							}

							String s = String.valueOf(volumeData);
							int index = s.lastIndexOf('.');
							showData.setText(s.substring(0, index) + "%");
							// Only one event in eight changes the level, e.g. counts 0, 8 and 16
							// step while 1 to 7 do not; the percent is then recomputed from the
							// system level.
							if (volumeData < 100) {
								// 每8次滑动调节一次音量
								if (volumeCount++ % 8 == 0) {
									SetVolume(1);// 调节音量
									currentVolume = audioManager
											.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
									volumeData = (float) (100 * currentVolume / maxVolume);
								}
							}
						}
						if (distanceY <= -DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, STEP_VOLUME)) {// 下滑
							gestureToast.setVisibility(View.VISIBLE);
							if (volumeData > 0) {
								gestureType
										.setImageResource(R.drawable.video_center_has_volume_icon);
							} else {
								gestureType
										.setImageResource(R.drawable.video_center_no_volume_icon);
							}

							String s = String.valueOf(volumeData);
							int index = s.lastIndexOf('.');
							showData.setText(s.substring(0, index) + "%");
							// Lowering follows the same one-in-eight pacing and stops at 0
							// percent.
							if (volumeData > 0) {
								if (volumeCount++ % 8 == 0) {
									SetVolume(-1);// 调节音量
									currentVolume = audioManager
											.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
									volumeData = (float) (100 * currentVolume / maxVolume);
								}
							}
						}
					}
					// Writes the integer part of the level back after every volume scroll event.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) currentVolume, 0);
				}
				// Later scroll events in this touch keep the chosen kind instead of choosing
				// again.
				firstScroll = false;// 第一次scroll执行完成，修改标记
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 显示或隐藏控制栏
			explicitImplicitBar();
			// A single tap toggles the bars and returns false.
			return false;
		};
	}

	/**
	 * 
	 * @描述：处理当前播放时间
	 * @param time 毫秒
	 * @返回类型 String
	 */
	private String dealPlayTime(long time) {
		// Formats ms as mm:ss, or hh:mm:ss from one hour up, e.g. 65000 gives 01:05 and 3725000
		// gives 01:02:05.
		long seconds = time / 1000;

		long second = seconds % 60;
		long minutes = seconds / 60;
		long mintue = minutes % 60;
		long hour = minutes / 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, mintue, second);
		} else {
			return String.format("%02d:%02d", mintue, second);
		}
	}

	/**
	 * 
	 * @描述：显示或隐藏三个bar,时间为5s
	 * @返回类型 void
	 */
	private void explicitImplicitBar() {
		// Landscape, unlocked: the title, control and lock bars toggle together with animations
		// and the 5 s auto-hide. Landscape, locked: only the lock button toggles with its own
		// timer. Portrait: just the control bar hides, and nothing changes while locked.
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
	 * 
	 * @描述：显示动画
	 * @返回类型 void
	 */
	private void showContorlBar() {
		// A fresh animation is loaded for each show or hide, so the last one started always wins.
		mControlBarAnimation = AnimationUtils.loadAnimation(this,
				R.anim.control_bar_anim_in);
		controlBar.startAnimation(mControlBarAnimation);
	}

	/**
	 * The chooser button is disabled while the title bar slides and re-enabled when the animation
	 * ends.
	 */
	private void showTitleBar() {
		mTitleBarAnimation = AnimationUtils.loadAnimation(this,
				R.anim.title_bar_anim_in);
		titleBar.startAnimation(mTitleBarAnimation);
		mTitleBarAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				selectVideo.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				selectVideo.setEnabled(true);
			}
		});
	}

	/**
	 * 
	 * @描述：隐藏动画
	 * @返回类型 void
	 */
	private void hideContorlBar() {
		mControlBarAnimation = AnimationUtils.loadAnimation(this,
				R.anim.control_bar_anim_out);
		controlBar.startAnimation(mControlBarAnimation);
	}

	/**
	 * Same disable-then-enable handling of the chooser button as showTitleBar(), for the slide
	 * out.
	 */
	private void hideTitleBar() {
		mTitleBarAnimation = AnimationUtils.loadAnimation(this,
				R.anim.title_bar_anim_out);
		titleBar.startAnimation(mTitleBarAnimation);
		mTitleBarAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				selectVideo.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				selectVideo.setEnabled(true);
			}
		});
	}

	/**
	 * 
	 * @描述：锁显示隐藏动画
	 * @返回类型 void
	 */
	private void showLockBtn() {
		// The lock button fades or slides in and out with its own pair of animations.
		lockBtnAnimation = AnimationUtils.loadAnimation(this,
				R.anim.lock_btn_anim_in);
		lockBtn.startAnimation(lockBtnAnimation);
	}

	private void hideLockBtn() {
		lockBtnAnimation = AnimationUtils.loadAnimation(this,
				R.anim.lock_btn_anim_out);
		lockBtn.startAnimation(lockBtnAnimation);
	}

	/**
	 * 
	 * @描述：组件的事件
	 * @返回类型 SurfaceHolder.Callback
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 设置显示
		mMediaPlayer.setDisplay(mSurfaceHolder);
		// A new surface starts a fresh load only when list data is ready, no video has been
		// prepared yet and there is no error, e.g. after returning from the more-lessons screen.
		if (!isAlreadyPlay && isListLoadFinshed && !isPlayError) {
			new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();
		}

		// 如果已经开始播放，并且没有出错，继续播放
		if (isAlreadyPlay && !isPlayError) {
			mMediaPlayer.start();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				playBtn.setImageResource(R.drawable.pause_btn_big_selector);
			} else {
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
		// The player is null after onDestroy().
		if (mMediaPlayer == null) return;
		// 当离开当前页面时需要暂停视频
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// 如果该视频从为准备完毕就被销毁的话则需要进行reset操作，防止调用视频流
		if (!isAlreadyPlay) {
			// A video still preparing is reset, so its pending prepare is dropped.
			mMediaPlayer.reset();
		}
	}

	/**
	 * Re-sizes the surface for the new orientation with the same aspect math as onPrepared(), and
	 * switches the bars between the landscape and portrait looks.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mSurfaceViewHeight = ScreenUtil.getScreenHeight(this);
			screenWidth = ScreenUtil.getScreenwidth(this);

			float mVideoHeight = mMediaPlayer.getVideoHeight();
			float mVideoWidth = mMediaPlayer.getVideoWidth();

			// With no prepared video both sizes are 0: the scale is Infinity, the product NaN, and
			// Math.round(NaN) gives 0, so the surface width becomes 0.
			float scaleValue = mSurfaceViewHeight / mVideoHeight;

			int mVideoFixWidth = (int) Math
					.round((mVideoWidth * scaleValue + 0.5));

			mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
					mVideoFixWidth, mSurfaceViewHeight));

			mSurfaceView.getHolder().setFixedSize(mVideoFixWidth,
					mSurfaceViewHeight);
			// In landscape the container fills the window; in portrait it is 203 dp high.
			mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			// 全屏
			if (!isLock && !isPlayError) {
				// The bars start hidden after the switch, so the next tap shows them.
				titleBar.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				videoTitle.setVisibility(View.VISIBLE);
				videoTitle.setText(strVideoTitle);
				selectVideo.setVisibility(View.VISIBLE);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				titleBar.setClickable(true);
				if (mMediaPlayer.isPlaying()) {
					playBtn.setImageResource(R.drawable.pause_btn_big_selector);
				} else {
					playBtn.setImageResource(R.drawable.play_btn_big_selector);
				}
			}
			fullScreenBtn.setVisibility(View.GONE);
			// Landscape gives the play button 16 dp vertical padding instead of 12.
			playBtn.setPadding(DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 16) , DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 16));

			mMyHandler.removeMessages(3);
			isShowing = false;

		} else {
			getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			screenWidth = ScreenUtil.getScreenwidth(this);
			// Portrait uses the fixed 203 dp strip, the same height onPrepared() uses.
			mSurfaceViewHeight = DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 203);

			float mVideoHeight = mMediaPlayer.getVideoHeight();
			float mVideoWidth = mMediaPlayer.getVideoWidth();
			float value = mSurfaceViewHeight / mVideoHeight;
			int mVideoFixWidth = (int) Math
					.round((mVideoWidth * value + 0.5));

			mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
					mVideoFixWidth, mSurfaceViewHeight));

			mSurfaceView.getHolder().setFixedSize(mVideoFixWidth,
					mSurfaceViewHeight);

			// 竖屏
			mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil
							.dip2px(this, 203)));
			if (!isLock && !isPlayError) {
				titleBar.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.GONE);
				videoTitle.setVisibility(View.INVISIBLE);
				lockBtn.setVisibility(View.GONE);
				selectVideo.setVisibility(View.INVISIBLE);
				titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg_null);
				titleBar.setClickable(false);
				if (mMediaPlayer.isPlaying()) {
					playBtn.setImageResource(R.drawable.pause_btn_small_selector);
				} else {
					playBtn.setImageResource(R.drawable.play_btn_small_selector);
				}
			}
			// The full screen button is kept hidden in the error state.
			if (!isPlayError) {
				fullScreenBtn.setVisibility(View.VISIBLE);
			}
			playBtn.setPadding(DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12), DensityUtil.dip2px(ShowCourseOnlinePlayActivity.this, 12));
			mMyHandler.removeMessages(3);
			isShowing = false;
		}
	}
	
	/**
	 * Back in landscape returns to portrait only when controls are unlocked; in portrait it closes
	 * an open drawer or else finishes. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 全屏状态下，直接竖屏播放
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isOperate) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isFullScreen = false;
				}
			} else {
				if (mMenuDrawer.isMenuVisible()) {
					mMenuDrawer.closeMenu();
				} else {
					finish();
					mMyHandler.removeMessages(1);
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Listens for three actions: a download state change refreshes the drawer list, and share
	 * start and stop drive the share overlay.
	 */
	class UpdateReceiver extends BroadcastReceiver {

		private Context context;

		public UpdateReceiver(Context context) {
			this.context = context;
		}

		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("update_download_state");
			intentFilter.addAction("share_loading_start");
			intentFilter.addAction("share_loading_stop");
			// Registered against the context given to the constructor; onDestroy() unregisters it.
			context.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter may not exist yet in mode 1 before the course list arrives.
			if (intent.getAction().equals("update_download_state")
					&& mShowCourseDownloadAdapter != null) {
				mShowCourseDownloadAdapter.notifyDataSetChanged();
			}
			// Same remove-then-add step as messages 14 to 16, so adding never meets an existing
			// parent.
			if (intent.getAction().equals("share_loading_start")) {
				mParentLayout.removeView(mShareLodingView);
				mParentLayout.addView(mShareLodingView);
				remindWords.setText("分享中...");
				shareProgressBar.setVisibility(View.VISIBLE);
				shareaAnimationDrawable.start();
				isShareLoading = true;
			}
			// A stop broadcast is shown as a cancelled share and cleared after 2 s.
			if (intent.getAction().equals("share_loading_stop")) {
				remindWords.setText("取消分享~");
				shareProgressBar.setVisibility(View.GONE);
				shareaAnimationDrawable.stop();
				mMyHandler.sendEmptyMessageDelayed(17, 2000);
				isShareLoading = false;
			}
		}
	}

	//保存记录
	private void saveProgress(int position, int index, int seekTime) {

		// Stores the position in seconds on the model item, so switching back resumes there, then
		// logs it to the server; index -1 means the lesson's own video.
		int currentVideoId;
		String videoTitle;
		int objectId;
		// 判断是短节还是标准课的进度保存，标准课即当前播放标准课视频index=-1的情况
		if (index == -1) {
			// 获取当前课节信息
			ShowCourseJournal mJournalDetail = mShowCourseJournal.get(position);
			// Integer division drops the partial second, e.g. 95500 ms is stored as "95".
			mJournalDetail.setVideo_watch_progress(seekTime / 1000 + "");
			currentVideoId = mJournalDetail.getVideo_id();
			videoTitle = mJournalDetail.getVideo_title();
			objectId = mJournalDetail.getProgram_journal_id();
		} else {
			// 获取当前微课信息
			ShowCourseTrivial mCurrentTrivial = mShowCourseJournal.get(position)
					.getFragment().get(index);
			mCurrentTrivial.setVideo_watch_porgress(seekTime / 1000 + "");
			currentVideoId = mCurrentTrivial.getVideo_id();
			videoTitle = mCurrentTrivial.getVideo_title();
			objectId = mCurrentTrivial.getProgram_journal_id();
		}
		try {
			// The title is form-encoded for the query string, e.g. spaces become plus signs; on
			// failure the raw title is used.
			videoTitle = URLEncoder.encode(videoTitle, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Object type 2 and the item's lesson id identify what was watched.
		String httpUrl = String.format(SAVE_RECORD1, currentVideoId, null,
				null, null, null, null, seekTime / 1000, videoTitle, null, null,
				null, null, 2, objectId);

		RequestParams saveProgressParams = new RequestParams();
		// The session id is sent as the Cookie header, as in every request here.
		saveProgressParams.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, httpUrl,
				saveProgressParams, new SaveProgress());

	}

	/**
	 * 
	 * @描述：配置保存记录事件
	 * @返回类型 void
	 */
	private class SaveProgress extends RequestCallBackBase {
		/**
		 * Callbacks for the progress log; the response body is not acted on.
		 */
		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (responseInfo.result.contains("error")) {
			} 
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the tick before the player is released, and nulls the player so late callbacks
		// that check for null do nothing.
		mMyHandler.removeMessages(1);
		mMediaPlayer.release();
		mMediaPlayer = null;
		try {
			// The receiver is unregistered and the share library stopped only when a receiver
			// exists; any exception from this is caught and printed.
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
				ShareSDK.stopSDK(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** ************************课节的列表的分页加载****************** */

	/**
	 * 
	 * @描述：请求课节详情
	 * @返回类型 void
	 */
	private void requestJournalDetails() {

		// Fetches the lesson named by journalId; its callback fills the program fields and header,
		// then requests the course list.
		String httpUrl = String.format(JOURNAL_DETAILS, journalId);
		RequestParams requestJournalDetailsParams = new RequestParams();
		requestJournalDetailsParams.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, httpUrl,
				requestJournalDetailsParams, new RequestJournalDetails());

	}

	private class RequestJournalDetails extends RequestCallBackBase {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Bodies with error, multi or nologin are ignored, leaving the screen as it was.
			if (!result.contains("error")
					&& !result.contains("multi")
					&& !result.contains("nologin")) {
				// The body is a single lesson in JSON; its program and video ids replace the
				// fields used by later requests.
				mJournalDetails = new Gson().fromJson(responseInfo.result,
						ShowCourseJournal.class);
				programId = mJournalDetails.getProgram_id();
				programName = mJournalDetails.getProgram_title();
				programLogo = mJournalDetails.getProgram_image();
				videoId = mJournalDetails.getVideo_id();
				journalId = mJournalDetails.getProgram_journal_id();
				
				// 头部标题
				mHeaderTitle.setText(mJournalDetails.getVideo_title());
				// 观看人数
				int numNum = mJournalDetails.getPlay_num();
				watchNum.setText(numNum + "");
				// 课程简介
				String courseIntro = mJournalDetails
						.getProgram_description();
				mCourseIntro.setText(courseIntro);
				
				// Chains into the list request, which rebuilds the lists and starts playback.
				requestCourseList();
				

			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	/**
	 * 
	 * @描述：请求课程列表
	 * @返回类型 void
	 */
	private void requestCourseList() {

		// Requests page currentJournalPage of the course's lessons, perSize per page.
		String httpUrl = String.format(SHOW_COURSE, programId, currentJournalPage,
				perSize);
		RequestParams requestCourseListParams = new RequestParams();
		requestCourseListParams.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, httpUrl,
				requestCourseListParams, new RequestCourseList());

	}

	/**
	 * Replaces the lesson and sub-video lists in place, rebuilds every adapter with the current
	 * selection, expands all groups, sets the resume point and starts playback.
	 */
	private class RequestCourseList extends RequestCallBackBase {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			if (!result.contains("error")
					&& !result.contains("multi")
					&& !result.contains("nologin")) {
				mShowCourseVideoList = new Gson().fromJson(
						responseInfo.result, ShowCourseVideoList.class);
				mShowCourseJournal.clear();
				mShowCourseTrivial.clear();
				mShowCourseJournal.addAll(mShowCourseVideoList.getList());
				// currentJournal must index into the returned page, or get() throws.
				mShowCourseTrivial.addAll(mShowCourseVideoList.getList().get(currentJournal)
						.getFragment());
				// Marks data as ready so surfaceCreated() may reload once the video has been set.
				isListLoadFinshed = true;
				maxJournalPageNo = mShowCourseVideoList
						.getProgram_journal_total();
				programName = mShowCourseVideoList.getProgram_title();
				programLogo = mShowCourseVideoList.getProgram_image();
				adapter = new ShowCoursePlayAdapter(
						ShowCourseOnlinePlayActivity.this, mShowCourseTrivial,
						currentJournal, currentTrivial);
				mCourseTrivial.setAdapter(adapter);
				// 课节列表
				mShowCourseJournalAdapter = new ShowCourseJournalAdapter(
						ShowCourseOnlinePlayActivity.this, mShowCourseJournal,
						currentJournal, currentTrivial);
				mCourseJournal.setAdapter(mShowCourseJournalAdapter);

				mSelectShowCoursePopupAdapter = new SelectShowCoursePopupAdapter(
						ShowCourseOnlinePlayActivity.this, mShowCourseJournal,
						currentJournal, currentTrivial);
				mSelectListView.setAdapter(mSelectShowCoursePopupAdapter);
				// 下载列表
				mShowCourseDownloadAdapter = new ShowCourseDownloadAdapter(
						ShowCourseOnlinePlayActivity.this, mShowCourseJournal,
						downloadingDao, finishedDao);
				mDownloadListView.setAdapter(mShowCourseDownloadAdapter);

				for (int i = 0; i < mShowCourseJournal.size(); i++) {
					mSelectListView.expandGroup(i);
					mDownloadListView.expandGroup(i);
				}

				// 微课记录
				if (mShowCourseTrivial.size() == 0) {
					trivialTips.setVisibility(View.GONE);
					mCourseTrivial.setVisibility(View.GONE);
				}

				// The resume point for the current lesson's own video, then playback.
				lastWatchInfo();
				// 开始播放
				new VideoPlay(ShowCourseOnlinePlayActivity.this).execute();

			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

	}

	/**
	 * 
	 * @描述：请求课节评论
	 * @返回类型 void
	 */
	private void RequestShowPlayCourseComment(int journalId, int currentPage,
			int perSize, boolean isShowDialog) {

		/** ----------------HTTP请求配置IP、项目、参数----------------- **/
		String httpUrl = String.format(COURSE_COMMENT, journalId, currentPage,
				perSize);

		// Requests one comment page for the given lesson; the callback gets introLayout and the
		// show-dialog flag for its base class.
		RequestParams requestProgramDetailsParams = new RequestParams();
		requestProgramDetailsParams.setHeader("Cookie",
				mMyApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils
				.send(HttpRequest.HttpMethod.GET, httpUrl,
						requestProgramDetailsParams,
						new RequestShowPlayCourseComment(this, introLayout,
								isShowDialog));
	}

	/**
	 * 
	 * @描述：处理课节评论请求结果
	 * @返回类型 void
	 */
	private class RequestShowPlayCourseComment extends RequestCallBackBase {
		/**
		 * Appends each page to mShowCourseCommentInfo, keeps the footer and page counters in step,
		 * and shows a retry view on error.
		 */
		RequestShowPlayCourseComment(Context context,
				RelativeLayout mParentLayout, boolean isShowDialog) {
			super(context, mParentLayout, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// From page 2 on, the footer shows loading and isLoadingMore blocks duplicate scroll
			// requests.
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
			// An error body shows the retry view; multi or nologin bodies are ignored silently.
			if (result.contains("error")) {
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("加载失败，点击重试");
			} else if (result.contains("multi")
					|| result.contains("nologin")) {

			} else {
				// 数据填充
				mShowCourseComment = new Gson().fromJson(responseInfo.result,
						ShowCourseComment.class);
				// Pages are appended, so the adapter shows all pages loaded so far; currentPage
				// only advances on success, so a retry asks for the same page.
				mShowCourseCommentInfo.addAll(mShowCourseComment.getList());
				if (showPlayExpandableListViewAdapter == null) {
					showPlayExpandableListViewAdapter = new ShowPlayExpandableListViewAdapter(
							ShowCourseOnlinePlayActivity.this,
							mShowCourseCommentInfo, mCustomHttpUtils,
							mPopupWindow, imm, commentEdit, mParentLayout,
							commentSentBtn, userTrueName, userLogo, videoId);
					showPlayExpandableListView
							.setAdapter(showPlayExpandableListViewAdapter);
				} else {
					showPlayExpandableListViewAdapter.notifyDataSetChanged();
				}

				// Each comment group is expanded so its replies are visible.
				for (int i = 0; i < mShowCourseCommentInfo.size(); i++) {
					showPlayExpandableListView.expandGroup(i);
				}

				// Ceiling of total over page size, e.g. 25 comments give 3 pages, 20 give 2, and
				// 10 or fewer give 1.
				if (mShowCourseComment.getTotal_num() > perSize) {
					if (mShowCourseComment.getTotal_num() % perSize == 0) {
						maxPageNo = mShowCourseComment.getTotal_num() / perSize;
					} else {
						maxPageNo = mShowCourseComment.getTotal_num() / perSize
								+ 1;
					}
				} else {
					maxPageNo = 1;
				}

				// The footer exists only when more than one page exists, and is added at most
				// once.
				if (maxPageNo > 1) {
					if (showPlayExpandableListView.getFooterViewsCount() == 0) {
						showPlayExpandableListView.addFooterView(footerView);
					}
				} else {
					if (showPlayExpandableListView.getFooterViewsCount() != 0) {
						showPlayExpandableListView.removeFooterView(footerView);
					}
				}

				// For later pages the footer shows whether more remain, e.g. page 2 of 3 shows the
				// load-more text.
				if (currentPage > 1) {
					isLoadingMore = false;
					loadImage.setVisibility(View.GONE);
					animationDrawable.stop();
					if (currentPage < maxPageNo) {
						loadState.setText("加载更多");
					} else {
						loadState.setText("没有更多内容");
					}
				}

				// 页面更新
				if (maxPageNo > 1) {
					// Advances only when paging exists; a single page leaves currentPage at 1,
					// which the scroll listener treats as done.
					currentPage++;
				}
				isListLoadFinshed = true;

			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			isLoadingMore = false;
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}

	}

	/**
	 * 
	 * @描述：发送评论
	 * @返回类型 void
	 */
	private void CourseCommentAdd() {
		// Posts a top-level comment (parent 0) for videoId; content is kept in the field so the
		// success callback can build the local entry.
		content = commentEdit.getText().toString();
		RequestParams courseCommentAddParams = new RequestParams();
		courseCommentAddParams.addBodyParameter("object_type", "2");
		courseCommentAddParams.addBodyParameter("object_id",
				String.valueOf(videoId));
		courseCommentAddParams.addBodyParameter("parent_id", "0");
		courseCommentAddParams.addBodyParameter("video_id",
				String.valueOf(videoId));
		courseCommentAddParams.addBodyParameter("content", content);
		courseCommentAddParams.setHeader("Cookie", mMyApplication.getSessionId());
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, COMMENT_ADD,
				courseCommentAddParams, new CourseCommentAdd());
	}

	/**
	 * 
	 * @描述：处理点击物理按键的事件
	 * @返回类型 OnKeyListener
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		// Back while typing closes the input popup and consumes the key; other keys pass through.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				mPopupWindow.dismiss();
				result = true;
			}
			return result;
		}
	};

	/**
	 * 
	 * @描述：根据刚输入的评论的字数来切换按钮的状态
	 * @返回类型 TextWatcher
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		// Styles the send button as enabled or disabled by whether the box has text; the click
		// listener still checks for empty text itself.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (!commentEdit.getText().toString().equals("")) {
				commentSentBtn
						.setBackgroundResource(R.drawable.course_comment_add_btn_enable_bg_selector);
				commentSentBtn.setTextColor(Color.WHITE);
			} else {
				commentSentBtn
						.setBackgroundResource(R.drawable.course_comment_add_btn_unable_bg);
				commentSentBtn.setTextColor(0xffa6a6a6);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 
	 * @描述：setOnDrawerStateChangeListener接口
	 * @返回类型 MenuDrawer.OnDrawerStateChangeListener
	 */
	private MenuDrawer.OnDrawerStateChangeListener mOnDrawerStateChangeListener = new MenuDrawer.OnDrawerStateChangeListener() {

		// While open, the drawer takes full-screen touches so it can be dragged closed; in any
		// other state touch is off, so swipes on the page never open it.
		@Override
		public void onDrawerStateChange(int oldState, int newState) {
			if (newState == MenuDrawer.STATE_OPEN) {
				mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
			} else {
				mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
			}
		}

		@Override
		public void onDrawerSlide(float openRatio, int offsetPixels) {

		}
	};

}
