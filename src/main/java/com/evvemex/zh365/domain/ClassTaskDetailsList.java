/*
 * One page of task answers, with total_num as the overall count and a list of
 * ClassTaskDetailsListInfo that getList never returns as null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业回答列表
 */
public class ClassTaskDetailsList implements Serializable {
	private static final long serialVersionUID = 1122775942254967022L;
	private int total_num;
	private List<ClassTaskDetailsListInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ClassTaskDetailsListInfo> getList() {
		if (list == null) {
			list = new ArrayList<ClassTaskDetailsListInfo>();
		}
		return list;
	}
}
