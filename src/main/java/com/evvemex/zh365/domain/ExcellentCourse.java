/*
 * Groups the lists that make up one course page: slides, broad categories, free courses and
 * recommended courses. Each getter replaces a null list with an empty one, so callers can iterate
 * without null checks. Each setter stores the caller's list reference as given.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExcellentCourse implements Serializable{

	private static final long serialVersionUID = -1472910837205867379L;
	
	/**
	 * @fieldName: slide
	 * @fieldType: List<Slide>
	 * @Description: 幻灯片
	 */
	private List<Slide> slide;
	
	/**
	 * @fieldName: course_category
	 * @fieldType: List<ExcellentCourseBroadCategories>
	 * @Description: 专属课程大类
	 */
	private List<ExcellentCourseBroadCategories> course_category;
	
	/**
	 * @fieldName: free_course
	 * @fieldType: List<FreeCourse>
	 * @Description: 免费课程
	 */
	private List<FreeCourse> free_course;
	
	/**
	 * @fieldName: recommend_course
	 * @fieldType: List<RecommendCourse1>
	 * @Description: 线上课程推荐课
	 */
	private List<RecommendCourse1> recommend_course;

	public List<Slide> getSlide() {
		// The empty list created here is kept in the field, so items added to it stay with this
		// object.
		if(null == slide) {
			slide = new ArrayList<Slide>(0);
		}
		return slide;
	}

	public void setSlide(List<Slide> slide) {
		this.slide = slide;
	}

	/**
	 * The accessor name differs from the field, so JavaBeans property tools see
	 * excellentCourseBroadCategories while field-based mapping sees course_category.
	 */
	public List<ExcellentCourseBroadCategories> getExcellentCourseBroadCategories() {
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
