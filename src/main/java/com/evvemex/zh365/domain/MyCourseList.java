/*
 * Pairs an int total_num with a list of MyCourseListInfo entries. The count is stored, never
 * computed from the list.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCourseList implements Serializable {
	private static final long serialVersionUID = 1417355227925559922L;
	private int total_num;
	private List<MyCourseListInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public List<MyCourseListInfo> getList() {
		// Lazily stores an empty list, so the result is never null and later additions persist.
		if (list == null) {
			list = new ArrayList<MyCourseListInfo>();
		}
		return list;
	}

	public void setList(List<MyCourseListInfo> list) {
		this.list = list;
	}

}
