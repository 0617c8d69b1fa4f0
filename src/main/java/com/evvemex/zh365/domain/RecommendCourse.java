/*
 * Groups four lists: slides, two lists of RecommendClassCourse and one list of
 * RecommendLiveCourse. Each getter lazily creates an empty list when its field is null, so readers
 * can iterate without null checks.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendCourse implements Serializable {
	private static final long serialVersionUID = 1429648583974313159L;
	private List<Slide> slide;
	private List<RecommendClassCourse> class_begin;
	private List<RecommendClassCourse> class_will_begin;
	private List<RecommendLiveCourse> live_will_begin;

	public List<Slide> getSlide() {
		// The new list is stored in the field. Changes made through the returned list therefore
		// stay in this object.
		if (slide == null) {
			slide = new ArrayList<Slide>(0);
		}
		return slide;
	}

	public void setSlide(List<Slide> slide) {
		this.slide = slide;
	}

	public List<RecommendClassCourse> getClass_begin() {
		if (class_begin == null) {
			class_begin = new ArrayList<RecommendClassCourse>(0);
		}
		return class_begin;
	}

	/**
	 * Setting null is allowed. The next get call then replaces it with a fresh empty list.
	 */
	public void setClass_begin(List<RecommendClassCourse> class_begin) {
		this.class_begin = class_begin;
	}

	public List<RecommendClassCourse> getClass_will_begin() {
		if (class_will_begin == null) {
			class_will_begin = new ArrayList<RecommendClassCourse>(0);
		}
		return class_will_begin;
	}

	public void setClass_will_begin(List<RecommendClassCourse> class_will_begin) {
		this.class_will_begin = class_will_begin;
	}

	public List<RecommendLiveCourse> getLive_will_begin() {
		if (live_will_begin == null) {
			live_will_begin = new ArrayList<RecommendLiveCourse>(0);
		}
		return live_will_begin;
	}

	public void setLive_will_begin(List<RecommendLiveCourse> live_will_begin) {
		this.live_will_begin = live_will_begin;
	}
}
