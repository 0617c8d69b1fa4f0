/*
 * Carries the introduction data for one program and its lecturer as a serializable bean. It holds
 * ids, the program title and intro, the lecturer's name, intro and photo, and an update time
 * string.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes that value and stops older serialized instances from being read.
 */
public class ShowCourseIntro implements Serializable {
	/** 项目id */
	private int program_id;

	/** 讲师id */
	private int lecture_id;

	/** 期刊标题 */
	private String program_title;

	/** 期刊简介 */
	private String program_intro;

	/** 讲师姓名 */
	private String lecture_name;

	/** 讲师简介 */
	private String lecture_intro;

	/** 讲师头像 */
	private String lecture_photo;

	/** 更新日 */
	private String update_time;

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public int getLecture_id() {
		return lecture_id;
	}

	public void setLecture_id(int lecture_id) {
		this.lecture_id = lecture_id;
	}

	public String getProgram_title() {
		return program_title;
	}

	public void setProgram_title(String program_title) {
		this.program_title = program_title;
	}

	public String getProgram_intro() {
		return program_intro;
	}

	public void setProgram_intro(String program_intro) {
		this.program_intro = program_intro;
	}

	public String getLecture_name() {
		return lecture_name;
	}

	public void setLecture_name(String lecture_name) {
		this.lecture_name = lecture_name;
	}

	public String getLecture_intro() {
		return lecture_intro;
	}

	public void setLecture_intro(String lecture_intro) {
		this.lecture_intro = lecture_intro;
	}

	public String getLecture_photo() {
		return lecture_photo;
	}

	public void setLecture_photo(String lecture_photo) {
		this.lecture_photo = lecture_photo;
	}

	/**
	 * update_time is a plain String with no format enforced, and it stays null until set.
	 */
	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
