/*
 * Wraps course search hits as ExcellentCourseListInfo rows, with no total count. getList creates
 * and keeps an empty list instead of returning null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程搜索结果
 */
public class ExcellentCourseSearchResult implements Serializable {
	private static final long serialVersionUID = 5161975532143591019L;
	private List<ExcellentCourseListInfo> list;

	public List<ExcellentCourseListInfo> getList() {
		if (list == null) {
			list = new ArrayList<ExcellentCourseListInfo>();
		}
		return list;
	}
}
