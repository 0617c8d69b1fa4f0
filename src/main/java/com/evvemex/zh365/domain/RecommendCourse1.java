/*
 * Describes one hot-selling premium course by id, title and cover image. Unlike
 * ExcellentCourseListInfo, it holds the price as a String.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 精品热销课程
 */
public class RecommendCourse1 implements Serializable {
	private static final long serialVersionUID = -5378408134371948295L;
	private int course_id;
	private String title;
	private String video_img;
	private String price;

	public int getCourse_id() {
		return course_id;
	}

	public String getTitle() {
		return title;
	}

	public String getVideo_img() {
		return video_img;
	}

	public String getPrice() {
		return price;
	}
}
