/*
 * Bundles a total count with six lists of ExcellentCourseListInfo: a general list and the lists
 * list_1 to list_5. Every list getter swaps a null field for a stored empty list, so callers may
 * iterate or add without null checks. Every setter keeps the caller's list reference. total_num is
 * a separate int, not computed from the list sizes, so it can differ from them.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExcellentCourseSearchRecommend implements Serializable {
	
	private static final long serialVersionUID = 8548695175729227283L;
	
	/**
	 * @fieldName: total_num
	 * @fieldType: int
	 * @Description: 直播课程总数
	 */
	private int total_num;

	/**
	 * @fieldName: list
	 * @fieldType: List<ExcellentCourseListInfo>
	 * @Description: 推荐课程列表信息
	 */
	private List<ExcellentCourseListInfo> list;

	/**
	 * @fieldName: list_1
	 * @fieldType: List<ExcellentCourseListInfo>
	 * @Description: 免费的直播课程列表
	 */
	private List<ExcellentCourseListInfo> list_1;
	
	/**
	 * @fieldName: list_2
	 * @fieldType: List<ExcellentCourseListInfo>
	 * @Description: 广州市征信继续教育直播课程列表
	 */
	private List<ExcellentCourseListInfo> list_2;

	/**
	 * @fieldName: list_3
	 * @fieldType: List<ExcellentCourseListInfo>
	 * @Description: 零售银行直播课程列表
	 */
	private List<ExcellentCourseListInfo> list_3;
	
	/**
	 * @fieldName: list_4
	 * @fieldType: List<ExcellentCourseListInfo>
	 * @Description: 培训直播课程列表
	 */
	private List<ExcellentCourseListInfo> list_4;

	/**
	 * @fieldName: list_5
	 * @fieldType: List<ExcellentCourseListInfo>
	 * @Description: 零售培训直播课程列表
	 */
	private List<ExcellentCourseListInfo> list_5;

	/**
	 * Returns 0 when never set, whatever number of items the lists hold.
	 */
	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public List<ExcellentCourseListInfo> getList() {
		// Because the empty list is stored, two calls return the same object and any additions
		// persist.
		if(null == list) {
			list = new ArrayList<ExcellentCourseListInfo>(0);
		}
		return list;
	}

	/**
	 * Passing null here is allowed; the next getList call replaces it with a new empty list.
	 */
	public void setList(List<ExcellentCourseListInfo> list) {
		this.list = list;
	}

	public List<ExcellentCourseListInfo> getList_1() {
		if(null == list_1) {
			list_1 = new ArrayList<ExcellentCourseListInfo>(0);
		}
		return list_1;
	}

	public void setList_1(List<ExcellentCourseListInfo> list_1) {
		this.list_1 = list_1;
	}

	public List<ExcellentCourseListInfo> getList_2() {
		if(null == list_2) {
			list_2 = new ArrayList<ExcellentCourseListInfo>(0);
		}
		return list_2;
	}

	public void setList_2(List<ExcellentCourseListInfo> list_2) {
		this.list_2 = list_2;
	}

	public List<ExcellentCourseListInfo> getList_3() {
		if(null == list_3) {
			list_3 = new ArrayList<ExcellentCourseListInfo>(0);
		}
		return list_3;
	}

	public void setList_3(List<ExcellentCourseListInfo> list_3) {
		this.list_3 = list_3;
	}

	public List<ExcellentCourseListInfo> getList_4() {
		if(null == list_4) {
			list_4 = new ArrayList<ExcellentCourseListInfo>(0);
		}
		return list_4;
	}

	public void setList_4(List<ExcellentCourseListInfo> list_4) {
		this.list_4 = list_4;
	}

	/**
	 * Follows the same lazy rule as the other list getters; list_1 to list_5 differ only in which
	 * field they hold.
	 */
	public List<ExcellentCourseListInfo> getList_5() {
		if(null == list_5) {
			list_5 = new ArrayList<ExcellentCourseListInfo>(0);
		}
		return list_5;
	}

	public void setList_5(List<ExcellentCourseListInfo> list_5) {
		this.list_5 = list_5;
	}
	
}
