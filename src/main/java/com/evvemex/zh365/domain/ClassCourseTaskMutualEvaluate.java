/*
 * Carries one homework's peer-review state for a chapter section: three counters and a list of
 * ClassCourseTaskGradeList entries. Each counter is set on its own, and nothing here ties
 * homework_mank_num or homework_mank_need_num to homework_mank_total_num or to the size of the
 * list.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseTaskMutualEvaluate implements Serializable {
	/**
	 * 互评
	 */
	private static final long serialVersionUID = 4015365252524939463L;
	private int chapter_section_id;
	private String homework_id;
	/**
	 * All three counts read 0 until set, so a 0 here cannot be told apart from a value that was
	 * never filled in.
	 */
	private int homework_mank_total_num; // 作业总数量
	private int homework_mank_need_num;// 需要批改的数量
	private int homework_mank_num;// 作业批改情况
	private List<ClassCourseTaskGradeList> homework_mank_list;// 批改的作业

	public int getChapter_section_id() {
		return chapter_section_id;
	}

	public void setChapter_section_id(int chapter_section_id) {
		this.chapter_section_id = chapter_section_id;
	}

	public String getHomework_id() {
		return homework_id;
	}

	public void setHomework_id(String homework_id) {
		this.homework_id = homework_id;
	}

	public int getHomework_mank_total_num() {
		return homework_mank_total_num;
	}

	public void setHomework_mank_total_num(int homework_mank_total_num) {
		this.homework_mank_total_num = homework_mank_total_num;
	}

	public int getHomework_mank_need_num() {
		return homework_mank_need_num;
	}

	public void setHomework_mank_need_num(int homework_mank_need_num) {
		this.homework_mank_need_num = homework_mank_need_num;
	}

	public int getHomework_mank_num() {
		return homework_mank_num;
	}

	public void setHomework_mank_num(int homework_mank_num) {
		this.homework_mank_num = homework_mank_num;
	}

	public List<ClassCourseTaskGradeList> getHomework_mank_list() {
		// Returns the stored list and creates an empty one when it is null, so entries added to
		// the result are kept. After setHomework_mank_list(null), the next read gives a fresh
		// empty list.
		if (homework_mank_list == null) {
			homework_mank_list = new ArrayList<ClassCourseTaskGradeList>(0);
		}
		return homework_mank_list;
	}

	public void setHomework_mank_list(List<ClassCourseTaskGradeList> homework_mank_list) {
		this.homework_mank_list = homework_mank_list;
	}

}
