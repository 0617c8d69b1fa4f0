/*
 * Decides where the app goes after the splash screen and restores a saved login on the way.
 * onCreate resets interrupted downloads, starts the common service and calls startActivity.
 * startActivity reads the stored first-use flag, version code and current login, then either posts
 * a delayed handler message or sends an auto-login request. The ThirdLogin callback stores the
 * returned user, cookies and session id before posting a message itself. Every route ends in
 * mHandlerMessage, which maps the message code to the guide or main screen and finishes this
 * activity.
 */
package com.evvemex.zh365.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.MyCookieStore;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LoginDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.service.CommonService;
import com.evvemex.zh365.utils.JudgeService;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.evvemex.zh365.utils.VersionUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 启动页面
 */

public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	private ImageView splashLoading;
	private Animation translate;
	private SharedPreferences preferences;
	/**
	 * Endpoint for the auto-login POST; thirdLogin sends both local-account and third-party
	 * credentials here.
	 */
	private String loginPath = "https://www.learnportal.example/login_go.php?login_type=mobile";
	private String strPassword;

	public CustomHttpUtils mCustomHttpUtils;
	/**
	 * The login read from LoginDao at startup; it supplies the credentials for auto-login and is
	 * used as-is when offline or after a version change.
	 */
	private UserInfo mOldUserInfo;
	/**
	 * The user parsed from the server's login reply; case 2 of the handler publishes it to the
	 * application.
	 */
	private UserInfo mNewUserInfo;
	private VersionUtil versionUtil;
	private float currentVersionCode;
	/**
	 * -1 when no version code has been saved, which the version checks treat as "not a new
	 * version".
	 */
	private float oldVersionCode;
	private MyApplication myApplication;
	/**
	 * 1 means a locally registered account; any other stored value is handled as a third-party
	 * login.
	 */
	private int loginType;
	private LoginDao mLoginDao;
	private MyHandler mMyHandler;
	private VideoDownloadingDao downloadingDao;
	/**
	 * Set when auto-login fails, then passed to MainActivity as the "is_error" extra.
	 */
	private boolean isError;
	private boolean isStartService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Every delayed or immediate navigation step is posted to this handler as a message code
		// and handled in mHandlerMessage.
		mMyHandler = new MyHandler(mHandlerMessage);
		mCustomHttpUtils = new CustomHttpUtils();
		mLoginDao = new LoginDao(this);
		downloadingDao = new VideoDownloadingDao(this);
		myApplication = (MyApplication) getApplication();
		startService(new Intent(this, CommonService.class));
		splashLoading = (ImageView) findViewById(R.id.splash_loading_item);
		// 防止退出时正在下载，将数据库中状态为1和3的下载项设置为2；
		if (downloadingDao.downloadingNum(1) > 0) {
			downloadingDao.updataState(2, 1, this);
		}
		if (downloadingDao.downloadingNum(3) > 0) {
			downloadingDao.updataState(2, 3, this);
		}
		// The current version code is read before startActivity, which compares it with the stored
		// one.
		versionUtil = new VersionUtil(this);
		currentVersionCode = versionUtil.getVersionCode();// 获取当前版本号
		translate = AnimationUtils.loadAnimation(this, R.anim.splash_loading);// 加载图片动画
		// Must run after the handler, DAO and version code are set up, since it reads all three.
		startActivity();
	}

	/**
	 * 获取订单信息
	 */
	private void getOrderInfo() {
		String url = "http://www.paydemo.example/jdpay/action/GetOrder.php?";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "V2.0");
		params.addBodyParameter("merchant", "MERCHANT_ID");
		params.addBodyParameter("device", "111");
		params.addBodyParameter("tradeNum", "1490140041");
		params.addBodyParameter("tradeName", "商品1111");
		params.addBodyParameter("tradeDesc", "交易描述");
		params.addBodyParameter("tradeTime", "20170322074721");
		params.addBodyParameter("currency", "CNY");
		params.addBodyParameter("note", "备注");
		params.addBodyParameter("", "");
		params.addBodyParameter("notifyUrl",
				"http://localhost/jdPay2Demo/com/jdjr/pay/demo/action/AsnyNotify.php");
		params.addBodyParameter("ip", "10.45.251.153");
		params.addBodyParameter("userType", "BIZ");
		params.addBodyParameter("userId", "12");
		params.addBodyParameter("expireTime", "600");
		params.addBodyParameter("industryCategoryCode", "");
		params.addBodyParameter("orderType", "1");
		params.addBodyParameter("specCardNo", "");
		params.addBodyParameter("specId", "");
		params.addBodyParameter("specName", "");
		params.addBodyParameter("vendorId", "");
		params.addBodyParameter("goodsInfo", "");
		params.addBodyParameter("orderGoodsNum", "");
		params.addBodyParameter("receiverInfo", "");
		params.addBodyParameter("termInfo", "");
		params.addBodyParameter("tradeType", "GEN");
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestOrderId());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Started on each resume and cleared in onStop, so the loading animation runs only while
		// the screen is visible.
		splashLoading.startAnimation(translate);
	}

	/**
	 * 处理进入MainActivity还是GuideActivity
	 */
	private void startActivity() {
		// Also stored in the field because handler cases 4 and 5 write the new version code
		// through it later.
		preferences = getSharedPreferences("User", MODE_PRIVATE);
		boolean isFirstUse = preferences.getBoolean("isFirstUse", true);
		oldVersionCode = preferences.getFloat("version_code", -1);
		if (isFirstUse) {// 第一次使用应用要进入GuideActivity
			// First launch: open the guide after 3 seconds; the flag and version are saved right
			// away, so the next launch takes the else branch.
			mMyHandler.sendEmptyMessageDelayed(0, 3000);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstUse", false);// 下次进来就不是第一次使用应用了
			editor.putFloat("version_code", currentVersionCode);// 设置新版本号
			editor.commit();
		} else {
			if (!mLoginDao.isHasCurrentLogin()) {// 判断是否自动登录的，没有就直接过度到MainActivity；
				// A saved version that differs from the current one means an upgrade; e.g. stored
				// 3.0 and current 4.0 posts message 5, while a stored -1 posts message 1.
				if (oldVersionCode != currentVersionCode
						&& oldVersionCode != -1) {// 新版本展示活动
					mMyHandler.sendEmptyMessageDelayed(5, 5000);
				} else {
					mMyHandler.sendEmptyMessageDelayed(1, 5000);
				}
			} else {// 有自动登录的，需要告诉服务器登录下；
				// The login type chooses which stored user row is loaded: row 1 for a local
				// account, row 2 otherwise.
				loginType = mLoginDao.getCurrentLogin();// 哪种第三方登录，存储的类型
				if (loginType == 1) {// 本地注册用户登陆
					mOldUserInfo = mLoginDao.getUserInfo(1); // 获取当前登陆用户的信息；
				} else {
					mOldUserInfo = mLoginDao.getUserInfo(2);
				}

				// After an upgrade the server login is skipped and message 4 reuses the stored
				// user while showing the guide.
				if (oldVersionCode != currentVersionCode
						&& oldVersionCode != -1) {// 新版本展示活动
					mMyHandler.sendEmptyMessageDelayed(4, 3000);
				} else {
					// Online, the reply to thirdLogin posts the next message; offline, message 3
					// falls back to the stored user after 3 seconds.
					if (MyHttpUtils.isConnectingToInternet(this)) {
						thirdLogin();
					} else {// 当前没有网络时，使用本地保存的用户信息；
						mMyHandler.sendEmptyMessageDelayed(3, 3000);
					}
				}
			}
		}
	}

	/**
	 * 自动登陆（本地账号或第三方账号）
	 */
	private void thirdLogin() {
		RequestParams params = new RequestParams();
		if (loginType == 1) {
			// The account name is sent when present; otherwise the stored mobile number is sent in
			// the same "user_account" field.
			if (mOldUserInfo.getUserAccount() != null) {// 用户名登录
				params.addBodyParameter("user_account",
						mOldUserInfo.getUserAccount());
			} else {// 手机号登录；
				params.addBodyParameter("user_account",
						mOldUserInfo.getUserMobile());
			}
			params.addBodyParameter("user_password",
					mOldUserInfo.getPassWord());
		} else {
			// Third-party logins send the stored user code and source instead of a password.
			params.addBodyParameter("user_code", mOldUserInfo.getUserCode());
			params.addBodyParameter("user_from", mOldUserInfo.getUserFrom());
		}
		// Sets the cache expiry to 0 before sending, so the login is always sent with the latest
		// stored credentials.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils
				.send(HttpRequest.HttpMethod.POST, loginPath, params, new ThirdLogin());
	}

	/**
	 * 返回键回到桌面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Drops any pending navigation message so a delayed step cannot open another screen
			// after the user has left.
			mMyHandler.removeCallbacksAndMessages(null);
			finish();
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			break;
		default:
			break;
		}
		// Returning false leaves the key event unconsumed.
		return false;
	}

	// 用于处理第三方登录之后SplashActivity再进入时的handle；
	private class Login extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			String json = "";
			Map<String, String> param = new Hashtable<String, String>();
			if (loginType == 1) {
				param.put("user_account", mOldUserInfo.getUserAccount());
				param.put("user_password", mOldUserInfo.getPassWord());
			} else {
				param.put("user_code", mOldUserInfo.getUserCode());
				param.put("user_from", mOldUserInfo.getUserFrom());
			}
			try {
				if (json.contains("error")) {
					return false;
				} else if (json.equals("timeOut")) {
					return false;
				} else {
					Gson gson = new Gson();
					mNewUserInfo = gson.fromJson(json, UserInfo.class);
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				mMyHandler.sendEmptyMessage(2);
			} else {
				mMyHandler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * 处理自动登录的返回结果
	 */
	private class ThirdLogin extends RequestCallBackBase {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Any reply that contains "error" is treated as a failed login; anything else must
			// parse as a UserInfo.
			if (!result.contains("error")) {
				Gson gson = new Gson();
				mNewUserInfo = gson.fromJson(responseInfo.result,
						UserInfo.class);

				// 需要保存cookie
				DefaultHttpClient dh = (DefaultHttpClient) mCustomHttpUtils
						.getHttpClient();
				MyCookieStore.cookieStore = dh.getCookieStore();
				MyApplication myApplication = (MyApplication) getApplication();
				myApplication.setUserInfo(mNewUserInfo);
				String sessionId = "";
				CookieStore cs = dh.getCookieStore();
				List<Cookie> cookies = cs.getCookies();
				// Each cookie is passed to the application in turn until the session cookie is
				// found; the loop stops there, so cookies after it are not passed.
				for (int i = 0; i < cookies.size(); i++) {
					myApplication.setCookieStore(cookies.get(i));
					if ("CHINACEOT_PHPSESSID".equals(cookies.get(i).getName())) {
						// Built as "name=value; domain=domain" and also saved with the user in
						// LoginDao below.
						sessionId = cookies.get(i).getName() + "="
								+ cookies.get(i).getValue() + "; domain="
								+ cookies.get(i).getDomain();
						myApplication.setSessionId(sessionId);
						break;
					}
				}
				if (loginType == 1) {
					// The stored password is written back together with the new user info and
					// session id.
					mLoginDao.updateUserInfo(mNewUserInfo,
							mOldUserInfo.getPassWord(), sessionId, 1,
							SplashActivity.this);
					myApplication.setLoginType(1);
				} else {
					mLoginDao.updateUserInfo(mNewUserInfo,
							mOldUserInfo.getPassWord(), sessionId, 2,
							SplashActivity.this);
					myApplication.setLoginType(2);
					// Only third-party logins record the login source name.
					myApplication.setThirdLoginName(mOldUserInfo.getUserFrom());
				}
				// Sent only after the user, cookies and session id are stored, because case 2
				// depends on them.
				mMyHandler.sendEmptyMessage(2);
			} else {
				isError = true;
				// The first six characters of the error reply are dropped before it is shown.
				Toast.makeText(SplashActivity.this, result.substring(6),
						Toast.LENGTH_LONG).show();
				mMyHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On a network failure the app still continues to the main screen, without a login and
			// with the error flag set.
			isError = true;
			Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_LONG).show();
			mMyHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * 获取JDPayOrderInfo的网路请求；
	 * 
	 */
	private class RequestOrderId extends RequestCallBackBase {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			Log.e(TAG, result);
			Toast.makeText(getApplicationContext(), result,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		splashLoading.clearAnimation();
	}

	private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {

		@Override
		public void handleMessage(Message msg) {
			// Guards against messages that arrive after finish(), for example from the back key or
			// a late HTTP callback.
			if (isFinishing()) return;
			Log.e(TAG, "-- msg -- " + msg.what);
			Intent intent = new Intent();
			switch (msg.what) {
			// First launch: the guide receives the stored version code, which is -1 on a fresh
			// install.
			case 0:
				intent.setClass(SplashActivity.this, GuideActivity.class);// 转到引导页面
				intent.putExtra("version_code", oldVersionCode);
				startActivity(intent);
				finish();
				break;
			// Not logged in or login failed: the session id is cleared so the main screen starts
			// without a session.
			case 1:// 转到主页面
				intent = new Intent();
				intent.setClass(SplashActivity.this, MainActivity.class);
				intent.putExtra("is_error", isError);
				myApplication.setSessionId("");
				startActivity(intent);
				finish();
				break;
			case 2:// 登录成功，转到主页面；
				// Login succeeded: the new user is published, the common service is started if it
				// is not found running, and a "sync_info" broadcast is sent before opening the
				// main screen.
				myApplication.setUserInfo(mNewUserInfo);
				isStartService = JudgeService.isServiceRunning(
						SplashActivity.this, "com.zh365.service.CommonService");
				if (!isStartService) {
					intent = intent.setClass(SplashActivity.this,
							CommonService.class);
					startService(intent);
				}

				Intent it = new Intent();
				it.setAction("sync_info");
				sendBroadcast(it);

				// 进入主界面
				intent = new Intent();
				intent.setClass(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 3:// 没有网络时，使用本地保存的用户信息
				// Offline: the session id and user saved at the last login are restored without
				// contacting the server.
				myApplication.setSessionId(mOldUserInfo.getSessionId());
				myApplication.setUserInfo(mOldUserInfo);
				Log.e("ffff", "3333333333");
				isStartService = JudgeService.isServiceRunning(
						SplashActivity.this, "com.zh365.service.CommonService");
				if (!isStartService) {
					intent = intent.setClass(SplashActivity.this,
							CommonService.class);
					startService(intent);
				}

				Intent it1 = new Intent();
				it1.setClass(SplashActivity.this, MainActivity.class);
				startActivity(it1);
				finish();
				break;
			case 4:// 版本更新
				// The new version code is saved here rather than in startActivity, so the upgrade
				// guide appears only once; the stored login is restored first.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putFloat("version_code", currentVersionCode);
				editor.commit();
				myApplication.sessionId = mOldUserInfo.getSessionId();
				myApplication.setUserInfo(mOldUserInfo);
				intent = new Intent();
				intent.setClass(SplashActivity.this, GuideActivity.class);// 转到引导页面
				intent.putExtra("version_code", oldVersionCode);
				startActivity(intent);
				finish();
				break;

			case 5:// 版本更新，未登录
				// Same as case 4 but without a logged-in user to restore.
				SharedPreferences.Editor editor1 = preferences.edit();
				editor1.putFloat("version_code", currentVersionCode);
				editor1.commit();
				intent = new Intent();
				intent.setClass(SplashActivity.this, GuideActivity.class);// 转到引导页面
				intent.putExtra("version_code", oldVersionCode);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

		}
	};
}
