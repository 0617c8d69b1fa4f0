/*
 * Registers an account by phone number. The user asks SMSSDK to text a verification code, then
 * types it in or lets an SMS receiver fill it. On submit, SMSSDK checks the code, and only when it
 * reports that submission complete does the fragment POST the account fields to the register
 * endpoint. SMSSDK results reach the UI as what=1 messages on MyHandler, and what=2 messages drive
 * a once-per-second countdown on the get-code button. The registration callback uses the progress
 * dialog built by initRegisterDialog, so onCreateView builds it right after the views.
 */
package com.evvemex.zh365.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.evvemex.zh365.Receiver.SMSReceiver;
import com.evvemex.zh365.activity.UserProtocolActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.handler.MyHandler;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.DeviceHelper;

import org.json.JSONObject;

public class RegisterPhoneFragment extends BaseFragment {

	/**
	 * Endpoint that receives the form-encoded registration POST from RegisterMailbox().
	 */
	private static final String REGISTER = "https://www.member-site.example/api/user_register.php";

	/**
	 * Set only when the RECEIVE_SMS permission check passes; stays null without it or if setup
	 * throws.
	 */
	private BroadcastReceiver smsReceiver;
	private EditText phoneNumEt;
	private EditText passwordEt;
	private EditText userNameEt;
	private EditText authCodeEt;
	private Button getAuthCode;
	private Button registerBtn;

	private Dialog mDialog;
	private TextView remindWords;
	private ImageView registerProgressBar;
	private AnimationDrawable animationDrawable;

	private String phoneNum;

	private CheckBox agreedProtocol;
	private TextView userProtocol;

	/**
	 * Carries both SMSSDK results (what=1) and countdown ticks (what=2) to mHandlerMessage.
	 */
	private MyHandler mMyHandler;

