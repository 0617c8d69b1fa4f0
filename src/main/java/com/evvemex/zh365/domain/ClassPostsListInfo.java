/*
 * Holds one row of a class post list as a plain serializable bean: who posted (id, photo, name,
 * type, school), which post (id, title, course id), when it was posted (a display time and a
 * separate timestamp string), and its watch, reply and praise counts. It has only the implicit
 * no-argument constructor and plain getter/setter pairs with no checks. Any field never set stays
 * 0 for ints and null for strings.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
* @parameter 班级帖子列表
* 
*/
public class ClassPostsListInfo implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize after fields are added or
	 * moved; changing it makes Java serialization reject older streams with InvalidClassException.
	 */
	private static final long serialVersionUID = -150722897228854014L;
	private int user_id;  					//发帖人id
	private String user_photo;
	private String user_name;				//发帖人昵称
	private int discuss_id;					//帖子id
	private String discuss_title;			//帖子标题
	private String discuss_add_time;		//帖子发布,回复时间
	/**
	 * The watch, reply and praise counts are kept as strings, so callers must parse them before
	 * any arithmetic; nothing here checks that they hold digits.
	 */
	private String discuss_watch_num;		//帖子查阅次数
	private String discuss_reply_num;		//帖子回复次数
	private String discuss_praise_num;		//帖子点赞次数
	private int user_type;					//发帖人类型
	private String discuss_from;			//帖子发表方(所属学校)
	/**
	 * Stored apart from discuss_add_time and never derived from it, so whoever fills the bean must
	 * set both to keep them in step.
	 */
	private String discuss_add_timestemp;
	private int    course_id;				//所属课程id
  		
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getDiscuss_id() {
		return discuss_id;
	}
	public void setDiscuss_id(int discuss_id) {
		this.discuss_id = discuss_id;
	}
	public String getDiscuss_title() {
		return discuss_title;
	}
	public void setDiscuss_title(String discuss_title) {
		this.discuss_title = discuss_title;
	}
	public String getDiscuss_add_time() {
		return discuss_add_time;
	}
	public void setDiscuss_add_time(String discuss_add_time) {
		this.discuss_add_time = discuss_add_time;
	}
	public String getDiscuss_watch_num() {
		return discuss_watch_num;
	}
	public void setDiscuss_watch_num(String discuss_watch_num) {
		this.discuss_watch_num = discuss_watch_num;
	}
	public String getDiscuss_reply_num() {
		return discuss_reply_num;
	}
	public void setDiscuss_reply_num(String discuss_reply_num) {
		this.discuss_reply_num = discuss_reply_num;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public String getDiscuss_from() {
		return discuss_from;
	}
	public void setDiscuss_from(String discuss_from) {
		this.discuss_from = discuss_from;
	}
	public String getDiscuss_praise_num() {
		return discuss_praise_num;
	}
	public void setDiscuss_praise_num(String discuss_praise_num) {
		this.discuss_praise_num = discuss_praise_num;
	}
	public String getDiscuss_add_timestemp() {
		return discuss_add_timestemp;
	}
	public void setDiscuss_add_timestemp(String discuss_add_timestemp) {
		this.discuss_add_timestemp = discuss_add_timestemp;
	}
	public int getCourse_id() {
		return course_id;
	}
	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}
}
