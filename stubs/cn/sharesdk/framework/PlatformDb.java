// Stand-in for the ShareSDK sign-in/share SDK: the account a Platform signed in with (empty until
// showUser or share completes, and again after removeAccount).
package cn.sharesdk.framework;

public class PlatformDb {

	private String mUserId;
	private String mUserIcon;

	void set(String userId, String userIcon) {
		mUserId = userId;
		mUserIcon = userIcon;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserIcon() {
		return mUserIcon;
	}
}
