/*
 * Pairs a premium-course subcategory id with its title. Only the title has a setter, so a caller
 * can change the label but not the id.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 精品课程子类
 */
public class ExcellentCourseSubCategory implements Serializable {
	private static final long serialVersionUID = 2070334851760751702L;
	private int category_id;
	private String title;

	public int getCategory_id() {
		return category_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
