/*
 * Full view of one post: author, title, time, content page link, counts, the viewer's praise and
 * collect flags, and the first replies. Setters exist only for the praise count and the two flags,
 * so a praise or collect action can update the object without reloading it. getReply returns the
 * live list and creates it when absent.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情
 */
public class ClassPostsDetails implements Serializable {
	private static final long serialVersionUID = -4184425987198604851L;
	private String user_name;
	private String user_photo;
	private String discuss_title;
	private String discuss_add_time;
	private String discuss_content_url;	// 帖子内容网页
	/**
	 * Changed through setDiscuss_praise_total; the setter does not touch is_praise, so callers
	 * update both.
	 */
	private int discuss_praise_total;
	private String discuss_watch_num;
	/**
	 * The total reply count; it can differ from the size of reply, which holds only what was
	 * loaded.
	 */
	private int reply_num;	// 回复总数
	private int is_praise;
	private int is_collection;
	private List<ClassPostsReply> reply;

	public String getUser_name() {
		return user_name;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getDiscuss_title() {
		return discuss_title;
	}

	public String getDiscuss_add_time() {
		return discuss_add_time;
	}

	public String getDiscuss_content_url() {
		return discuss_content_url;
	}

	public int getDiscuss_praise_total() {
		return discuss_praise_total;
	}

	public void setDiscuss_praise_total(int discuss_praise_total) {
		this.discuss_praise_total = discuss_praise_total;
	}

	public String getDiscuss_watch_num() {
		return discuss_watch_num;
	}

	public int getReply_num() {
		return reply_num;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getIs_collection() {
		return is_collection;
	}

	/**
	 * Stores any int as given; nothing here limits it to a flag value.
	 */
	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public List<ClassPostsReply> getReply() {
		if (reply == null) {
			reply = new ArrayList<ClassPostsReply>();
		}
		return reply;
	}
}
