/*
 * Holds the details of one live session as a mutable, serializable bean. It stores a title, a
 * description, a lecturer id, name and intro, a type code, a class id, an image and several
 * further String and int fields. Start and end times are each kept twice, once as a display string
 * and once as a separate timestamp string. Each field is private and reached only through a plain
 * getter and setter pair. There is no validation, conversion or derived value, and nothing links a
 * time to its timestamp, so setting one leaves the other unchanged.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 
 * <b>类名称：</b>LiveDetails<br/>
 * <b>类描述：</b>详情<br/>
 */
public class LiveDetails implements Serializable {
	/**
	 * The fixed value lets Java serialization keep reading previously written instances after
	 * compatible edits. Changing it makes old serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4288838254994990265L;
	/** 标题 */
	private String title;
	/** 描述 */
	private String description;
	/** 讲师id */
	private int lecturer_id;
	/** 讲师姓名 */
	private String lecturer_name;
	/** 讲师简介 */
	private String lecturer_intro;
	/** 开始时间 */
	private String start_time;
	/** 开始时间戳 */
	private String start_timestemp;
	/** 结束时间 */
	private String end_time;
	/** 结束时间戳 */
	private String end_timestemp;
	/** 直播类型 */
	private int type;
	/** 课程id */
	private int class_id;
	/** 图片 */
	private String image;
	/**
	 * The fields below carry no documentation. Each is stored and returned exactly as set, with
	 * Strings starting as null and ints as 0.
	 */
	private String user_list;
	private String channel_id;
	private String fms_url;
	private String stream;
	private String forum_id;
	private int account_type;
	private String SDKAppid;
	private String user_image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLecturer_id() {
		return lecturer_id;
	}

	public void setLecturer_id(int lecturer_id) {
		this.lecturer_id = lecturer_id;
	}

	public String getLecturer_name() {
		return lecturer_name;
	}

	public void setLecturer_name(String lecturer_name) {
		this.lecturer_name = lecturer_name;
	}

	public String getLecturer_intro() {
		return lecturer_intro;
	}

	public void setLecturer_intro(String lecturer_intro) {
		this.lecturer_intro = lecturer_intro;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	/**
	 * start_timestemp is a String, not a number, and is never checked against start_time. Callers
	 * that compare times must parse it themselves.
	 */
	public String getStart_timestemp() {
		return start_timestemp;
	}

	public void setStart_timestemp(String start_timestemp) {
		this.start_timestemp = start_timestemp;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getEnd_timestemp() {
		return end_timestemp;
	}

	public void setEnd_timestemp(String end_timestemp) {
		this.end_timestemp = end_timestemp;
	}

	/**
	 * The type is an int code with no defined range here. 0 is also its value before any set call,
	 * so an unset type cannot be told apart from type 0.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUser_list() {
		return user_list;
	}

	public void setUser_list(String user_list) {
		this.user_list = user_list;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getFms_url() {
		return fms_url;
	}

	public void setFms_url(String fms_url) {
		this.fms_url = fms_url;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public String getForum_id() {
		return forum_id;
	}

	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}

	public String getSDKAppid() {
		return SDKAppid;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment writes the field
	 * without needing this.
	 */
	public void setSDKAppid(String sDKAppid) {
		SDKAppid = sDKAppid;
	}

	public int getAccount_type() {
		return account_type;
	}

	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
}
