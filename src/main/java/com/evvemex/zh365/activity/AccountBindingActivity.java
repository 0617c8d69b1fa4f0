/*
 * Binds a third-party login to an account by posting an email and password, together with the
 * third-party id, name and avatar taken from the starting intent, to a remote endpoint. onCreate
 * reads the extras and input fields first, then builds the progress dialog and wires the bind
 * button. A click validates the input and calls bindMailbox, which sends the POST. The BindMailbox
 * callback shows and hides the dialog and, on a reply reporting success, finishes with result code
 * 62.
 */
package com.evvemex.zh365.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.ActivityConstants;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第三方用户登录 绑定邮箱页面
 */

public class AccountBindingActivity extends BaseActivity {
	private static final String BINGDING = "https://www.app-host.example/api/user_account_bound.php";
	private EditText mailboxNumEt, passwordEt;
	private Button bindBtn;
	private String thirdPartyName,thirdPartyUserId,thirdPartyPhoto;//授权的用户名，用户id,用户头像
	private AnimationDrawable animationDrawable;
	private TextView remindWords;
	private ImageView registerProgressBar;
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_binding);
		initBind();
		initBindDialog();
		 /**加入资源管理器*/
        ActivityConstants.activityBind.add(this);
	}

	/** 初始化绑定帐号 */
	private void initBind() {
		Intent intent = getIntent();
		// The three extras are read once here and sent unchanged by bindMailbox; if the caller
		// omitted one, that field stays null.
		thirdPartyUserId = intent.getStringExtra("user_code");
		thirdPartyName = intent.getStringExtra("user_from");
		thirdPartyPhoto=intent.getStringExtra("user_photo");
		mailboxNumEt = (EditText) findViewById(R.id.mailbox_input);
		passwordEt = (EditText) findViewById(R.id.password_input);
	}

	/** 初始化绑定spinner */
	private void initBindDialog() {
		// The dialog, its text and its animation are kept in fields because the BindMailbox
		// callbacks show, update and dismiss them.
		mDialog = CustomProgressDialog.createDialogType4(this);
		remindWords = (TextView) mDialog
				.findViewById(R.id.progress_dialog_type2_content);
		registerProgressBar = (ImageView) mDialog
				.findViewById(R.id.progress_dialog_type2_progressbar);
		animationDrawable = (AnimationDrawable) registerProgressBar
				.getBackground();
		bindBtn = (Button) findViewById(R.id.register_btn);
		bindBtn.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_btn:
				// Checks run in order: a bad email stops first, then an empty password; only input
				// passing both reaches the network.
				if (!isEmail(mailboxNumEt.getText().toString())) {
					Toast.makeText(AccountBindingActivity.this, "邮箱格式输入错误",
							Toast.LENGTH_SHORT).show();
				} else if (passwordEt.getText().length() == 0) {
					Toast.makeText(AccountBindingActivity.this, "请输入登录密码",
							Toast.LENGTH_LONG).show();
				} else {	
					bindMailbox();
				}
				break;
			default:
				break;
			}
		}
	};

	public boolean isEmail(String email) {
		String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)"
				+ "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(emailRegex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private void bindMailbox() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "account_bound");
		params.addBodyParameter("email",mailboxNumEt.getText().toString());
		params.addBodyParameter("password", passwordEt.getText().toString());
		params.addBodyParameter("openid", thirdPartyUserId);
		params.addBodyParameter("nickname", thirdPartyName);
		params.addBodyParameter("avatar", thirdPartyPhoto);
		params.addBodyParameter("account_type", thirdPartyName);	
		params.addBodyParameter("type", "bind");
		
		// A zero cache expiry is requested before sending so this reply is not served from a
		// cache.
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, BINGDING,
				params, new BindMailbox());
	}

	private class BindMailbox extends RequestCallBackBase {

		@Override
		public void onStart(){		
			mDialog.show();
			remindWords.setText("正在绑定，请稍后...");
			registerProgressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			
		}	
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			mDialog.dismiss();
			animationDrawable.stop();
			String reString = responseInfo.result;
			// 绑定失败
			if (reString.contains("error")) {
				Toast.makeText(AccountBindingActivity.this,
						responseInfo.result.substring(6), Toast.LENGTH_LONG)
						.show();
			}// 绑定成功
			else if (reString.contains("result")) {
				// Seven characters, the length of "result:", are dropped here; the caller then
				// receives result code 62 before this screen closes.
				Toast.makeText(AccountBindingActivity.this,
						responseInfo.result.substring(7), Toast.LENGTH_LONG)
						.show();	
				Intent intent = new Intent();
				setResult(62, intent);
				finish();
			}			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mDialog.dismiss();
			animationDrawable.stop();
			Toast.makeText(AccountBindingActivity.this, "绑定失败，请检查网络后重试",
					Toast.LENGTH_LONG).show();
		}
	}

}
