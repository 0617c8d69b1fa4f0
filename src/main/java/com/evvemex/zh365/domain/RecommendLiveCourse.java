/*
 * Holds one live entry for the live_will_begin list of RecommendCourse. It stores an id, title,
 * lecturer, cover image and type code. Start and end times are each kept as a display string plus
 * a separate timestamp string. Accessors store and return values unchanged.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class RecommendLiveCourse implements Serializable {
	/**
	 * The fixed value keeps earlier serialized instances readable after compatible changes.
	 * Altering it makes deserialization of them fail.
	 */
	private static final long serialVersionUID = 8067320838149765750L;
	/** 直播Id */
	private int live_id;
	/** 直播标题 */
	private String live_title;
	/** 直播讲师 */
	private String live_lecture;
	/** 直播封面 */
	private String live_image;
	/** 直播类型 */
	private int live_type;
	/** 直播开课时间 */
	private String live_add_time;
	/** 直播开课时间戳 */
	private String live_add_timestemp;
	/** 直播结束时间 */
	private String live_end_time;
	/** 直播结束时间戳 */
	private String live_end_timestemp;

	public int getLive_id() {
		return live_id;
	}

	public void setLive_id(int live_id) {
		this.live_id = live_id;
	}

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public String getLive_lecture() {
		return live_lecture;
	}

	public void setLive_lecture(String live_lecture) {
		this.live_lecture = live_lecture;
	}

	public int getLive_type() {
		return live_type;
	}

	/**
	 * Any int is accepted; no set of valid type codes is enforced here.
	 */
	public void setLive_type(int live_type) {
		this.live_type = live_type;
	}

	public String getLive_add_time() {
		return live_add_time;
	}

	public void setLive_add_time(String live_add_time) {
		this.live_add_time = live_add_time;
	}

	public String getLive_add_timestemp() {
		return live_add_timestemp;
	}

	/**
	 * The timestamp is set independently of live_add_time. A caller that changes one must change
	 * the other to keep them in step.
	 */
	public void setLive_add_timestemp(String live_add_timestemp) {
		this.live_add_timestemp = live_add_timestemp;
	}

	public String getLive_end_time() {
		return live_end_time;
	}

	public void setLive_end_time(String live_end_time) {
		this.live_end_time = live_end_time;
	}

	public String getLive_end_timestemp() {
		return live_end_timestemp;
	}

	public void setLive_end_timestemp(String live_end_timestemp) {
		this.live_end_timestemp = live_end_timestemp;
	}

	public String getLive_image() {
		return live_image;
	}

	public void setLive_image(String live_image) {
		this.live_image = live_image;
	}

}
