/*
 * Holds one item for the download lists, and which fields are filled depends on the constructor
 * used. The four-argument constructor fills the finished-list display fields (course title, video
 * title, image path, episode count). The seven-argument one fills the progress fields (file names,
 * path, completed and total size, state) plus the image path. Fields a constructor skips stay null
 * or 0 until their setters run, and imagePath is the only field both constructors assign.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class DownloadList implements Serializable {
	private static final long serialVersionUID = -15456180697057056L;
	/*课程标题 视频标题 图片路径 课程集数  */
	private String fatherTitle;
	private String videoTitle;
	private String imagePath;
	private int courseMenuNum;
	/*上面是下载完毕列表数据*/
	/*下载路径 完成的大小 总文件的大小*/
	private int compeleteSize;    //完成度
	private int fileSize;        //文件大小
	private String downloadPath;  //文件下载路径名
	private int downloadState;      //下载状态
	private String fileName;    //文件名
	private String md5FileName;    //文件md5路径名
	/**
	 * Leaves every progress field at null or 0, including fileName, downloadPath, fileSize and
	 * downloadState.
	 */
	public DownloadList(String fatherTitle, String videoTitle,
			String imagePath, int courseMenuNum) {
		super();
		this.fatherTitle = fatherTitle;
		this.videoTitle = videoTitle;
		this.imagePath = imagePath;
		this.courseMenuNum = courseMenuNum;
	}
	/**
	 * compeleteSize and fileSize are adjacent ints, so passing them in reverse compiles and stores
	 * a completed size larger than the total. fileName and md5FileName are likewise adjacent
	 * strings. fatherTitle, videoTitle and courseMenuNum stay null or 0 here.
	 */
	public DownloadList(String fileName,String md5FileName, String downloadPath,
			int compeleteSize, int fileSize, String imagePath, int downloadState) {
		super();
		this.fileName = fileName;
		this.downloadPath = downloadPath;
		this.compeleteSize = compeleteSize;
		this.fileSize = fileSize;
		this.fileName = fileName;
		this.imagePath = imagePath;
		this.downloadState = downloadState;
		this.md5FileName = md5FileName;
	}
	public String getFatherTitle() {
		return fatherTitle;
	}

	public void setFatherTitle(String fatherTitle) {
		this.fatherTitle = fatherTitle;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileName() {
		return fileName;
	}
	
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getDownloadPath() {
		return downloadPath;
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
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	public int getDownloadState() {
		return downloadState;
	}
	
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	public String getVideoTitle() {
		return videoTitle;
	}
	public int getCourseMenuNum() {
		return courseMenuNum;
	}
	public void setCourseMenuNum(int courseMenuNum) {
		this.courseMenuNum = courseMenuNum;
	}
	public String getMd5FileName() {
		return md5FileName;
	}
	public void setMd5FileName(String md5FileName) {
		this.md5FileName = md5FileName;
	}

}
