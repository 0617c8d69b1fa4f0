// Stand-in for the BeeCloud payment SDK (Alipay and WeChat Pay): a billing stand-in that takes no
// money. Every payment answers FAIL through the BCCallback, on a worker thread that has finished
// before the call returns. Only a test's own call to setNextResultForTest can make the next payment
// answer SUCCESS (or CANCEL); nothing else does.
package cn.beecloud;

import java.util.Map;

import android.content.Context;
import android.util.Log;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {

	private static BCPay mInstance;
	private static String mWechatAppId;
	private static String mNextResult;

	private BCPay() {
	}

	public static synchronized BCPay getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BCPay();
		}
		return mInstance;
	}

	public static void initWechatPay(Context context, String wechatAppId) {
		mWechatAppId = wechatAppId;
	}

	/** True once initWechatPay has been called, until detachWechat. */
	public static boolean isWXAppInstalledAndSupported() {
		return mWechatAppId != null;
	}

	public static boolean isWXPaySupported() {
		return mWechatAppId != null;
	}

	public static synchronized void clear() {
		mInstance = null;
		mNextResult = null;
	}

	public static void detachWechat() {
		mWechatAppId = null;
	}

	/**
	 * For tests only: the answer ("SUCCESS", "CANCEL" or "FAIL") of the next payment, used once.
	 * Cleared by clear().
	 */
	public static synchronized void setNextResultForTest(String result) {
		mNextResult = result;
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		pay("ALI", billTitle, billTotalFee, billNum, optional, callback);
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		pay("WX", billTitle, billTotalFee, billNum, optional, callback);
	}

	private void pay(String channel, String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, final BCCallback callback) {
		Log.i("BCPay", channel + " " + billTitle + " " + billTotalFee + " " + billNum + " " + optional);
		String next;
		synchronized (BCPay.class) {
			next = mNextResult;
			mNextResult = null;
		}
		final BCPayResult result;
		if ("SUCCESS".equals(next)) {
			result = new BCPayResult("SUCCESS", 0, "OK", "");
		} else if ("CANCEL".equals(next)) {
			result = new BCPayResult("CANCEL", -1, "USER_CANCEL", "用户取消支付");
		} else {
			result = new BCPayResult("FAIL", -2, "PAY_UNAVAILABLE", "本版本不能完成支付");
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		}, "BCPay");
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
