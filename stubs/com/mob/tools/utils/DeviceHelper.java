// Stand-in for the MobTools device helper of the SMSSDK/ShareSDK family: permission checks through
// the given context.
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {

	private final Context mContext;

	private DeviceHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static DeviceHelper getInstance(Context context) {
		return new DeviceHelper(context);
	}

	public boolean checkPermission(String permission) {
		return mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
