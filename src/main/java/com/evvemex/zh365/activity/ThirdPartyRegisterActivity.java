/*
 * Collects a nickname after third-party sign-in. The caller sets the static listener and platform
 * name before starting the activity. initRegister then reads the user id and avatar URL from that
 * platform's stored authorization data and shows the avatar. Pressing register bundles id, avatar
 * and nickname into a ThirdPartyUserInfo for the listener, whose return value decides whether the
 * page closes.
 */
package com.evvemex.zh365.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ThirdPartyUserInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.listener.OnLoginListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 第三方账号授权后的注册页面：显示授权平台的用户头像，填写昵称后交给OnLoginListener.onRegister
 */
public class ThirdPartyRegisterActivity extends BaseActivity {
	/**
	 * These are static, so every instance shares them and they stay set until replaced. They must
	 * be set before onCreate runs; otherwise the page shows no avatar and register does nothing.
	 */
	private static OnLoginListener signupListener;
	private static String platform;
	private ImageView userIcon;
	private EditText userNameEt;
	private Button registerBtn;
	private ImageButton backBtn;
	private String userId;
	private String userIconUrl;

	/** 设置授权回调，用于提交注册资料 */
	public static void setOnLoginListener(OnLoginListener login) {
		signupListener = login;
	}

	/** 设置授权的平台名称 */
	public static void setPlatform(String platName) {
		platform = platName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party_register);
		initRegister();
	}

	private void initRegister() {
		userIcon = (ImageView) findViewById(R.id.third_party_user_icon);
		userNameEt = (EditText) findViewById(R.id.third_party_user_name);
		registerBtn = (Button) findViewById(R.id.third_party_register_btn);
		registerBtn.setOnClickListener(mOnClickListener);
		backBtn = (ImageButton) findViewById(R.id.third_party_register_back_btn);
		backBtn.setOnClickListener(mOnClickListener);

		// When the platform is unset or unknown, userId and userIconUrl stay null and the image
		// loader is given a null URL.
		if (platform != null) {
			Platform plat = ShareSDK.getPlatform(platform);
			if (plat != null) {
				PlatformDb db = plat.getDb();
				userId = db.getUserId();
				userIconUrl = db.getUserIcon();
			}
		}
		ImageLoader.getInstance().displayImage(userIconUrl, userIcon,
				ImageLoaderProperty.setUserImageProperty(), new AnimateFirstDisplayListener());
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.third_party_register_btn:
				String userName = userNameEt.getText().toString().trim();
				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(ThirdPartyRegisterActivity.this, "请输入昵称",
							Toast.LENGTH_SHORT).show();
					break;
				}
				ThirdPartyUserInfo info = new ThirdPartyUserInfo();
				info.setUserId(userId);
				info.setUserIcon(userIconUrl);
				info.setUserName(userName);
				// If onRegister returns false, or no listener is set, the page stays open so the
				// user can correct the nickname and try again.
				if (signupListener != null && signupListener.onRegister(info)) {
					finish();
				}
				break;
			case R.id.third_party_register_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
