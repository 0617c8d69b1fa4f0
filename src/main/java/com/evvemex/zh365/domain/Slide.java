/*
 * Carries one slider entry: the title and image to show, and object_type with object_id to choose
 * where it leads. All values are read-only through getters.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

/**
 * 轮播图：object_type 1精品课程，2班级广告，3秀课
 */
public class Slide implements Serializable {
	private static final long serialVersionUID = -4107720213405382548L;
	private int object_type;
	private int object_id;
	private String title;
	private String image;
	private String url_app;	// 班级广告地址

	public int getObject_type() {
		return object_type;
	}

	public int getObject_id() {
		return object_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl_app() {
		return url_app;
	}
}
