/*
 * Reads the versionCode of the app's own package from the PackageManager, through the context
 * given at construction.
 */
package com.evvemex.zh365.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * <b>功能描述：</b><br>
 * 获取应用当前的版本号
 */
public class VersionUtil {

	private Context mContext;

	public VersionUtil(Context context) {
		mContext = context;
	}

	/**
	 * @return 包管理器中本应用的versionCode，取不到时为0
	 */
	public int getVersionCode() {
		// Stays 0 when the lookup throws, so a result of 0 means the version could not be read.
		int versionCode = 0;
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// Flags 0 asks for the basic package info only, which already includes versionCode.
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
