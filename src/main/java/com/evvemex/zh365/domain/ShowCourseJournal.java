/*
 * Describes one journal entry of a program together with its video. It holds ids, titles, images,
 * a play count, a description, the video length, a URL, watch progress and a fragment list of
 * ShowCourseTrivial items. ShowCourseVideoList holds these entries in its list, and each entry can
 * in turn hold ShowCourseTrivial items. Only getFragment adds behaviour, creating an empty list on
 * demand; every other accessor passes values through.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowCourseJournal implements Serializable {
	/**
	 * The fixed value keeps earlier serialized instances readable after compatible edits to the
	 * fields.
	 */
	private static final long serialVersionUID = 6410837578541574811L;
	/** 项目id */
	private int program_id;

	/** 期刊id */
	private int program_journal_id;

	/** 期刊标题 */
	private String program_journal_title;

	/** 视频标题 */
	private String video_title;

	/** 视频封面 */
	private String image;
	
	/**项目标题*/
	private String program_title;
	
	/**项目图*/
	private String   program_image;

	/** 视频ID */
	private int video_id;

	/** 播放数量 */
	private int play_num;
	
	/**视频描述*/
	private  String  program_description;

	/** 期刊长度 */
	private String video_time;

	/** 视频地址 */
	private String video_url;

	/** 学习进度 */
	private String video_watch_progress;
	/** 期刊集合 */
	private List<ShowCourseTrivial> fragment;

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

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

	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}

	public int getPlay_num() {
		return play_num;
	}

	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}

	public String getProgram_description() {
		return program_description;
	}

	public void setProgram_description(String program_description) {
		this.program_description = program_description;
	}

	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		// The length is stored as a String in whatever form the caller supplies; nothing parses or
		// validates it.
		this.video_time = video_time;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_watch_progress() {
		return video_watch_progress;
	}

	/**
	 * Progress is a String, so comparisons or arithmetic need parsing first. It stays null until
	 * set.
	 */
	public void setVideo_watch_progress(String video_watch_progress) {
		this.video_watch_progress = video_watch_progress;
	}

	public List<ShowCourseTrivial> getFragment() {
		// On the first read with no list set, this stores an empty list of capacity 0. The result
		// is never null, and items added through it are kept here.
		if (fragment == null) {
			fragment = new ArrayList<ShowCourseTrivial>(0);
		}
		return fragment;
	}

	public void setFragment(List<ShowCourseTrivial> fragment) {
		this.fragment = fragment;
	}

	public String getProgram_title() {
		return program_title;
	}

	public void setProgram_title(String program_title) {
		this.program_title = program_title;
	}

	public String getProgram_image() {
		return program_image;
	}

	public void setProgram_image(String program_image) {
		this.program_image = program_image;
	}
}
