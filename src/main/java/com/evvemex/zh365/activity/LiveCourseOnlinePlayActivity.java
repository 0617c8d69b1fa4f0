/*
 * Plays a live course stream in a video player and runs a group chat for that course below it.
 * onCreate first checks for a session, then sets up the player bars, the brightness and volume
 * gestures, and the chat and emoji panel. It then fetches the live details over HTTP. Their
 * arrival sets the stream URL, starts playback and fetches a signature, which is used to log in to
 * the TIM messaging SDK and join the course group. Incoming group messages become ChatEntity rows
 * in listChatEntity. A shared MyHandler runs the delayed hiding of the bars, and the flags isLock,
 * isShowing and isOperate decide what taps, scrolls and the back key may do.
 */
package com.evvemex.zh365.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.adapter.ChatMsgListAdapter;
import com.evvemex.zh365.adapter.EmojiAdapter;
import com.evvemex.zh365.adapter.EmojiPagerAdapter;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.domain.ChatEntity;
import com.evvemex.zh365.domain.LiveDetails;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.domain.UserInfoManagerNew;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.helper.TIMSDKHelper;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.EmojiUtil;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.ScreenUtil;
import com.evvemex.zh365.widget.GridViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * mUnusualView, mUnusualTv and mCustomHttpUtils are not declared here, so they are inherited from
 * BaseActivity; the HTTP callbacks below rely on them for the retry prompt and for sending
 * requests.
 */
public class LiveCourseOnlinePlayActivity extends BaseActivity {

	/**
	 * Values stored in GESTURE_FLAG once the first scroll of a touch picks a mode; 0 means no
	 * mode, and every ACTION_UP resets the flag to 0.
	 */
	private final static int GESTURE_MODIFY_PROGRESS = 1;
	private final static int GESTURE_MODIFY_BRIGHT = 2;
	private final static int GESTURE_MODIFY_VOLUME = 3;

	private final static float STEP_PROGRESS = 2f;
	/**
	 * STEP_BRIGHT serves twice: as a 2dp minimum scroll distance per event, and as a brightness
	 * step of 2/255 of the window range, which is about 0.78 percentage points on the shown value.
	 */
	private final static float STEP_BRIGHT = 2f;
	private final static float STEP_VOLUME = 2f;

	// 腾讯云通信的 AppId 和账号类型
	private final static int IMSDK_APPID = 0;
	private final static int IMSDK_ACCOUNT_TYPE = 0;

	private final int MAX_PAGE_NUM = 20;
	/**
	 * Number of recent messages that getMessage asks the conversation for.
	 */
	private int mLoadMsgNum = 20;
	/**
	 * When true in landscape, the back key returns to portrait. The lock button flips it together
	 * with isLock, and player errors and the state-2 callback force it back to true.
	 */
	private boolean isOperate;
	/**
	 * Set in onDown and cleared at the end of the first onScroll, so the gesture mode is chosen
	 * once per touch and not on every move event.
	 */
	private boolean firstScroll;
	private int GESTURE_FLAG = 0;// 1,调节进度，2，调节亮度，3.调节声音
	/**
	 * Window attributes captured in adjustBright; the brightness gesture edits this object in
	 * place and reapplies it through setAttributes.
	 */
	WindowManager.LayoutParams lp;
	byte[] placeholderBytes = new byte[] { 0x01 };

	private Animation mTitleBarAnimation;
	private Animation mControlBarAnimation;
	private Animation lockBtnAnimation;
	/**
	 * Whether the title and control bars count as shown; explicitImplicitBar toggles on it, and
	 * handler message 0 and configuration changes reset it to false.
	 */
	private boolean isShowing;
	/**
	 * While true, taps only toggle the lock button, scrolls are ignored, and configuration changes
	 * leave bar visibility alone. It starts true and is only released by player state 5 or the
	 * lock button.
	 */
	private boolean isLock;
	/**
	 * Set by handler message 1 on the first state-5 callback, so the 5-second auto-hide and the
	 * icon swap happen once per play and not on every state-5 report. Replay resets it.
	 */
	private boolean isAlready;
	private boolean isFullScreen;
	/**
	 * Set by the player error callback; onConfigurationChanged then keeps the bars visible so the
	 * failure tip and its replay button stay reachable.
	 */
	private boolean isPlayFail;
	/**
	 * Measured once in initData with the screen in portrait. onConfigurationChanged therefore
	 * swaps them for the landscape video size.
	 */
	private int screenHeight;
	private int screenWidth;
	private int liveId;
	/**
	 * Brightness as a percentage. It is seeded from the system setting, kept between 5 and 100 by
	 * the gesture, and used to seed lp.screenBrightness when a brightness scroll begins.
	 */
	private float brightData;
	/**
	 * Music-stream level in volume steps, held as a float and truncated to int whenever it is
	 * applied.
	 */
	private float currentVolume;
	/**
	 * currentVolume as a percentage of maxVolume; it is recomputed only when a volume step is
	 * actually applied.
	 */
	private float volumeData;
	/**
	 * Counts qualifying volume scroll events so that only every eighth one changes the stream
	 * level.
	 */
	private int volumeCount;
	private int maxVolume;
	private Animation animation;
	private LiveDetails mLiveDetails;
	/**
	 * Holds a single HLS entry; its url is filled in only when the live details arrive, and the
	 * same list is replayed by the replay button.
	 */
	private List<VideoInfo> videos;
	private String strVideoTitle;
	private AudioManager audioManager;

	private MyHandler mMyHandler;
	private MyApplication myApplication;
	private ImageView lecturerImage;
	private TextView lecturerName;
	private TextView onlineNum;

	private VideoRootFrame mVideo;
	private SurfaceView mSurfaceView;
	private Button mSurfaceViewClick;
	private LinearLayout playFailTip;
	private TextView videoTitle;
	private TextView playFail;
	private TextView replayBtn;
	private RelativeLayout mDiscussLayout;
	private LinearLayout titleBar;
	private LinearLayout controlBar;
	private LinearLayout gestureToast;
	private LinearLayout loadingMore;
	ImageView gestureType;
	private TextView showData;
	private ImageView loadingProgressbar;
	private ImageView loadingMoreProgressbar;
	private ImageButton backBtn;
	private ImageButton playBtn;
	private ImageButton fullScreenBtn;
	private ImageButton lockBtn;
	private Button selectBtn;
	private LinearLayout seekbarLayout;

	private RelativeLayout discussLayout;
	private InputMethodManager inputKeyBoard;
	private ListView mChatLv;
	private ImageButton mBtnSendMsg;
	private EditText mETMsgInput;
	private LinearLayout mEmojisLL;
	/**
	 * Backing list of mChatMsgListAdapter. Each non-null element of an accepted message becomes
	 * one entry, so a message with several elements makes several rows.
	 */
	private List<ChatEntity> listChatEntity;
	/**
	 * Holds only the current group id (cleared and refilled on each details response);
	 * getGroupDetailInfo queries with it.
	 */
	private List<String> groupList;

