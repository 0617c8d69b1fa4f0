// Stand-in for the ShareSDK sign-in/share SDK: hands out one Platform per platform name (SinaWeibo,
// QQ, Wechat); the accounts behind them come from system properties (see Platform).
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static final HashMap<String, Platform> mPlatforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** The same Platform for the same name every time; null for a name that is not one of the three. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = mPlatforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else {
				return null;
			}
			mPlatforms.put(name, platform);
		}
		return platform;
	}
}
