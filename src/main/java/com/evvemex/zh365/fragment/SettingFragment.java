/*
 * Builds the settings screen: the signed-in user's profile header, two Wi-Fi-only switches saved
 * in SharedPreferences, an app update check and logout. An update check goes from a click on the
 * update row to a connectivity test, then an HTTP GET of a version file. The RequestCourseCategory
 * callbacks parse the reply and compare it with the installed version code, then either show a
 * short status text or open the upgrade dialog. MyHandler messages 0 to 3 all drive one reused
 * progress dialog, where 1 to 3 show a text and schedule 0 to close it. Logout clears login
 * records, pauses downloads and broadcasts "exit", and an UpdateReceiver refills the header on
 * "login_now".
 */
package com.evvemex.zh365.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvemex.zh365.activity.AboutUsActivity;
import com.evvemex.zh365.activity.LoginActivity;
import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.SuggestionFeedback;
import com.evvemex.zh365.app.DownloadMember;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.MyCookieStore;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LoginDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.dialog.CustomAlertDialog;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.domain.DownloadInfo;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.domain.Version;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.JsonUtil;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.VersionUtil;
import com.evvemex.zh365.widget.NiftyDialogBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SettingFragment extends BaseFragment {
	private RelativeLayout suggestionFeedback;
	private RelativeLayout updateVersion;
	private RelativeLayout aboutUs;
	private RelativeLayout infoLayout;
	private TextView versionCodeTv;
	private ToggleButton netTypeRemindBtn;
	private ToggleButton onlyWifiWatchBtn;
	private ToggleButton onlyWifiDownloadBtn;
	private ImageView userImage;
	private TextView userTrueName;
	private TextView userAccount;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private Dialog mDialog;
	private TextView remindWords;
	private AnimationDrawable animationDrawable;
	private Version mVersion;
	private MyHandler mMyHandler;
	private ImageView updateProgressBar;
	private float currentVersionCode;
	private NiftyDialogBuilder updateNiftyDialogBuilder;
	private VersionUtil versionUtil;
	private Button exitBtn;
	UserInfo userInfo;
	private View mCurrentView;
	private LoginDao mLoginDao;
	private MyApplication mMyApplication;
	private VideoDownloadingDao downloadingDao;
	private UpdateReceiver mReceiver;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 * Static, so it is shared by every instance; this class only ever sets it to true, and while
	 * it is true a tap on the update row shows message 2 instead of starting a new check.
	 */
	public static boolean isUpdatting = false;

	/**
	 * Source of the version check; the GET body is parsed with Gson into a Version unless it
	 * contains one of the failure markers tested in onSuccess.
	 */
	private final String VersionPath = "https://mv.app.example/version_phone.txt";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here; the framework attaches
		// the returned root.
		mCurrentView = inflater.inflate(R.layout.setting_fragment, null);
		// Must run after inflation because every view lookup goes through mCurrentView, and before
		// the receiver is registered because onReceive uses mMyApplication and the header views
		// set up here.
		initSetting();
		mReceiver = new UpdateReceiver(getActivity());
		// Registered on the host activity's context; onDestroy unregisters it from getActivity(),
		// so the two must stay the same context.
		mReceiver.registerAction();

		return mCurrentView;
	}

	private void initSetting() {

		mMyHandler = new MyHandler(mHandlerMessage);
		// Holds the "wifi_watch" and "wifi_download" booleans, both read with a default of false.
		mSharedPreferences = getActivity().getSharedPreferences("toggle_button",
				Context.MODE_APPEND);
		mEditor = mSharedPreferences.edit();

		mLoginDao = new LoginDao(getActivity());
		downloadingDao = new VideoDownloadingDao(getActivity());

		mMyApplication = (MyApplication) getActivity().getApplication();

		suggestionFeedback = (RelativeLayout) mCurrentView
				.findViewById(R.id.suggestion_feedback_btn);
		suggestionFeedback.setOnClickListener(suggestionFeedbackListener);

		updateVersion = (RelativeLayout) mCurrentView
				.findViewById(R.id.update_version_btn);
		updateVersion.setOnClickListener(updateVersionListener);

		// Needs an arguments bundle; a null "user_info" value leaves the layout's logged-out
		// header as it is.
		userInfo = (UserInfo) getArguments().get("user_info");
		userImage = (ImageView) mCurrentView
				.findViewById(R.id.setting_user_image);
		userTrueName = (TextView) mCurrentView
				.findViewById(R.id.setting_user_true_name);
		userAccount = (TextView) mCurrentView
				.findViewById(R.id.setting_user_account);
		exitBtn = (Button) mCurrentView.findViewById(R.id.exit_btn);
		exitBtn.setOnClickListener(exitListener);

		// An empty session id is the logged-out test used here, in loginOnClickListener and in
		// onReceive, and logout restores it by setting "".
		if (userInfo != null && !"".equals(mMyApplication.getSessionId())) {
			ImageLoader.getInstance().displayImage(userInfo.getUserLogo(),
					userImage, ImageLoaderProperty.setUserImageProperty(),
					new AnimateFirstDisplayListener());
			userTrueName.setText(userInfo.getUserTrueName());
			userAccount.setText("知识改变命运");
			userAccount.setVisibility(View.VISIBLE);
			exitBtn.setVisibility(View.VISIBLE);
		}

		aboutUs = (RelativeLayout) mCurrentView.findViewById(R.id.about_us_btn);
		aboutUs.setOnClickListener(aboutUsListener);

		infoLayout = (RelativeLayout) mCurrentView
				.findViewById(R.id.setting_user_info);
		infoLayout.setOnClickListener(loginOnClickListener);

		netTypeRemindBtn = (ToggleButton) mCurrentView
				.findViewById(R.id.net_type_remind_btn);

		onlyWifiWatchBtn = (ToggleButton) mCurrentView
				.findViewById(R.id.only_wifi_watch_btn);
		// The saved state is applied before the listener is attached, so restoring it does not
		// write the same value back.
		onlyWifiWatchBtn.setChecked(mSharedPreferences.getBoolean("wifi_watch", false));
		onlyWifiWatchBtn
				.setOnCheckedChangeListener(mWifiWatchOnCheckedChangeListener);

		onlyWifiDownloadBtn = (ToggleButton) mCurrentView
				.findViewById(R.id.only_wifi_download_btn);
		onlyWifiDownloadBtn.setChecked(mSharedPreferences.getBoolean("wifi_download", false));
		onlyWifiDownloadBtn
				.setOnCheckedChangeListener(mWifiDownloadOnCheckedChangeListener);

		mVersion = new Version();
		versionUtil = new VersionUtil(getActivity());
		// Kept as a float and compared against the server's version code in onSuccess.
		currentVersionCode = versionUtil.getVersionCode();

		initUpdateRemind();
	}

	private void RequestCourseCategory() {
		// mCustomHttpUtils is inherited; the callback object shows the progress dialog in onStart
		// and ends it through MyHandler messages.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.GET, VersionPath,
				new RequestCourseCategory());
	}

	private void initUpdateRemind() {
		// Built once and reused for the checking, status and error texts, so every handler case
		// only swaps the text and the spinner's visibility.
		mDialog = CustomProgressDialog.createDialogType2(getActivity());
		remindWords = (TextView) mDialog
				.findViewById(R.id.progress_dialog_type2_content);
		updateProgressBar = (ImageView) mDialog
				.findViewById(R.id.progress_dialog_type2_progressbar);
		// The cast requires the spinner's background to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) updateProgressBar
				.getBackground();
	}

	private void updateChoose() {
		// Version name and remark are joined with a blank line between them to form the dialog
		// body.
		String updateContent = "发现新版本:" + mVersion.getVersionName() + "\n\n"
				+ mVersion.getRemark();
		updateNiftyDialogBuilder = CustomAlertDialog.niftyDialogType1(
				getActivity(), updateContent, "版本升级", "马上更新", "下次再说", false,
				true);
		Button update = (Button) updateNiftyDialogBuilder
				.findViewById(R.id.alert_dialog_ensure);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.evvemex.zh365.service.updateservice");
				// An implicit service intent needs an explicit package on newer Android releases,
				// or startService throws.
				intent.setPackage("com.evvemex.zh365.app");
				// Passing the Version as an extra requires it to be Serializable or Parcelable.
				intent.putExtra("version", mVersion);
				getActivity().startService(intent);
				updateNiftyDialogBuilder.dismiss();
				isUpdatting = true;
			}
		});
		Button cancle = (Button) updateNiftyDialogBuilder
				.findViewById(R.id.alert_dialog_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateNiftyDialogBuilder.dismiss();
			}
		});
	}

	public SettingFragment() {
	}

	private View.OnClickListener suggestionFeedbackListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SuggestionFeedback.class);
			getActivity().startActivity(intent);
		}
	};

	private View.OnClickListener updateVersionListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Three outcomes: offline shows message 1, an update already started shows message 2,
			// otherwise a new check is sent.
			if (MyHttpUtils.isConnectingToInternet(getActivity())) {
				if (isUpdatting) {
					mMyHandler.sendEmptyMessage(2);
				} else {
					RequestCourseCategory();
				}
			} else {
				mMyHandler.sendEmptyMessage(1);
			}
		}
	};

	private class RequestCourseCategory extends RequestCallBackBase {

		@Override
		public void onStart() {
			updateProgressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();
			remindWords.setText("正在检测，请稍后~");
			mDialog.show();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// A body holding any of these markers is treated as a failed check and is never handed
			// to Gson.
			if (result.contains("error") || result.contains("multi")
					|| result.contains("nologin")) {
				mMyHandler.sendEmptyMessage(3);
				return;
			}
			mVersion = JsonUtil.getGson().fromJson(result, Version.class);
			updateProgressBar.setVisibility(View.GONE);
			animationDrawable.stop();
			// Example: installed 5.0 and server 5 shows the up-to-date text and closes after 2000
			// ms; server 6 closes the dialog at once and opens the upgrade choice.
			if (currentVersionCode >= mVersion.getVersionCode()) {
				remindWords.setText("当前已是最新版本~");
				mMyHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				mDialog.dismiss();
				updateChoose();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Network and HTTP errors end the same way as a marker reply, with the retry text.
			mMyHandler.sendEmptyMessage(3);
		}
	}

	private View.OnClickListener aboutUsListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AboutUsActivity.class);
			getActivity().startActivity(intent);
		}
	};

	private View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			NiftyDialogBuilder niftyDialogBuilder = CustomAlertDialog
					.niftyDialogType1(getActivity(), "确定要退出当前账号？",
							"退出", "确定", "取消", false, true);
			Button exit = (Button) niftyDialogBuilder
					.findViewById(R.id.alert_dialog_ensure);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Type 2 is checked first and also clears third-party data; type 1 only
					// removes the current login; with neither stored, no records change.
					if (mLoginDao.isHasLoginData(2)) {
						mLoginDao.deleteCurrentLogin(2);
						mLoginDao.deleteThirdParty(2);
					} else if (mLoginDao.isHasLoginData(1)) {
						mLoginDao.deleteCurrentLogin(1);
					}
					// The session is cleared before the broadcast so receivers of "exit" already
					// see the logged-out state.
					mMyApplication.setIsExit(true);
					stopDownload();
					niftyDialogBuilder.dismiss();
					MyCookieStore.cookieStore = null;
                    mMyApplication.setSessionId("");
                    userImage.setImageResource(R.drawable.user_image_default);
                    userTrueName.setText("立即登录");
                    userAccount.setVisibility(View.GONE);
                    exitBtn.setVisibility(View.GONE);
					((MainActivity) getActivity()).getSlidingMenu().toggle();
					Intent it = new Intent();
					it.setAction("exit");
					getActivity().sendBroadcast(it);
				}
			});
			Button cancle = (Button) niftyDialogBuilder
					.findViewById(R.id.alert_dialog_cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					niftyDialogBuilder.dismiss();
				}
			});
		}
	};

	private CompoundButton.OnCheckedChangeListener mWifiWatchOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// commit() writes synchronously, so the stored flag is current as soon as the switch
			// changes.
			mEditor.putBoolean("wifi_watch", isChecked);
			mEditor.commit();
		}
	};

	private CompoundButton.OnCheckedChangeListener mWifiDownloadOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mEditor.putBoolean("wifi_download", isChecked);
			mEditor.commit();
		}
	};

	// Pauses every download that is currently running or waiting
	private void stopDownload() {
		List<String> downloadPath = downloadingDao.getDownloadPath();
		// States 1 and 3 become 2 both in the in-memory map keyed by file name and in the
		// database; for example states [1, 2, 3, 0] end as [2, 2, 2, 0].
		for (int i = 0; i < downloadPath.size(); i++) {
			DownloadInfo mDownloadInfo = downloadingDao
					.getDownloadInfos(downloadPath.get(i));
			if (mDownloadInfo.getDownloadState() == 1
					|| mDownloadInfo.getDownloadState() == 3) {
				String fileName = mDownloadInfo.getFileName();
				DownloadMember.state.put(fileName, 2);
				downloadingDao.updataState(2, fileName,
						getActivity());
			}
		}
	}

	View.OnClickListener loginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only a logged-out user is sent to the login screen; when signed in, tapping the
			// header does nothing.
			if ("".equals(mMyApplication.getSessionId())) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}

		}
	};

	private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 0 is the common close step: messages 1 to 3 show their text with the spinner
			// hidden and then schedule it after 2000 ms, and onSuccess schedules it after the
			// up-to-date text.
			case 0:
				mDialog.dismiss();
				animationDrawable.stop();
				break;
			case 1:
				updateProgressBar.setVisibility(View.GONE);
				mDialog.show();
				remindWords.setText("网络连接失败,请检查您的网络!");
				mMyHandler.sendEmptyMessageDelayed(0,
						1000 * 2);
				break;
			case 2:
				updateProgressBar.setVisibility(View.GONE);
				mDialog.show();
				remindWords.setText("正在更新最新版本！");
				mMyHandler.sendEmptyMessageDelayed(0,
						1000 * 2);
				break;
			case 3:
				updateProgressBar.setVisibility(View.GONE);
				mDialog.show();
				remindWords.setText("检查更新失败,请稍后重试！");
				mMyHandler.sendEmptyMessageDelayed(0,
						1000 * 2);
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and the catch keeps onDestroy from failing.
		try {
			if (mReceiver != null) {
				getActivity().unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class UpdateReceiver extends BroadcastReceiver {
		private Context context;

		public UpdateReceiver(Context context) {
			this.context = context;
		}

		public void registerAction() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("login_now");
			context.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("login_now")) {
				// The header is filled only when a session exists and the application holds a
				// UserInfo; otherwise the broadcast changes nothing.
				if (!"".equals(mMyApplication.getSessionId())) {
					userInfo = mMyApplication.getUserInfo();
					if (userInfo != null) {
						// All four views are made visible again because logout hides the account
						// line and the exit button.
						userImage.setVisibility(View.VISIBLE);
						userTrueName.setVisibility(View.VISIBLE);
						userAccount.setVisibility(View.VISIBLE);
						exitBtn.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								userInfo.getUserLogo(), userImage,
								ImageLoaderProperty.setUserImageProperty(),
								new AnimateFirstDisplayListener());
						userTrueName = (TextView) mCurrentView
								.findViewById(R.id.setting_user_true_name);
						userTrueName.setText(userInfo.getUserTrueName());
						userAccount = (TextView) mCurrentView
								.findViewById(R.id.setting_user_account);
						userAccount.setText("知识改变命运");
					}
				}
			}

		}
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public View getCurrentView() {
		return mCurrentView;
	}
}
