/*
 * Holds one friend's display name, which UserInfoManagerNew sets to the nickname or, when that is
 * empty, to the account.
 */
package com.evvemex.zh365.domain;

/**
 * 好友列表里的用户
 */
public class TIMUserInfo {
	private String displayUserName;

	public String getDisplayUserName() {
		return displayUserName;
	}

	public void setDisplayUserName(String displayUserName) {
		this.displayUserName = displayUserName;
	}
}
