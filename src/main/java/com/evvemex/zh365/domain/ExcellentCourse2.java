/*
 * Carries the same category, free-course and recommended-course lists as ExcellentCourse, without
 * the slide list. It uses the same getters that turn null into an empty list.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExcellentCourse2  implements Serializable{
	
	/**
	 * Same value as in ExcellentCourse; serialization also checks the class name, so the two
	 * classes do not clash.
	 */
	private static final long serialVersionUID = -1472910837205867379L;
	
	
	private List<ExcellentCourseBroadCategories> course_category;
	
	
	private List<FreeCourse> free_course;
	
	
	private List<RecommendCourse1> recommend_course;

	public List<ExcellentCourseBroadCategories> getExcellentCourseBroadCategories() {
		// A null list is replaced by a stored empty one, so repeated calls return the same list
		// object.
		if(null == course_category) {
			course_category = new ArrayList<ExcellentCourseBroadCategories>(0);
		}
		return course_category;
	}

	public void setExcellentCourseBroadCategories(List<ExcellentCourseBroadCategories> course_category) {
		this.course_category = course_category;
	}

	public List<FreeCourse> getFreeCourse() {
		if(null == free_course) {
			free_course = new ArrayList<FreeCourse>(0);
		}
		return free_course;
	}

	public void setFreeCourse(List<FreeCourse> free_course) {
		this.free_course = free_course;
	}

	public List<RecommendCourse1> getRecommendCourse() {
		if(null == recommend_course) {
			recommend_course = new ArrayList<RecommendCourse1>(0);
		}
		return recommend_course;
	}

	public void setRecommendCourse(List<RecommendCourse1> recommend_course) {
		this.recommend_course = recommend_course;
	}

}
