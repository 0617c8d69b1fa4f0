/*
 * Pairs a chapter title with its list of ClassCourseOutlineSection entries.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseOutlineChapter implements Serializable {
	private static final long serialVersionUID = -6907000981289318702L;
	private String chapter_title;
	private List<ClassCourseOutlineSection> section;
	
	
	public String getChapter_title() {
		return chapter_title;
	}


	public void setChapter_title(String chapter_title) {
		this.chapter_title = chapter_title;
	}


	/**
	 * Creates and stores an empty list when the field is null, so this never returns null and
	 * additions go into the chapter.
	 */
	public List<ClassCourseOutlineSection> getSection() {
		if(section == null){
			section = new ArrayList<ClassCourseOutlineSection>(0);
		}
		return section;
	}


	public void setSection(List<ClassCourseOutlineSection> section) {
		this.section = section;
	}
	
}
