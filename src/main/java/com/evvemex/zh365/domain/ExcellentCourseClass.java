/*
 * Summary of one excellent course: title, video image and click count, all read-only strings.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 精品课程
 */
public class ExcellentCourseClass implements Serializable {
	private static final long serialVersionUID = -853003325674530655L;
	private String title;
	private String video_img;
	/**
	 * The count is a string, so parse it before sorting by it.
	 */
	private String clickcount;	// 点击数

	public String getTitle() {
		return title;
	}

	public String getVideo_img() {
		return video_img;
	}

	public String getClickcount() {
		return clickcount;
	}
}
