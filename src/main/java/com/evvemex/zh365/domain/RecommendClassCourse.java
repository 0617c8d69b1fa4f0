/*
 * Holds one class course as used by the class_begin and class_will_begin lists of RecommendCourse.
 * Its fields cover the id, title, image, lecturer, two week counters and a student count. Start
 * and end times are each stored as a display string plus a timestamp string. Every accessor is a
 * plain pass-through with no checks, so values are returned exactly as set.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 首页：班级课程实体类
 * 
 */
public class RecommendClassCourse implements Serializable {
	/**
	 * The fixed value keeps previously serialized instances readable after compatible edits.
	 * Changing it makes Java reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = 7636203599272809866L;
	private int course_id;
	private String course_title;
	private String course_image;
	private String course_lecture;
	/**
	 * course_week and course_week_update are independent ints. Nothing keeps one within the range
	 * of the other, and both read 0 until set.
	 */
	private int course_week;
	private int course_week_update;
	/** 课程学习人数 */
	private int course_student_num;
	/** 课程开课时间 */
	private String course_add_time;
	/** 课程开课时间戳 */
	private String course_add_timestemp;
	/** 课程结束时间 */
	private String course_end_time;
	/** 课程结束时间戳 */
	private String course_end_timestemp;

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

	public String getCourse_image() {
		return course_image;
	}

	public void setCourse_image(String course_image) {
		this.course_image = course_image;
	}

	public String getCourse_lecture() {
		return course_lecture;
	}

	public void setCourse_lecture(String course_lecture) {
		this.course_lecture = course_lecture;
	}

	public int getCourse_week() {
		return course_week;
	}

	public void setCourse_week(int course_week) {
		this.course_week = course_week;
	}

	public int getCourse_week_update() {
		return course_week_update;
	}

	public void setCourse_week_update(int course_week_update) {
		this.course_week_update = course_week_update;
	}

	public String getCourse_add_time() {
		return course_add_time;
	}

	public void setCourse_add_time(String course_add_time) {
		this.course_add_time = course_add_time;
	}

	public String getCourse_add_timestemp() {
		return course_add_timestemp;
	}

	public void setCourse_add_timestemp(String course_add_timestemp) {
		this.course_add_timestemp = course_add_timestemp;
	}

	public String getCourse_end_time() {
		return course_end_time;
	}

	public void setCourse_end_time(String course_end_time) {
		this.course_end_time = course_end_time;
	}

	public String getCourse_end_timestemp() {
		return course_end_timestemp;
	}

	public void setCourse_end_timestemp(String course_end_timestemp) {
		this.course_end_timestemp = course_end_timestemp;
	}

	/**
	 * The student count is an int. 0 is both its default and a valid count, so an unset value
	 * looks the same as a course with no students.
	 */
	public int getCourse_student_num() {
		return course_student_num;
	}

	public void setCourse_student_num(int course_student_num) {
		this.course_student_num = course_student_num;
	}

}
