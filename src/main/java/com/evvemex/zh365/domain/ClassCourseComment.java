/*
 * One page of class course comments, with total_num as the overall count; getList creates an empty
 * list on its first call, so it never returns null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级课程评论列表
 */
public class ClassCourseComment implements Serializable {
	private static final long serialVersionUID = -3738161773680527476L;
	private int total_num;
	private List<ClassCourseCommentInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ClassCourseCommentInfo> getList() {
		if (list == null) {
			list = new ArrayList<ClassCourseCommentInfo>();
		}
		return list;
	}
}
