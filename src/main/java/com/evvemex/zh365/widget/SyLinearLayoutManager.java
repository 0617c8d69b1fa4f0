/*
 * Turns on auto-measure at construction, so a wrap_content RecyclerView sizes itself to its items.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 随内容自适应大小的LinearLayoutManager：RecyclerView设为wrap_content时按全部子项测量，
 * 用于嵌在列表头部或ScrollView中的横向列表
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

	public SyLinearLayoutManager(Context context) {
		super(context);
		setAutoMeasureEnabled(true);
	}
}
