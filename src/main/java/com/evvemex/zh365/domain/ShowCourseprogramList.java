/*
 * Holds one program summary as a serializable bean: id, title, logo, presenter and the title of
 * the latest published journal, each with a plain getter and setter.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ShowCourseprogramList implements Serializable {
	/**
	 * The fixed value keeps earlier serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -8729569920356303298L;
	/** 项目id */
	private int program_id;

	/** 项目标题 */
	private String program_title;

	/** 项目LOGO */
	private String program_logo;

	/** 项目主讲人 */
	private String program_preside;

	/** 最新期刊标题 */
	private String last_publish_journal_title;

	public String getLast_publish_journal_title() {
		return last_publish_journal_title;
	}

	/**
	 * The title is stored as given; nothing here derives it from journal data.
	 */
	public void setLast_publish_journal_title(String last_publish_journal_title) {
		this.last_publish_journal_title = last_publish_journal_title;
	}

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public String getProgram_logo() {
		return program_logo;
	}

	public void setProgram_logo(String program_logo) {
		this.program_logo = program_logo;
	}

	public String getProgram_preside() {
		return program_preside;
	}

	public void setProgram_preside(String program_preside) {
		this.program_preside = program_preside;
	}

	public String getProgram_title() {
		return program_title;
	}

	public void setProgram_title(String program_title) {
		this.program_title = program_title;
	}

}
