/*
 * One reply to a post, holding its author, text, time, praise state and a list of comments on the
 * reply. The constructor sets the identity and text fields only. The praise fields start at 0 and
 * can be set later, and the comment list is created on first access.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复
 */
public class ClassPostsReply implements Serializable {
	private static final long serialVersionUID = 234464475721756611L;
	private int user_id;
	private int reply_id;	// 回复id
	private String user_photo;
	private String user_name;
	private String content;
	private String add_time;
	private int praise_total;
	private int is_praise;
	private List<ClassPostsReplyComment> comment;	// 回复的评论

	/**
	 * Leaves praise_total and is_praise at 0 and comment null, so a freshly built reply shows no
	 * praise and no comments.
	 */
	public ClassPostsReply(int user_id, int reply_id, String user_photo, String user_name,
			String content, String add_time) {
		this.user_id = user_id;
		this.reply_id = reply_id;
		this.user_photo = user_photo;
		this.user_name = user_name;
		this.content = content;
		this.add_time = add_time;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getReply_id() {
		return reply_id;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public int getPraise_total() {
		return praise_total;
	}

	/**
	 * The praise count and the flag are set separately; updating one does not change the other.
	 */
	public void setPraise_total(int praise_total) {
		this.praise_total = praise_total;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	/**
	 * Returns the stored list, so comments added by a caller stay attached to this reply.
	 */
	public List<ClassPostsReplyComment> getComment() {
		if (comment == null) {
			comment = new ArrayList<ClassPostsReplyComment>();
		}
		return comment;
	}
}
