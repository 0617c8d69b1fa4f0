/*
 * Plain holder for a chapter's title, time point and the int values free and is_watch, with no
 * logic beyond getters and setters.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ExcellentCourseChapter implements Serializable{

	private static final long serialVersionUID = -5216392141914105049L;
	
	/**
	 * Package-private, unlike the int fields, so classes in this package can read it without the
	 * getter.
	 */
	String title;
	
	String time_point;

	private int free;
	
	private int is_watch;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime_point() {
		return time_point;
	}

	public void setTime_point(String time_point) {
		this.time_point = time_point;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public int getIs_watch() {
		return is_watch;
	}

	public void setIs_watch(int is_watch) {
		this.is_watch = is_watch;
	}

}
