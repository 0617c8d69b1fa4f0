/*
 * Describes one courseware item in a section. It holds the item's id, type and title, its watch
 * window, score-publish time and peer-review window, and whether the user watched it and finished
 * the comment tasks. It also carries video data: title, file path, length, comment point and
 * discussion id. Each time point is stored as a timestamp string and as a formatted string, set
 * separately. Getters return fields as set, with no defaults, derivation or checks, and int fields
 * read 0 when never set.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ClassCourseware implements Serializable {
	/**
	 * Java serialization matches fields by name under this id, so renaming a field drops its value
	 * from previously serialized objects, and changing the id makes them unreadable.
	 */
	private static final long serialVersionUID = -6263367638328167834L;
	private int courseware_id;// 课件id
	private int chapter_section_id;
	/**
	 * courseware_type is a bare int, and this class gives no meaning to its values.
	 */
	private int courseware_type;// 课件类型
	private String courseware_title;// 课件名称
	/**
	 * For each window, nothing checks that the begin precedes the end or that the timestamp and
	 * text forms describe the same moment; both stay null until set.
	 */
	private String courseware_valid_timestemp_begin;// 课件观看起始时间（时间戳）
	private String courseware_valid_time_begin;// 课件观看起始时间(字符串格式)
	private String courseware_valid_timestemp_end;// 课件观看结束时间(时间戳)
	private String courseware_valid_time_end;// 课件观看结束时间(字符串格式)
	private String courseware_release_score_timestemp;// 结果公示时间(时间戳)
	private String courseware_release_score_time;// 结果公示时间(字符串格式)
	private String courseware_eval_valid_timestemp_begin;// 课件互评起始时间（时间戳）
	private String courseware_eval_valid_time_begin;// 课件互评起始时间（字符串格式）
	private String courseware_eval_valid_timestemp_end;// 课件互评截止时间（时间戳）
	private String courseware_eval_valid_time_end;// 课件互评截至时间（字符串格式）
	/**
	 * courseware_is_watch and courseware_is_do are ints, not booleans. The code that reads them
	 * decides which values count as done, and an unset field reads 0.
	 */
	private int courseware_is_watch;// 课件观看情况

	private int courseware_is_do;// 是否已完成所有评论任务
	/**
	 * time_point is an int while time_length is a String, so checking a comment point against the
	 * video length requires the caller to parse time_length; this class sets no unit for either.
	 */
	private int time_point;// 视频评论点
	private String time_length;// 视频时长
	/**
	 * discuss_id reads 0 when unset, which cannot be told apart from an explicit 0.
	 */
	private int discuss_id;// 讨论id
	private String video_title;// 视频标题
	private String video_file_path;// 视频文件路径

	public int getCourseware_id() {
		return courseware_id;
	}

	public void setCourseware_id(int courseware_id) {
		this.courseware_id = courseware_id;
	}

	public int getCourseware_type() {
		return courseware_type;
	}

	public void setCourseware_type(int courseware_type) {
		this.courseware_type = courseware_type;
	}

	public String getCourseware_title() {
		return courseware_title;
	}

	public void setCourseware_title(String courseware_title) {
		this.courseware_title = courseware_title;
	}

	public String getCourseware_valid_timestemp_begin() {
		return courseware_valid_timestemp_begin;
	}

	public void setCourseware_valid_timestemp_begin(String courseware_valid_timestemp_begin) {
		this.courseware_valid_timestemp_begin = courseware_valid_timestemp_begin;
	}

	public String getCourseware_valid_time_begin() {
		return courseware_valid_time_begin;
	}

	public void setCourseware_valid_time_begin(String courseware_valid_time_begin) {
		this.courseware_valid_time_begin = courseware_valid_time_begin;
	}

	public String getCourseware_valid_timestemp_end() {
		return courseware_valid_timestemp_end;
	}

	public void setCourseware_valid_timestemp_end(String courseware_valid_timestemp_end) {
		this.courseware_valid_timestemp_end = courseware_valid_timestemp_end;
	}

	public String getCourseware_valid_time_end() {
		return courseware_valid_time_end;
	}

	public void setCourseware_valid_time_end(String courseware_valid_time_end) {
		this.courseware_valid_time_end = courseware_valid_time_end;
	}

	public String getCourseware_release_score_timestemp() {
		return courseware_release_score_timestemp;
	}

	public void setCourseware_release_score_timestemp(String courseware_release_score_timestemp) {
		this.courseware_release_score_timestemp = courseware_release_score_timestemp;
	}

	public String getCourseware_release_score_time() {
		return courseware_release_score_time;
	}

	public void setCourseware_release_score_time(String courseware_release_score_time) {
		this.courseware_release_score_time = courseware_release_score_time;
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public String getVideo_file_path() {
		return video_file_path;
	}

	public void setVideo_file_path(String video_file_path) {
		this.video_file_path = video_file_path;
	}

	public int getCourseware_is_watch() {
		return courseware_is_watch;
	}

	public void setCourseware_is_watch(int courseware_is_watch) {
		this.courseware_is_watch = courseware_is_watch;
	}

	public String getCourseware_eval_valid_timestemp_begin() {
		return courseware_eval_valid_timestemp_begin;
	}

	public void setCourseware_eval_valid_timestemp_begin(String courseware_eval_valid_timestemp_begin) {
		this.courseware_eval_valid_timestemp_begin = courseware_eval_valid_timestemp_begin;
	}

	public String getCourseware_eval_valid_time_begin() {
		return courseware_eval_valid_time_begin;
	}

	public void setCourseware_eval_valid_time_begin(String courseware_eval_valid_time_begin) {
		this.courseware_eval_valid_time_begin = courseware_eval_valid_time_begin;
	}

	public String getCourseware_eval_valid_timestemp_end() {
		return courseware_eval_valid_timestemp_end;
	}

	public void setCourseware_eval_valid_timestemp_end(String courseware_eval_valid_timestemp_end) {
		this.courseware_eval_valid_timestemp_end = courseware_eval_valid_timestemp_end;
	}

	public String getCourseware_eval_valid_time_end() {
		return courseware_eval_valid_time_end;
	}

	public void setCourseware_eval_valid_time_end(String courseware_eval_valid_time_end) {
		this.courseware_eval_valid_time_end = courseware_eval_valid_time_end;
	}

	public int getCourseware_is_do() {
		return courseware_is_do;
	}

	public void setCourseware_is_do(int courseware_is_do) {
		this.courseware_is_do = courseware_is_do;
	}

	public int getChapter_section_id() {
		return chapter_section_id;
	}

	public void setChapter_section_id(int chapter_section_id) {
		this.chapter_section_id = chapter_section_id;
	}

	public int getTime_point() {
		return time_point;
	}

	public void setTime_point(int time_point) {
		this.time_point = time_point;
	}

	public String getTime_length() {
		return time_length;
	}

	public void setTime_length(String time_length) {
		this.time_length = time_length;
	}

	public int getDiscuss_id() {
		return discuss_id;
	}

	public void setDiscuss_id(int discuss_id) {
		this.discuss_id = discuss_id;
	}

}
