/*
 * Holds the detail of one premium course (title, price, view count and description as text) plus
 * the lecturer's name, image and intro. It has only getters, so it exposes its values without ever
 * changing them.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 精品课程简介
 */
public class ExcellentCourseIntro implements Serializable {
	private static final long serialVersionUID = 519893254547919628L;
	private String title;
	private String price;
	private String view_num;
	private String description;
	private String lecturer;	// 讲师
	private String lecturer_img;
	private String lecturer_intro;

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getView_num() {
		return view_num;
	}

	public String getDescription() {
		return description;
	}

	public String getLecturer() {
		return lecturer;
	}

	public String getLecturer_img() {
		return lecturer_img;
	}

	public String getLecturer_intro() {
		return lecturer_intro;
	}
}
