/*
 * Read-only summary of a user's learning in a class: user info, credit, the course being studied
 * and the last section studied. Values not filled in read as null or 0.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 班级学习信息
 */
public class ClassLearnInfo implements Serializable {
	private static final long serialVersionUID = 5490496268145015055L;
	private String user_photo;
	private String user_name;
	private String user_score;	// 学分
	private int user_type;
	private String course_name;
	private String course_image;
	/**
	 * Reads 0 when no section id was set.
	 */
	private int last_study_section_id;	// 最近学习的课时id

	public String getUser_photo() {
		return user_photo;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_score() {
		return user_score;
	}

	public int getUser_type() {
		return user_type;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getCourse_image() {
		return course_image;
	}

	public int getLast_study_section_id() {
		return last_study_section_id;
	}
}
