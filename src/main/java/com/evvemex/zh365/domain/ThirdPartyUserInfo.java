/*
 * Carries the id, name and icon of a user signing in through a third-party platform. It is filled
 * through setters and handed to OnLoginListener.onRegister.
 */
package com.evvemex.zh365.domain;

/**
 * 第三方登录的用户资料
 */
public class ThirdPartyUserInfo {
	private String userId;
	private String userName;
	private String userIcon;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
