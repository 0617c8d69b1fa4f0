/*
 * Describes one homework in a chapter's list along with its time line: an end time for answering,
 * a start and end for peer review, and a time for publishing scores. Each of these time points is
 * kept both as a formatted string and as a timestamp string. The class also holds the current
 * stage as an int with its remaining time, the student's answer, a score and two URLs. Only
 * getHomework_answer adds behavior: it creates an empty ClassCourseTasksAnswer when none is set,
 * so reading the answer through it never yields null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ClassCourseTasks implements Serializable {
	/**
	 * 每章作业列表
	 */
	private static final long serialVersionUID = -260737085510172153L;
	private int chapter_section_id;
	private String homework_id;
	private String homework_title;// 作业名称
	/**
	 * Each time point is stored twice, as display text and as a timestamp, and the two are set
	 * separately. Updating one does not update the other, so callers must set both to keep them in
	 * agreement.
	 */
	private String homework_valid_end_time;// 学生答题时间点(字符串格式)
	/**
	 * Timestamps are held as Strings, so any comparison or arithmetic on them needs parsing by the
	 * caller; this class does none.
	 */
	private String homework_valid_end_timestemp;// 学生答题时间点(时间戳)
	private String homework_eval_valid_time_begin;// 获得互评时间点(字符串格式)
	private String homework_eval_valid_time_beginstemp;// 获得互评时间点(时间戳)
	private String homework_eval_valid_time_end;// 完成互评时间点
	private String homework_eval_valid_time_endstemp;
	private String homework_release_score_time;// 结果公示时间点
	private String homework_release_score_timestemp;
	/**
	 * homework_stage is a bare int with no constants or checks here and reads 0 when never set.
	 * homework_stage_surplus_time is likewise stored as given and not recomputed from the time
	 * fields above.
	 */
	private int homework_stage;// 作业当前状态
	private int homework_stage_surplus_time;// 作业状态剩余时间
	private ClassCourseTasksAnswer homework_answer;// 学生答案
	/**
	 * The score is a String with no format check, and it stays null until set.
	 */
	private String homework_score;// 作业评分
	private String homework_true_answer_url;// 标准答案链接
	private String homework_question_url;// 题目链接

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

	public String getHomework_title() {
		return homework_title;
	}

	public void setHomework_title(String homework_title) {
		this.homework_title = homework_title;
	}

	public String getHomework_valid_end_time() {
		return homework_valid_end_time;
	}

	public void setHomework_valid_end_time(String homework_valid_end_time) {
		this.homework_valid_end_time = homework_valid_end_time;
	}

	public String getHomework_valid_end_timestemp() {
		return homework_valid_end_timestemp;
	}

	public void setHomework_valid_end_timestemp(String homework_valid_end_timestemp) {
		this.homework_valid_end_timestemp = homework_valid_end_timestemp;
	}

	public String getHomework_eval_valid_time_begin() {
		return homework_eval_valid_time_begin;
	}

	public void setHomework_eval_valid_time_begin(String homework_eval_valid_time_begin) {
		this.homework_eval_valid_time_begin = homework_eval_valid_time_begin;
	}

	public String getHomework_eval_valid_time_beginstemp() {
		return homework_eval_valid_time_beginstemp;
	}

	public void setHomework_eval_valid_time_beginstemp(String homework_eval_valid_time_beginstemp) {
		this.homework_eval_valid_time_beginstemp = homework_eval_valid_time_beginstemp;
	}

	public String getHomework_eval_valid_time_end() {
		return homework_eval_valid_time_end;
	}

	public void setHomework_eval_valid_time_end(String homework_eval_valid_time_end) {
		this.homework_eval_valid_time_end = homework_eval_valid_time_end;
	}

	public String getHomework_eval_valid_time_endstemp() {
		return homework_eval_valid_time_endstemp;
	}

	public void setHomework_eval_valid_time_endstemp(String homework_eval_valid_time_endstemp) {
		this.homework_eval_valid_time_endstemp = homework_eval_valid_time_endstemp;
	}

	public String getHomework_release_score_time() {
		return homework_release_score_time;
	}

	public void setHomework_release_score_time(String homework_release_score_time) {
		this.homework_release_score_time = homework_release_score_time;
	}

	public String getHomework_release_score_timestemp() {
		return homework_release_score_timestemp;
	}

	public void setHomework_release_score_timestemp(String homework_release_score_timestemp) {
		this.homework_release_score_timestemp = homework_release_score_timestemp;
	}

	public int getHomework_stage() {
		return homework_stage;
	}

	public void setHomework_stage(int homework_stage) {
		this.homework_stage = homework_stage;
	}

	public int getHomework_stage_surplus_time() {
		return homework_stage_surplus_time;
	}

	public void setHomework_stage_surplus_time(int homework_stage_surplus_time) {
		this.homework_stage_surplus_time = homework_stage_surplus_time;
	}

	public ClassCourseTasksAnswer getHomework_answer() {
		// On the first read after the field was null, this creates and stores a new empty answer,
		// so fields set on the returned object are kept in this task. After
		// setHomework_answer(null), the next read creates a fresh one.
		if (homework_answer == null) {
			homework_answer = new ClassCourseTasksAnswer();
		}
		return homework_answer;
	}

	public void setHomework_answer(ClassCourseTasksAnswer homework_answer) {
		this.homework_answer = homework_answer;
	}

	public String getHomework_score() {
		return homework_score;
	}

	public void setHomework_score(String homework_score) {
		this.homework_score = homework_score;
	}

	public String getHomework_true_answer_url() {
		return homework_true_answer_url;
	}

	public void setHomework_true_answer_url(String homework_true_answer_url) {
		this.homework_true_answer_url = homework_true_answer_url;
	}

	public String getHomework_question_url() {
		return homework_question_url;
	}

	public void setHomework_question_url(String homework_question_url) {
		this.homework_question_url = homework_question_url;
	}

	
}
