/*
 * One excellent course comment with its author, text, like count, like flag and replies. The
 * constructor fixes the identity and text fields. The two like fields have setters so a like
 * action can change the row in place, and getReply_list hands out the live reply list.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品课程评论
 */
public class ExcellentCourseCommentInfo implements Serializable {
	private static final long serialVersionUID = -4552052383717064520L;
	private int comment_id;
	private String comment_content;
	private String comment_addtime;
	private String user_img;
	private String user_name;
	private int high_praise;	// 点赞数
	private int is_high_praise;	// 是否已点赞
	private List<ExcellentCourseCommentReply> reply_list;

	/**
	 * high_praise and is_high_praise start at 0, and reply_list stays null until getReply_list
	 * creates it.
	 */
	public ExcellentCourseCommentInfo(int comment_id, String comment_content,
			String comment_addtime, String user_img, String user_name) {
		this.comment_id = comment_id;
		this.comment_content = comment_content;
		this.comment_addtime = comment_addtime;
		this.user_img = user_img;
		this.user_name = user_name;
	}

	public int getComment_id() {
		return comment_id;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getComment_addtime() {
		return comment_addtime;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public int getHigh_praise() {
		return high_praise;
	}

	/**
	 * The count is stored as given, with no bounds check and no link to is_high_praise.
	 */
	public void setHigh_praise(int high_praise) {
		this.high_praise = high_praise;
	}

	public int getIs_high_praise() {
		return is_high_praise;
	}

	public void setIs_high_praise(int is_high_praise) {
		this.is_high_praise = is_high_praise;
	}

	/**
	 * A caller that adds a reply to the returned list changes this comment's replies directly.
	 */
	public List<ExcellentCourseCommentReply> getReply_list() {
		if (reply_list == null) {
			reply_list = new ArrayList<ExcellentCourseCommentReply>();
		}
		return reply_list;
	}
}
