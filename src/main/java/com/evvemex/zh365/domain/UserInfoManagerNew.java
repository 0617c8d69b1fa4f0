/*
 * Caches the signed-in user's own profile and a friend map from the instant-messaging SDK in one
 * process-wide instance, and resolves an account to a display name. getSelfProfile and
 * getContactsListFromServer only start asynchronous requests. The fields change later, in their
 * success callbacks, and stay as they were on error. Until those callbacks run, getNickName and
 * getFaceUrl return null and getDisplayName falls back to the account itself. ClearData empties
 * the profile fields and the friend map.
 */
package com.evvemex.zh365.domain;

import android.text.TextUtils;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <b>类名称：</b>UserInfoManagerNew<br/>
 * <b>类描述：</b>云通信用户自己的资料和好友列表<br/>
 */
public class UserInfoManagerNew {

	private static UserInfoManagerNew mInstance;

	private String mIdentifier;
	private String mNickName;
	private String mFaceUrl;
	/** 好友列表，键是好友的账号 */
	private Map<String, TIMUserInfo> mContactsList = new HashMap<String, TIMUserInfo>();

	private UserInfoManagerNew() {
	}

	/**
	 * synchronized so that two threads calling this at the same moment still create a single
	 * instance.
	 */
	public static synchronized UserInfoManagerNew getInstance() {
		if (mInstance == null) {
			mInstance = new UserInfoManagerNew();
		}
		return mInstance;
	}

	/**
	 * 清除缓存的资料和好友列表
	 */
	public void ClearData() {
		mIdentifier = null;
		mNickName = null;
		mFaceUrl = null;
		mContactsList.clear();
	}

	/**
	 * 获取用户自己的资料
	 */
	public void getSelfProfile() {
		TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {

			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(TIMUserProfile profile) {
				mIdentifier = profile.getIdentifier();
				mNickName = profile.getNickName();
				mFaceUrl = profile.getFaceUrl();
			}
		});
	}

	/**
	 * 获取好友列表
	 */
	public void getContactsListFromServer() {
		TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {

			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMUserProfile> profiles) {
				// The map is rebuilt from scratch on each success, so friends no longer returned
				// by the server disappear from it.
				mContactsList.clear();
				for (TIMUserProfile profile : profiles) {
					TIMUserInfo userInfo = new TIMUserInfo();
					// An empty or null nickname falls back to the account. For example, a friend
					// with nickname "" and account "u1" shows as "u1".
					userInfo.setDisplayUserName(TextUtils.isEmpty(profile.getNickName()) ? profile
							.getIdentifier() : profile.getNickName());
					mContactsList.put(profile.getIdentifier(), userInfo);
				}
			}
		});
	}

	/**
	 * 自己的昵称，没有昵称时是账号
	 */
	public String getNickName() {
		return TextUtils.isEmpty(mNickName) ? mIdentifier : mNickName;
	}

	public String getFaceUrl() {
		return mFaceUrl;
	}

	/**
	 * Returns the field itself, so callers see later refreshes and any change they make alters the
	 * cache.
	 */
	public Map<String, TIMUserInfo> getContactsList() {
		return mContactsList;
	}

	/**
	 * 账号要显示的名字：自己是昵称，好友是好友列表里的名字，其他人是账号
	 */
	public String getDisplayName(String identifier) {
		// Lookup order is own account first, then friends, then the account itself. A null
		// identifier skips the self test and comes back as null unless the map holds a null key.
		if (identifier != null && identifier.equals(mIdentifier)) {
			return getNickName();
		}
		TIMUserInfo userInfo = mContactsList.get(identifier);
		if (userInfo != null) {
			return userInfo.getDisplayUserName();
		}
		return identifier;
	}
}
