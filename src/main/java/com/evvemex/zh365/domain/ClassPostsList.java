/*
 * One page of class posts, with total_num as the overall count and a list of ClassPostsListInfo
 * that getList never returns as null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级帖子列表
 */
public class ClassPostsList implements Serializable {
	private static final long serialVersionUID = 8183882002722342782L;
	private int total_num;
	private List<ClassPostsListInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ClassPostsListInfo> getList() {
		if (list == null) {
			list = new ArrayList<ClassPostsListInfo>();
		}
		return list;
	}
}
