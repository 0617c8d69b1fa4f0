/*
 * One page of class activities with its total count. The nested ClassListInfo holds each
 * activity's title, discounted price, image and link. getList creates the list lazily, so it never
 * returns null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级活动列表
 */
public class ClassList implements Serializable {
	private static final long serialVersionUID = 2567640885634562547L;
	private int total_num;
	private List<ClassListInfo> list;

	public int getTotal_num() {
		return total_num;
	}

	public List<ClassListInfo> getList() {
		if (list == null) {
			list = new ArrayList<ClassListInfo>();
		}
		return list;
	}

	/**
	 * 班级活动
	 */
	public class ClassListInfo implements Serializable {
		private static final long serialVersionUID = 3474896924346873993L;
		private String activity_title;
		/**
		 * The price is a string and is returned exactly as stored, with no number formatting.
		 */
		private String activity_discount_price;
		private String activity_image;
		/**
		 * Returned as stored; this class does not check or change the link.
		 */
		private String activity_url;

		public String getActivity_title() {
			return activity_title;
		}

		public String getActivity_discount_price() {
			return activity_discount_price;
		}

		public String getActivity_image() {
			return activity_image;
		}

		public String getActivity_url() {
			return activity_url;
		}
	}
}
