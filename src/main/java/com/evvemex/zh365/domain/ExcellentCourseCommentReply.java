/*
 * Holds one reply to a course comment: its text, time, and the replying user's id, avatar and
 * name. The only constructor takes four of these five values, so an instance always starts with
 * user_id at 0 until setUser_id is called. Everything else is plain getters and setters.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ExcellentCourseCommentReply implements Serializable{
	
	private static final long serialVersionUID = -6017133039864921151L;

	/**
	 * @fieldName: replay_content
	 * @fieldType: String
	 * @Description: 回复内容
	 */
	private String replay_content;
	
	/**
	 * @fieldName: replay_addtime
	 * @fieldType: String
	 * @Description: 回复时间
	 */
	private String replay_addtime;
	
	/**
	 * @fieldName: user_id
	 * @fieldType: int
	 * @Description: 回复用户ID
	 */
	private int user_id;
	
	/**
	 * @fieldName: user_img
	 * @fieldType: String
	 * @Description: 评论用户头像
	 */
	private String user_img;
	
	/**
	 * @fieldName: user_name
	 * @fieldType: String
	 * @Description: 评论用户名
	 */
	private String user_name;
	
	/**
	 * Parameter order is content, time, avatar, then name, which differs from the field order.
	 * Swapping the two middle Strings compiles but stores them in the wrong fields.
	 */
	public ExcellentCourseCommentReply(String replay_content,String replay_addtime,String user_img,String user_name) {
		this.replay_content = replay_content;
		this.replay_addtime = replay_addtime;
		this.user_img = user_img;
		this.user_name = user_name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public String getReplay_content() {
		return replay_content;
	}

	public void setReplay_content(String replay_content) {
		this.replay_content = replay_content;
	}

	public String getReplay_addtime() {
		return replay_addtime;
	}

	public void setReplay_addtime(String replay_addtime) {
		this.replay_addtime = replay_addtime;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
}
