/*
 * Holds one row of a homework or exam list: title, question text and question URL, the number of
 * exam takers, the score release time as a display string and as a separate timestamp string, and
 * the homework id. It is a plain serializable bean with getters and setters only and no checks.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
* @parameter 作业考试列表
* 
*/
public class ClassTaskShowListInfo implements Serializable {
	private static final long serialVersionUID = 8098917892356559107L;
	private String homework_title;
	private int	do_exam_num;
	private String homework_question;
	private String homework_question_url;
	private String homework_release_score_time;
	/**
	 * Not derived from homework_release_score_time; the two strings are set separately and nothing
	 * here keeps them in step.
	 */
	private String homework_release_score_timestemp;
	public int getHomework_id() {
		return homework_id;
	}
	public void setHomework_id(int homework_id) {
		this.homework_id = homework_id;
	}
	/**
	 * Declared after its own accessors, which Java allows; it stays 0 until setHomework_id runs.
	 */
	private int    homework_id;
	public String getHomework_release_score_timestemp() {
		return homework_release_score_timestemp;
	}
	public void setHomework_release_score_timestemp(
			String homework_release_score_timestemp) {
		this.homework_release_score_timestemp = homework_release_score_timestemp;
	}
	public String getHomework_release_score_time() {
		return homework_release_score_time;
	}
	public void setHomework_release_score_time(String homework_release_score_time) {
		this.homework_release_score_time = homework_release_score_time;
	}
	public String getHomework_title() {
		return homework_title;
	}
	public void setHomework_title(String homework_title) {
		this.homework_title = homework_title;
	}
	public int getDo_exam_num() {
		return do_exam_num;
	}
	public void setDo_exam_num(int do_exam_num) {
		this.do_exam_num = do_exam_num;
	}
	public String getHomework_question() {
		return homework_question;
	}
	public void setHomework_question(String homework_question) {
		this.homework_question = homework_question;
	}
	public String getHomework_question_url() {
		return homework_question_url;
	}
	public void setHomework_question_url(String homework_question_url) {
		this.homework_question_url = homework_question_url;
	}
	
}
