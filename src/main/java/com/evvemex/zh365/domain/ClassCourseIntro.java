/*
 * Holds the data for one course's intro page as a serializable bean: title, times, pricing, video,
 * description, weekly figures, status, and two lazily created lists of lecturers and catalog
 * outline entries. Start and end appear in several forms (course_start_time and course_end_time,
 * course_start_timestemp and course_end_timestemp, and an int course_start_date), each set
 * separately with nothing here keeping them in step. Most values, including price, discount and
 * discount_price, are Strings, so arithmetic on them needs parsing.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseIntro implements Serializable {
	/**
	 * Fixed for serialization compatibility; changing it breaks reading instances serialized
	 * earlier.
	 */
	private static final long serialVersionUID = -8530938113352811556L;
	private String course_title;
	private String course_start_time;
	private String course_end_time;
	/**
	 * The only start field held as an int; it defaults to 0 when unset, unlike the String fields,
	 * which default to null.
	 */
	private int course_start_date;
	private String course_image;
	private String price;
	private String discount;
	/**
	 * discount_price is stored as given rather than computed from price and discount, so updating
	 * one does not update the others.
	 */
	private String discount_price;
	private String video_url;
	private String video_image;
	private String course_intro;
	private String week_study_hour_num;
	
	/**
	 * Both lists start null and are filled on first read by their getters.
	 */
	private List<ClassLecturer> lecturer;
	private List<ClassCourseOutline> catalog;
	private String course_start_timestemp;
	private String course_end_timestemp;
	private String week_update;
	private String week_num;
	/**
	 * Primitive int, so an unset status reads as 0.
	 */
	private int status;

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public String getCourse_start_time() {
		return course_start_time;
	}

	public void setCourse_start_time(String course_start_time) {
		this.course_start_time = course_start_time;
	}
	
	public String getCourse_end_time() {
		return course_end_time;
	}

	public void setCourse_end_time(String course_end_time) {
		this.course_end_time = course_end_time;
	}

	public int getCourse_start_date() {
		return course_start_date;
	}

	public void setCourse_start_date(int course_start_date) {
		this.course_start_date = course_start_date;
	}

	public String getCourse_image() {
		return course_image;
	}

	public void setCourse_image(String course_image) {
		this.course_image = course_image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_image() {
		return video_image;
	}

	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}

	public String getCourse_intro() {
		return course_intro;
	}

	public void setCourse_intro(String course_intro) {
		this.course_intro = course_intro;
	}

	public String getWeek_study_hour_num() {
		return week_study_hour_num;
	}

	public void setWeek_study_hour_num(String week_study_hour_num) {
		this.week_study_hour_num = week_study_hour_num;
	}

	/**
	 * Stores and returns an empty list when the field is null, so callers never see null and items
	 * they add stay in this object.
	 */
	public List<ClassLecturer> getLecturer() {
		if (lecturer == null) {
			lecturer = new ArrayList<ClassLecturer>(0);
		}

		return lecturer;
	}

	public void setLecturer(List<ClassLecturer> lecturer) {
		this.lecturer = lecturer;
	}

	public List<ClassCourseOutline> getCatalog() {
		if (catalog == null) {
			catalog = new ArrayList<ClassCourseOutline>(0);
		}
		return catalog;
	}

	/**
	 * Keeps the caller's list by reference, without a copy; getCatalog recreates an empty list if
	 * null is passed.
	 */
	public void setCatalog(List<ClassCourseOutline> catalog) {
		this.catalog = catalog;
	}

	public String getCourse_start_timestemp() {
		return course_start_timestemp;
	}

	public void setCourse_start_timestemp(String course_start_timestemp) {
		this.course_start_timestemp = course_start_timestemp;
	}

	public String getCourse_end_timestemp() {
		return course_end_timestemp;
	}

	public void setCourse_end_timestemp(String course_end_timestemp) {
		this.course_end_timestemp = course_end_timestemp;
	}

	public String getWeek_update() {
		return week_update;
	}

	public void setWeek_update(String week_update) {
		this.week_update = week_update;
	}

	public String getWeek_num() {
		return week_num;
	}

	public void setWeek_num(String week_num) {
		this.week_num = week_num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
