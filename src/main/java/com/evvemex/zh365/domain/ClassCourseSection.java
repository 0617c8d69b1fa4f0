/*
 * Describes one chapter section: an int id, a title, an int type, an int is_over and a lazily
 * created list of ClassCourseware entries.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseSection implements Serializable {
	private static final long serialVersionUID = -9042577909563558543L;
	private int chapter_section_id;
	private String chapter_section_title;
	private int chapter_section_type;
	private List<ClassCourseware> courseware;
	
	/**
	 * Kept as an int rather than a boolean, so it defaults to 0 when unset and accepts any int
	 * value.
	 */
	private int is_over;

	public int getChapter_section_id() {
		return chapter_section_id;
	}

	public void setChapter_section_id(int chapter_section_id) {
		this.chapter_section_id = chapter_section_id;
	}

	public String getChapter_section_title() {
		return chapter_section_title;
	}

	public void setChapter_section_title(String chapter_section_title) {
		this.chapter_section_title = chapter_section_title;
	}

	public int getChapter_section_type() {
		return chapter_section_type;
	}

	public void setChapter_section_type(int chapter_section_type) {
		this.chapter_section_type = chapter_section_type;
	}

	/**
	 * A null field, including after setCourseware(null), becomes a stored empty list, so this
	 * never returns null and returns the live list.
	 */
	public List<ClassCourseware> getCourseware() {
		if (courseware == null){
			courseware = new ArrayList<ClassCourseware>(0);
		}
		return courseware;
	}

	public void setCourseware(List<ClassCourseware> courseware) {
		this.courseware = courseware;
	}

	public int getIs_over() {
		return is_over;
	}

	public void setIs_over(int is_over) {
		this.is_over = is_over;
	}
	
	
}
