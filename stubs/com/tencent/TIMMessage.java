// Stand-in for the Tencent IM SDK (in-process, see TIMManager): one message,
// a list of elements; sender, time (seconds) and status are stamped when it is sent.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

	private final List<TIMElem> mElems = new ArrayList<TIMElem>();
	private TIMConversation mConversation;
	private String mSender;
	private boolean mSelf;
	private long mTimestamp;
	private TIMMessageStatus mStatus = TIMMessageStatus.Sending;

	/** 0 when the element was added, 1 for a null element. */
	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		mElems.add(elem);
		return 0;
	}

	public long getElementCount() {
		return mElems.size();
	}

	public TIMElem getElement(int i) {
		return mElems.get(i);
	}

	public TIMMessageStatus status() {
		return mStatus;
	}

	public boolean isSelf() {
		return mSelf;
	}

	public long timestamp() {
		return mTimestamp;
	}

	public TIMConversation getConversation() {
		return mConversation;
	}

	public String getSender() {
		return mSender;
	}

	public TIMUserProfile getSenderProfile() {
		return TIMFriendshipManager.getInstance().getProfile(mSender);
	}

	void stamp(TIMConversation conversation, String sender, boolean self, TIMMessageStatus status) {
		mConversation = conversation;
		mSender = sender;
		mSelf = self;
		mTimestamp = System.currentTimeMillis() / 1000;
		mStatus = status;
	}
}
