/*
 * Signs the user in, either with an account and password or through one of three third-party
 * platforms via ShareSDK, and both paths post to the same login endpoint. Clicks go through
 * mOnClickListener. Account login reads the inputs, validates them and calls
 * RequestCourseRecommend. Third-party login runs thirdPartyLogin, then LoginApi authorization,
 * then the onLogin callback, then thirdLogin. Both response callbacks parse the body into
 * UserInfo, take the session cookie from the shared HTTP client, save the user in LoginDao under
 * login type 1 or 2 and in MyApplication, broadcast and finish. All feedback goes through numbered
 * mMyHandler messages that drive one shared progress dialog.
 */
package com.evvemex.zh365.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.MyCookieStore;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.db.LoginDao;
import com.evvemex.zh365.db.VideoDownloadingDao;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.domain.ThirdPartyUserInfo;
import com.evvemex.zh365.domain.UserInfo;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.listener.OnLoginListener;
import com.evvemex.zh365.service.CommonService;
import com.evvemex.zh365.utils.JudgeService;
import com.evvemex.zh365.utils.MyHttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginActivity extends BaseActivity {
	private EditText etUserName,etPassword;
	private Button commonLoginBtn;
	private String strUserName;
	private String strPassword;
	private TextView registerBtn,forgetPassword;
	private ImageButton backBtn,weiboBtn,tencentBtn,wechatBtn;
	private UserInfo userInfo;
	private LoginDao mLoginDao;
	private VideoDownloadingDao downloadingDao;
	private MyHandler mMyHandler;
	private Dialog mDialog;
	private TextView remindWords;
	private ImageView loginProgressBar;
	/**
	 * Filled only when a login response counts as failed: it holds the response body minus its
	 * first six characters, and handler message 10 shows it in a toast.
	 */
	private String loginError;
	private MyApplication myApplication;
	/**
	 * thirdPartyUserId, thirdPartyName and thirdPartyPhoto are set in onLogin and read later by
	 * thirdLogin. When the account is unbound they are also forwarded to UserDataCompleteActivity.
	 */
	private String thirdPartyUserId;
	private String thirdPartyName;
	/**
	 * Platform of the latest third-party attempt. Its authorization is removed after each
	 * response, so the next attempt must authorize again.
	 */
	private Platform mPlatform;
	private AnimationDrawable  animationDrawable;
	private String thirdPartyPhoto;
	/**
	 * Both login flows post here and differ only in the form fields they send.
	 */
	private static final String LOGIN_PATH="https://www.learning-portal.example/login_go.php?login_type=mobile"; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication=(MyApplication)getApplication();
		setContentView(R.layout.activity_login);
		// Initializes the SDK and drops any stored authorization for all three platforms, so each
		// time this screen is created the user is asked to authorize again.
		ShareSDK.initSDK(this);
		ShareSDK.removeCookieOnAuthorize(true);
        ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount(true);
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
		initCommonLogin();
		initThirdPartyLogin();
		initOther();
		mLoginDao=new LoginDao(this);
		downloadingDao=new VideoDownloadingDao(this);
		// Clicks can only arrive after onCreate returns, and by then this handler exists.
		// checkInput and every callback post to it.
		mMyHandler=new MyHandler(mHandlerMessage);
		// Must run before any request starts, because the callbacks' onStart use mDialog,
		// remindWords and animationDrawable.
		initLoginRemind();
		backBtn=(ImageButton)findViewById(R.id.login_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Any child activity that returns result code 63 retries
		// the third-party login with the id and source still held in the fields.
		if(resultCode==63){
			thirdLogin();
		}
	}
	
	
	private void initLoginRemind(){
		// The dialog is created once and reused for every state; only its text, image visibility
		// and animation change. The cast on the next lines requires the progress image's
		// background to be an AnimationDrawable.
		mDialog = CustomProgressDialog.createDialogType4(this);
		remindWords=(TextView) mDialog.findViewById(R.id.progress_dialog_type2_content);
		loginProgressBar=(ImageView)mDialog.findViewById(R.id.progress_dialog_type2_progressbar);
		animationDrawable=(AnimationDrawable) loginProgressBar.getBackground();
	}
	
	private void checkNet(){
		boolean isOk = MyHttpUtils.isConnectingToInternet(this);
		if (isOk == false) {
			Toast.makeText(this, "亲，网络连接失败~", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns true only when both values are non-empty. The username is checked first, so with
	 * both empty only message 6 (the account prompt) is sent and the result is false.
	 */
	private boolean checkInput(String username,String password){
		boolean status=false;
		if(username==null||username.length()==0){
			mMyHandler.sendEmptyMessage(6);
		}else if(password==null||password.length()==0){
			mMyHandler.sendEmptyMessage(7);
		}else{
			status=true;
		}
		return status;
	}
	
	private void initOther(){
		registerBtn=(TextView)findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(registerOnClickListener);
		forgetPassword=(TextView)findViewById(R.id.forget_password_btn);
		forgetPassword.setOnClickListener(mOnClickListener);
	}
	
	private void initCommonLogin(){
		commonLoginBtn=(Button)findViewById(R.id.common_login_btn);
		commonLoginBtn.setOnClickListener(mOnClickListener);
		etUserName=(EditText)findViewById(R.id.login_username_input);
		etPassword=(EditText)findViewById(R.id.login_password_input);
	}
	
	private void initThirdPartyLogin(){
		weiboBtn = (ImageButton) findViewById(R.id.sina_login_btn);
		tencentBtn= (ImageButton) findViewById(R.id.tencent_login_btn);
		wechatBtn= (ImageButton) findViewById(R.id.wechat_login_btn);
		
		weiboBtn.setOnClickListener(mOnClickListener);
		tencentBtn.setOnClickListener(mOnClickListener);
		wechatBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * Message codes in use: 6 and 7 are input prompts, 10 is a server-reported error, 13 is a
	 * failed request, 1 closes after success, 2 opens MainActivity, 3 just closes the dialog, 4
	 * shows a network notice, and 11 restores a saved account login.
	 */
	private MyHandler.HandlerMessage mHandlerMessage=new MyHandler.HandlerMessage(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 6:
					Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				// Hides the dialog and shows the error text the response callback stored in
				// loginError.
				case 10:
					mDialog.dismiss();
					loginProgressBar.setVisibility(View.GONE);
					animationDrawable.stop();
					Toast.makeText(LoginActivity.this,loginError, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Intent intent1=new Intent();
					intent1.setClass(LoginActivity.this, MainActivity.class);
					startActivity(intent1);
					finish();
					mMyHandler.sendEmptyMessage(3);
					break;
				// Starts CommonService unless JudgeService reports a service with that name
				// running, then broadcasts "sync_info", stops the dialog and finishes this screen.
				case 1:
					Intent intent=new Intent();
					boolean isStartService=JudgeService.isServiceRunning(LoginActivity.this, "com.zh365.service.CommonService");
					if(isStartService==false){
						intent.setClass(LoginActivity.this, CommonService.class);
						startService(intent);
					}
					Intent it=new Intent();
					it.setAction("sync_info");
					sendBroadcast(it);
					mDialog.dismiss();
					animationDrawable.stop();
					finish();
					break;
				case 3:
					mDialog.dismiss();
					animationDrawable.stop();
					break;
				// Loads the stored type-1 account from LoginDao, publishes it and its session id,
				// and shows the logging-in dialog for 2000 ms before message 1 closes the screen.
				case 11:
					UserInfo user=mLoginDao.getUserInfo(1);
					MyApplication myApplication=(MyApplication)getApplication();
					myApplication.setUserInfo(user);
					MyCookieStore.sessionId=user.getSessionId();
					mDialog.show();
					remindWords.setText("登录中...");
					loginProgressBar.setVisibility(View.VISIBLE);
					animationDrawable.start();
					mMyHandler.sendEmptyMessageDelayed(1, 2000);
					break;
				// The progress image is hidden so only the notice text shows. Message 3 closes the
				// dialog 2000 ms later.
				case 4:
					if(loginProgressBar.getVisibility()==View.VISIBLE){
						loginProgressBar.setVisibility(View.GONE);
					}
					mDialog.show();
					remindWords.setText("网络连接失败,请检查您的网络!");
					mMyHandler.sendEmptyMessageDelayed(3, 2000);
					break;
				// Sent from both onFailure callbacks, so it covers any request error rather than
				// only timeouts.
				case 13:
					mDialog.dismiss();
					loginProgressBar.setVisibility(View.GONE);
					animationDrawable.stop();
					Toast.makeText(LoginActivity.this,"登录超时，请稍后重试~", Toast.LENGTH_SHORT).show();
					break;
					
			}
			
		}		
	};
	
	/**
	 * Copies the inputs into fields so the response callback later saves the same password that
	 * was sent. ThirdLogin also stores strPassword, which holds whatever was last read here, or
	 * null if this never ran.
	 */
	private void getEditText(){
		strUserName= etUserName.getText().toString();
		strPassword=etPassword.getText().toString();
	}
	
	//将第三方平台名转换为登录接口使用的来源标识
	private void dealThirdPartyName(String name){
		// A name that matches none of the three leaves thirdPartyName at its previous value.
		if(name.equals("SinaWeibo")){
			thirdPartyName="sina";
		}
		if(name.equals("QQ")){
			thirdPartyName="qq";
		}
		if(name.equals("Wechat")){
			thirdPartyName="wx";
		}
	};
	
	
	/**
	 * Sends the typed account and password as POST body fields. The result is handled by
	 * RequestCourseCategory.
	 */
	private void RequestCourseRecommend(){
		RequestParams params=new RequestParams();
		params.addBodyParameter("user_account", strUserName);
		params.addBodyParameter("user_password", strPassword);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, LOGIN_PATH, params,
				new RequestCourseCategory());
	}
	
	private class RequestCourseCategory extends RequestCallBackBase{
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}
		
		/**
		 * Runs when the request begins, so the dialog is visible for the whole network call.
		 */
		@Override
		public void onStart(){
			mDialog.show();
			remindWords.setText("登录中...");
			loginProgressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result =responseInfo.result;
			// Success is judged only by the substring "error" being absent anywhere in the body. A
			// failed body is expected to carry a six-character prefix before the message; if it is
			// shorter, substring(6) throws.
			boolean isSuccess=!result.contains("error");
			if(isSuccess){
				userInfo=new Gson().fromJson(responseInfo.result, UserInfo.class);
				// The cast requires the shared client to be a DefaultHttpClient. Its cookie store
				// now holds the cookies set by this login response.
				DefaultHttpClient dh = (DefaultHttpClient)mCustomHttpUtils.getHttpClient();
		        MyCookieStore.cookieStore=dh.getCookieStore();
				PreferencesCookieStore	mPreferencesCookieStore=new PreferencesCookieStore(LoginActivity.this);
		        MyApplication myApplication=(MyApplication)getApplication();
				myApplication.setUserInfo(userInfo);
				mCustomHttpUtils.configCookieStore(myApplication.mPreferencesCookieStore);
		        String sessionId="";
				String cookieString="";
		        CookieStore cs =dh.getCookieStore();
		        List<Cookie> cookies=cs.getCookies();
		        // Every cookie is handed to MyApplication. For the session cookie, a string of the
		        // form "NAME=value; domain=host" is built; for example, value abc and domain d
		        // give NAME=abc; domain=d. That string is saved as the session id.
		        for (int i = 0; i < cookies.size(); i++) {
		        	myApplication.setCookieStore(cookies.get(i));
		        	if("CHINACEOT_PHPSESSID".equals(cookies.get(i).getName())){
		        		sessionId = cookies.get(i).getName() + "=" + cookies.get(i).getValue()+ "; domain=" + cookies.get(i).getDomain();
			        	myApplication.setSessionId(sessionId);
						myApplication.setCookieString(cookieString);
						
		        	}
		        }
		        // Login type 1 marks account logins. The row is inserted the first time and
		        // updated afterwards, so one row is kept per type, and the current-login record is
		        // pointed at type 1.
		        if(!mLoginDao.isHasLoginData(1)){
					mLoginDao.insertUserInfo(LoginActivity.this, userInfo, strPassword, sessionId, 1,"","");
				}else{
					mLoginDao.updateUserInfo(userInfo, strPassword, sessionId, 1,LoginActivity.this);
				}
				if(!mLoginDao.isHasCurrentLogin()){
					mLoginDao.insertCurrentLogin(LoginActivity.this, 1);
				}else{
					mLoginDao.updateCurrentLogin(LoginActivity.this, 1);
				}
				myApplication.setUserInfo(userInfo);
				myApplication.setLoginType(1);
				Intent it=new Intent();
			    it.setAction("login_now");
			    sendBroadcast(it);
				Intent intent = new Intent();
				// Result code 20 tells the calling activity that login succeeded. Message 1 then
				// finishes this screen.
				setResult(20, intent);
				mMyHandler.sendEmptyMessage(1);
			}else{
				loginError=result.substring(6);
				mMyHandler.sendEmptyMessage(10); 
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any HTTP failure, not just a timeout, ends in message 13.
			mMyHandler.sendEmptyMessage(13);
		}
    }

	/**
	 * Shared by the account-login, forgot-password and three platform buttons. Each login button
	 * checks connectivity first and only toasts when it is offline.
	 */
	private View.OnClickListener mOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
	            case R.id.common_login_btn:
	            	getEditText();
	        		boolean isOk = MyHttpUtils.isConnectingToInternet(LoginActivity.this);
	        		if (isOk == false) {
	        			Toast.makeText(LoginActivity.this, "网络连接失败，请检查您的网络~", Toast.LENGTH_SHORT).show();
	        		}else{
	        			boolean isInputWell=checkInput(strUserName,strPassword);
	        			if(isInputWell){
	        				RequestCourseRecommend();
	        			}
	        		}
	            	break;
	            case R.id.forget_password_btn:
	            	Intent intent=new Intent();
	            	intent.setClass(LoginActivity.this, ForgotPasswordActivity.class);
	            	startActivity(intent);
	            	break;
	            case R.id.sina_login_btn:
					boolean isOk1 = MyHttpUtils.isConnectingToInternet(LoginActivity.this);
					if (isOk1 == false) {
						Toast.makeText(LoginActivity.this, "网络连接失败，请检查您的网络~", Toast.LENGTH_SHORT).show();
					}else{
						thirdPartyLogin(SinaWeibo.NAME);  //新浪微博
					}
	            	break;
	            case R.id.tencent_login_btn:
					boolean isOk2 = MyHttpUtils.isConnectingToInternet(LoginActivity.this);
					if (isOk2 == false) {
						Toast.makeText(LoginActivity.this, "网络连接失败，请检查您的网络~", Toast.LENGTH_SHORT).show();
					}else{
						thirdPartyLogin(QQ.NAME);  //QQ登录
					}
	            	break;
	            case R.id.wechat_login_btn:
					boolean isOk3 = MyHttpUtils.isConnectingToInternet(LoginActivity.this);
					if (isOk3 == false) {
						Toast.makeText(LoginActivity.this, "网络连接失败，请检查您的网络~", Toast.LENGTH_SHORT).show();
					}else{
						thirdPartyLogin(Wechat.NAME);  
					}
	            	break;
	            default:
	            	break;
			    }
			}
	};
	
	private View.OnClickListener registerOnClickListener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
		
	};
	
	
	/**
	 * Builds a new LoginApi for each click. The listener reads the platform user id and icon from
	 * the platform's stored data, maps the platform name, and posts to the server. It returns
	 * false so LoginApi does not open ThirdPartyRegisterActivity.
	 */
	private void thirdPartyLogin(final String platformName) {
		final Platform temp=ShareSDK.getPlatform(platformName);
		mPlatform=temp;
		LoginApi api = new LoginApi();
		api.setPlatform(platformName);
		api.setOnLoginListener(new OnLoginListener(){
			@Override
			public boolean onLogin(String platform, HashMap<String, Object> res) {
				thirdPartyUserId=temp.getDb().getUserId();
				thirdPartyPhoto=temp.getDb().getUserIcon();
				dealThirdPartyName(platformName);
				thirdLogin();
				return false;
			}
			@Override
			public boolean onRegister(ThirdPartyUserInfo info) {
				return false;
			}		
		});
		api.login(this);
	}
	
	/**
	 * Sends the platform user id and source code. It relies on thirdPartyUserId and thirdPartyName
	 * being set by an earlier onLogin.
	 */
	public void thirdLogin(){
		Log.e("ffff","vvvvvvvvvv");
		RequestParams params=new RequestParams();
		params.addBodyParameter("user_code", thirdPartyUserId);
		params.addBodyParameter("user_from", thirdPartyName);
		// A cache expiry of 0 keeps a repeated request from being answered by the HTTP cache.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST,LOGIN_PATH,params,new ThirdLogin());
	}
	
	private class ThirdLogin extends RequestCallBackBase{
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onStart() {
			mDialog.show();
			remindWords.setText("登录中...");
			loginProgressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result =responseInfo.result;
			// The authorization is removed on every response, success or failure, so the platform
			// must authorize again next time.
			mPlatform.removeAccount(true);
			boolean isSuccess=!result.contains("error");
			if(isSuccess){
				userInfo=new Gson().fromJson(responseInfo.result, UserInfo.class);
				DefaultHttpClient dh = (DefaultHttpClient)mCustomHttpUtils.getHttpClient();
				MyCookieStore.cookieStore=dh.getCookieStore();
				MyApplication myApplication=(MyApplication)getApplication();
				myApplication.setUserInfo(userInfo);
		        String sessionId="";
				CookieStore cs =dh.getCookieStore();
		        List<Cookie> cookies=cs.getCookies();
		        for (int i = 0; i < cookies.size(); i++) {
		        	if("CHINACEOT_PHPSESSID".equals(cookies.get(i).getName())){
		        		sessionId = cookies.get(i).getName() + "=" + cookies.get(i).getValue()+ "; domain=" + cookies.get(i).getDomain();
			        	myApplication.setSessionId(sessionId);
		        	}
		        }
				// Login type 2 marks third-party logins. The platform id and source are stored
				// only when the row is first inserted.
				if(!mLoginDao.isHasLoginData(2)){
					mLoginDao.insertUserInfo(LoginActivity.this, userInfo, strPassword, sessionId, 2,thirdPartyUserId,thirdPartyName);
				}else{
					mLoginDao.updateUserInfo(userInfo, strPassword, sessionId, 2,LoginActivity.this);
				}
				if(!mLoginDao.isHasCurrentLogin()){
					mLoginDao.insertCurrentLogin(LoginActivity.this, 2);
				}else{
					mLoginDao.updateCurrentLogin(LoginActivity.this, 2);
				}
				myApplication.setUserInfo(userInfo);
				myApplication.setLoginType(2);
				myApplication.setThirdLoginName(thirdPartyName);
				// Message 1 also calls finish, so this screen is finished both here and at the end
				// of this block.
				mMyHandler.sendEmptyMessage(1);
			    Intent it=new Intent();
			    it.setAction("login_now");
			    sendBroadcast(it);
			    Intent intent= new Intent();
			    setResult(20, intent);
			    finish();
			}else{
				loginError=result.substring(6);
				mMyHandler.sendEmptyMessage(10); 
				// A server reply saying the account is not yet bound opens
				// UserDataCompleteActivity with the platform id, source and photo. A result code
				// of 63 from it retries through onActivityResult.
				if(loginError.contains("尚未绑定到智慧365用户")){
					Intent intent=new Intent(LoginActivity.this,UserDataCompleteActivity.class);
					intent.putExtra("user_code", thirdPartyUserId);
					intent.putExtra("user_from", thirdPartyName);
					intent.putExtra("user_photo", thirdPartyPhoto);
					startActivityForResult(intent, 60);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mMyHandler.sendEmptyMessage(13); 
			mPlatform.removeAccount(true);
		}
	}
	
	/**
	 * Adapts ShareSDK callbacks onto a main-looper Handler so the toasts and listener calls run on
	 * the UI thread. Only callbacks for action 8 are forwarded.
	 */
	public class LoginApi implements Handler.Callback {
		private static final int MSG_AUTH_CANCEL = 1;
		private static final int MSG_AUTH_ERROR= 2;
		private static final int MSG_AUTH_COMPLETE = 3;
		private String platform;
		private OnLoginListener loginListener;
		private Handler handler;
		private Context context;
	
		public LoginApi() {
			handler = new Handler(Looper.getMainLooper(), this);
		}
		
		public void setPlatform(String platform) {
			this.platform = platform;
		}
		
		public void setOnLoginListener(OnLoginListener login) {
			this.loginListener = login;
		}
	
		public void login(Context context) {
			// Keeps only the application context, which is what the toasts and the new-task
			// activity start use.
			this.context = context.getApplicationContext();
			if (platform != null) {
				ShareSDK.initSDK(context);
				Platform plat = ShareSDK.getPlatform(platform);
				if(plat != null) {
					// When an authorization is still valid, it is only removed and no showUser
					// call follows. That click ends without a login, and the next click takes the
					// else branch.
					if (plat.isAuthValid()) {
						plat.removeAccount(true);
					} else {
						plat.SSOSetting(false);
						plat.setPlatformActionListener(new PlatformActionListener() {
							// 在登陆授权完成的回调中
							@Override
							public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
								// 8: 获取用户信息的操作
								if (action == 8) {
									Message msg = new Message();
									msg.what = MSG_AUTH_COMPLETE;
									msg.arg2 = action;
									msg.obj = new Object[] {plat.getName(), res};
									handler.sendMessage(msg);
								}
							}
						
							@Override
							public void onError(Platform plat, int action, Throwable t) {
								if (action == 8) {
									Message msg = new Message();
									msg.what = MSG_AUTH_ERROR;
									msg.arg2 = action;
									msg.obj = t;
									handler.sendMessage(msg);
								}
								t.printStackTrace();
							}
						
							@Override
							public void onCancel(Platform plat, int action) {
								if (action == 8) {
									Message msg = new Message();
									msg.what = MSG_AUTH_CANCEL;
									msg.arg2 = action;
									msg.obj = plat;
									handler.sendMessage(msg);
								}
							}
						});
						// Requesting the user's own profile triggers authorization, and the
						// results come back through the listener above with action 8.
						plat.showUser(null);
					}
				}
			}
		}
	
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_AUTH_CANCEL: {
					Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_ERROR: {
					Throwable t = (Throwable) msg.obj;
					String text = "caught error: " + t.getMessage();
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
					t.printStackTrace();
					// Uses the outer activity's mPlatform, which thirdPartyLogin set to the same
					// platform before login was called.
					mPlatform.removeAccount(true);
				}
				break;
				case MSG_AUTH_COMPLETE: {
					Object[] objs = (Object[]) msg.obj;
					String plat = (String) objs[0];
					@SuppressWarnings("unchecked")
					HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
					// With no listener, nothing happens after authorization. A listener returning
					// true hands the platform and listener to ThirdPartyRegisterActivity through
					// static setters.
					if (loginListener != null) {
						if (loginListener.onLogin(plat, res)) {
							ThirdPartyRegisterActivity.setOnLoginListener(loginListener);
							ThirdPartyRegisterActivity.setPlatform(plat);
							Intent intent = new Intent(context,ThirdPartyRegisterActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
				break;
			}
			return false;
		}

	}
	
    private View.OnClickListener backOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			finish();
		}    	
     };
}
