/*
 * Grid adapter that shows each string of an array in a centered TextView built in code, not
 * inflated from a layout; getItem returns the string at that position.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.utils.DensityUtil;

/**
 * 文字网格的适配器，每一格显示一个字符串
 */
public class SimpleGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;

	public SimpleGridViewAdapter(Context context, String[] items) {
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid, but getItem and getView index the array directly.
		return mItems != null ? mItems.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// Styling is applied only when a cell is created: 8dp padding, 14sp text and a dark
			// gray color. A recycled cell keeps that styling and only its text changes.
			textView = new TextView(mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			int padding = DensityUtil.dip2px(mContext, 8);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(14);
			textView.setTextColor(0xff333333);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(mItems[position]);
		return textView;
	}
}
