/*
 * One task grade: the score as a string plus the grader's remark, both read-only here.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 作业评分
 */
public class ClassCourseTaskGradeList implements Serializable {
	private static final long serialVersionUID = -6115739734815770545L;
	private String score;
	private String content;	// 评语

	public String getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}
}
