// Stand-in for the SMSSDK verification-code service: sends no SMS. getVerificationCode always
// answers complete; submitVerificationCode answers complete only when the code equals the system
// property smssdk.code, else an error whose data is a Throwable with a JSON message
// {"status":..., "detail":...}. Every registered EventHandler gets afterEvent on a worker thread,
// which has finished before the call returns.
package cn.smssdk;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import android.text.TextUtils;
import android.util.Log;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final CopyOnWriteArrayList<EventHandler> mHandlers = new CopyOnWriteArrayList<EventHandler>();

	public interface VerifyCodeReadListener {
		void onReadVerifyCode(String verifyCode);
	}

	public static void registerEventHandler(EventHandler handler) {
		mHandlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		mHandlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		Log.i("SMSSDK", "getVerificationCode +" + country + " " + phone);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		Log.i("SMSSDK", "submitVerificationCode +" + country + " " + phone + " " + code);
		String expected = System.getProperty("smssdk.code");
		if (!TextUtils.isEmpty(expected) && expected.equals(code)) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":400,\"detail\":\"验证码错误\"}"));
		}
	}

	private static HashMap<String, Object> phoneData(String country, String phone) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		return data;
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : mHandlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}, "SMSSDK");
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
