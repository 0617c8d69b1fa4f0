// Stand-in for the ShareSDK sign-in/share SDK: one third-party platform. Its account is read from
// the system properties sharesdk.<NAME>.id, sharesdk.<NAME>.name and sharesdk.<NAME>.icon (NAME as in
// SinaWeibo.NAME, QQ.NAME, Wechat.NAME) when showUser or share runs: with an id set the listener gets
// onComplete, without one onCancel, always later on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class Platform {

	/** The action number showUser reports (LoginActivity waits for 8). */
	private static final int ACTION_SHOW_USER = 8;
	private static final int ACTION_SHARE = 9;

	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isAuthValid() {
		return mDb.getUserId() != null;
	}

	public void removeAccount(boolean removeCookie) {
		mDb.set(null, null);
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** Signs in with the account the system properties give and answers with its data. */
	public void showUser(String account) {
		answer(ACTION_SHOW_USER, authorize());
	}

	/** Shares the given content (title, text, url, ...) from the account the system properties give. */
	public void share(HashMap<String, Object> params) {
		HashMap<String, Object> res = authorize();
		if (res != null) {
			Log.i("ShareSDK", mName + " share " + params);
		}
		answer(ACTION_SHARE, res);
	}

	private HashMap<String, Object> authorize() {
		String id = System.getProperty("sharesdk." + mName + ".id");
		if (TextUtils.isEmpty(id)) {
			mDb.set(null, null);
			return null;
		}
		String name = System.getProperty("sharesdk." + mName + ".name", "");
		String icon = System.getProperty("sharesdk." + mName + ".icon", "");
		mDb.set(id, icon);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", id);
		res.put("nickname", name);
		res.put("icon", icon);
		return res;
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener listener = mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (res != null) {
					listener.onComplete(Platform.this, action, res);
				} else {
					listener.onCancel(Platform.this, action);
				}
			}
		});
	}
}
