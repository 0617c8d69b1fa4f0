/*
 * Gathers a homework's published result: the student's own score, the set total, the average, the
 * student's answer and the list of grades given by others. All scores are Strings, and avg_score
 * is stored rather than computed from homework_mank_list, so the two agree only if the caller
 * keeps them in step.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseTaskResultPublish implements Serializable {
	/**
	 * 结果公示
	 */
	private static final long serialVersionUID = -6886716318230724670L;
	private int chapter_section_id;
	private String homework_id;
	private String homework_title;
	private String homework_true_answer;// 作业标准答案
	private String user_score;// 学生自己的分数
	private String homework_score;// 所设定作业的总分
	private String avg_score;// 平均分
	/**
	 * Unlike the getter in ClassCourseTasks, getHomework_answer here returns null when this field
	 * is unset, so callers must check it before use.
	 */
	private ClassCourseTasksAnswer homework_answer;// 学生答案
	private List<ClassCourseTaskGradeList> homework_mank_list;// 别人评的分数
	/**
	 * This count is set separately and is not derived from the size of homework_mank_list.
	 */
	private int homework_examin_num;// 当前作业的批改人数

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

	public ClassCourseTasksAnswer getHomework_answer() {
		return homework_answer;
	}

	public void setHomework_answer(ClassCourseTasksAnswer homework_answer) {
		this.homework_answer = homework_answer;
	}

	public String getUser_score() {
		return user_score;
	}

	public void setUser_score(String user_score) {
		this.user_score = user_score;
	}

	public List<ClassCourseTaskGradeList> getHomework_mank_list() {
		// A null list is replaced by a stored empty one, so this getter never returns null and
		// additions to the result persist.
		if (homework_mank_list == null) {
			homework_mank_list = new ArrayList<ClassCourseTaskGradeList>(0);
		}
		return homework_mank_list;
	}

	public void setHomework_mank_list(List<ClassCourseTaskGradeList> homework_mank_list) {
		this.homework_mank_list = homework_mank_list;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public int getHomework_examin_num() {
		return homework_examin_num;
	}

	public void setHomework_examin_num(int homework_examin_num) {
		this.homework_examin_num = homework_examin_num;
	}
	

}
