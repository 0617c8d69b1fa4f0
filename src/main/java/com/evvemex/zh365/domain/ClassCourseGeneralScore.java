/*
 * Groups a score summary with three lists of per-item score records (courseware, exams and
 * homework), each a non-static inner class. The top-level score and score_total are Strings, like
 * almost every figure in the inner classes; the chapter-section and courseware ids are ints. Each
 * list getter creates and stores an empty list when the field is null, so callers can iterate or
 * add without null checks, and additions land in this object. Because the inner classes are
 * non-static, an instance can only be made through an existing ClassCourseGeneralScore, and
 * serializing one writes that enclosing object as well.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseGeneralScore implements Serializable{

	/**
	 * Fixed so serialized forms stay compatible; changing it makes earlier streams fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -9014638783663967027L;
	/**
	 * Both totals are Strings, so summing or comparing them needs parsing and a null check, since
	 * they start as null.
	 */
	private String score;
	private String score_total;
	
	private List<ClssCourseWare> courseware;
	private List<ClssCourseExam> exam;
	private List<ClssCourseHomework> homework;
	
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getScore_total() {
		return score_total;
	}
	public void setScore_total(String score_total) {
		this.score_total = score_total;
	} 
	
	/**
	 * Lazy creation: a null field, including after setCourseware(null), is replaced by an empty
	 * ArrayList that is stored and returned, so the result is never null and is the live field.
	 */
	public List<ClssCourseWare> getCourseware() {
		if (courseware == null){
			courseware = new ArrayList<ClssCourseWare>(0);
		}
		return courseware;
	}
	/**
	 * Stores the given reference without copying; getExam and getHomework below follow the same
	 * lazy rule and setter pattern.
	 */
	public void setCourseware(List<ClssCourseWare> courseware) {
		this.courseware = courseware;
	}
	
	public List<ClssCourseExam> getExam() {
		if (exam == null){
			exam = new ArrayList<ClssCourseExam>(0);
		}
		return exam;
	}
	public void setExam(List<ClssCourseExam> exam) {
		this.exam = exam;
	}
	
	public List<ClssCourseHomework> getHomework() {
		if (homework == null){
			homework = new ArrayList<ClssCourseHomework>(0);
		}
		return homework;
	}
	public void setHomework(List<ClssCourseHomework> homework) {
		this.homework = homework;
	}


	/**
	 * Per-courseware score record; the ids are ints defaulting to 0, and every other field is a
	 * String defaulting to null.
	 */
	public class ClssCourseWare implements Serializable{

		private static final long serialVersionUID = 5572961318092114070L;
		private int course_chapter_section_id;
		private int courseware_id;
		private String courseware_title;
		/**
		 * Two forms of the same end point sit side by side, a timestemp string and a time string,
		 * and nothing here keeps them consistent; setting one leaves the other untouched.
		 */
		private String eval_valid_timestemp_end;
		private String eval_valid_time_end;
		private String reply_num;
		private String praise_num;
		private String score;
		private String total_score;
		public int getCourse_chapter_section_id() {
			return course_chapter_section_id;
		}
		public void setCourse_chapter_section_id(int course_chapter_section_id) {
			this.course_chapter_section_id = course_chapter_section_id;
		}
		public int getCourseware_id() {
			return courseware_id;
		}
		public void setCourseware_id(int courseware_id) {
			this.courseware_id = courseware_id;
		}
		public String getCourseware_title() {
			return courseware_title;
		}
		public void setCourseware_title(String courseware_title) {
			this.courseware_title = courseware_title;
		}
		public String getEval_valid_timestemp_end() {
			return eval_valid_timestemp_end;
		}
		public void setEval_valid_timestemp_end(String eval_valid_timestemp_end) {
			this.eval_valid_timestemp_end = eval_valid_timestemp_end;
		}
		public String getEval_valid_time_end() {
			return eval_valid_time_end;
		}
		public void setEval_valid_time_end(String eval_valid_time_end) {
			this.eval_valid_time_end = eval_valid_time_end;
		}
		public String getReply_num() {
			return reply_num;
		}
		public void setReply_num(String reply_num) {
			this.reply_num = reply_num;
		}
		public String getPraise_num() {
			return praise_num;
		}
		public void setPraise_num(String praise_num) {
			this.praise_num = praise_num;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getTotal_score() {
			return total_score;
		}
		public void setTotal_score(String total_score) {
			this.total_score = total_score;
		}
		
		
	}
	
	/**
	 * Per-exam score record; only course_chapter_section_id is an int, and the rest, including
	 * exam_num and highest_score, are Strings.
	 */
	public class ClssCourseExam implements Serializable{

		private static final long serialVersionUID = -4985893184045280807L;
		private int course_chapter_section_id;
		private String exam_num;
		private String highest_score;
		private String exam_title;
		private String valid_timestemp_end;
		private String valid_time_end;
		private String study_score;
		private String score;
		private String total_score;
		
		public int getCourse_chapter_section_id() {
			return course_chapter_section_id;
		}
		public void setCourse_chapter_section_id(int course_chapter_section_id) {
			this.course_chapter_section_id = course_chapter_section_id;
		}
		public String getExam_title() {
			return exam_title;
		}
		public void setExam_title(String exam_title) {
			this.exam_title = exam_title;
		}
		public String getValid_timestemp_end() {
			return valid_timestemp_end;
		}
		public void setValid_timestemp_end(String valid_timestemp_end) {
			this.valid_timestemp_end = valid_timestemp_end;
		}
		public String getValid_time_end() {
			return valid_time_end;
		}
		public void setValid_time_end(String valid_time_end) {
			this.valid_time_end = valid_time_end;
		}
		/**
		 * Getters and setters here follow a different order from the field declarations; each pair
		 * still maps to the field of the same name.
		 */
		public String getExam_num() {
			return exam_num;
		}
		public void setExam_num(String exam_num) {
			this.exam_num = exam_num;
		}
		public String getHighest_score() {
			return highest_score;
		}
		public void setHighest_score(String highest_score) {
			this.highest_score = highest_score;
		}
		public String getStudy_score() {
			return study_score;
		}
		public void setStudy_score(String study_score) {
			this.study_score = study_score;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getTotal_score() {
			return total_score;
		}
		public void setTotal_score(String total_score) {
			this.total_score = total_score;
		}
		
		
	}

	/**
	 * Per-homework score record; unlike the exam record it keeps two end-point pairs, eval_valid_*
	 * and valid_*, each set independently.
	 */
	public class ClssCourseHomework implements Serializable{

		private static final long serialVersionUID = -30644179473376740L;
		private int course_chapter_section_id;
		private String homework_title;
		private String eval_valid_timestemp_end;
		private String eval_valid_time_end;
		private String valid_timestemp_end;
		/**
		 * Named valid_date_end, not valid_time_end as in ClssCourseExam, so code moving values
		 * between the two records must map this name by hand.
		 */
		private String valid_date_end;
		/**
		 * mutual_num and avg_score are Strings as well, so any average must be parsed before use.
		 */
		private String mutual_num;
		private String avg_score;
		private String study_score;
		private String score;
		private String total_score;
		
		public int getCourse_chapter_section_id() {
			return course_chapter_section_id;
		}
		public void setCourse_chapter_section_id(int course_chapter_section_id) {
			this.course_chapter_section_id = course_chapter_section_id;
		}
		public String getHomework_title() {
			return homework_title;
		}
		public void setHomework_title(String homework_title) {
			this.homework_title = homework_title;
		}
		public String getEval_valid_timestemp_end() {
			return eval_valid_timestemp_end;
		}
		public void setEval_valid_timestemp_end(String eval_valid_timestemp_end) {
			this.eval_valid_timestemp_end = eval_valid_timestemp_end;
		}
		public String getEval_valid_time_end() {
			return eval_valid_time_end;
		}
		public void setEval_valid_time_end(String eval_valid_time_end) {
			this.eval_valid_time_end = eval_valid_time_end;
		}
		public String getValid_timestemp_end() {
			return valid_timestemp_end;
		}
		public void setValid_timestemp_end(String valid_timestemp_end) {
			this.valid_timestemp_end = valid_timestemp_end;
		}
		public String getValid_date_end() {
			return valid_date_end;
		}
		public void setValid_date_end(String valid_date_end) {
			this.valid_date_end = valid_date_end;
		}
		public String getMutual_num() {
			return mutual_num;
		}
		public void setMutual_num(String mutual_num) {
			this.mutual_num = mutual_num;
		}
		public String getAvg_score() {
			return avg_score;
		}
		public void setAvg_score(String avg_score) {
			this.avg_score = avg_score;
		}
		public String getStudy_score() {
			return study_score;
		}
		public void setStudy_score(String study_score) {
			this.study_score = study_score;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getTotal_score() {
			return total_score;
		}
		public void setTotal_score(String total_score) {
			this.total_score = total_score;
		}
		
		
	}
}
