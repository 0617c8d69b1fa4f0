/*
 * One reply under a class course comment. The constructor fixes every field, and only a subset has
 * getters. top_id and parent_id let a reply be placed under its root comment and under the entry
 * it answers. reply_level gives its depth.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 班级课程评论的回复
 */
public class ClassCourseCommentReply implements Serializable {
	private static final long serialVersionUID = 8410043070026148114L;
	private int user_id;
	private int reply_id;	// 回复id
	/**
	 * top_id is the id of the root comment, while parent_id is the id of the comment being
	 * answered; for a direct reply these two can match.
	 */
	private int top_id;	// 顶级评论id
	private int parent_id;	// 父级评论id
	private int reply_level;	// 评论等级
	private String user_photo;
	private String user_name;
	/**
	 * Used to show whom this reply answers; it holds whatever name the constructor received.
	 */
	private String parent_true_name;	// 父评论人姓名
	private String comment_content;
	private String comment_addtime;

	public ClassCourseCommentReply(int user_id, int reply_id, int top_id, int parent_id,
			int reply_level, String user_photo, String user_name, String parent_true_name,
			String comment_content, String comment_addtime) {
		this.user_id = user_id;
		this.reply_id = reply_id;
		this.top_id = top_id;
		this.parent_id = parent_id;
		this.reply_level = reply_level;
		this.user_photo = user_photo;
		this.user_name = user_name;
		this.parent_true_name = parent_true_name;
		this.comment_content = comment_content;
		this.comment_addtime = comment_addtime;
	}

	public int getReply_id() {
		return reply_id;
	}

	public int getTop_id() {
		return top_id;
	}

	public int getReply_level() {
		return reply_level;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getParent_true_name() {
		return parent_true_name;
	}

	public String getComment_content() {
		return comment_content;
	}
}
