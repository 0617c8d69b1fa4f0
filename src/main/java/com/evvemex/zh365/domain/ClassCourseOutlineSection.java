/*
 * Course outline section that holds only its title, read through one getter.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 课程大纲的课时
 */
public class ClassCourseOutlineSection implements Serializable {
	private static final long serialVersionUID = -3227205322861658765L;
	private String section_title;

	public String getSection_title() {
		return section_title;
	}
}
