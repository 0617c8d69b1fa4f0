/*
 * Holds the data for grading one piece of homework: its title, standard answer, the student's
 * answer, the score being given, and links to the question and answer material. It also carries
 * ids for the discussion, the object and the user who did the homework. It is a plain serializable
 * bean in which each getter returns its field unchanged, with no defaults, validation or derived
 * values.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ClassCourseTaskMutualEvaluateDetails implements Serializable {
	/**
	 * 批改作业
	 */
	private static final long serialVersionUID = 5827440640899101398L;
	private int chapter_section_id;
	private String homework_id;
	private String homework_title;
	/**
	 * The score is kept as a String, so any numeric range or format has to be checked by the code
	 * that sets or parses it.
	 */
	private String homework_score;// 批改评分
	private String homework_true_answer;// 作业标准答案
	private String user_answer;// 学生作业
	/**
	 * discuss_id, object_id and do_homework_user_id are ints that read 0 when never set, so here a
	 * 0 cannot be told apart from a missing id.
	 */
	private int discuss_id;
	private String discuss_type;
	private int object_id;
	private int do_homework_user_id;
	/**
	 * Per its comment, a single string holds both the image and the file parts, and this class
	 * neither joins nor splits them.
	 */
	private String homework_question_url;// 问题描述图片+问题描述文件
	private String homework_true_answer_url;// 作业标准答案图片+问题描述文件
	/**
	 * homework_num and homework_examin_num are independent ints, and nothing enforces that the
	 * current number stays within the total (for example 3 of 5).
	 */
	private int homework_num;// 当前作业的编号
	private int homework_examin_num;// 当前作业总的数量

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

	public String getHomework_score() {
		return homework_score;
	}

	public void setHomework_score(String homework_score) {
		this.homework_score = homework_score;
	}

	public String getHomework_title() {
		return homework_title;
	}

	public void setHomework_title(String homework_title) {
		this.homework_title = homework_title;
	}

	public String getHomework_true_answer() {
		return homework_true_answer;
	}

	public void setHomework_true_answer(String homework_true_answer) {
		this.homework_true_answer = homework_true_answer;
	}

	public String getUser_answer() {
		return user_answer;
	}

	public void setUser_answer(String user_answer) {
		this.user_answer = user_answer;
	}

	public int getDiscuss_id() {
		return discuss_id;
	}

	public void setDiscuss_id(int discuss_id) {
		this.discuss_id = discuss_id;
	}

	public String getDiscuss_type() {
		return discuss_type;
	}

	public void setDiscuss_type(String discuss_type) {
		this.discuss_type = discuss_type;
	}

	public int getObject_id() {
		return object_id;
	}

	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}

	public int getDo_homework_user_id() {
		return do_homework_user_id;
	}

	public void setDo_homework_user_id(int do_homework_user_id) {
		this.do_homework_user_id = do_homework_user_id;
	}

	public String getHomework_question_url() {
		return homework_question_url;
	}

	public void setHomework_question_url(String homework_question_url) {
		this.homework_question_url = homework_question_url;
	}

	public String getHomework_true_answer_url() {
		return homework_true_answer_url;
	}

	public void setHomework_true_answer_url(String homework_true_answer_url) {
		this.homework_true_answer_url = homework_true_answer_url;
	}

	public int getHomework_num() {
		return homework_num;
	}

	public void setHomework_num(int homework_num) {
		this.homework_num = homework_num;
	}

	public int getHomework_examin_num() {
		return homework_examin_num;
	}

	public void setHomework_examin_num(int homework_examin_num) {
		this.homework_examin_num = homework_examin_num;
	}
	
}
