// Stand-in for the SMSSDK verification-code service: its log, written to the Android log.
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {

	private static final SMSLog mInstance = new SMSLog();

	public static SMSLog getInstance() {
		return mInstance;
	}

	public void w(Throwable t) {
		Log.w("SMSSDK", t);
	}
}
