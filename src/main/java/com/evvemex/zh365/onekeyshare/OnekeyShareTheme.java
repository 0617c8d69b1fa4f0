package com.evvemex.zh365.onekeyshare;

/**
 * 分享界面的样式
 */
public enum OnekeyShareTheme {
	CLASSIC
}
