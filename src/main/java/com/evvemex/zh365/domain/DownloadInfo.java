/*
 * Describes one downloadable course file. It records where the file is saved and what it is called
 * (plain and md5 names), and its progress counters (thread id, start and end positions, completed
 * size, file size, state). It also records the course context: course, class, unit, lesson,
 * chapter, video and lecturer ids and titles, plus logo and image. The long constructor fills its
 * course parameters plus the progress fields; the shorter one fills only the course and file
 * fields and leaves the progress fields and downloadState at 0. Fields are declared throughout the
 * class, and because Java field scope is class-wide, constructors may assign fields declared
 * further down.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * @parameter 下载任务的实体类
 * 
 */
public class DownloadInfo implements Serializable {
	/**
	 * Changing this value makes previously serialized DownloadInfo objects fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1581393468584264285L;

	private int threadId;         //下载器id
	/**
	 * startPos, endPos, compeleteSize and fileSize are all int, so none of them can hold a value
	 * above 2147483647 (Integer.MAX_VALUE).
	 */
	private int startPos;         //开始位置
	private int endPos;           //结束位置
	private int compeleteSize;    //完成度
	private int videoId;          //视频id
	private int courseId;         //课程id
	private String fatherTitle;   //课程标题
	private int videoFileId;    // 视频文件id
	private String videoTitle;    //课程视频名称
	private String videoFileTitle;     //课程视频文件名称
	private String imagePath;     //课程图片路径
	private int lecturerUserId;		//老师用户id
	private String lecturerUserName;	//老师用户名称
	private String fatherLogo;    //课程LOGO
	private String downloadPath;  //文件下载路径名
	private String lessonTitle;	  // 课下习题
	private String courseMenuTitle; //    课程视频和课下习题的名字 
	
	private String chapterTitle;	//课后作业
	
	/**
	 * Parameter order differs from field order: fileSize and fileName come right after
	 * compeleteSize, and downloadState sits between courseMenuId and videoTimeLenght. Many
	 * neighbouring parameters share a type, such as the int run currentEpisode, currentUnit,
	 * currentChapter, courseType, so a swapped argument compiles and is stored unchecked. position
	 * is not assigned here and stays 0.
	 */
	public DownloadInfo(int threadId, int startPos, int endPos,
			int compeleteSize, int fileSize, String fileName,
			String downloadPath, String imagePath, int videoId,
			String videoTitle, int courseId, int lecturerUserId,
			String lecturerUserName, int videoFileId, String videoFileTitle,
			int courseMenuId, int downloadState, String videoTimeLenght,
			int currentEpisode, int currentUnit, int currentChapter,
			int courseType, String fatherTitle, int classId, int unitId,
			String unitTitle, int lessonId, String lessonTitle, int chapterId,
			String chapterTitle, int journalId, int trivialId, String fatherLogo, String md5FileName) {
		super();
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		// fileSize is declared further down the class; assigning it here is legal because field
		// declarations are visible throughout the class.
		this.fileSize = fileSize;
		this.downloadPath = downloadPath;
		this.imagePath = imagePath;		
		this.fileName = fileName;
		this.videoId = videoId;
		this.videoTitle = videoTitle;
		this.courseId = courseId;
		this.lecturerUserId = lecturerUserId;
		this.lecturerUserName = lecturerUserName;
		this.videoFileId = videoFileId;
		this.videoFileTitle = videoFileTitle;
		this.courseMenuId = courseMenuId;
		this.downloadState = downloadState;
		this.videoTimeLenght = videoTimeLenght;
		this.currentEpisode = currentEpisode;
		this.currentUnit = currentUnit;
		this.currentChapter = currentChapter;
		this.courseType = courseType;
		this.fatherTitle = fatherTitle;
		this.classId = classId;
		this.unitId = unitId;
		this.unitTitle = unitTitle;
		this.lessonId = lessonId;
		this.lessonTitle = lessonTitle;
		this.chapterId = chapterId;
		this.chapterTitle = chapterTitle;
		this.journalId = journalId;
		this.trivialId = trivialId;
		this.fatherLogo = fatherLogo;
		this.md5FileName = md5FileName;
	}
	/**
	 * Takes the same course and file arguments, in the same order, as the long constructor, minus
	 * the leading progress values and downloadState. threadId, startPos, endPos, compeleteSize,
	 * fileSize, downloadState and position therefore keep their default of 0 until their setters
	 * are called.
	 */
	public DownloadInfo(
			String fileName,
			String downloadPath, String imagePath, int videoId,
			String videoTitle, int courseId, int lecturerUserId,
			String lecturerUserName, int videoFileId, String videoFileTitle,
			int courseMenuId, String videoTimeLenght,
			int currentEpisode, int currentUnit, int currentChapter,
			int courseType, String fatherTitle, int classId, int unitId,
			String unitTitle, int lessonId, String lessonTitle, int chapterId,
			String chapterTitle, int journalId, int trivialId, String fatherLogo, String md5FileName) {
		super();
		
		
		
		this.downloadPath = downloadPath;
		this.imagePath = imagePath;		
		this.fileName = fileName;
		this.videoId = videoId;
		this.videoTitle = videoTitle;
		this.courseId = courseId;
		this.lecturerUserId = lecturerUserId;
		this.lecturerUserName = lecturerUserName;
		this.videoFileId = videoFileId;
		this.videoFileTitle = videoFileTitle;
		this.courseMenuId = courseMenuId;
		
		this.videoTimeLenght = videoTimeLenght;
		this.currentEpisode = currentEpisode;
		this.currentUnit = currentUnit;
		this.currentChapter = currentChapter;
		this.courseType = courseType;
		this.fatherTitle = fatherTitle;
		this.classId = classId;
		this.unitId = unitId;
		this.unitTitle = unitTitle;
		this.lessonId = lessonId;
		this.lessonTitle = lessonTitle;
		this.chapterId = chapterId;
		this.chapterTitle = chapterTitle;
		this.journalId = journalId;
		this.trivialId = trivialId;
		this.fatherLogo = fatherLogo;
		this.md5FileName = md5FileName;
	}

