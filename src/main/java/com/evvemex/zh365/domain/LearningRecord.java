/*
 * Captures where a user is in a piece of content. It holds video and file ids, the last watch
 * position, course, lecturer and menu ids, a time string, display titles, and class, unit, lesson
 * and chapter ids and titles with journal and trivial ids. Two constructors set either just the
 * position or every field, and there is no no-argument constructor, so one of them must be used.
 * Several fields use underscores, so getter-based property names such as videoId differ from field
 * names such as video_id.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 学习记录
 */
public class LearningRecord implements Serializable{
	
	private static final long serialVersionUID = -1804440735034268968L;
	
	
	private int video_id;
	
	
	private int video_file_id;
	
	private int last_watch_position;
	
	private int course_id;
	
	private int lecturer_id;
	
	private int course_menu_id;
	
	/**
	 * Stored as a String, so no time arithmetic or formatting happens in this class.
	 */
	private String current_system_time;
	
	private String video_title;
	
	private String lecturer_name;
	
	private String video_file_title;
	
	/**
	 * courseType and the fields after it use camelCase names, and their accessors match them
	 * directly.
	 */
	private int courseType;
	
	private int classId;
	
	private int unitId;
	
	private String unitTitle;
	
	private int lessonId;
	
	private String lessonTitle;
	
	
	private int chapterId;
	
	private String chapterTitle;
	
	private int journalId;
	
	private int trivialId;
	
	


	/**
	 * Sets only last_watch_position. Every other int stays 0 and every String stays null, so a
	 * record built this way has no ids or titles until setters fill them.
	 */
	public LearningRecord(int last_watch_position) {
		// Explicit call to Object's constructor; Java would insert the same call if it were
		// absent.
		super() ;
		this.last_watch_position = last_watch_position;

	}

	/**
	 * Parameters are positional and mostly ints, so their order must match exactly: video, file,
	 * position, course, lecturer, menu, time, three titles, type, class, unit, unit title, lesson,
	 * lesson title, chapter, chapter title, journal, trivial. Swapping two int arguments compiles
	 * but stores the values in the wrong fields.
	 */
	public LearningRecord(int video_id, int video_file_id, int last_watch_position, int course_id,
			int lecturer_id, int course_menu_id, String current_system_time, String video_title,
			String lecturer_name, String video_file_title,int courseType,int classId,int unitId,String unitTitle,int lessonId,
			String lessonTitle,int chapterId,String chapterTitle,int journalId,int trivialId) {
		super();
		this.video_id = video_id;
		this.video_file_id = video_file_id;
		this.last_watch_position = last_watch_position;
		this.course_id = course_id;
		this.lecturer_id = lecturer_id;
		this.course_menu_id = course_menu_id;
		this.current_system_time = current_system_time;
		this.video_title = video_title;
		this.lecturer_name = lecturer_name;
		this.video_file_title = video_file_title;
		this.courseType = courseType;
		this.classId = classId;
		this.unitId = unitId;
		this.unitTitle = unitTitle;
		this.lessonId = lessonId;
		this.lessonTitle = lessonTitle;
		this.chapterId = chapterId;
		this.chapterTitle = chapterTitle;
		this.journalId = journalId;
		this.trivialId = trivialId;
	}

	public int getVideoId() {
		return video_id;
	}

	public void setVideoId(int video_id) {
		this.video_id = video_id;
	}

	public int getVideoFileId() {
		return video_file_id;
	}

	public void setVideoFileId(int video_file_id) {
		this.video_file_id = video_file_id;
	}

	/**
	 * Returns whatever was last stored; nothing here clamps it, so negative or out-of-range
	 * positions pass through unchanged.
	 */
	public int getLastWatchPosition() {
		return last_watch_position;
	}

	public void setLastWatchPosition(int last_watch_position) {
		this.last_watch_position = last_watch_position;
	}

	public int getCourseId() {
		return course_id;
	}

	public void setCourseId(int course_id) {
		this.course_id = course_id;
	}

	public int getLecturerId() {
		return lecturer_id;
	}

	public void setLecturerId(int lecturer_id) {
		this.lecturer_id = lecturer_id;
	}

	public int getCourseMenuId() {
		return course_menu_id;
	}

	public void setCourseMenuId(int course_menu_id) {
		this.course_menu_id = course_menu_id;
	}

	public String getCurrentSystemTime() {
		return current_system_time;
	}

	public void setCurrentSystemTime(String current_system_time) {
		this.current_system_time = current_system_time;
	}

	public String getVideoTitle() {
		return video_title;
	}

	public void setVideoTitle(String video_title) {
		this.video_title = video_title;
	}

	public String getLecturerName() {
		return lecturer_name;
	}

	public void setLecturerName(String lecturer_name) {
		this.lecturer_name = lecturer_name;
	}

	public String getVideoFileTitle() {
		return video_file_title;
	}

	public void setVideoFileTitle(String video_file_title) {
		this.video_file_title = video_file_title;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setUnitTitle(String unitTitle) {
		this.unitTitle = unitTitle;
	}

	public String getUnitTitle() {
		return unitTitle;
	}

	public int getLessonId() {
		return lessonId;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public void setLessonTitle(String lessonTitle) {
		this.lessonTitle = lessonTitle;
	}

	public String getLessonTitle() {
		return lessonTitle;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public int getJournalId() {
		return journalId;
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}

	public int getTrivialId() {
		return trivialId;
	}

	public void setTrivialId(int trivialId) {
		this.trivialId = trivialId;
	}

}
