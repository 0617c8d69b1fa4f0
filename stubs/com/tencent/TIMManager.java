// Stand-in for the Tencent IM SDK: a small in-process replacement with no server. One user is
// logged in at a time (any identifier with a non-empty signature); conversations live in this process
// and keep their messages until deleteConversationAndLocalMsgs; groups count the users that joined
// (TIMGroupManager). Every answer comes later on the main thread through the caller's callback.
// A message the user sends is kept and answered through sendMessage's callback, not echoed to the
// user's own TIMMessageListeners; the listeners get the group's tips (a member joined).
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TIMManager {

	static final int ERR_NOT_LOGGED_IN = -1;

	private static final TIMManager mInstance = new TIMManager();

	private final List<TIMMessageListener> mMessageListeners = new ArrayList<TIMMessageListener>();
	private final HashMap<String, TIMConversation> mConversations = new HashMap<String, TIMConversation>();
	private TIMConnListener mConnListener;
	private TIMUserStatusListener mUserStatusListener;
	private String mLoginUser;

	private TIMManager() {
	}

	public static TIMManager getInstance() {
		return mInstance;
	}

	public void init(Context context) {
	}

	public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
		if (user == null || TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onError(ERR_NOT_LOGGED_IN, "identifier or user sig is empty");
				}
			});
			return;
		}
		mLoginUser = user.getIdentifier();
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
				if (mConnListener != null) {
					mConnListener.onConnected();
				}
			}
		});
	}

	public void logout(final TIMCallBack callBack) {
		mLoginUser = null;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + "/" + peer;
		TIMConversation conversation = mConversations.get(key);
		if (conversation == null) {
			conversation = new TIMConversation(type, peer);
			mConversations.put(key, conversation);
		}
		return conversation;
	}

	public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
		return mConversations.remove(type + "/" + peer) != null;
	}

	public void addMessageListener(TIMMessageListener listener) {
		mMessageListeners.add(listener);
	}

	public void removeMessageListener(TIMMessageListener listener) {
		mMessageListeners.remove(listener);
	}

	public void setConnectionListener(TIMConnListener listener) {
		mConnListener = listener;
	}

	public void setUserStatusListener(TIMUserStatusListener listener) {
		mUserStatusListener = listener;
	}

	String getLoginUser() {
		return mLoginUser;
	}

	/** Hands new messages to every registered TIMMessageListener, later on the main thread. */
	void deliver(final List<TIMMessage> msgs) {
		post(new Runnable() {
			@Override
			public void run() {
				for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(mMessageListeners)) {
					listener.onNewMessages(new ArrayList<TIMMessage>(msgs));
				}
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
