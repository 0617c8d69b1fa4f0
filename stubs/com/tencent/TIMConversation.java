// Stand-in for the Tencent IM SDK (in-process, see TIMManager): one
// conversation, which keeps every message sent in it.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

	/** The answer to sendMessage in a group the sender has not joined. */
	static final int ERR_NOT_IN_GROUP = 6011;

	private final TIMConversationType mType;
	private final String mPeer;
	private final List<TIMMessage> mMessages = new ArrayList<TIMMessage>();

	TIMConversation(TIMConversationType type, String peer) {
		mType = type;
		mPeer = peer;
	}

	public TIMConversationType getType() {
		return mType;
	}

	public String getPeer() {
		return mPeer;
	}

	public void setReadMessage(TIMMessage msg) {
	}

	/**
	 * Stamps the message with the logged-in user and the time and keeps it. It fails (kept with
	 * status SendFail) when nobody is logged in or, in a group, when the user has not joined it.
	 */
	public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
		String user = TIMManager.getInstance().getLoginUser();
		final int code;
		final String desc;
		if (user == null) {
			code = TIMManager.ERR_NOT_LOGGED_IN;
			desc = "not logged in";
		} else if (mType == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(mPeer, user)) {
			code = ERR_NOT_IN_GROUP;
			desc = "not a member of group " + mPeer;
		} else {
			code = 0;
			desc = null;
		}
		msg.stamp(this, user, true, code == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail);
		mMessages.add(msg);
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					callBack.onSuccess(msg);
				} else {
					callBack.onError(code, desc);
				}
			}
		});
	}

	/** Up to count kept messages, newest first, starting after lastMsg when it is given. */
	public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
		int end = mMessages.size();
		if (lastMsg != null && mMessages.contains(lastMsg)) {
			end = mMessages.indexOf(lastMsg);
		}
		final List<TIMMessage> msgs = new ArrayList<TIMMessage>();
		for (int i = end - 1; i >= 0 && msgs.size() < count; i--) {
			msgs.add(mMessages.get(i));
		}
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(msgs);
			}
		});
	}

	/** A message the group itself puts in the conversation (tips): kept and handed to the listeners. */
	void receive(TIMMessage msg) {
		mMessages.add(msg);
		List<TIMMessage> msgs = new ArrayList<TIMMessage>();
		msgs.add(msg);
		TIMManager.getInstance().deliver(msgs);
	}
}
