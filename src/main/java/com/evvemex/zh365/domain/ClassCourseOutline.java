/*
 * Wraps a single ClassCourseOutlineChapter as one catalog entry; getChapter returns null until
 * setChapter is called.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ClassCourseOutline implements Serializable{

	private static final long serialVersionUID = -6215374662163143719L;
	ClassCourseOutlineChapter chapter;

	public ClassCourseOutlineChapter getChapter() {
		return chapter;
	}

	public void setChapter(ClassCourseOutlineChapter chapter) {
		this.chapter = chapter;
	}
	
}
