/*
 * One page of excellent course comments, with total_num as the overall count; getList creates the
 * list on its first call so it is never null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品课程评论列表
 */
public class ExcellentCourseComment implements Serializable {
	private static final long serialVersionUID = -5328009323372297602L;
	private int total_num;
	private List<ExcellentCourseCommentInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ExcellentCourseCommentInfo> getList() {
		if (list == null) {
			list = new ArrayList<ExcellentCourseCommentInfo>();
		}
		return list;
	}
}
