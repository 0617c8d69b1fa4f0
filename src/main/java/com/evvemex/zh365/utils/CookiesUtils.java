/*
 * Writes the application's stored session ID as the cookie for a URL in the WebView cookie store,
 * then forces a sync.
 */
package com.evvemex.zh365.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evvemex.zh365.app.MyApplication;

/**
 * 把当前会话ID同步到WebView的Cookie中
 */
public class CookiesUtils {
	private static MyApplication myApplication;

	public static void synCookies(Context context, String url) {
		myApplication = (MyApplication) context.getApplicationContext();
		// Must run before CookieSyncManager.getInstance, which throws until an instance exists.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString =myApplication.getSessionId();
		cookieManager.setCookie(url, cookieString);
		CookieSyncManager.getInstance().sync();
	}
}
