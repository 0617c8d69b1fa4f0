/*
 * Holds one course test: its ids, the question count, the scores as strings, the deadline and
 * score-release times, the questions and the past submissions. The three inner classes describe a
 * question, an option of a question, and the score of one submission. Each list getter creates an
 * empty list on first use and then keeps it, so the getters never return null, and callers can
 * read or add to the same list.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程测试：试题、有效成绩和历次提交
 */
public class ClassCourseExam implements Serializable {
	private static final long serialVersionUID = -839681317211432796L;
	private int chapter_section_id;
	private String exam_id;
	/**
	 * A separate number from the size of question; nothing here checks that the two match.
	 */
	private int exam_question_num;	// 试题数量
	/**
	 * The scores and counts from here down are strings and are returned without parsing, so
	 * callers must convert them before comparing or summing.
	 */
	private String user_score;	// 考试课程学员成绩
	private String user_study_score;	// 有效得分
	private String valid_exam_num;	// 有效提交次数
	private String valid_exam_total_num;
	private String valid_end_time;	// 测试截止
	private String release_score_time;	// 成绩公布时间
	/**
	 * Kept apart from release_score_time; no conversion between the two happens here.
	 */
	private String release_score_timestemp;
	private List<ClassCourseExamPaper> question;	// 试题
	private List<ClassCourseExamResultRough> exam_result;	// 历次成绩

	public int getChapter_section_id() {
		return chapter_section_id;
	}

	public String getExam_id() {
		return exam_id;
	}

	public int getExam_question_num() {
		return exam_question_num;
	}

	public String getUser_score() {
		return user_score;
	}

	public String getUser_study_score() {
		return user_study_score;
	}

	public String getValid_exam_num() {
		return valid_exam_num;
	}

	public String getValid_exam_total_num() {
		return valid_exam_total_num;
	}

	public String getValid_end_time() {
		return valid_end_time;
	}

	public String getRelease_score_time() {
		return release_score_time;
	}

	public String getRelease_score_timestemp() {
		return release_score_timestemp;
	}

	public List<ClassCourseExamPaper> getQuestion() {
		if (question == null) {
			question = new ArrayList<ClassCourseExamPaper>();
		}
		return question;
	}

	public List<ClassCourseExamResultRough> getExam_result() {
		if (exam_result == null) {
			exam_result = new ArrayList<ClassCourseExamResultRough>();
		}
		return exam_result;
	}

	/**
	 * 一道试题
	 */
	public class ClassCourseExamPaper implements Serializable {
		/**
		 * As a non-static inner class, each question holds a reference to its enclosing
		 * ClassCourseExam, so Java serialization writes the outer object along with it.
		 */
		private static final long serialVersionUID = 7557079195413389722L;
		private String question_id;
		private String question_title;
		/**
		 * The correct answer is a string stored as given; how it maps to the options is not fixed
		 * here.
		 */
		private String right_answer;
		private List<ClassCourseExamQuestionOption> option;

		public String getQuestion_id() {
			return question_id;
		}

		public String getQuestion_title() {
			return question_title;
		}

		public String getRight_answer() {
			return right_answer;
		}

		/**
		 * Returns the live option list, created empty when absent, so the options keep whatever
		 * order they were added in.
		 */
		public List<ClassCourseExamQuestionOption> getOption() {
			if (option == null) {
				option = new ArrayList<ClassCourseExamQuestionOption>();
			}
			return option;
		}
	}

	/**
	 * 试题选项
	 */
	public class ClassCourseExamQuestionOption implements Serializable {
		/**
		 * Like the other inner classes, an option can only be created from an existing
		 * ClassCourseExam instance.
		 */
		private static final long serialVersionUID = -8382955116623083966L;
		private String option_id;
		private String option_sequence_char;	// 选项字母
		private String option_content;

		public String getOption_id() {
			return option_id;
		}

		public String getOption_sequence_char() {
			return option_sequence_char;
		}

		public String getOption_content() {
			return option_content;
		}
	}

	/**
	 * 一次提交的成绩
	 */
	public class ClassCourseExamResultRough implements Serializable {
		/**
		 * Both the submission score and its time are strings; comparing submissions needs parsing
		 * by the caller.
		 */
		private static final long serialVersionUID = -2014604478839072062L;
		private String exam_resut_id;
		private String exam_resut_score;
		private String exam_resut_add_time;

		public String getExam_resut_id() {
			return exam_resut_id;
		}

		public String getExam_resut_score() {
			return exam_resut_score;
		}

		public String getExam_resut_add_time() {
			return exam_resut_add_time;
		}
	}
}
