/*
 * One page of tasks and exams, with total_num as the overall count and a list of
 * ClassTaskShowListInfo that getList never returns as null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业考试列表
 */
public class ClassTaskShowList implements Serializable {
	private static final long serialVersionUID = -2051641512268440107L;
	private int total_num;
	private List<ClassTaskShowListInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ClassTaskShowListInfo> getList() {
		if (list == null) {
			list = new ArrayList<ClassTaskShowListInfo>();
		}
		return list;
	}
}