	public String getDownloadPath() {
		return downloadPath;
	}
	
	/**
	 * This is the only setter for downloadPath; there is no setDownloadPath, so code that changes
	 * the path must call setUrl.
	 */
	public void setUrl(String downloadPath) {
		this.downloadPath = downloadPath;
	}	
	
	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    private int fileSize;        //文件大小
	
	public String getFatherTitle() {
		return fatherTitle;
	}
	
	public void setFatherTitle(String fatherTitle) {
		this.fatherTitle = fatherTitle;
	}
	
	public String getFatherLogo() {
		return fatherLogo;
	}
	public void setFatherLogo(String fatherLogo) {
		this.fatherLogo = fatherLogo;
	}
	private String fileName;    //文件名
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * Assigned only from the constructors' last argument or from setMd5FileName; nothing here
	 * derives it from fileName or the reverse.
	 */
	private String md5FileName;    //文件名
	public String getMd5FileName() {
		return md5FileName;
	}
	public void setMd5FileName(String md5FileName) {
		this.md5FileName = md5FileName;
	}
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * The setter for imagePath is spelled setImagepath with a lowercase p and must be called by
	 * that exact name; it pairs with getImagePath.
	 */
	public void setImagepath(String imagePath) {
		this.imagePath = imagePath;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	
	/*课程id*/
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	public String getVideoTitle() {
		return videoTitle;
	}
	
	public int getLecturerUserId() {
		return lecturerUserId;
	}
	public void setLecturerUserId(int lecturerUserId) {
		this.lecturerUserId = lecturerUserId;
	}
	
	public void setLecturerUserName(String lecturerUserName) {
		this.lecturerUserName = lecturerUserName;
	}
	public String getLecturerUserName() {
		return lecturerUserName;
	}
	/*视频文件id*/
	public int getVideoFileId() {
		return videoFileId;
	}
	
	public void setVideoFileId(int videoFileId) {
		this.videoFileId = videoFileId;
	}
	/*视频课件名称*/
	public void setVideoFileTitle(String videoFileTitle) {
		this.videoFileTitle = videoFileTitle;
	}
	public String getVideoFileTitle() {
		return videoFileTitle;
	}
	
	private int courseMenuId;
	public void setCourseMenuId(int courseMenuId) {
		this.courseMenuId = courseMenuId;
	}
	public int getCourseMenuId() {
		return courseMenuId;
	}
	/**
	 * Set by the long constructor or setDownloadState; the short constructor leaves it 0. This
	 * class gives the values no meaning of its own.
	 */
	private int downloadState;      //下载状态
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	public int getDownloadState() {
		return downloadState;
	}
	
	/*课件时间长度*/
	private String videoTimeLenght;
	public void setVideoTimeLenght(String videoTimeLenght) {
		this.videoTimeLenght = videoTimeLenght;
	}
	public String getVideoTimeLenght() {
		return videoTimeLenght;
	}
	/**
	 * Assigned by neither constructor, only through setPosition, so it is 0 on every new instance.
	 */
	private int position;
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * Both constructors take these four as currentEpisode, currentUnit, currentChapter,
	 * courseType, which differs from their declaration order here.
	 */
	private int courseType ;
	/*休息day行坐标*/
	private int currentEpisode;
	
	/*休息unit行坐标*/
	private int currentUnit;
	
	/*休息chapter行坐标*/
	private int currentChapter;
	
	public int getCourseType() {
		return courseType;
	}
	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}
	public int getCurrentEpisode() {
		return currentEpisode;
	}
	public void setCurrentEpisode(int currentEpisode) {
		this.currentEpisode = currentEpisode;
	}
	public int getCurrentUnit() {
		return currentUnit;
	}
	public void setCurrentUnit(int currentUnit) {
		this.currentUnit = currentUnit;
	}
	public int getCurrentChapter() {
		return currentChapter;
	}
	public void setCurrentChapter(int currentChapter) {
		this.currentChapter = currentChapter;
	}
	/*班级id*/
	private int classId;
	private int unitId;//单元id
	private String unitTitle;//单元标题
	
	private int lessonId;//课时id
	
	private int chapterId;//章节id
	/**
	 * Both constructors take journalId and trivialId as the adjacent int pair just before
	 * fatherLogo; apart from that, only their accessors touch them.
	 */
	private int journalId;
	private int trivialId;
	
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
