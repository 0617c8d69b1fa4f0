/*
 * One page of class courses, with total_num as the overall count and a list of
 * RecommendClassCourse that getList never returns as null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级课程列表
 */
public class ClassCourseList implements Serializable {
	private static final long serialVersionUID = -5550023100233761184L;
	private int total_num;
	private List<RecommendClassCourse> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<RecommendClassCourse> getList() {
		if (list == null) {
			list = new ArrayList<RecommendClassCourse>();
		}
		return list;
	}
}
