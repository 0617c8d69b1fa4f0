/*
 * Reports whether a service whose class name equals the given name appears in the
 * ActivityManager's list of running services.
 */
package com.evvemex.zh365.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

/**
 * <b>功能描述：</b><br>
 * 判断服务是否正在运行
 */
public class JudgeService {

	/**
	 * @param className 服务的完整类名
	 * @return true 正在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list rather than a truncated one.
		List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.size() == 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Requires the exact fully qualified class name; a simple name or a null className
			// never matches.
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
