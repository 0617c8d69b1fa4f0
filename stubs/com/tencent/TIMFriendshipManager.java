// Stand-in for the Tencent IM SDK (in-process, see TIMManager): user profiles
// (face url), kept per identifier. Nobody has friends here: the friend list is empty.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each request checks for TIMManager's login user first and, if there is none, posts onError with
 * ERR_NOT_LOGGED_IN; otherwise the answer is posted to the main thread, and getProfile makes a
 * profile on first lookup and reuses it afterwards.
 */
public class TIMFriendshipManager {

	private static final TIMFriendshipManager mInstance = new TIMFriendshipManager();

	private final HashMap<String, TIMUserProfile> mProfiles = new HashMap<String, TIMUserProfile>();

	private TIMFriendshipManager() {
	}

	public static TIMFriendshipManager getInstance() {
		return mInstance;
	}

	public void setFaceUrl(String faceUrl, final TIMCallBack callBack) {
		String user = TIMManager.getInstance().getLoginUser();
		if (user == null) {
			TIMManager.post(new Runnable() {
				@Override
				public void run() {
					callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
				}
			});
			return;
		}
		getProfile(user).setFaceUrl(faceUrl);
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
		String user = TIMManager.getInstance().getLoginUser();
		if (user == null) {
			TIMManager.post(new Runnable() {
				@Override
				public void run() {
					callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
				}
			});
			return;
		}
		final TIMUserProfile profile = getProfile(user);
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(profile);
			}
		});
	}

	public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> callBack) {
		if (TIMManager.getInstance().getLoginUser() == null) {
			TIMManager.post(new Runnable() {
				@Override
				public void run() {
					callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
				}
			});
			return;
		}
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ArrayList<TIMUserProfile>());
			}
		});
	}

	TIMUserProfile getProfile(String identifier) {
		TIMUserProfile profile = mProfiles.get(identifier);
		if (profile == null) {
			profile = new TIMUserProfile(identifier);
			mProfiles.put(identifier, profile);
		}
		return profile;
	}
}
