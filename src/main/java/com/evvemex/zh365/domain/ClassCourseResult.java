/*
 * Bundles a list of ClassCourseGeneralScore records with one ClassCourseExtraScore.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseResult implements Serializable{

	private static final long serialVersionUID = -289607368614995522L;

	private List<ClassCourseGeneralScore> full_score;
	
	private ClassCourseExtraScore extra_score;

	/**
	 * Lazily replaces a null list with a stored empty one, so it never returns null.
	 */
	public List<ClassCourseGeneralScore> getFull_score() {
		if (full_score == null){
			full_score = new ArrayList<ClassCourseGeneralScore>(0);
		}
		return full_score;
	}

	public void setFull_score(List<ClassCourseGeneralScore> full_score) {
		this.full_score = full_score;
	}

	/**
	 * No lazy default here: returns null until setExtra_score is called.
	 */
	public ClassCourseExtraScore getExtra_score() {
		return extra_score;
	}

	public void setExtra_score(ClassCourseExtraScore extra_score) {
		this.extra_score = extra_score;
	}

}
