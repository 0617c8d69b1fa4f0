/*
 * Lets a user set a new password for the account passed in by the launching intent. The change
 * button checks that the code, new password and confirmation fields are filled and shows an
 * animated progress dialog. It then either posts the change at once, when the user type is 0, or
 * first submits the SMS code through SMSSDK. The SDK result travels through the registered event
 * handler and MyHandler to mHandlerMessage, which calls resetPassword on success. The POST
 * callback hides the dialog, then either shows the server's message or opens the success screen
 * and finishes.
 */
package com.evvemex.zh365.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.MyCookieStore;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.widget.DeletableEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {
	private TextView accountTv;
	private Button alterBtn;
	private DeletableEditText authCodeEt;
	private DeletableEditText newPasswordEt;
	private DeletableEditText confirmPasswordEt;
	private Dialog mDialog;
	private TextView remindWords;
	private ImageView registerProgressBar;
	private AnimationDrawable animationDrawable;
	private MyHandler mMyHandler;
	private String accountStr;
	private String userId;
	/**
	 * Defaults to 0 when the extra is absent, and 0 skips SMS verification entirely.
	 */
	private int userType;
	private static final String RESET_PASSWORD = "https://www.app-host.example/api/app_user_update_password.php";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initResetPassword();
		initDialog();
	}

	/**
	 * The SDK handler registered here stays registered until onDestroy.
	 */
	private void initResetPassword() {
		Intent intent = getIntent();
		accountStr = intent.getStringExtra("user_account");
		userId = intent.getStringExtra("user_id");
		userType = intent.getIntExtra("user_type", 0);
		accountTv = (TextView) findViewById(R.id.user_account);
		accountTv.setText(accountStr);
		alterBtn = (Button) findViewById(R.id.password_alter_btn);
		alterBtn.setOnClickListener(mOnClickListener);
		authCodeEt = (DeletableEditText) findViewById(R.id.auth_code_input);
		newPasswordEt = (DeletableEditText) findViewById(R.id.new_password);
		confirmPasswordEt = (DeletableEditText) findViewById(R.id.confirm_password);
		mMyHandler = new MyHandler(mHandlerMessage);
		// SMS SDK callbacks arrive off the UI thread; forward them to the handler
		EventHandler eventHandler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mMyHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}

	/**
	 * The dialog, its text view and its animation are built once and reused for every request. The
	 * cast assumes the progress image's background is an AnimationDrawable.
	 */
	private void initDialog() {
		mDialog = CustomProgressDialog.createDialogType4(this);
		remindWords = (TextView) mDialog
				.findViewById(R.id.progress_dialog_type2_content);
		registerProgressBar = (ImageView) mDialog
				.findViewById(R.id.progress_dialog_type2_progressbar);
		animationDrawable = (AnimationDrawable) registerProgressBar
				.getBackground();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every handler registered with the SDK, not only the one added by this activity.
		SMSSDK.unregisterAllEventHandler();
	}

	private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {

		@Override
		public void handleMessage(Message msg) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// The dialog closes on every SDK event, whatever its outcome. Only a completed
			// code-submission event goes on to resetPassword; other completed events just end
			// here.
			mDialog.dismiss();
			animationDrawable.stop();
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					Toast.makeText(ResetPasswordActivity.this, "提交验证码成功",
							Toast.LENGTH_SHORT).show();
					resetPassword();
				}
			} else {
				// On failure the data is treated as a Throwable whose message is JSON. A toast
				// appears only when status is positive and detail is non-empty. For example, a
				// message of {"status":468,"detail":"x"} shows "x". A non-JSON message, or data
				// that is not a Throwable, falls into the catch and is only logged.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					int status = object.optInt("status");
					if (status > 0 && !TextUtils.isEmpty(des)) {
						Toast.makeText(ResetPasswordActivity.this, des,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks stop at the first empty field. The two passwords are not compared here; both
			// are sent to the server.
			if (authCodeEt.getText().length() == 0) {
				Toast.makeText(ResetPasswordActivity.this, "请输入验证码",
						Toast.LENGTH_LONG).show();
			} else if (newPasswordEt.getText().length() == 0) {
				Toast.makeText(ResetPasswordActivity.this, "请输入新密码",
						Toast.LENGTH_LONG).show();
			} else if (confirmPasswordEt.getText().length() == 0) {
				Toast.makeText(ResetPasswordActivity.this, "请输入确认密码",
						Toast.LENGTH_LONG).show();
			} else {
				mDialog.show();
				remindWords.setText("正在修改，请稍后...");
				registerProgressBar.setVisibility(View.VISIBLE);
				animationDrawable.start();
				// Other user types verify the code with SMSSDK first, using country code 86 and
				// the account as the phone number; resetPassword then runs from handleMessage.
				if (userType == 0) {
					resetPassword();
				} else {
					SMSSDK.submitVerificationCode("86", accountStr,
							authCodeEt.getText().toString());
				}
			}
		}
	};

	/**
	 * Sends all five values as a POST form body. The shared cookie store sends the session cookies
	 * with the request, and a cache expiry of 0 keeps the reply from being served from the HTTP
	 * cache.
	 */
	private void resetPassword() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("user_type", String.valueOf(userType));
		params.addBodyParameter("user_password1", newPasswordEt.getText()
				.toString());
		params.addBodyParameter("user_password2", confirmPasswordEt.getText()
				.toString());
		params.addBodyParameter("user_code", authCodeEt.getText().toString());
		mCustomHttpUtils.configCookieStore(MyCookieStore.cookieStore);
		mCustomHttpUtils.configDefaultHttpCacheExpiry(0L);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, RESET_PASSWORD, params,
				new ResetPassword());
	}

	private class ResetPassword extends RequestCallBackBase {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = null;
			mDialog.dismiss();
			animationDrawable.stop();
			result = responseInfo.result;
			if (result.contains("error")) {
				result = result.substring(6);
				Toast.makeText(ResetPasswordActivity.this, result,
						Toast.LENGTH_SHORT).show();
			}
			if (result.contains("result")) {
				result = result.substring(7);
				Intent intent = new Intent();
				intent.setClass(ResetPasswordActivity.this,
						ResetPasswordSucceedActivity.class);
				startActivity(intent);
				finish();
			}
			Log.e("ffff",result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mDialog.dismiss();
			animationDrawable.stop();
			Toast.makeText(ResetPasswordActivity.this, "修改失败，请检查网络后重试",
					Toast.LENGTH_SHORT).show();
		}

	}
}
