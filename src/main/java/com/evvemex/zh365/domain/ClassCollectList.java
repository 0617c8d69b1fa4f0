/*
 * One page of collected class items: total_num is the overall count and list holds the items, with
 * getList never returning null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级收藏列表
 */
public class ClassCollectList implements Serializable {
	private static final long serialVersionUID = 4748953620184553261L;
	private int total_num;
	private List<ClassCollectListInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ClassCollectListInfo> getList() {
		// When list is absent, getList creates and keeps an empty list, so later calls return that
		// same list.
		if (list == null) {
			list = new ArrayList<ClassCollectListInfo>();
		}
		return list;
	}
}
