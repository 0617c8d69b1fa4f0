/*
 * Holds one page of live courses as RecommendLiveCourse entries plus the total count. getList
 * returns a kept empty list rather than null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播课程列表
 */
public class LiveCourseList implements Serializable {
	private static final long serialVersionUID = -6757201193936492086L;
	private int total_num;
	private List<RecommendLiveCourse> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<RecommendLiveCourse> getList() {
		if (list == null) {
			list = new ArrayList<RecommendLiveCourse>();
		}
		return list;
	}
}
