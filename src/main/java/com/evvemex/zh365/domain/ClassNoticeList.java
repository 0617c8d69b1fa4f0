/*
 * Holds class notices; unlike the other list classes it has no total count, and getList never
 * returns null.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级公告列表
 */
public class ClassNoticeList implements Serializable {
	private static final long serialVersionUID = -6288482029391936061L;
	private List<ClassNoticeListInfo> list;

	public List<ClassNoticeListInfo> getList() {
		if (list == null) {
			list = new ArrayList<ClassNoticeListInfo>();
		}
		return list;
	}
}
