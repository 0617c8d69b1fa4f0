/*
 * Read-only record of one collected class item: poster, title, content, counts, an attached
 * document and a score. Only getters are declared, so this class never writes its fields itself.
 * Missing values read as null or 0.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 班级收藏条目：帖子(discuss_type 1到3)或作业回答
 */
public class ClassCollectListInfo implements Serializable {
	private static final long serialVersionUID = -6465373968806949053L;
	private int discuss_id;	// 帖子id
	private int discuss_type;	// 帖子类型
	private int user_type;	// 发帖人类型
	private String user_photo;
	private String user_name;
	private String discuss_title;
	private String discuss_content;
	private String discuss_add_time;
	/**
	 * The watch count and reply count are strings, not numbers, so callers must parse them before
	 * doing any arithmetic.
	 */
	private String discuss_watch_num;
	private String discuss_reply_num;
	private String discuss_document_name;
	/**
	 * The page count of the attached document; it reads as 0 when no value was filled in.
	 */
	private int discuss_document_page_total;
	/**
	 * The score is also a string and is returned exactly as stored.
	 */
	private String score;

	public int getDiscuss_id() {
		return discuss_id;
	}

	public int getDiscuss_type() {
		return discuss_type;
	}

	public int getUser_type() {
		return user_type;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getDiscuss_title() {
		return discuss_title;
	}

	public String getDiscuss_content() {
		return discuss_content;
	}

	public String getDiscuss_add_time() {
		return discuss_add_time;
	}

	public String getDiscuss_watch_num() {
		return discuss_watch_num;
	}

	public String getDiscuss_reply_num() {
		return discuss_reply_num;
	}

	public String getDiscuss_document_name() {
		return discuss_document_name;
	}

	public int getDiscuss_document_page_total() {
		return discuss_document_page_total;
	}

	public String getScore() {
		return score;
	}
}
