/*
 * Holds one free course entry's id, title, subtitle and three image fields, exposed through plain
 * getters and setters with no logic.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class FreeCourse  implements Serializable{
	private static final long serialVersionUID = -8135777972479400105L;
	
	private int course_id;
	
	/**
	 * The three image fields are separate Strings, and none is derived from another.
	 */
	private String recommend_img;
	
	private String subtitle_title;
	
	private String video_img;
	
	private String title;
	
	private String synopsis_img_big;

	

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public String getRecommend_img() {
		return recommend_img;
	}

	public void setRecommend_img(String recommend_img) {
		this.recommend_img = recommend_img;
	}

	public String getSubtitle_title() {
		return subtitle_title;
	}

	public void setSubtitle_title(String subtitle_title) {
		this.subtitle_title = subtitle_title;
	}

	public String getSynopsis_img_big() {
		return synopsis_img_big;
	}

	public void setSynopsis_img_big(String synopsis_img_big) {
		this.synopsis_img_big = synopsis_img_big;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	/**
	 * Static accessor for the serialization version constant. It returns the same value for every
	 * instance, and serialization reads the field itself, not this method.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
