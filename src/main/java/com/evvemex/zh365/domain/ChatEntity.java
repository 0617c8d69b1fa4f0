/*
 * Holds one row of a chat list: a TIMMessage together with a single element taken from it, plus
 * sender name, time, conversation type, send status and an own-message flag stored beside it. It
 * is a plain mutable holder with one getter and setter per field. Nothing here keeps these fields
 * consistent with the message, so whoever builds a row must set each field itself.
 */
package com.evvemex.zh365.domain;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * 
 * <b>类名称：</b>ChatEntity<br/>
 * <b>类描述：</b>聊天列表中的一条消息（一个消息元素）<br/>
 */
public class ChatEntity {
	/** 消息 */
	private TIMMessage message;
	/** 消息元素 */
	private TIMElem elem;
	/** 是否是自己发的 */
	private boolean isSelf;
	/** 发送时间 */
	private long time;
	/** 会话类型 */
	private TIMConversationType type;
	/** 发送者 */
	private String senderName;
	/** 发送状态 */
	private TIMMessageStatus status;

	public TIMMessage getMessage() {
		return message;
	}

	public void setMessage(TIMMessage message) {
		this.message = message;
	}

	public TIMElem getElem() {
		return elem;
	}

	public void setElem(TIMElem elem) {
		this.elem = elem;
	}

	/**
	 * The getter is named getIsSelf, not isSelf, so callers and any bean-style tools see it under
	 * that name.
	 */
	public boolean getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	/**
	 * The unit of time is not fixed here; it is whatever value was passed to setTime, and 0 if it
	 * was never set.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public TIMConversationType getType() {
		return type;
	}

	public void setType(TIMConversationType type) {
		this.type = type;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public TIMMessageStatus getStatus() {
		return status;
	}

	public void setStatus(TIMMessageStatus status) {
		this.status = status;
	}
}
