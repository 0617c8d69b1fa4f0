/*
 * Holds one page of premium-course notes together with the total note count.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品课程笔记列表
 */
public class ExcellentCourseNote implements Serializable {
	private static final long serialVersionUID = -8061052937262735930L;
	private int total_num;
	private List<ExcellentCourseNoteInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ExcellentCourseNoteInfo> getList() {
		// Never returns null: a missing list is replaced by an empty one, which is then kept.
		if (list == null) {
			list = new ArrayList<ExcellentCourseNoteInfo>();
		}
		return list;
	}
}
