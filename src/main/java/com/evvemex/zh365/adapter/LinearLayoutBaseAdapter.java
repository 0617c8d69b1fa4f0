/*
 * Minimal adapter contract for a layout that adds its child views itself. Subclasses build each
 * row in getView with the help of getItem and getLayoutInflater, and getCount tells how many rows
 * to request.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * LinearLayoutForListView的适配器：LinearLayoutForListView把getView(position)返回的每一个View
 * 依次加到自己里面
 */
public abstract class LinearLayoutBaseAdapter {

	private List<? extends Object> list;
	private Context context;

	public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
		this.context = context;
		this.list = list;
	}

	public LayoutInflater getLayoutInflater() {
		if (context != null) {
			return LayoutInflater.from(context);
		}
		return null;
	}

	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	/**
	 * A null list gives null here and 0 from getCount, but an index past the end still throws.
	 */
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	/**
	 * 获取第position条的View
	 */
	public abstract View getView(int position);
}
