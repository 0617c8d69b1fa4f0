/*
 * Top-level category of excellent courses, holding an int id and a title, both read-only here.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 精品课程大类
 */
public class ExcellentCourseBroadCategories implements Serializable {
	private static final long serialVersionUID = 213025685727611048L;
	private int category_id;
	private String title;

	public int getCategory_id() {
		return category_id;
	}

	public String getTitle() {
		return title;
	}
}
