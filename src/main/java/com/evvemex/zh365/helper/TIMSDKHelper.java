/*
 * Initialises the instant-messaging SDK by passing the given context to the TIMManager singleton;
 * the helper keeps no state of its own.
 */
package com.evvemex.zh365.helper;

import android.content.Context;

import com.tencent.TIMManager;

/**
 * 云通信SDK的初始化
 */
public class TIMSDKHelper {

	public void init(Context context) {
		TIMManager.getInstance().init(context);
	}
}
