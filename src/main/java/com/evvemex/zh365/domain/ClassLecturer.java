/*
 * Read-only lecturer profile with name, photo and introduction, all strings that read as null when
 * absent.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 班级课程讲师
 */
public class ClassLecturer implements Serializable {
	private static final long serialVersionUID = 4078709243618873719L;
	private String lecturer_name;
	private String lecturer_photo;
	private String lecturer_intro;

	public String getLecturer_name() {
		return lecturer_name;
	}

	public String getLecturer_photo() {
		return lecturer_photo;
	}

	public String getLecturer_intro() {
		return lecturer_intro;
	}
}
