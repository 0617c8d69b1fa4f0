package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * Plain holder for one note. No constructor fills the fields, so all are 0 or null until their
 * setters run.
 */
public class ExcellentCourseNoteInfo implements Serializable{

	private static final long serialVersionUID = -6952735941874321435L;
	
	/**
	 * @fieldName: notice_id
	 * @fieldType: int
	 * @Description: 笔记
	 */
	private int notice_id;
	
	/**
	 * @fieldName: user_id
	 * @fieldType: int
	 * @Description: 用户ID
	 */
	private int user_id;
	
	/**
	 * @fieldName: user_name
	 * @fieldType: String
	 * @Description: 用户名字
	 */
	private String user_name;
	
	/**
	 * @fieldName: user_photo
	 * @fieldType: String
	 * @Description: 用户照片
	 */
	private String user_photo;
	
	/**
	 * @fieldName: notice_add_time
	 * @fieldType: String
	 * @Description: 笔记添加时间
	 */
	private String notice_add_time;
	
	/**
	 * @fieldName: notice_content
	 * @fieldType: String
	 * @Description: 笔记内容
	 */
	private String notice_content;
	
	/**
	 * @fieldName: course_file_num
	 * @fieldType: String
	 * @Description: 笔记所在课程应视频位置ID
	 */
	private String course_file_num;
	
	/**
	 * @fieldName: course_time_point
	 * @fieldType: String
	 * @Description: 笔记所在课程视频时间点
	 */
	private String course_time_point;
	
	/**
	 * @fieldName: notice_praise_total
	 * @fieldType: String
	 * @Description: 点赞总数
	 */
	private String notice_praise_total;
	
	/**
	 * @fieldName: notice_is_praise
	 * @fieldType: int
	 * @Description: 是否已经点赞
	 */
	private int notice_is_praise;

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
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

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	public String getNotice_add_time() {
		return notice_add_time;
	}

	public void setNotice_add_time(String notice_add_time) {
		this.notice_add_time = notice_add_time;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	/**
	 * course_file_num is text despite its name. Comparing it with numeric ids needs a parse, and
	 * Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	public String getCourse_file_num() {
		return course_file_num;
	}

	public void setCourse_file_num(String course_file_num) {
		this.course_file_num = course_file_num;
	}

	public String getCourse_time_point() {
		return course_time_point;
	}

	public void setCourse_time_point(String course_time_point) {
		this.course_time_point = course_time_point;
	}

	/**
	 * The praise total is text while notice_is_praise is an int, so changing the count means
	 * parsing it and formatting it again.
	 */
	public String getNotice_praise_total() {
		return notice_praise_total;
	}

	public void setNotice_praise_total(String notice_praise_total) {
		this.notice_praise_total = notice_praise_total;
	}

	/**
	 * Returned as stored; this class does not limit it to any range.
	 */
	public int getNotice_is_praise() {
		return notice_is_praise;
	}

	public void setNotice_is_praise(int notice_is_praise) {
		this.notice_is_praise = notice_is_praise;
	}
	
}
