/*
 * One show-course comment with its author, text, time, like count and like flag, plus the replies
 * under it. The constructor fixes the identity and text. Only the like count and flag can change
 * later, through their setters, so a row can be updated in place.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 秀课评论
 */
public class ShowCourseCommentInfo implements Serializable {
	private static final long serialVersionUID = 1263342850501003387L;
	private int comment_id;
	private String content;
	private String time;
	private String user_img;
	private String user_name;
	private int high_praise;	// 点赞数
	private int is_high_praise;	// 是否已点赞
	private List<ShowCourseCommentReply> reply;

	/**
	 * high_praise and is_high_praise start at 0, and reply starts as null until getReply is first
	 * called.
	 */
	public ShowCourseCommentInfo(int comment_id, String content, String time, String user_img,
			String user_name) {
		this.comment_id = comment_id;
		this.content = content;
		this.time = time;
		this.user_img = user_img;
		this.user_name = user_name;
	}

	public int getComment_id() {
		return comment_id;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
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

	public void setHigh_praise(int high_praise) {
		this.high_praise = high_praise;
	}

	public int getIs_high_praise() {
		return is_high_praise;
	}

	public void setIs_high_praise(int is_high_praise) {
		this.is_high_praise = is_high_praise;
	}

	public List<ShowCourseCommentReply> getReply() {
		// First access creates and keeps an empty reply list, so replies added through the
		// returned list stay attached.
		if (reply == null) {
			reply = new ArrayList<ShowCourseCommentReply>();
		}
		return reply;
	}
}
