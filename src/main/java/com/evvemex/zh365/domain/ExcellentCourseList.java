/*
 * Holds one premium-course list reply: the server's total count and the entries of the current
 * page.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品课程列表
 */
public class ExcellentCourseList implements Serializable {
	private static final long serialVersionUID = -680017934543039300L;
	private int total_num;
	private List<ExcellentCourseListInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ExcellentCourseListInfo> getList() {
		// Creates and stores an empty list on first access, so getList never returns null and
		// items added to the returned list are kept.
		if (list == null) {
			list = new ArrayList<ExcellentCourseListInfo>();
		}
		return list;
	}
}
