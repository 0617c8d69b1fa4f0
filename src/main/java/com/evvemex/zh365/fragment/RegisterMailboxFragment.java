/*
 * Registers an account with an email address. Clicks are routed by view id, and the register
 * button checks, in order, email format, a non-empty password, a non-empty name, the captcha text
 * and the agreement box, showing a toast for the first failure. Only when all of them pass does
 * RegisterMailbox() POST the form. The RegisterMailbox callback class shows the dialog built by
 * initRegisterDialog while the request runs, then either shows the server's error text or closes
 * the host activity.
 */
package com.evvemex.zh365.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.zh365.activity.UserProtocolActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.evvemex.zh365.fragment.base.BaseFragment;
import com.evvemex.zh365.http.RequestCallBackBase;
import com.evvemex.zh365.utils.Code;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用邮箱注册
 */
public class RegisterMailboxFragment extends BaseFragment {

	private static final String REGISTER="https://www.liveclass.example/api/zh_365_user_register.php";
	
	private EditText mailboxNumEt; //注册邮箱,登录邮箱
	
	private EditText authCodeEt; //验证码输入框
	private ImageView authCode; //验证码图片
	private TextView refreshCode; //刷新验证码
	
	private EditText passwordEt; //登录密码
	
	private EditText userNameEt; //用户姓名
	
	private CheckBox agreedProtocol; //同意使用条款和用户协议
	private TextView userProtocol; //用户协议
	private Button registerBtn; //注册按钮
	
	private Dialog mDialog;
	private TextView remindWords;
	private AnimationDrawable animationDrawable;
	private ImageView registerProgressBar;
	private static final String REFRESH_CODE="http://www.liveclass.example/module/getcode.php?t=0.42820306518115103";
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_mailbox, container, false);
		initRegisterMailbox(view);
		// The dialog fields must be set before any request, because the callback uses them without
		// null checks.
		initRegisterDialog();
		return view;
	}

	private void initRegisterMailbox(View view) {
		mailboxNumEt=(EditText)view.findViewById(R.id.mailbox_input);
		authCodeEt=(EditText)view.findViewById(R.id.auth_code_input);
		passwordEt=(EditText)view.findViewById(R.id.password_input);
		userNameEt=(EditText)view.findViewById(R.id.user_name_input);
		refreshCode=(TextView)view.findViewById(R.id.refresh_code);
		refreshCode.setOnClickListener(mOnClickListener);
		authCode=(ImageView)view.findViewById(R.id.auth_code);
		// The captcha image comes from the Code singleton, and the register check later compares
		// the typed text with getCode() on that same instance.
		authCode.setImageBitmap(Code.getInstance().createBitmap());
		registerBtn=(Button)view.findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(mOnClickListener);
		agreedProtocol=(CheckBox)view.findViewById(R.id.agreed_protocol);
		userProtocol=(TextView)view.findViewById(R.id.user_protocol);
		userProtocol.setOnClickListener(mOnClickListener);
	}
	 
	private void initRegisterDialog(){
		mDialog = CustomProgressDialog.createDialogType4(getActivity());
		remindWords = (TextView)mDialog.findViewById(R.id.progress_dialog_type2_content);
		registerProgressBar=(ImageView)mDialog.findViewById(R.id.progress_dialog_type2_progressbar);
		animationDrawable=(AnimationDrawable)registerProgressBar.getBackground();
	}

	/**
	 * 点击事件处理
	 */
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.register_btn:
				if(!isEmail(mailboxNumEt.getText().toString())){ //邮箱格式错误
					Toast.makeText(getActivity(), "邮箱格式输入错误",Toast.LENGTH_SHORT).show();
				}else if(passwordEt.getText().length()==0){ //密码为空
					Toast.makeText(getActivity(), "请输入登录密码",Toast.LENGTH_LONG).show();
				}else if(userNameEt.getText().length()==0){ //用户名为空
					Toast.makeText(getActivity(), "请输入用户姓名",Toast.LENGTH_LONG).show();
				}else if(!Code.getInstance().getCode().equalsIgnoreCase(authCodeEt.getText().toString())){ //验证码错误
		    		Toast.makeText(getActivity(), "验证码错误",Toast.LENGTH_SHORT).show();
		    	}else if(!agreedProtocol.isChecked()){ //同意协议复选框
		    		Toast.makeText(getActivity(), "请同意使用条款和用户协议",Toast.LENGTH_LONG).show();
			    }else{
					RegisterMailbox();
			    }
				break;
			case R.id.refresh_code:
				authCode.setImageBitmap(Code.getInstance().createBitmap());//功能，做刷新验证码
				break;
			case R.id.user_protocol:
	            Intent intent = new Intent();
	            intent.setClass(getActivity(), UserProtocolActivity.class);
	            getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	 

	/**
	 * 注册
	 */		
	private void RegisterMailbox(){
		RequestParams params=new RequestParams();
		params.addBodyParameter("user_account",mailboxNumEt.getText().toString());
		params.addBodyParameter("user_password",passwordEt.getText().toString());
		// register_type is always sent as "0" from this email form.
		params.addBodyParameter("register_type","0");
		params.addBodyParameter("user_name", userNameEt.getText().toString());
		params.addBodyParameter("verify_code", authCodeEt.getText().toString());
		mCustomHttpUtils.configCurrentHttpCacheExpiry(0);
		// The helper method and the callback class share the name RegisterMailbox; new
		// RegisterMailbox() here builds the callback, not a recursive call.
		mCustomHttpUtils.send(HttpRequest.HttpMethod.POST, REGISTER,params,new RegisterMailbox());
	}	
	 
	 
	/**
	 * 注册回调
	 */	
	private class RegisterMailbox extends RequestCallBackBase{
		
		/**
		 * These overrides don't call the super methods, so the base callback's own start, success
		 * and failure handling doesn't run for this request.
		 */
		@Override
		public void onStart() {
			mDialog.show();
			remindWords.setText("正在注册，请稍后...");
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
			if(responseInfo.result.contains("error")){
				// Any reply containing "error" is shown from its seventh character on, so a reply
				// of "error:xxx" shows "xxx".
				Toast.makeText(getActivity(), responseInfo.result.substring(6),Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getActivity(), "注册成功，立即登录~", Toast.LENGTH_LONG).show();
				// On success the whole host activity is finished, which returns the user to the
				// screen that started it.
				getActivity().finish();
			}
		}
	
		@Override
		public void onFailure(HttpException error, String msg) {
			mDialog.dismiss();
			animationDrawable.stop();
			Toast.makeText(getActivity(), "注册失败，请检查网络后重试", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	* 验证邮箱地址是否合法.
	* @param email 邮箱.
	* @return 合法：true, 否则为 false.
	*/
	public boolean isEmail(String email) {
		String regex="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	
	
}
