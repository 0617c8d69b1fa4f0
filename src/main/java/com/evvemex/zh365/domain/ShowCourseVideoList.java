/*
 * Describes one program with its title, journal count, cover image, logo and the list of
 * ShowCourseJournal entries. program_journal_total is stored on its own and is not derived from
 * the list's size.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.List;

public class ShowCourseVideoList implements Serializable {
	private static final long serialVersionUID = -1807163873102837033L;
	/** 项目id */
	private int program_id;

	/** 项目标题 */
	private String program_title;

	/** 期刊数量 */
	private int program_journal_total;

	/** 项目封面 */
	private String program_image;

	/** 项目LOGO */
	private String program_image_logo;

	/** 期刊集合 */
	private List<ShowCourseJournal> list;

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public String getProgram_title() {
		return program_title;
	}

	public void setProgram_title(String program_title) {
		this.program_title = program_title;
	}

	public int getProgram_journal_total() {
		return program_journal_total;
	}

	public void setProgram_journal_total(int program_journal_total) {
		this.program_journal_total = program_journal_total;
	}

	public String getProgram_image() {
		return program_image;
	}

	public void setProgram_image(String program_image) {
		this.program_image = program_image;
	}

	public String getProgram_image_logo() {
		return program_image_logo;
	}

	public void setProgram_image_logo(String program_image_logo) {
		this.program_image_logo = program_image_logo;
	}

	/**
	 * @return the list
	 */
	public List<ShowCourseJournal> getList() {
		// Unlike MyCourseList, RecommendCourse and ShowCourseJournal, this class creates no empty
		// list. It returns null until setList is called, so callers must check before iterating.
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(List<ShowCourseJournal> list) {
		// The given list is stored as is. Later changes the caller makes to it show through this
		// object.
		this.list = list;
	}

}
