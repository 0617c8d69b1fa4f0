/*
 * Holds process-wide state that activities share: the login session id, current user, login
 * method, exit flag and cookies. onCreate creates the cookie store and initializes the global
 * ImageLoader, so both exist before any activity uses them.
 */
package com.evvemex.zh365.app;

import org.apache.http.cookie.Cookie;

import android.app.Application;

import com.evvemex.zh365.domain.UserInfo;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用全局：当前登录用户、会话ID（未登录时为""）、登录方式、Cookie，并初始化图片加载
 */
public class MyApplication extends Application {
	/**
	 * Starts as the empty string, which marks that no one is logged in.
	 */
	public String sessionId = "";
	public PreferencesCookieStore mPreferencesCookieStore;
	private UserInfo mUserInfo;
	private int loginType;
	private String thirdLoginName;
	private String cookieString;
	private boolean isExit;

	@Override
	public void onCreate() {
		super.onCreate();
		mPreferencesCookieStore = new PreferencesCookieStore(this);
		// This must run before any displayImage call, such as the avatar load in
		// ThirdPartyRegisterActivity.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.mUserInfo = userInfo;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setThirdLoginName(String thirdLoginName) {
		this.thirdLoginName = thirdLoginName;
	}

	public boolean getIsExit() {
		return isExit;
	}

	public void setIsExit(boolean isExit) {
		this.isExit = isExit;
	}

	/**
	 * 保存服务器返回的Cookie
	 */
	public void setCookieStore(Cookie cookie) {
		// The cookie store is created in onCreate, so a call made before that would find
		// mPreferencesCookieStore still null.
		mPreferencesCookieStore.addCookie(cookie);
	}

	public void setCookieString(String cookieString) {
		this.cookieString = cookieString;
	}
}
