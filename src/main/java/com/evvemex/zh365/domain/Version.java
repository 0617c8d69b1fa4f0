package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 版本更新
 */
public class Version implements Serializable {

	/**
	 * The UID stays fixed so that stored version objects still deserialize. The accessors are
	 * final, so subclasses cannot override them.
	 */
	private static final long serialVersionUID = -1173887883439934064L;

	/** 版本号 */
	private int versionCode;
	/** 版本名 */
	private String versionName;
	/** 文件大小 */
	private long fileSize;
	/** 最新版本文件下载路径 */
	private String fileURL;
	/** 版本说明 */
	private String remark;

	/**
	 * @return the versionCode
	 */
	public final int getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */
	public final void setVersionCode(int versionCode) {
		// versionCode is a number and can be compared directly, while versionName is only text.
		this.versionCode = versionCode;
	}

	/**
	 * @return the versionName
	 */
	public final String getVersionName() {
		return versionName;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @return the fileSize
	 */
	public final long getFileSize() {
		return fileSize;
	}

	/**
	 * @param fileSize
	 *            the fileSize to set
	 */
	public final void setFileSize(long fileSize) {
		// fileSize is a long, so values beyond the int limit of 2,147,483,647 still fit. No unit
		// is enforced here.
		this.fileSize = fileSize;
	}

	/**
	 * @return the fileURL
	 */
	public final String getFileURL() {
		return fileURL;
	}

	/**
	 * @param fileURL
	 *            the fileURL to set
	 */
	public final void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	/**
	 * @return the remark
	 */
	public final String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}
}
