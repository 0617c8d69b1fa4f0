/*
 * One reply under a show-course comment, set once by the constructor from its text, time, author
 * image and author name. Getters expose the text, image and name.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 秀课评论的回复
 */
public class ShowCourseCommentReply implements Serializable {
	private static final long serialVersionUID = -3405665620933557691L;
	private String content;
	private String time;
	private String user_img;
	private String user_name;

	public ShowCourseCommentReply(String content, String time, String user_img, String user_name) {
		this.content = content;
		this.time = time;
		this.user_img = user_img;
		this.user_name = user_name;
	}

	public String getContent() {
		return content;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}
}
