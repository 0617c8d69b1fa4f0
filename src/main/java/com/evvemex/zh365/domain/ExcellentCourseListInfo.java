/*
 * Describes one premium-course list row: id, title, cover image, watch count and pricing. Price,
 * discount and discount price are plain ints, and free_course is an int flag. The same row type
 * also fills ExcellentCourseSearchResult.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 精品课程列表条目
 */
public class ExcellentCourseListInfo implements Serializable {
	private static final long serialVersionUID = 6517046712033375070L;
	private int course_id;
	private String title;
	private String video_img;
	private int price;
	private int discount;
	private int discount_price;	// 0为不打折
	private int free_course;	// 1为免费
	private int watch_num;

	public int getCourse_id() {
		return course_id;
	}

	public String getTitle() {
		return title;
	}

	public String getVideo_img() {
		return video_img;
	}

	public int getPrice() {
		return price;
	}

	public int getDiscount() {
		return discount;
	}

	public int getDiscount_price() {
		return discount_price;
	}

	public int getFree_course() {
		return free_course;
	}

	public int getWatch_num() {
		return watch_num;
	}
}
