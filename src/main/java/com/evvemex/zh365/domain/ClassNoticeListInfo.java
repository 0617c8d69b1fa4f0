/*
 * One class notice with title, time and content, all plain strings that can only be read here.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 班级公告
 */
public class ClassNoticeListInfo implements Serializable {
	private static final long serialVersionUID = 4746888913011057484L;
	private String notice_title;
	private String notice_time;
	private String notice_content;

	public String getNotice_title() {
		return notice_title;
	}

	public String getNotice_time() {
		return notice_time;
	}

	public String getNotice_content() {
		return notice_content;
	}
}
