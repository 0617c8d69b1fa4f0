/*
 * Holds the two message groups of the user's messages, system notices and other messages, each
 * entry being a title and an add_timestemp string. Both getters create and keep an empty list on
 * first call, so callers never get null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：系统通知和其他消息
 */
public class MyMessage implements Serializable {
	private static final long serialVersionUID = -6921633083792685997L;
	private List<SystemNotify> system;
	private List<MessageNotify> other;

	public List<SystemNotify> getSystem() {
		if (system == null) {
			system = new ArrayList<SystemNotify>();
		}
		return system;
	}

	public List<MessageNotify> getOther() {
		if (other == null) {
			other = new ArrayList<MessageNotify>();
		}
		return other;
	}

	/**
	 * 系统通知
	 */
	public class SystemNotify implements Serializable {
		private static final long serialVersionUID = -7144383582632265785L;
		private String title;
		private String add_timestemp;

		public String getTitle() {
			return title;
		}

		public String getAdd_timestemp() {
			return add_timestemp;
		}
	}

	/**
	 * 消息通知
	 */
	public class MessageNotify implements Serializable {
		private static final long serialVersionUID = 1135963968995059309L;
		private String title;
		private String add_timestemp;

		public String getTitle() {
			return title;
		}

		public String getAdd_timestemp() {
			return add_timestemp;
		}
	}
}
