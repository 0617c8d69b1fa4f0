/*
 * Carries extra-score data as a flat serializable bean in four groups (mutual, feedback,
 * assessment and shared), each with an int condition score, an int count and a float score.
 * Nothing here derives one value from another; every field is set and read on its own, and each
 * starts at 0 or 0.0f, so a real zero cannot be told apart from a value never set.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ClassCourseExtraScore implements Serializable{

	/**
	 * Fixed for serialization compatibility; altering it breaks deserializing instances written
	 * earlier.
	 */
	private static final long serialVersionUID = -9009946231896098527L;

	private int extra_mutual_condition_score;

	private int homework_mutual_eva_num;

	/**
	 * Unlike the int condition score and count before it, the score is a float, so fractional
	 * values survive; copying it into an int would truncate, for example 2.5f to 2.
	 */
	private float extra_mutual_score;

	private int extra_feedback_condition_score;

	/**
	 * Each group runs condition score, count, score; the feedback, assessment and shared groups
	 * repeat the mutual layout field for field.
	 */
	private int study_feedback_num;
	
	private float extra_feedback_score;

	private int extra_assessment_condition_score;

	private int eval_course_num;
	
	private float extra_assessment_score;

	private int extra_shared_condition_score;

	/**
	 * Named document_num rather than following the naming of the other counts, yet it fills the
	 * same count slot in the shared group.
	 */
	private int document_num;
	
	private float extra_shared_score;


	public int getExtra_mutual_condition_score() {
		return extra_mutual_condition_score;
	}

	public void setExtra_mutual_condition_score(int extra_mutual_condition_score) {
		this.extra_mutual_condition_score = extra_mutual_condition_score;
	}

	public int getHomework_mutual_eva_num() {
		return homework_mutual_eva_num;
	}

	public void setHomework_mutual_eva_num(int homework_mutual_eva_num) {
		this.homework_mutual_eva_num = homework_mutual_eva_num;
	}

	public float getExtra_mutual_score() {
		return extra_mutual_score;
	}

	public void setExtra_mutual_score(float extra_mutual_score) {
		this.extra_mutual_score = extra_mutual_score;
	}

	public int getExtra_feedback_condition_score() {
		return extra_feedback_condition_score;
	}

	public void setExtra_feedback_condition_score(int extra_feedback_condition_score) {
		this.extra_feedback_condition_score = extra_feedback_condition_score;
	}

	public int getStudy_feedback_num() {
		return study_feedback_num;
	}

	public void setStudy_feedback_num(int study_feedback_num) {
		this.study_feedback_num = study_feedback_num;
	}

	public float getExtra_feedback_score() {
		return extra_feedback_score;
	}

	public void setExtra_feedback_score(float extra_feedback_score) {
		this.extra_feedback_score = extra_feedback_score;
	}

	public int getExtra_assessment_condition_score() {
		return extra_assessment_condition_score;
	}

	public void setExtra_assessment_condition_score(
			int extra_assessment_condition_score) {
		this.extra_assessment_condition_score = extra_assessment_condition_score;
	}

	public int getEval_course_num() {
		return eval_course_num;
	}

	public void setEval_course_num(int eval_course_num) {
		this.eval_course_num = eval_course_num;
	}

	public float getExtra_assessment_score() {
		return extra_assessment_score;
	}

	public void setExtra_assessment_score(float extra_assessment_score) {
		this.extra_assessment_score = extra_assessment_score;
	}

	public int getExtra_shared_condition_score() {
		return extra_shared_condition_score;
	}

	public void setExtra_shared_condition_score(int extra_shared_condition_score) {
		this.extra_shared_condition_score = extra_shared_condition_score;
	}

	public int getDocument_num() {
		return document_num;
	}

	public void setDocument_num(int document_num) {
		this.document_num = document_num;
	}

	public float getExtra_shared_score() {
		return extra_shared_score;
	}

	public void setExtra_shared_score(float extra_shared_score) {
		this.extra_shared_score = extra_shared_score;
	}
	
	
}
