/*
 * Holds one exam attempt's result as a serializable bean: summary figures for the attempt plus a
 * per-question breakdown in the nested ClassCourseExamResultDetails list. Apart from exam_type and
 * exam_question_num, every figure is kept as a String, so callers that do arithmetic on counts or
 * scores must parse them and handle null. The question list and each detail's option list are
 * created on first read, so those getters never return null, while the other getters return null
 * for unset String fields.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseExamResult implements Serializable {
	/**
	 * Fixed so serialized instances stay readable; changing it makes previously written streams
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1877348235897496048L;
	private String chapter_section_id;
	private String exam_id;
	private int exam_type;
	private String exam_time_length;
	private String exam_score_average;
	private String exam_score_total;
	/**
	 * Kept as int while the right, error and empty counts are Strings, so comparing them with this
	 * total needs a parse first.
	 */
	private int exam_question_num;
	private String exam_right_num;
	private String exam_error_num;
	private String exam_empty_num;
	private String exam_score;
	private String exam_study_score;
	private String exam_result_timestemp;
	private String exam_result_time;
	
	/**
	 * Null until setQuestion or getQuestion runs; read it through getQuestion to avoid a null.
	 */
	private List<ClassCourseExamResultDetails> question;
	
	
	public String getChapter_section_id() {
		return chapter_section_id;
	}
	public void setChapter_section_id(String chapter_section_id) {
		this.chapter_section_id = chapter_section_id;
	}
	public String getExam_id() {
		return exam_id;
	}
	public void setExam_id(String exam_id) {
		this.exam_id = exam_id;
	}
	public int getExam_type() {
		return exam_type;
	}
	public void setExam_type(int exam_type) {
		this.exam_type = exam_type;
	}
	public String getExam_time_length() {
		return exam_time_length;
	}
	public void setExam_time_length(String exam_time_length) {
		this.exam_time_length = exam_time_length;
	}
	public String getExam_score_average() {
		return exam_score_average;
	}
	public void setExam_score_average(String exam_score_average) {
		this.exam_score_average = exam_score_average;
	}
	public String getExam_score_total() {
		return exam_score_total;
	}
	public void setExam_score_total(String exam_score_total) {
		this.exam_score_total = exam_score_total;
	}
	public int getExam_question_num() {
		return exam_question_num;
	}
	public void setExam_question_num(int exam_question_num) {
		this.exam_question_num = exam_question_num;
	}
	public String getExam_right_num() {
		return exam_right_num;
	}
	public void setExam_right_num(String exam_right_num) {
		this.exam_right_num = exam_right_num;
	}
	public String getExam_error_num() {
		return exam_error_num;
	}
	public void setExam_error_num(String exam_error_num) {
		this.exam_error_num = exam_error_num;
	}
	public String getExam_empty_num() {
		return exam_empty_num;
	}
	public void setExam_empty_num(String exam_empty_num) {
		this.exam_empty_num = exam_empty_num;
	}
	public String getExam_result_timestemp() {
		return exam_result_timestemp;
	}
	public void setExam_result_timestemp(String exam_result_timestemp) {
		this.exam_result_timestemp = exam_result_timestemp;
	}
	public String getExam_result_time() {
		return exam_result_time;
	}
	public void setExam_result_time(String exam_result_time) {
		this.exam_result_time = exam_result_time;
	}
	public String getExam_score() {
		return exam_score;
	}
	public void setExam_score(String exam_score) {
		this.exam_score = exam_score;
	}
	public String getExam_study_score() {
		return exam_study_score;
	}
	public void setExam_study_score(String exam_study_score) {
		this.exam_study_score = exam_study_score;
	}
	/**
	 * Replaces a null field with an empty ArrayList of capacity 0 and stores it, so even after
	 * setQuestion(null) this returns a list; the returned list is the field itself, so adding to
	 * it changes this result.
	 */
	public List<ClassCourseExamResultDetails> getQuestion() {
		if (question == null){
			question = new ArrayList<ClassCourseExamResultDetails>(0);
		}
		return question;
	}
	/**
	 * Keeps the caller's list reference as is, with no copy, so later changes to that list show up
	 * here.
	 */
	public void setQuestion(List<ClassCourseExamResultDetails> question) {
		this.question = question;
	}
	
	/**
	 * Being a non-static inner class, each instance is bound to an enclosing
	 * ClassCourseExamResult: it must be built as outer.new ClassCourseExamResultDetails(), and
	 * serializing it writes the enclosing result too.
	 */
	public class ClassCourseExamResultDetails implements Serializable{
		private static final long serialVersionUID = 253302286480574284L;
		private String question_id;
		private int question_type;
		private String question_title;
		private String right_answer;
		private String user_answer;
		private int user_answer_type;
		private List<ClassCourseExam.ClassCourseExamQuestionOption> option;
		
		public String getQuestion_id() {
			return question_id;
		}
		public void setQuestion_id(String question_id) {
			this.question_id = question_id;
		}
		public int getQuestion_type() {
			return question_type;
		}
		public void setQuestion_type(int question_type) {
			this.question_type = question_type;
		}
		public String getQuestion_title() {
			return question_title;
		}
		public void setQuestion_title(String question_title) {
			this.question_title = question_title;
		}
		public String getRight_answer() {
			return right_answer;
		}
		public void setRight_answer(String right_answer) {
			this.right_answer = right_answer;
		}
		public String getUser_answer() {
			return user_answer;
		}
		public void setUser_answer(String user_answer) {
			this.user_answer = user_answer;
		}
		public int getUser_answer_type() {
			return user_answer_type;
		}
		public void setUser_answer_type(int user_answer_type) {
			this.user_answer_type = user_answer_type;
		}
		/**
		 * Same lazy rule as getQuestion: a null field becomes a stored empty list, so the result
		 * is never null and is the live field.
		 */
		public List<ClassCourseExam.ClassCourseExamQuestionOption> getOption() {
			if (option == null){
				option = new ArrayList<ClassCourseExam.ClassCourseExamQuestionOption>(0);
			}
			return option;
		}
		public void setOption(List<ClassCourseExam.ClassCourseExamQuestionOption> option) {
			this.option = option;
		}
		
		
	}
}
