/*
 * Describes one entry of MyCourseList as a serializable bean. It holds a course type and id, a
 * title, an image, a watch time kept both as a string and as a separate timestamp string, and a
 * progress value. Getters and setters pass values through unchanged.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class MyCourseListInfo implements Serializable {
	private static final long serialVersionUID = 7987374736440989009L;
	private int course_type;
	private int course_id;
	private String course_title;
	private String watch_timestemp;
	private String watch_time;
	private String course_image;
	/**
	 * progress is kept as a String, so any numeric use needs parsing by the caller. It stays null
	 * until set.
	 */
	private String progress;

	public int getCourse_type() {
		return course_type;
	}

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public String getWatch_timestemp() {
		return watch_timestemp;
	}

	public void setWatch_timestemp(String watch_timestemp) {
		this.watch_timestemp = watch_timestemp;
	}

	public String getWatch_time() {
		return watch_time;
	}

	public void setWatch_time(String watch_time) {
		this.watch_time = watch_time;
	}

	public String getCourse_image() {
		return course_image;
	}

	public void setCourse_image(String course_image) {
		this.course_image = course_image;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}
}
