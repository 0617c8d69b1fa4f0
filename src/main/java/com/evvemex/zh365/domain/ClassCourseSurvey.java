/*
 * Holds one chapter-section survey as a serializable tree in which a survey owns a list of
 * questions, and each question owns a list of options plus a right_answer string. The two list
 * getters create and store an empty ArrayList when the field is null, so callers can iterate or
 * add without null checks, and anything they add stays in the object. Both the question type and
 * the option type are non-static inner classes, so each of their instances belongs to an enclosing
 * ClassCourseSurvey.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseSurvey implements Serializable {
	/**
	 * 章节调查
	 */
	private static final long serialVersionUID = 6924188690431934472L;
	private int chapter_section_id;
	private String exam_id;
	private int exam_type; // 试题类型
	private List<ClassCourseSurveyQuestion> question;// 题目

	public int getChapter_section_id() {
		return chapter_section_id;
	}

	public void setChapter_section_id(int chapter_section_id) {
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

	public List<ClassCourseSurveyQuestion> getQuestion() {
		// A null field, whether never set or cleared by setQuestion(null), is replaced on the next
		// call with a stored empty list of capacity 0, so this getter never returns null.
		if (question == null) {
			question = new ArrayList<ClassCourseSurveyQuestion>(0);
		}
		return question;
	}

	public void setQuestion(List<ClassCourseSurveyQuestion> question) {
		this.question = question;
	}

	/**
	 * As a non-static inner class it is created as survey.new ClassCourseSurveyQuestion(). Each
	 * instance keeps a reference to that survey, and Java serialization writes the survey along
	 * with the question.
	 */
	public class ClassCourseSurveyQuestion implements Serializable {
		private static final long serialVersionUID = -6230825842239364165L;
		private String question_id;
		private int question_type; // 题目类型
		private String question_title;// 题目名称
		/**
		 * right_answer is a plain string, and nothing here checks that it equals the option_id of
		 * any entry in option.
		 */
		private String right_answer;// 正确答案 option_id
		private List<ClassCourseSurveyQuestionOption> option;// 选项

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

		public List<ClassCourseSurveyQuestionOption> getOption() {
			// Works like getQuestion: a null list becomes a stored empty one, so options added to
			// the returned list stay with this question.
			if (option == null) {
				option = new ArrayList<ClassCourseSurveyQuestionOption>(0);
			}
			return option;
		}

		public void setOption(List<ClassCourseSurveyQuestionOption> option) {
			this.option = option;
		}
	}

	/**
	 * An enclosing ClassCourseSurvey instance is needed to create an option, not a question, even
	 * though options are kept in a question's list.
	 */
	public class ClassCourseSurveyQuestionOption implements Serializable {
		private static final long serialVersionUID = 6000829120760487403L;
		private String option_id;
		private String option_sequence_char;

		public String getOption_id() {
			return option_id;
		}

		public void setOption_id(String option_id) {
			this.option_id = option_id;
		}

		public String getOption_sequence_char() {
			return option_sequence_char;
		}

		public void setOption_sequence_char(String option_sequence_char) {
			this.option_sequence_char = option_sequence_char;
		}

		private String option_content;

		public String getOption_content() {
			return option_content;
		}

		public void setOption_content(String option_content) {
			this.option_content = option_content;
		}
	}
}