	// 重新获取验证码的倒计时（秒）
	private int countDown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_phone,
				container, false);
		initRegisterPhone(view);
		initRegisterDialog();
		return view;
	}

	private void initRegisterPhone(View view) {
		// Countdown length in seconds; case 2 counts it down and puts it back to 60 when the
		// countdown ends.
		countDown = 60;

		getAuthCode = (Button) view.findViewById(R.id.get_auth_code_btn);
		getAuthCode.setOnClickListener(mOnClickListener);
		phoneNumEt = (EditText) view.findViewById(R.id.phone_num_input);
		authCodeEt = (EditText) view.findViewById(R.id.auth_code_input);

		passwordEt = (EditText) view.findViewById(R.id.password_input);
		userNameEt = (EditText) view.findViewById(R.id.user_name_input);
		registerBtn = (Button) view.findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(mOnClickListener);

		agreedProtocol = (CheckBox) view.findViewById(R.id.agreed_protocol);
		userProtocol = (TextView) view.findViewById(R.id.user_protocol);
		userProtocol.setOnClickListener(mOnClickListener);

		// Created before the SMSSDK handler is registered, because afterEvent posts every result
		// through this handler.
		mMyHandler = new MyHandler(mHandlerMessage);

		// 注册事件回调
		EventHandler eventHandler = new EventHandler() {
			// Packs the event into arg1, the result into arg2 and the payload into obj under
			// what=1, so handleMessage can unpack it and touch the views.
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.what = 1;
				msg.obj = data;
				mMyHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
		try {
			// Without this permission no receiver is made, and the user has to type the code by
			// hand.
			boolean isReceiveSmsPermission = DeviceHelper.getInstance(
					getActivity()).checkPermission(
					"android.permission.RECEIVE_SMS");
			if (isReceiveSmsPermission) {
				smsReceiver = new SMSReceiver(
						new SMSSDK.VerifyCodeReadListener() {
							@Override
							public void onReadVerifyCode(String verifyCode) {
								// Only fills the field; the user still has to press register to
								// submit the code.
								authCodeEt.setText(verifyCode);
							}
						});
				getActivity().registerReceiver(smsReceiver,
						new IntentFilter(
								"android.provider.Telephony.SMS_RECEIVED"));
			}
		} catch (Throwable t) {
			// Any failure during receiver setup leaves smsReceiver null, and manual entry of the
			// code still works.
			t.printStackTrace();
			smsReceiver = null;
		}
	}

	private void initRegisterDialog() {
		mDialog = CustomProgressDialog
				.createDialogType4(RegisterPhoneFragment.this.getActivity());
		remindWords = (TextView) mDialog
				.findViewById(R.id.progress_dialog_type2_content);
		registerProgressBar = (ImageView) mDialog
				.findViewById(R.id.progress_dialog_type2_progressbar);
		// The cast requires the ImageView's background to be an AnimationDrawable; the
		// registration callbacks start and stop it.
		animationDrawable = (AnimationDrawable) registerProgressBar
				.getBackground();
	}

	private MyHandler.HandlerMessage mHandlerMessage = new MyHandler.HandlerMessage() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				// Only complete results act: a completed code submission starts the server
				// registration, and a completed code request starts the countdown.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
						RegisterMailbox();
						Toast.makeText(getActivity(), "提交验证码成功",
								Toast.LENGTH_SHORT).show();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// One what=2 message starts the countdown, which then keeps posting itself
						// every second.
						mMyHandler.sendEmptyMessage(2);
						Toast.makeText(getActivity(), "验证码已经发送",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A failed result's payload is cast to a Throwable whose message is parsed as
					// JSON. Its detail is shown only when status is positive and detail is
					// non-empty. Any parse or cast error is only logged, with no toast.
					try {
						((Throwable) data).printStackTrace();
						Throwable throwable = (Throwable) data;
						JSONObject object = new JSONObject(
								throwable.getMessage());
						String des = object.optString("detail");// 错误描述
						int status = object.optInt("status");// 错误代码
						if (status > 0 && !TextUtils.isEmpty(des)) {
							Toast.makeText(getActivity(), des,
									Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						SMSLog.getInstance().w(e);
					}
				}
				break;
			case 2:
				// Trace: the first tick shows "60s后重试", drops the count to 59 and reposts after
				// 1000 ms. The tick showing "1s后重试" drops it to 0, so the next tick resets the
				// label, restores 60 and re-enables the button.
				if (countDown > 0) {
					getAuthCode.setText(new StringBuilder(String
							.valueOf(countDown)).append(
							"s后重试").toString());
					countDown--;
					mMyHandler.sendEmptyMessageDelayed(2, 1000);
					getAuthCode.setClickable(false);
				} else {
					getAuthCode.setText("点击获取");
					countDown = 60;
					// Drops any tick still queued.
					mMyHandler.removeMessages(2);
					getAuthCode.setClickable(true);
				}
				break;
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.get_auth_code_btn:
				// The country code is fixed at "86", and the number is sent as typed, with no
				// empty check here.
				SMSSDK.getVerificationCode("86", phoneNumEt.getText()
						.toString());
				break;

			case R.id.register_btn:
				// Checks run in this order, and the first failing one shows its toast and stops.
				// The agreement checkbox is checked last.
				if (phoneNumEt.getText().length() == 0) {
					Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_LONG).show();
					break;
				} else if (authCodeEt.getText().length() == 0) {
					Toast.makeText(getActivity(), "请输入验证码",
							Toast.LENGTH_LONG).show();
					break;
				} else if (passwordEt.getText().length() == 0) {
					Toast.makeText(getActivity(), "请输入登录密码",
							Toast.LENGTH_LONG).show();
					break;
				} else if (userNameEt.getText().length() == 0) {
					Toast.makeText(getActivity(), "请输入用户姓名",
							Toast.LENGTH_LONG).show();
					break;
				} else if (!agreedProtocol.isChecked()) {
					Toast.makeText(getActivity(), "请同意使用条款和用户协议",
							Toast.LENGTH_LONG).show();
					break;
				}
				// 验证的时候一定要在获取验证码之后
				SMSSDK.submitVerificationCode("86", phoneNumEt.getText()
						.toString(), authCodeEt.getText().toString());
				break;

			case R.id.user_protocol:
				Intent intent = new Intent();
				intent.setClass(RegisterPhoneFragment.this.getActivity(),
						UserProtocolActivity.class);
				getActivity().startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Reads the fields when the verification succeeds, so any edits made after pressing register
	 * are what get sent.
	 */
	private void RegisterMailbox() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_account", phoneNumEt.getText().toString());
		params.addBodyParameter("user_password", passwordEt.getText()
				.toString());
		params.addBodyParameter("register_type",
				"1"); // 1：手机注册
		params.addBodyParameter("user_name", userNameEt.getText().toString());
		params.addBodyParameter("verify_code", authCodeEt.getText().toString());

		mCustomHttpUtils.configDefaultHttpCacheExpiry(0);
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, REGISTER, params,
				new RegisterMailbox());
	}

	/**
	 * Runs the dialog lifecycle: onStart shows it and starts the animation, and onSuccess and
	 * onFailure dismiss it and stop the animation.
	 */
	private class RegisterMailbox extends RequestCallBackBase {

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onStart() {
			mDialog.show();
			remindWords.setText("正在注册，请稍后...");
			registerProgressBar.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			mDialog.dismiss();
			animationDrawable.stop();
			// The server reports errors in the body text. Any body containing "error" is treated
			// as a failure and shown from index 6 on; for example, "error:Phone taken" becomes
			// "Phone taken".
			if (responseInfo.result.contains("error")) {
				Toast.makeText(getActivity(),
						responseInfo.result.substring(6), Toast.LENGTH_LONG)
						.show();
				return;
			} else {
				Toast.makeText(getActivity(), "注册成功，立即登录~", Toast.LENGTH_LONG)
						.show();
				// Closes the host activity after a successful registration.
				getActivity().finish();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Covers HTTP or network failure and shows one generic message whatever the error.
			mDialog.dismiss();
			animationDrawable.stop();
			Toast.makeText(getActivity(), "注册失败，请检查网络后重试",
					Toast.LENGTH_LONG).show();
		}
	}

}
