/*
 * Final screen of password recovery. The login and back buttons share one listener, and both just
 * finish this activity, returning to the screen below it in the back stack.
 */
package com.evvemex.zh365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.R;

/**
 * 密码重置成功，返回登录页面
 */
public class ResetPasswordSucceedActivity extends BaseActivity {
	private Button loginBtn;
	private ImageButton backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_succeed);
		loginBtn = (Button) findViewById(R.id.reset_password_succeed_login_btn);
		loginBtn.setOnClickListener(mOnClickListener);
		backBtn = (ImageButton) findViewById(R.id.reset_password_succeed_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * The listener ignores which view was clicked, so any view given this listener will also close
	 * the page.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 找回密码从登录页面进入，关闭本页即回到登录页面
			finish();
		}
	};
}