	private ChatMsgListAdapter mChatMsgListAdapter;
	/**
	 * Window y of the message input minus 10dp, filled 500 ms after layout by getEditLoc.
	 */
	private int inputY;
	private UserInfo mUserInfo;
	private TIMSDKHelper mTIMSDKHelper;
	private TIMUser mTIMUser;
	private String userSig;
	private ImageButton emojiBtn;
	private GridView mGridView;
	private List<List<String>> emojis;
	private List<EmojiAdapter> emojiAdapters;
	private ArrayList<View> pageViews;
	private ViewPager vpEmoji;
	/**
	 * Emoji page index kept by onPageSelected; the grid click handler reads it to choose which
	 * page's adapter to look up.
	 */
	private int currentPage;
	/**
	 * Stays null until the live details arrive; while null, sendMsgContent drops messages silently
	 * and getMessage does nothing.
	 */
	private TIMConversation conversation;

	private GestureDetector mGestureDetector;

	/**
	 * Handles three delayed or posted messages: 0 hides the bars, 1 marks the first ready state
	 * and swaps the play icon to pause, and 2 hides the lock button alone.
	 */
	private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The auto-hide only acts if the bars are still up; in landscape the
				// out-animations play on the views that have just been set GONE.
				if (titleBar.getVisibility() == View.VISIBLE) {
					controlBar.setVisibility(View.GONE);
					titleBar.setVisibility(View.GONE);
					lockBtn.setVisibility(View.GONE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						hideLockBtn();
						hideTitleBar();
						hideContorlBar();
					}
					isShowing = false;
				}
				break;
			case 1:
				// Landscape uses the big icon and the patterned bar backgrounds; portrait only
				// swaps to the small pause icon.
				isAlready = true;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					playBtn.setImageResource(R.drawable.pause_btn_big_selector);
					titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
					controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				} else {
					playBtn.setImageResource(R.drawable.pause_btn_small_selector);
				}
				break;
			case 2:
				// Sent 5 seconds after the lock button is shown while locked, so only the lock
				// button disappears and the bars are left as they are.
				lockBtn.setVisibility(View.GONE);
				hideLockBtn();
				isShowing = false;
				break;
			}
		}
	};

	// 消息接收器
	private TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			// Only messages whose conversation peer equals this live's forum id are shown, so
			// traffic from other conversations on the same login is dropped.
			List<TIMMessage> tmpMsgs = msgs;

			if (msgs.size() > 0) {
				// 设置第一条消息为已读并且以上的消息都设置为已读
				conversation.setReadMessage(msgs.get(0));
			}
			for (int i = 0; i < tmpMsgs.size(); i++) {
				if (mLiveDetails.getForum_id().equals(tmpMsgs.get(i).getConversation().getPeer())) {
					TIMMessage msg = tmpMsgs.get(i);
					for (int j = 0; j < msg.getElementCount(); j++) {
						// Null elements and deleted messages are skipped element by element, not
						// message by message.
						if (msg.getElement(j) == null || msg.status() == TIMMessageStatus.HasDeleted) {
							continue;
						}
						// A group tip adds no chat row; it triggers a fresh member-count query so
						// the online number follows joins and leaves.
						if (msg.getElement(j).getType() == TIMElemType.GroupTips) { // 判读是否是系统消息
							getGroupDetailInfo();
							continue;
						}
						ChatEntity entity = new ChatEntity();
						entity.setMessage(msg);
						entity.setElem(msg.getElement(j));
						entity.setIsSelf(msg.isSelf());
						entity.setTime(msg.timestamp());
						entity.setType(msg.getConversation().getType());
						entity.setSenderName(msg.getSender());
						entity.setStatus(msg.status());
						listChatEntity.add(entity);
					}
				}
			}
			// The adapter is refreshed once after the whole batch, then the list jumps to its last
			// row when there is more than one.
			mChatMsgListAdapter.notifyDataSetChanged();
			if (mChatLv.getCount() > 1) {
				mChatLv.setSelection(mChatLv.getCount() - 1); // 消息刷新时，显示最后最新的消息
			}
			// Returning false leaves the messages unclaimed, so any other registered message
			// listener also receives them.
			return false;
		}
	};

	TIMUserStatusListener mTIMUserStatusListener = new TIMUserStatusListener() {
		@Override
		public void onForceOffline() {
			// Called by the SDK when the same account logs in elsewhere; it only shows the
			// re-login dialog.
			CustomAlertDialog.niftyDialogType1(LiveCourseOnlinePlayActivity.this, "你的账号在其它地方登陆,你需要重新登录~", "重新登录", "立即登陆", "取消", true, false);
		}
	};

	private PlayerListener mPlayerListener = new PlayerListener() {

		@Override
		public void onError(Exception arg0) {
			// On any playback error, the loading spinner stops, both bars and the failure tip
			// appear with the play button hidden, and the controls are locked so taps and scrolls
			// on the video do nothing until replay.
			if (loadingMore.getVisibility() == View.VISIBLE) {
				loadingMore.setVisibility(View.GONE);
				loadingMoreProgressbar.clearAnimation();
			}
			controlBar.setVisibility(View.VISIBLE);
			playBtn.setVisibility(View.INVISIBLE);
			titleBar.setVisibility(View.VISIBLE);
			videoTitle.setVisibility(View.VISIBLE);
			isLock = true;
			isOperate = true;
			isPlayFail = true;
			isAlready = false;
			playFailTip.setVisibility(View.VISIBLE);
			mSurfaceViewClick.setClickable(false);
			// A nearly transparent black background, matching the one used in portrait.
			titleBar.setBackgroundColor(0x0f000000);
			controlBar.setBackgroundColor(0x0f000000);
			lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
		}

		@Override
		public void onStateChanged(int state) {
			// The player reports its status as a plain int, and only 2, 3 and 5 are acted on here.
			// State 2 forces the bars up, locks the controls and shows the spinner.
			if (state == 2) {
				controlBar.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.INVISIBLE);
				titleBar.setVisibility(View.VISIBLE);
				videoTitle.setVisibility(View.VISIBLE);
				isLock = true;
				isOperate = true;
				mSurfaceViewClick.setClickable(false);
				lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
				if (loadingMore.getVisibility() == View.GONE) {
					loadingMore.setVisibility(View.VISIBLE);
					loadingMoreProgressbar.startAnimation(animation); // 开始动画
				}
			}
			// State 3 only starts the spinner if it is not already showing, and sets
			// isLoadingMore.
			if (state == 3) {
				if (loadingMore.getVisibility() == View.GONE) {
					isLoadingMore = true;
					loadingMore.setVisibility(View.VISIBLE);
					loadingMoreProgressbar.startAnimation(animation); // 开始动画
				}
			}
			// State 5 clears the surface background and spinner, shows the play button, and
			// unlocks taps and gestures.
			if (state == 5) {
				mSurfaceView.setBackgroundColor(0x00ffffff);
				loadingMore.setVisibility(View.GONE);
				playBtn.setVisibility(View.VISIBLE);
				loadingMoreProgressbar.clearAnimation();
				isLock = false;
				mSurfaceViewClick.setClickable(true);
				// Only on the first state 5 after start or replay: schedule the 5-second auto-hide
				// and, through message 1, switch to the pause icon.
				if (!isAlready) {
					mMyHandler.sendEmptyMessageDelayed(0, 5000);
					mMyHandler.sendEmptyMessage(1);
				}
			}
		}
	};

	private boolean isLoadingMore;
	/**
	 * Called when the player's own full-screen control is used. It flips the requested
	 * orientation, which then drives onConfigurationChanged.
	 */
	private UiChangeInterface mUiChangeInterface = new UiChangeInterface() {

		@Override
		public void OnChange() {
			if (mVideo.isFullScreen()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_msg_input:
				// Tapping the input switches the emoji button back to its inactive icon; the panel
				// itself is left open.
				emojiBtn.setImageResource(R.drawable.icon_face_grey);
				break;

			case R.id.btn_emoji:
				// The keyboard is closed before toggling the emoji panel so the two do not compete
				// for the same space.
				hideMsgIputKeyboard();
				if (mEmojisLL.getVisibility() == View.GONE) {
					mEmojisLL.setVisibility(View.VISIBLE);
					emojiBtn.setImageResource(R.drawable.icon_face);
				} else {
					mEmojisLL.setVisibility(View.GONE);
					emojiBtn.setImageResource(R.drawable.icon_face_grey);
				}
				break;

			case R.id.btn_send_msg:
				// The input is not cleared here, and sendText ignores empty text.
				String msg = mETMsgInput.getText().toString();
				sendText(msg);
				break;

			case R.id.live_video_player_play_btn:
				// Status 5 is the same value the listener treats as ready, so a click pauses then
				// and otherwise calls play; the icon shows the opposite action, in big or small
				// size.
				if (mVideo.getCurrentStatus() == 5) {
					mVideo.pause();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						playBtn.setImageResource(R.drawable.play_btn_big_selector);
					} else {
						playBtn.setImageResource(R.drawable.play_btn_small_selector);
					}
				} else {
					mVideo.play();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						playBtn.setImageResource(R.drawable.pause_btn_big_selector);
					} else {
						playBtn.setImageResource(R.drawable.pause_btn_small_selector);
					}
				}
				break;

			case R.id.live_video_replay:
				// A replay releases the player and restarts the same stream list. Clearing
				// isAlready lets the next state 5 schedule the auto-hide again.
				playFailTip.setVisibility(View.GONE);
				mVideo.release();
				isAlready = false;
				isPlayFail = false;
				mVideo.play(videos);
				break;

			case R.id.live_video_player_full_screen_btn:
				// Going to landscape hides the chat panel, and going back to portrait restores it.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					discussLayout.setVisibility(View.VISIBLE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					discussLayout.setVisibility(View.GONE);
				}
				break;

			case R.id.live_video_player_back_btn:
				// In landscape the back button only leaves full screen; in portrait it closes the
				// screen.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isFullScreen = false;
					discussLayout.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
				break;

			case R.id.live_video_player_lock_btn:
				// isLock and isOperate always flip together here. Unlocking shows the bars, starts
				// the 5-second auto-hide and cancels the pending lock-button hide. Locking hides
				// the bars (the title bar only in landscape), cancels the auto-hide and schedules
				// the lock button to hide.
				isLock = !isLock;
				isOperate = !isOperate;
				if (!isLock) {
					lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.unlock));
					showContorlBar();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						showTitleBar();
					}
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					mMyHandler.sendEmptyMessageDelayed(0, 5000);
					mMyHandler.removeMessages(2);
					isShowing = true;
				} else {
					lockBtn.setImageDrawable(getResources().getDrawable(R.drawable.lock));
					hideContorlBar();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						hideTitleBar();
						titleBar.setVisibility(View.GONE);
					}
					controlBar.setVisibility(View.GONE);
					mMyHandler.removeMessages(0);
					mMyHandler.sendEmptyMessageDelayed(2, 5000);
					isShowing = false;
				}
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is showing, for the length of the stream.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_live_course_online_play);
		myApplication = (MyApplication) getApplication();
		// An empty session id sends the user to SplashActivity and ends this screen without any of
		// the setup below.
		if ("".equals(myApplication.getSessionId())) {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The order matters: initData creates the handler and TIMUser, initVideo builds the
			// videos list, and cinitChat builds the chat list and its listeners.
			// requestLiveDetails comes last, because its callback uses all of them.
			initData();

			initVideo();
			adjustBright();
			adjustVolume();
			cinitChat();
			requestLiveDetails();
		}

	}

	private void initData() {
		mTIMSDKHelper = new TIMSDKHelper();
		mTIMSDKHelper.init(getApplicationContext());

		screenWidth = ScreenUtil.getScreenwidth(this);
		screenHeight = ScreenUtil.getScreenHeight(this);
		mMyHandler = new MyHandler(mHandlerMessage);
		// Falls back to -1 when the extra is missing, and that value is then formatted into both
		// request URLs.
		liveId = getIntent().getIntExtra("live_id", -1); // 直播ＩＤ
		mUserInfo = myApplication.getUserInfo();
		mTIMUser = new TIMUser();
		mTIMUser.setAccountType(String.valueOf(IMSDK_ACCOUNT_TYPE)); // 开发者在腾讯云通信注册的账号类型
		mTIMUser.setAppIdAt3rd(String.valueOf(IMSDK_APPID));
		// The IM identifier is the user's true name; the signature fetched later must match it for
		// login to succeed.
		mTIMUser.setIdentifier(mUserInfo.getUserTrueName());

		mUnusualView = findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mDiscussLayout = (RelativeLayout) findViewById(R.id.live_course_discuss_lauout);
		lecturerImage = (ImageView) findViewById(R.id.lecturer_image); // 主播图像
		lecturerName = (TextView) findViewById(R.id.lecturer_name); // 主播名字
		onlineNum = (TextView) findViewById(R.id.online_num); // 在线人数
		groupList = new ArrayList<String>();
	}

	private void initVideo() {
		initTitleBar();
		initControlBar();
		initLoadingMore();
		mVideo = (VideoRootFrame) findViewById(R.id.live_course_online_player);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
		mSurfaceViewClick = (Button) findViewById(R.id.live_video_player_surfaceview_click);
		mSurfaceViewClick.setOnTouchListener(mOnTouchListener);
		videos = new ArrayList<VideoInfo>();
		// One HLS entry with no URL yet; RequestLiveDetails sets the url and starts playback.
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.description = "高清";
		videoInfo.type = VideoInfo.VideoType.HLS;
		videos.add(videoInfo);

		mVideo.setListener(mPlayerListener);
		mVideo.setToggleFullScreenHandler(mUiChangeInterface);
	}

	private void initTitleBar() {
		titleBar = (LinearLayout) findViewById(R.id.live_video_player_title_bar);
		videoTitle = (TextView) findViewById(R.id.live_video_player_video_title);
		videoTitle.setSelected(true);
		backBtn = (ImageButton) findViewById(R.id.live_video_player_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
		selectBtn = (Button) findViewById(R.id.live_video_player_select_video_btn);
		// The bars start out counted as shown, so the first tap after unlocking hides them.
		isShowing = true;
	}

	private void initControlBar() {
		controlBar = (LinearLayout) findViewById(R.id.live_video_player_control_bar);
		playBtn = (ImageButton) findViewById(R.id.live_video_player_play_btn);
		playBtn.setOnClickListener(mOnClickListener);
		fullScreenBtn = (ImageButton) findViewById(R.id.live_video_player_full_screen_btn);
		fullScreenBtn.setOnClickListener(mOnClickListener);
		// Controls start locked until the player reports state 5.
		isLock = true;
		isOperate = true;
		lockBtn = (ImageButton) findViewById(R.id.live_video_player_lock_btn);
		lockBtn.setOnClickListener(mOnClickListener);
		playFail = (TextView) findViewById(R.id.live_video_play_fail);
		playFailTip = (LinearLayout) findViewById(R.id.live_video_play_fail_tip);
		replayBtn = (TextView) findViewById(R.id.live_video_replay);
		replayBtn.setOnClickListener(mOnClickListener);

	}

	private void initLoadingMore() {
		loadingMore = (LinearLayout) findViewById(R.id.live_video_player_loading_more);
		loadingMoreProgressbar = (ImageView) findViewById(R.id.live_video_player_loading_more_progressbar);
		animation = AnimationUtils.loadAnimation(this, R.anim.video_loading_more_anim); // 加载动画
		// Makes the loading animation advance in 12 discrete jumps. For example, input 0.49 gives
		// floor(5.88)/12 ≈ 0.417, and 0.5 gives 6/12 = 0.5, so the spinner frame changes only at
		// each twelfth of the cycle.
		animation.setInterpolator(new Interpolator() {

			private final int frameCount = 12; // 动画的图片的个数

			@Override
			public float getInterpolation(float input) {
				return (float) Math.floor(input * frameCount) / frameCount;
			}
		});
	}

	private void adjustBright() {
		gestureToast = (LinearLayout) findViewById(R.id.live_video_player_gesture_toast);
		gestureType = (ImageView) findViewById(R.id.live_video_player_gesture_type);
		showData = (TextView) findViewById(R.id.live_video_player_show_data);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		int value = 0;
		ContentResolver contentResolver = getContentResolver();
		try {
			// The system brightness setting runs 0 to 255; if it is missing, value stays 0.
			value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		// Converts to a percentage; for example, 128 gives 128 × 100 / 255 ≈ 50.2.
		brightData = (((float) value) * 100 / 255);
		lp = getWindow().getAttributes();
	}

	private void adjustVolume() {
		// The percentage is derived from the music stream. For example, a level of 7 out of a
		// maximum of 15 gives volumeData ≈ 46.67. The current level is written back unchanged.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = (int) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = (int) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
		volumeData = (currentVolume * 100 / maxVolume);
	}

	/**
	 * Adds v steps to the cached level and applies the truncated result; the gesture calls it with
	 * +1 or -1.
	 */
	public void SetVolume(float v) {
		currentVolume += v;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
	}

	/**
	 * Shifts window brightness by brightness/255 and clamps it to 0.05..1. The text and brightData
	 * are only updated when a clamp happens.
	 */
	public void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness += brightness / (float) 255;
		if (lp.screenBrightness > 1) {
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

	private void cinitChat() {

		// Gets the same view as mDiscussLayout; the orientation code shows and hides it.
		discussLayout = (RelativeLayout) findViewById(R.id.live_course_discuss_lauout);
		inputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listChatEntity = new ArrayList<ChatEntity>();

		mChatLv = (ListView) findViewById(R.id.live_course_recent_list);
		mChatMsgListAdapter = new ChatMsgListAdapter(this, listChatEntity);
		mChatLv.setAdapter(mChatMsgListAdapter);
		// The chat list shares the video's touch listener, which branches on the view id.
		mChatLv.setOnTouchListener(mOnTouchListener);

		mBtnSendMsg = (ImageButton) findViewById(R.id.btn_send_msg);
		mBtnSendMsg.setOnClickListener(mOnClickListener);

		mETMsgInput = (EditText) findViewById(R.id.et_msg_input);
		mETMsgInput.addTextChangedListener(mTextWatcher);
		mETMsgInput.setOnClickListener(mOnClickListener);
		// Listeners are installed now, but messages only arrive after the login started by
		// RequestSig.
		getEditLoc();
		SetMessageListener();
		SetUserStatusListener();
		// These connection callbacks only log; connection loss is not shown to the user.
		TIMManager.getInstance().setConnectionListener(new TIMConnListener() {

			@Override
			public void onConnected() {
				Log.e("FFFF", "在线ssssssssssssssssssss");
			}

			@Override
			public void onDisconnected(int arg0, String arg1) {
				Log.e("FFFF", "掉了vvvvvvvvvvvvvvvvv");
			}

			@Override
			public void onWifiNeedAuth(String arg0) {
				Log.e("FFFF", "gggggggg");
			}
		});

		emojiBtn = (ImageButton) findViewById(R.id.btn_emoji);
		emojiBtn.setOnClickListener(mOnClickListener);
		mEmojisLL = (LinearLayout) findViewById(R.id.ll_emojis);
		// Each entry in mEmojiPageList becomes one ViewPager page holding a 7-column grid with
		// 15dp spacing and padding.
		EmojiUtil.getInstace().initData();
		emojis = EmojiUtil.getInstace().mEmojiPageList;
		vpEmoji = (ViewPager) findViewById(R.id.vPagerEmoji);
		vpEmoji.addOnPageChangeListener(mOnPageChangeListener);
		pageViews = new ArrayList<View>();
		emojiAdapters = new ArrayList<EmojiAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridViewForScrollView mGridView = new GridViewForScrollView(this);
			EmojiAdapter adapter = new EmojiAdapter(getBaseContext(), emojis.get(i));

			mGridView.setExpanded(true);
			mGridView.setBackgroundColor(Color.TRANSPARENT);
			mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			mGridView.setCacheColorHint(Color.TRANSPARENT);
			mGridView.setNumColumns(7);
			mGridView.setHorizontalSpacing(DensityUtil.dip2px(this, 15));
			mGridView.setVerticalSpacing(DensityUtil.dip2px(this, 15));
			mGridView.setPadding(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15));
			mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mGridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			mGridView.setGravity(Gravity.CENTER);
			pageViews.add(mGridView);
			mGridView.setAdapter(adapter);
			emojiAdapters.add(adapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The adapter is chosen by currentPage, not by the grid that was clicked; this
					// depends on onPageSelected having kept it current.
					String strEmoji = (String) emojiAdapters.get(currentPage).getItem(position);
					// The delete key removes a whole bracketed emoji token when the character
					// before the cursor is ']'. For example, with "hi[smile]" and the cursor at 9,
					// lastIndexOf('[', 8) is 2, so characters 2..9 are removed, leaving "hi".
					// Otherwise one character is removed, and nothing happens at position 0.
					if (strEmoji.equals("EMOJI_DELETE_NAME")) {
						if (!TextUtils.isEmpty(mETMsgInput.getText())) {
							int selection = mETMsgInput.getSelectionStart();
							String strInputText = mETMsgInput.getText().toString();
							if (selection > 0) {
								String strText = strInputText.substring(selection - 1, selection);
								if ("]".equals(strText) && strInputText.lastIndexOf("[", selection - 1) >= 0) {
									int start = strInputText.lastIndexOf("[", selection - 1);
									int end = selection;
									mETMsgInput.getText().delete(start, end);
								} else {
									mETMsgInput.getText().delete(selection - 1, selection);
								}
							}
						}
					} else {
						// Other keys append the emoji as a span at the end of the text, not at the
						// cursor; a null span is ignored.
						SpannableString spannableString = EmojiUtil.getInstace().addEmoji(getBaseContext(), strEmoji);
						if (spannableString != null) {
							mETMsgInput.append(spannableString);
						}
					}
				}
			});

		}
		vpEmoji.setAdapter(new EmojiPagerAdapter(pageViews));

	}

	private void getEditLoc() { // 获得输入框的位置
		// Delayed by 500 ms so that layout has placed the input before its window position is
		// read; only the adjusted top is kept, in inputY.
		mETMsgInput.postDelayed(new Runnable() {

			@Override
			public void run() {
				int leftTop[] = new int[2];
				mETMsgInput.getLocationInWindow(leftTop);
				@SuppressWarnings("unused")
				int left = leftTop[0];
				inputY = leftTop[1] - DensityUtil.dip2px(LiveCourseOnlinePlayActivity.this, 10);
				@SuppressWarnings("unused")
				int right = left + mETMsgInput.getWidth();
				@SuppressWarnings("unused")
				int bottom = inputY + mETMsgInput.getHeight();
			}
		}, 500);
	}

	private void requestLiveDetails() {
		String url = String.format("http://www.live-school.example/api/live_detail.php?live_id=%s", liveId);
		// A cache expiry of 0 makes each request fetch fresh details.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestLiveDetails(this, mDiscussLayout, true));
	}

	private void requestSig() {
		String url = String.format("https://www.live-school.example/interactive_live_linux/get_sig.php?live_id=%s", liveId);
		RequestParams params = new RequestParams();
		// The session id is sent as the Cookie header so that the server can tie the signature to
		// the logged-in user.
		params.setHeader("Cookie", myApplication.getSessionId());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestSig(this, mDiscussLayout, true));
	}

	private void sendText(String str) { // 发送消息
		if (str.length() == 0)
			return;

		try {
			// The limit is on UTF-8 bytes, not characters. For example, 400 CJK characters at 3
			// bytes each make 1200 bytes and are rejected, even though they are under 1024
			// characters.
			byte[] byte_num = str.getBytes("utf8");
			if (byte_num.length > 1024) {
				Toast.makeText(getBaseContext(), "消息太长，最多1024个字符", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(str);
		// 将elem添加到消息
		int iRet = msg.addElement(elem);
		if (iRet != 0) {
			return;
		}

		sendMsgContent(msg);

	}

	private void sendMsgContent(TIMMessage msg) { // 发送消息

		// With no network only a toast is shown; with no conversation yet, the message is dropped
		// without notice.
		if (!MyHttpUtils.isConnectingToInternet(this)) {
			Toast.makeText(getBaseContext(), "网络不可用，请检查网络设置!", Toast.LENGTH_LONG).show();
		} else if (conversation != null) {
			conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

				@Override
				public void onError(int code, String desc) {
					// Codes 85 and 6011 get friendlier text; other codes show the SDK's own
					// description.
					if (code == 85) {
						desc = "消息太长";
					} else if (code == 6011) {
						desc = "对方账号不存在或未登陆过！";
					}
					Toast.makeText(getBaseContext(), "发送消息失败. code: " + code + " errmsg: " + desc, Toast.LENGTH_SHORT).show();
					// After either outcome the latest messages are reloaded so the user's own
					// message appears in the list.
					getMessage();
				}

				@Override
				public void onSuccess(TIMMessage arg0) {
					getMessage();
				}
			});
		}
	}

	/**
	 * Fetches up to mLoadMsgNum recent messages but looks only at the first one returned. It adds
	 * that message only if this user sent it and it is not a group tip, so messages from others,
	 * which msgListener already adds, are not added twice.
	 */
	private void getMessage() {
		if (conversation != null)
			conversation.getMessage(mLoadMsgNum, null, new TIMValueCallBack<List<TIMMessage>>() {

				@Override
				public void onError(int code, String desc) {

				}

				@Override
				public void onSuccess(List<TIMMessage> msgs) {
					List<TIMMessage> tmpMsgs = msgs;
					for (int i = 0; i < 1; i++) {
						TIMMessage msg = tmpMsgs.get(i);
						for (int j = 0; j < msg.getElementCount(); j++) {
							Log.e("ffff", tmpMsgs.size() + "  c ; " + j);
							if (msg.getElement(j) == null || msg.status() == TIMMessageStatus.HasDeleted) {
								continue;
							}
							if (!msg.isSelf() || msg.getElement(j).getType() == TIMElemType.GroupTips) { // 判读是否是自己发的消息。屏蔽系统消息
								continue;
							}
							ChatEntity entity = new ChatEntity();
							entity.setMessage(msg);
							entity.setElem(msg.getElement(j));
							entity.setIsSelf(msg.isSelf());
							entity.setTime(msg.timestamp());
							entity.setType(msg.getConversation().getType());
							entity.setSenderName(msg.getSender());
							entity.setStatus(msg.status());
							listChatEntity.add(entity);
						}
					}
					mChatMsgListAdapter.notifyDataSetChanged();
					if (mChatLv.getCount() > 1) {
						mChatLv.setSelection(mChatLv.getCount() - 1); // 消息刷新时，显示最后最新的消息
					}
				}
			});
	}

	private boolean isTopActivity() {
		// Reads the top activity of the most recent task and matches it by simple class name.
		boolean isTop = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains(LiveCourseOnlinePlayActivity.class.getSimpleName())) {
			isTop = true;
		}
		return isTop;
	}

	/**
	 * 获取群组讨论信息
	 */
	private void getGroupDetailInfo() {
		// Queries the group in groupList and shows the first result's member count as the online
		// number; errors leave the old number.
		TIMGroupManager.getInstance().getGroupDetailInfo(groupList, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
			@Override
			public void onError(int code, String desc) {

			}

			@Override
			public void onSuccess(List<TIMGroupDetailInfo> msgs) {
				onlineNum.setText(msgs.get(0).getMemberNum() + "名同学");
			}
		});
	}

	private void explicitImplicitBar() {
		// Runs on a single tap. In landscape while unlocked it toggles the bars and lock button
		// with animations and the 5-second auto-hide. While locked it toggles only the lock
		// button, with its own 5-second hide through message 2.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏时，显示或隐藏titleBar，controlBar，lockBtn
			if (isShowing) {
				if (!isLock) {
					titleBar.setVisibility(View.GONE);
					controlBar.setVisibility(View.GONE);
					lockBtn.setVisibility(View.GONE);
					hideContorlBar();
					hideTitleBar();
					hideLockBtn();
					mMyHandler.removeMessages(0);
					isShowing = !isShowing;
				}
			} else {
				if (!isLock) {
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					lockBtn.setVisibility(View.VISIBLE);
					isShowing = !isShowing;
					mMyHandler.sendEmptyMessageDelayed(0, 5000);
					showContorlBar();
					showTitleBar();
					showLockBtn();
				} else {
					if (lockBtn.getVisibility() == View.GONE) {
						lockBtn.setVisibility(View.VISIBLE);
						showLockBtn();
						mMyHandler.sendEmptyMessageDelayed(2, 5000);
					} else {
						lockBtn.setVisibility(View.GONE);
						hideLockBtn();
						mMyHandler.removeMessages(2);
					}
				}
			}
		} else {// 竖屏时，titleBar和control显示或隐藏
			// In portrait there are no animations and no lock button, and a locked player ignores
			// taps.
			if (isShowing) {
				if (!isLock) {
					controlBar.setVisibility(View.GONE);
					titleBar.setVisibility(View.GONE);
					mMyHandler.removeMessages(0);
					isShowing = !isShowing;
				}
			} else {
				if (!isLock) {
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					videoTitle.setVisibility(View.VISIBLE);
					isShowing = !isShowing;
					mMyHandler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		}
	}

	private void showContorlBar() {
		// Each show or hide loads a fresh animation into the field, replacing the previous one.
		mControlBarAnimation = AnimationUtils.loadAnimation(this, R.anim.control_bar_anim_in);
		controlBar.startAnimation(mControlBarAnimation);
	}

	private void showTitleBar() {
		mTitleBarAnimation = AnimationUtils.loadAnimation(this, R.anim.title_bar_anim_in);
		titleBar.startAnimation(mTitleBarAnimation);
	}

	private void hideContorlBar() {
		mControlBarAnimation = AnimationUtils.loadAnimation(this, R.anim.control_bar_anim_out);
		controlBar.startAnimation(mControlBarAnimation);
	}

	private void hideTitleBar() {
		mTitleBarAnimation = AnimationUtils.loadAnimation(this, R.anim.title_bar_anim_out);
		titleBar.startAnimation(mTitleBarAnimation);
	}

	private void showLockBtn() {
		lockBtnAnimation = AnimationUtils.loadAnimation(this, R.anim.lock_btn_anim_in);
		lockBtn.startAnimation(lockBtnAnimation);
	}

	private void hideLockBtn() {
		lockBtnAnimation = AnimationUtils.loadAnimation(this, R.anim.lock_btn_anim_out);
		lockBtn.startAnimation(lockBtnAnimation);
	}

	// 添加消息监听
	private void SetMessageListener() {
		// 设置消息监听器，收到新消息时，通过此监听器回调
		TIMManager.getInstance().addMessageListener(msgListener);
	}

	private void SetUserStatusListener() {
		TIMManager.getInstance().setUserStatusListener(mTIMUserStatusListener);
	}

	private void hideMsgIputKeyboard() {
		// Only acts when the window's soft-input mode is not the hidden state and some view has
		// focus to supply a window token.
		if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) && (getCurrentFocus() != null)) {
			inputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 显示键盘
	private void showMsgIputKeyboard() {
		if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) && (getCurrentFocus() != null))
			inputKeyBoard.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentPage = arg0;
		}
	};

	/**
	 * Shared by the chat list and the transparent button over the video. Every ACTION_UP clears
	 * the gesture mode and hides the gesture toast.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean gestureDetector = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				GESTURE_FLAG = 0;
				gestureToast.setVisibility(View.GONE);
			}
			if (v.getId() == R.id.live_course_recent_list) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A touch on the chat list closes the keyboard and emoji panel; returning
					// false lets the list still scroll.
					hideMsgIputKeyboard();
					if (mEmojisLL.getVisibility() == View.VISIBLE) {
						mEmojisLL.setVisibility(View.GONE);
						emojiBtn.setImageResource(R.drawable.icon_face_grey);
					}
					break;
				}
			} else {
				// Touches on the video go to the gesture detector, whose result becomes the
				// listener's return value.
				gestureDetector = mGestureDetector.onTouchEvent(event);
			}
			return gestureDetector;
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// The send button shows as enabled whenever the input is non-empty; clicks are not
			// blocked either way.
			if (!mETMsgInput.getText().toString().equals("")) {
				mBtnSendMsg.setBackgroundResource(R.drawable.btn_bg_send_msg_enable_selector);
				mBtnSendMsg.setImageResource(R.drawable.icon_send_msg_enable_selector);
			} else {
				mBtnSendMsg.setBackgroundResource(R.drawable.btn_bg_send_msg_unable);
				mBtnSendMsg.setImageResource(R.drawable.icon_send_msg_grey);
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape sets the full-screen flag and sizes the video as height × width, since both
		// were measured in portrait. Bar visibility is only changed when unlocked. State 2 or a
		// failed play keeps the bars up.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideo.setLayoutParams(new RelativeLayout.LayoutParams(screenHeight, screenWidth));
			if (!isLock) {
				if (mVideo.getCurrentStatus() == 2 || isPlayFail) {
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					playBtn.setVisibility(View.INVISIBLE);
				} else {
					titleBar.setVisibility(View.GONE);
					controlBar.setVisibility(View.GONE);
					titleBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
					controlBar.setBackgroundResource(R.drawable.video_player_control_bar_bg);
				}
				titleBar.setClickable(true);
				if (mVideo.getCurrentStatus() == 2) {
					playBtn.setImageResource(R.drawable.play_btn_big_selector);
				} else {
					playBtn.setImageResource(R.drawable.pause_btn_big_selector);
				}
			}
			selectBtn.setVisibility(View.INVISIBLE);
			fullScreenBtn.setImageResource(R.drawable.small_screen_selector);
			playBtn.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 16), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 16));
			// Any pending auto-hide is cancelled and isShowing is reset, so the next tap shows the
			// bars.
			mMyHandler.removeMessages(0);
			isShowing = false;
		} else {
			// With the FLAG_FULLSCREEN mask, the value ~FLAG_FULLSCREEN clears that one bit,
			// leaving full-screen mode.
			getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Portrait gives the video the full width and a fixed 203dp height.
			int height = DensityUtil.dip2px(this, 203);
			mVideo.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, height));
			if (!isLock) {
				if (mVideo.getCurrentStatus() == 2 || isPlayFail) {
					titleBar.setVisibility(View.VISIBLE);
					controlBar.setVisibility(View.VISIBLE);
					playBtn.setVisibility(View.INVISIBLE);
				} else {
					titleBar.setVisibility(View.GONE);
					controlBar.setVisibility(View.GONE);
				}
				lockBtn.setVisibility(View.GONE);
				titleBar.setBackgroundColor(0x0f000000);
				controlBar.setBackgroundColor(0x0f000000);
				titleBar.setClickable(false);
				if (mVideo.getCurrentStatus() == 2) {
					playBtn.setImageResource(R.drawable.play_btn_small_selector);
				} else {
					playBtn.setImageResource(R.drawable.pause_btn_small_selector);
				}
			}
			selectBtn.setVisibility(View.GONE);
			fullScreenBtn.setImageResource(R.drawable.full_screen_selector);
			playBtn.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12));
			mMyHandler.removeMessages(0);
			isShowing = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In landscape the back key only leaves full screen when isOperate is true; in
			// portrait it closes the screen. Other keys pass through the switch untouched.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isOperate) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					discussLayout.setVisibility(View.VISIBLE);
					isFullScreen = false;
				}
			} else {
				finish();
			}
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is released first. The group conversation and its local messages are deleted
		// only if the details had loaded, because only then is the forum id known.
		if (mVideo != null) {
			mVideo.release();
		}
		if (mLiveDetails != null) {
			TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, mLiveDetails.getForum_id());
		}

		// The listeners are removed before logout, so that no callback reaches this destroyed
		// activity.
		TIMManager.getInstance().removeMessageListener(msgListener);
		TIMManager.getInstance().setUserStatusListener(null);
		TIMManager.getInstance().setConnectionListener(null);
		TIMManager.getInstance().logout(new TIMCallBack() { // 登出

			@Override
			public void onError(int code, String desc) { // 错误码code和错误描述desc，可用于定位请求失败原因
			}

			@Override
			public void onSuccess() { // 登出成功

			}

		});
	}

	/**
	 * Gesture callbacks for touches on the video. onScroll drives brightness and volume, and a
	 * single tap toggles the bars.
	 */
	class MyGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {
			// Arms mode selection for the touch that is starting.
			firstScroll = true;
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!isLock) {
				if (firstScroll) {
					if (Math.abs(distanceX) >= Math.abs(distanceY)) {
						GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
					} else {
						if (e1.getX() <= screenWidth / 3) {
							GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
							// 记录下初始值
							lp.screenBrightness = brightData / 100;
						}
						if (e1.getX() >= screenWidth / 3 * 2) {
							GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
						}
					}
				}
				if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {// 调亮度
					if (Math.abs(distanceY) > Math.abs(distanceX)) {
						// Each upward move of at least 2dp raises the shown value by about 0.78
						// points, up to 100. It also raises window brightness by 2/255, or sets it
						// straight to 1 once it reaches 253/255.
						if (distanceY >= DensityUtil.dip2px(LiveCourseOnlinePlayActivity.this, STEP_BRIGHT)) {// 亮度加
							gestureToast.setVisibility(View.VISIBLE);
							gestureType.setImageResource(R.drawable.video_center_bright_icon);
							brightData = brightData + STEP_BRIGHT * 100 / 255;
							if (brightData > 100) {
								brightData = 100;
							}
							// Cuts the float text at its decimal point; for example, "50.196" is
							// shown as "50%".
							String data = String.valueOf(brightData);
							int point = data.lastIndexOf('.');
							showData.setText(String.valueOf(data).substring(0, point) + "%");
							if (lp.screenBrightness < 253f / 255) {
								lp.screenBrightness += (STEP_BRIGHT / 255);
							} else {
								lp.screenBrightness = 1;
							}
						}
						// Downward moves lower the value in the same steps, with floors of 5
						// percent and 0.05 brightness.
						if (distanceY <= -DensityUtil.dip2px(LiveCourseOnlinePlayActivity.this, STEP_BRIGHT)) { // 亮度减
							gestureToast.setVisibility(View.VISIBLE);
							gestureType.setImageResource(R.drawable.video_center_bright_icon);
							brightData = brightData - STEP_BRIGHT * 100 / 255;
							if (brightData < 5) {
								brightData = 5;
							}
							String data = String.valueOf(brightData);
							int point = data.lastIndexOf('.');
							showData.setText(String.valueOf(data).substring(0, point) + "%");
							if (lp.screenBrightness >= 0.05 + STEP_BRIGHT / 255) {
								lp.screenBrightness -= (STEP_BRIGHT / 255);
							} else {
								lp.screenBrightness = (float) 0.05;
							}
						}
					}
					// The window attributes are reapplied on every brightness scroll event, even
					// if no step was taken.
					getWindow().setAttributes(lp);
				}
				if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {// 调节音量
					if (Math.abs(distanceY) > Math.abs(distanceX)) {
						// Re-reads the real stream level on each event, so that changes made
						// elsewhere, such as the hardware keys, are picked up.
						currentVolume = (int) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						if (distanceY >= DensityUtil.dip2px(LiveCourseOnlinePlayActivity.this, STEP_VOLUME)) {// 音量加
							gestureToast.setVisibility(View.VISIBLE);
							// The percentage shown and the icon reflect volumeData from before
							// this event's step.
							if (volumeData > 0) {
								gestureType.setImageResource(R.drawable.video_center_has_volume_icon);
							} else {
								gestureType.setImageResource(R.drawable.video_center_no_volume_icon);
							}
							String data = String.valueOf(volumeData);
							int point = data.lastIndexOf('.');
							showData.setText(String.valueOf(data).substring(0, point) + "%");
							if (volumeData < 100) {// 设置声音
								// Only every eighth qualifying event changes the level. For
								// example, 16 events give two steps, and with a maximum of 15,
								// going from 7 to 8 makes volumeData 8 × 100 / 15 ≈ 53.33.
								if (volumeCount++ % 8 == 0) {
									SetVolume(1);
									currentVolume = (int) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
									volumeData = (currentVolume * 100 / maxVolume);
								}
							}
						}
						if (distanceY <= -DensityUtil.dip2px(LiveCourseOnlinePlayActivity.this, STEP_VOLUME)) { // 音量减
							gestureToast.setVisibility(View.VISIBLE);
							if (volumeData > 0) {
								gestureType.setImageResource(R.drawable.video_center_has_volume_icon);
							} else {
								gestureType.setImageResource(R.drawable.video_center_no_volume_icon);
							}
							String data = String.valueOf(volumeData);
							int point = data.lastIndexOf('.');
							showData.setText(String.valueOf(data).substring(0, point) + "%");
							if (volumeData > 0) {// 设置声音
								if (volumeCount++ % 8 == 0) {
									SetVolume(-1);
									currentVolume = (int) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
									volumeData = (currentVolume * 100 / maxVolume);
								}
							}
						}
					}
					// Writes currentVolume back on every volume scroll event, whether or not a
					// step was taken.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
				}
				firstScroll = false;
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			// A single tap on the video shows or hides the bars; returning false leaves the tap
			// unconsumed.
			explicitImplicitBar();
			return false;
		}

	}

	/**
	 * Handles the live-details response. A body containing "error" or "no-data" shows the retry
	 * prompt. Any other body is parsed as LiveDetails and fills in the lecturer, the group, the
	 * conversation and the title. It then builds the stream URL from fms_url plus stream, starts
	 * playback, and only then requests the signature, so that mLiveDetails is set before login.
	 */
	private class RequestLiveDetails extends RequestCallBackBase {

		RequestLiveDetails(Context context, RelativeLayout rootView, boolean isShowDialog) {
			super(context, rootView, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Hides any earlier error prompt when the request starts.
			mUnusualView.setVisibility(View.GONE);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			if (result.contains("error") || result.contains("no-data")) { // 获取直播信息失败
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("获取直播信息失败，点击重试");
			} else {
				mLiveDetails = new Gson().fromJson(responseInfo.result, LiveDetails.class);
				ImageLoader.getInstance().displayImage(mLiveDetails.getUser_image(), lecturerImage, ImageLoaderProperty.setUserImageProperty(), new AnimateFirstDisplayListener());
				lecturerName.setText(mLiveDetails.getLecturer_name());
				// Resetting groupList keeps exactly one group id for the member-count query.
				groupList.clear();
				groupList.add(mLiveDetails.getForum_id());
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mLiveDetails.getForum_id());
				videoTitle.setText(mLiveDetails.getTitle());
				videos.get(0).url = mLiveDetails.getFms_url() + mLiveDetails.getStream();
				mVideo.play(videos);
				requestSig();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}

	}

	/**
	 * Handles the signature response. On success it logs in, joins the group, reloads the profile
	 * and friend data, refreshes the member count and sets the user's avatar.
	 */
	private class RequestSig extends RequestCallBackBase {
		RequestSig(Context context, RelativeLayout rootView, boolean isShowDialog) {
			super(context, rootView, isShowDialog);
		}

		@Override
		public void onStart() {
			super.onStart();
			mUnusualView.setVisibility(View.GONE);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			if (result.contains("error") || result.contains("no-data")) { // 获取签名失败
				mUnusualView.setVisibility(View.VISIBLE);
				mUnusualTv.setText("获取讨论信息失败，点击重试");
			} else {
				// The signature is taken as everything after the first 7 characters of the body.
				userSig = result.substring(7);
				TIMManager.getInstance().login(IMSDK_APPID, mTIMUser, userSig, new TIMCallBack() {
					@Override
					public void onError(int code, String desc) { // 错误码code和错误描述desc，可用于定位请求失败原因
						mUnusualView.setVisibility(View.VISIBLE);
						mUnusualTv.setText("获取讨论信息失败，点击重试");
					}

					@Override
					public void onSuccess() {
						Log.e("ffff", "你登录成功了呢~");
						// Joining runs only after a successful login, because the join needs a
						// logged-in user.
						TIMGroupManager.getInstance().applyJoinGroup(mLiveDetails.getForum_id(), "我要看直播", new TIMCallBack() {

							@Override
							public void onError(int arg0, String arg1) {
								Log.e("ffff", arg0 + "   " + arg1);
								// Error 10013 runs the same setup as a successful join; any other
								// join error is only logged, leaving conversation as set by the
								// details response.
								if (arg0 == 10013) {
									conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mLiveDetails.getForum_id());
									UserInfoManagerNew.getInstance().ClearData(); // 清除系统缓存
									UserInfoManagerNew.getInstance().getSelfProfile(); // 获取用户账号信息
									UserInfoManagerNew.getInstance().getContactsListFromServer(); // 获取好友列表
									getGroupDetailInfo();
									TIMFriendshipManager.getInstance().setFaceUrl(mUserInfo.getUserLogo(), new TIMCallBack() {
										@Override
										public void onError(int arg0, String arg1) {
										}

										@Override
										public void onSuccess() {
										}
									});
								}
							}

							@Override
							public void onSuccess() {

								Log.e("ffff", "你加入群成功了呢~" + mLiveDetails.getForum_id());
								// The conversation is fetched again for the group after joining
								// and replaces the earlier one.
								conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mLiveDetails.getForum_id());
								UserInfoManagerNew.getInstance().ClearData(); // 清除系统缓存
								UserInfoManagerNew.getInstance().getSelfProfile(); // 获取用户账号信息
								UserInfoManagerNew.getInstance().getContactsListFromServer(); // 获取好友列表
								getGroupDetailInfo();
								TIMFriendshipManager.getInstance().setFaceUrl(mUserInfo.getUserLogo(), new TIMCallBack() {
									@Override
									public void onError(int arg0, String arg1) {
									}

									@Override
									public void onSuccess() {
									}
								});
							}
						});
					}
				});
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// A network failure shows the same retry prompt as a rejected signature.
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("获取讨论信息失败，点击重试");
		}
	}

}
