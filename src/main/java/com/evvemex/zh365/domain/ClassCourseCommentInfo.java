/*
 * One class course comment with its author, text, praise state and nested replies. The identity
 * and text fields are fixed by the constructor. The praise fields have setters so a row can be
 * updated in place, and getReply gives the live list of replies.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级课程评论
 */
public class ClassCourseCommentInfo implements Serializable {
	private static final long serialVersionUID = -7548841488087300553L;
	private int user_id;
	private int comment_id;	// 评论id
	private String user_photo;
	private String user_name;
	private String comment_content;
	private String comment_addtime;
	private int praise_total;	// 赞获取个数
	private int is_praise;	// 是否赞过
	private List<ClassCourseCommentReply> reply;	// 评论的回复

	/**
	 * Sets only identity and text; praise_total and is_praise start at 0, and reply stays null
	 * until getReply creates it.
	 */
	public ClassCourseCommentInfo(int user_id, int comment_id, String user_photo, String user_name,
			String comment_content, String comment_addtime) {
		this.user_id = user_id;
		this.comment_id = comment_id;
		this.user_photo = user_photo;
		this.user_name = user_name;
		this.comment_content = comment_content;
		this.comment_addtime = comment_addtime;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getComment_id() {
		return comment_id;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getComment_addtime() {
		return comment_addtime;
	}

	public int getPraise_total() {
		return praise_total;
	}

	/**
	 * The new total is stored as given, with no check against is_praise; the caller must keep the
	 * count and the flag in step.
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
	 * Returns the stored list, not a copy, so adding replies to it changes this comment directly.
	 */
	public List<ClassCourseCommentReply> getReply() {
		if (reply == null) {
			reply = new ArrayList<ClassCourseCommentReply>();
		}
		return reply;
	}
}
