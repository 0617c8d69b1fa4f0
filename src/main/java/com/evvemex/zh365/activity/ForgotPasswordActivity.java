/*
 * Runs the first step of password recovery. The next button checks that the typed account is a
 * phone number or an email, then POSTs it to FIND_PASSWORD with a FindPassword callback.
 * FindPassword drives the shared progress dialog; on a good reply it parses the user id and type,
 * copies the HTTP client's cookie store into MyCookieStore, asks SMSSDK for a code when the type
 * is nonzero, and opens ResetPasswordActivity. Error replies and network failures end in a toast
 * and leave the user on this screen.
 */
package com.evvemex.zh365.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.MyCookieStore;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 找回密码：输入账号（手机号或邮箱），服务器查到账号后发送验证码（邮箱账号由服务器发邮件，手机账号由短信SDK发短信），
 * 再到ResetPasswordActivity输入验证码和新密码
 */
public class ForgotPasswordActivity extends BaseActivity {
	private static final String FIND_PASSWORD = "http://www.app-host.example/api/app_user_find_password.php";
	private EditText accountEt;
	private Button nextBtn;
	private ImageButton backBtn;
	/**
	 * The dialog and its text, image and animation are fetched once in initDialog and reused by
	 * every FindPassword callback, so initDialog has to run before the first request.
	 */
	private Dialog mDialog;
	private TextView remindWords;
	private ImageView progressBar;
	private AnimationDrawable animationDrawable;
	private String accountStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initForgotPassword();
		initDialog();
	}

	private void initForgotPassword() {
		accountEt = (EditText) findViewById(R.id.forgot_password_account_input);
		nextBtn = (Button) findViewById(R.id.forgot_password_next_btn);
		nextBtn.setOnClickListener(mOnClickListener);
		backBtn = (ImageButton) findViewById(R.id.forgot_password_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}

	private void initDialog() {
		mDialog = CustomProgressDialog.createDialogType4(this);
		remindWords = (TextView) mDialog
				.findViewById(R.id.progress_dialog_type2_content);
		progressBar = (ImageView) mDialog
				.findViewById(R.id.progress_dialog_type2_progressbar);
		animationDrawable = (AnimationDrawable) progressBar.getBackground();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forgot_password_next_btn:
				// The trimmed account is kept in a field because findPassword and onSuccess read
				// it later.
				accountStr = accountEt.getText().toString().trim();
				if (accountStr.length() == 0) {
					Toast.makeText(ForgotPasswordActivity.this, "请输入手机号或邮箱",
							Toast.LENGTH_SHORT).show();
				} else if (!isMobile(accountStr) && !isEmail(accountStr)) {
					Toast.makeText(ForgotPasswordActivity.this, "手机号或邮箱格式输入错误",
							Toast.LENGTH_SHORT).show();
				} else {
					findPassword();
				}
				break;
			case R.id.forgot_password_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Matches exactly eleven digits starting with 1, so "12345678901" passes, while a ten-digit
	 * number or one with a leading "+" fails.
	 */
	public boolean isMobile(String mobile) {
		return Pattern.compile("^1[0-9]{10}$").matcher(mobile).matches();
	}

	public boolean isEmail(String email) {
		String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)"
				+ "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return Pattern.compile(emailRegex).matcher(email).matches();
	}

	/**
	 * 请求服务器查找账号
	 */
	private void findPassword() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_account", accountStr);
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, FIND_PASSWORD, params,
				new FindPassword());
	}

	/**
	 * 成功时服务器返回 {"user_id":"...","user_type":0|1}（0邮箱账号，1手机账号），失败时返回 error:原因
	 */
	private class FindPassword extends RequestCallBackBase {

		@Override
		public void onStart() {
			mDialog.show();
			remindWords.setText("正在查找账号，请稍后...");
			progressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			mDialog.dismiss();
			animationDrawable.stop();
			String result = responseInfo.result;
			// A failure body looks like "error:原因"; substring(6) drops the six-character "error:"
			// prefix so only the reason is shown.
			if (result.contains("error")) {
				Toast.makeText(ForgotPasswordActivity.this, result.substring(6),
						Toast.LENGTH_LONG).show();
				return;
			}
			String userId;
			int userType;
			try {
				JSONObject object = new JSONObject(result);
				// getString throws when user_id is absent, which lands in the catch. optInt below
				// falls back to 0, the email path, so no SMS is sent.
				userId = object.getString("user_id");
				userType = object.optInt("user_type", 0);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ForgotPasswordActivity.this, "查找账号失败，请重试",
						Toast.LENGTH_LONG).show();
				return;
			}
			// 重置密码的请求要带上这次请求的会话
			DefaultHttpClient dh = (DefaultHttpClient) mCustomHttpUtils.getHttpClient();
			// This runs before startActivity, so the next screen finds the session cookies already
			// in place.
			MyCookieStore.cookieStore = dh.getCookieStore();
			if (userType != 0) { // 手机账号，发送短信验证码
				SMSSDK.getVerificationCode("86", accountStr);
			}
			Intent intent = new Intent();
			// The account, id and type travel as extras, then this screen finishes so that going
			// back from the reset screen skips it.
			intent.setClass(ForgotPasswordActivity.this, ResetPasswordActivity.class);
			intent.putExtra("user_account", accountStr);
			intent.putExtra("user_id", userId);
			intent.putExtra("user_type", userType);
			startActivity(intent);
			finish();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Only a generic network message is shown here; error text sent by the server is
			// handled in onSuccess instead.
			mDialog.dismiss();
			animationDrawable.stop();
			Toast.makeText(ForgotPasswordActivity.this, "网络连接失败，请检查您的网络~",
					Toast.LENGTH_SHORT).show();
		}
	}
}
