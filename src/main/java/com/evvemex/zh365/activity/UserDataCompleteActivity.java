/*
 * Completes sign-up for a user who arrived through a third-party account. It collects email,
 * password, real name and a verification code drawn on the device, checks them locally, then posts
 * them together with the third-party id, name and photo. The third-party values come from the
 * launching Intent and are forwarded unchanged, both in that request and to AccountBindingActivity
 * when the user chooses to bind an existing account. A progress dialog built once in onCreate is
 * shown by the request callback's onStart and dismissed on success or failure. When a child screen
 * returns result code 62, this screen passes 63 back to its own caller and closes.
 */
package com.evvemex.zh365.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.ActivityConstants;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.Code;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserDataCompleteActivity extends BaseActivity {

	private EditText userNameEt;
	private EditText mailboxNumEt;
	private EditText authCodeEt;
	private EditText passwordEt;

	private TextView refreshCode;

	private ImageView authCode;

	private Button registerBtn;

	// 注册中
	private Dialog mDialog;
	private ImageView registerProgressBar;
	private AnimationDrawable animationDrawable;
	private TextView remindWords;

	private TextView accountHad;

	private TextView userProtocol;

	private CheckBox agreedProtocol;

	private String thirdPartyUserId;
	private String thirdPartyName;
	private String thirdPartyPhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_data_complete);

		initComplete();

		initRegisterDialog();

		// Adds this instance to the shared ActivityConstants.activityBind collection; nothing in
		// this class removes it.
		ActivityConstants.activityBind.add(this);
	}

	// 从子页面中返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so 62 is relayed as 63 whichever
		// child returned it.
		switch (resultCode) {
		case 62:
			Intent intent = new Intent();
			setResult(63, intent);
			finish();
			break;
		}
	}

	private void initComplete() {
		Intent intent = getIntent();
		thirdPartyUserId = intent.getStringExtra("user_code");
		thirdPartyName = intent.getStringExtra("user_from");
		thirdPartyPhoto = intent.getStringExtra("user_photo");

		accountHad = (TextView) findViewById(R.id.account_had);
		String words = "<font color='#999999'>已有智慧365账号</font><font color='#1abc9c'>绑定</font>";
		accountHad.setText(Html.fromHtml(words));
		accountHad.setOnClickListener(mOnClickListener);

		agreedProtocol = (CheckBox) findViewById(R.id.agreed_protocol);

		userProtocol = (TextView) findViewById(R.id.user_protocol);
		userProtocol.setOnClickListener(mOnClickListener);

		mailboxNumEt = (EditText) findViewById(R.id.mailbox_input);

		authCodeEt = (EditText) findViewById(R.id.auth_code_input);

		passwordEt = (EditText) findViewById(R.id.password_input);

		userNameEt = (EditText) findViewById(R.id.user_name_input);

		refreshCode = (TextView) findViewById(R.id.refresh_code);
		refreshCode.setOnClickListener(mOnClickListener);

		authCode = (ImageView) findViewById(R.id.auth_code);
		// The image comes from the shared Code instance. The register check compares the typed
		// text, ignoring case, with that same instance's getCode.
		authCode.setImageBitmap(Code.getInstance().createBitmap());

		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refresh_code:
				authCode.setImageBitmap(Code.getInstance().createBitmap());
				break;
			case R.id.user_protocol:
				Intent intent = new Intent();
				intent.setClass(UserDataCompleteActivity.this,
						UserProtocolActivity.class);
				startActivity(intent);
				break;
			case R.id.account_had:
				Intent it = new Intent();
				it.setClass(UserDataCompleteActivity.this,
						AccountBindingActivity.class);
				it.putExtra("user_code", thirdPartyUserId);
				it.putExtra("user_from", thirdPartyName);
				it.putExtra("user_photo", thirdPartyPhoto);
				// Request code 61 is never read back; onActivityResult reacts only to result code
				// 62.
				startActivityForResult(it, 61);
				break;
			case R.id.register_btn:
				// The checks run in this order: email format, non-empty password, non-empty name,
				// verification code, protocol checkbox. The first check that fails shows its own
				// toast and stops, and the request is sent only when all five pass. A password
				// made only of spaces has non-zero length and passes.
				if (isEmail(mailboxNumEt.getText().toString())) {
					if (passwordEt.getText().length() != 0) {
						if (userNameEt.getText().length() != 0) {
							if (Code.getInstance().getCode()
									.equalsIgnoreCase(
											authCodeEt.getText().toString())) {
								if (agreedProtocol.isChecked()) {
									bindMailbox();
								} else {
									Toast.makeText(
											UserDataCompleteActivity.this,
											"请同意使用条款和用户协议",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(UserDataCompleteActivity.this,
										"验证码错误", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(UserDataCompleteActivity.this,
									"请输入用户姓名", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(UserDataCompleteActivity.this,
								"请输入登录密码", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(UserDataCompleteActivity.this, "邮箱格式输入错误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	// 初始化进度对话框
	private void initRegisterDialog() {
		// The dialog layout must contain both ids looked up below, and the progress image's
		// background must be an AnimationDrawable, or the cast fails.
		mDialog = CustomProgressDialog.createDialogType4(this);

		remindWords = (TextView) mDialog
				.findViewById(R.id.progress_dialog_type2_content);

		registerProgressBar = (ImageView) mDialog
				.findViewById(R.id.progress_dialog_type2_progressbar);
		animationDrawable = (AnimationDrawable) registerProgressBar
				.getBackground();
	}

	// 判断输入的邮箱格式是否正确
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	private static final String BINGDING = "https://www.app-site.example/api/zh_365_user_account_bound.php";

	private void bindMailbox() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "account_bound");
		params.addBodyParameter("email", mailboxNumEt.getText().toString());
		params.addBodyParameter("password", passwordEt.getText().toString());
		params.addBodyParameter("openid", thirdPartyUserId);
		params.addBodyParameter("nickname", thirdPartyName);
		params.addBodyParameter("avatar", thirdPartyPhoto);
		// The third-party name is sent both as nickname and as account_type.
		params.addBodyParameter("account_type", thirdPartyName);
		params.addBodyParameter("true_name", userNameEt.getText().toString());
		params.addBodyParameter("verify_code", authCodeEt.getText().toString());
		params.addBodyParameter("type", "register");
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, BINGDING, params,
				new BindMailbox());
	}

	private class BindMailbox extends RequestCallBackBase {

		@Override
		public void onStart() {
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
			String result = responseInfo.result;
			// "error" is checked first, so a body containing both words is treated as an error. An
			// error body shows everything after its first six characters and keeps the screen
			// open. A "result" body shows everything after its first seven characters and closes.
			// A body with neither word leaves the dialog dismissed and shows nothing.
			if (result.contains("error")) {
				Toast.makeText(UserDataCompleteActivity.this,
						responseInfo.result.substring(6), Toast.LENGTH_LONG)
						.show();
			} else if (result.contains("result")) {
				Toast.makeText(UserDataCompleteActivity.this,
						responseInfo.result.substring(7), Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mDialog.dismiss();
			animationDrawable.stop();
			Toast.makeText(UserDataCompleteActivity.this, "绑定失败，请检查网络后重试", Toast.LENGTH_LONG).show();
		}

	}
}
