/*
 * Holds one item of ShowCourseJournal's fragment list. It stores the journal id and title, the
 * video id, title and cover image, a play count, intro text, the length, an address and watch
 * progress. Several fields mirror ShowCourseJournal under different names: video_address where
 * that class has video_url, and video_watch_porgress where it has video_watch_progress. Code
 * copying between the two classes must map these names by hand.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ShowCourseTrivial implements Serializable {
	/**
	 * The fixed value keeps previously serialized instances readable after compatible edits.
	 */
	private static final long serialVersionUID = -8187310206728120205L;
	/** 期刊ID */
	private int program_journal_id;

	/** 期刊标题 */
	private String program_journal_title;
	
	/**视频ID*/
	private int video_id;

	/** 视频标题 */
	private String video_title;

	/** 视频封面 */
	private String image;

	/** 播放数量 */
	private int play_num;

	/** 视频描述 */
	private String program_intro;

	/** 视频长度 */
	private String video_time;

	/** 视频地址 */
	private String video_address;

	/** 视频学习进度 */
	private String video_watch_porgress;

	public int getProgram_journal_id() {
		return program_journal_id;
	}

	public void setProgram_journal_id(int program_journal_id) {
		this.program_journal_id = program_journal_id;
	}

	public String getProgram_journal_title() {
		return program_journal_title;
	}

	public void setProgram_journal_title(String program_journal_title) {
		this.program_journal_title = program_journal_title;
	}
	
	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}
	
	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getPlay_num() {
		return play_num;
	}

	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}

	public String getProgram_intro() {
		return program_intro;
	}

	public void setProgram_intro(String program_intro) {
		this.program_intro = program_intro;
	}

	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}

	public String getVideo_address() {
		return video_address;
	}

	public void setVideo_address(String video_address) {
		this.video_address = video_address;
	}

	/**
	 * The getter and setter keep the field's spelling. Any code or mapping that looks up this
	 * property by name must use it exactly as written.
	 */
	public String getVideo_watch_porgress() {
		return video_watch_porgress;
	}

	public void setVideo_watch_porgress(String video_watch_porgress) {
		this.video_watch_porgress = video_watch_porgress;
	}

}
