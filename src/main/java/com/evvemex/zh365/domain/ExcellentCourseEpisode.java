/*
 * One episode of an excellent course: video id, title, video url, length, free flag and its
 * chapters. getChapters creates the chapter list on first use and never returns null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品课程的一集
 */
public class ExcellentCourseEpisode implements Serializable {
	private static final long serialVersionUID = -7869409522766018887L;
	private int video_id;
	private String title;
	private String url;	// 视频地址
	/**
	 * The length is a string, returned without parsing.
	 */
	private String time_length;
	private int free;	// 1为免费
	private List<ExcellentCourseChapter> chapters;

	public int getVideo_id() {
		return video_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getTime_length() {
		return time_length;
	}

	/**
	 * The raw int is returned, and no value other than 1 is given a meaning here.
	 */
	public int getFree() {
		return free;
	}

	public List<ExcellentCourseChapter> getChapters() {
		if (chapters == null) {
			chapters = new ArrayList<ExcellentCourseChapter>();
		}
		return chapters;
	}
}
