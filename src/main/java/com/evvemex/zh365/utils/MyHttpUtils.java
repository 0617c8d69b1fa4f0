/*
 * Both methods read the active network from ConnectivityManager: one reports whether it is
 * connected, the other reports a label for its type.
 */
package com.evvemex.zh365.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class MyHttpUtils {

	/**
	 * 是否连接网络
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型："wifi网络"、"移动网络"或"没有网络"
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "没有网络";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, falls through to the mobile
		// label.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi网络";
		}
		return "移动网络";
	}
}
