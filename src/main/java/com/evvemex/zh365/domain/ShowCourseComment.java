/*
 * Holds one page of show-course comments together with the total comment count.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 秀课评论列表
 */
public class ShowCourseComment implements Serializable {
	private static final long serialVersionUID = 8899052325091820755L;
	private int total_num;
	private List<ShowCourseCommentInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ShowCourseCommentInfo> getList() {
		// Never returns null: an empty list is created once and kept.
		if (list == null) {
			list = new ArrayList<ShowCourseCommentInfo>();
		}
		return list;
	}
}
