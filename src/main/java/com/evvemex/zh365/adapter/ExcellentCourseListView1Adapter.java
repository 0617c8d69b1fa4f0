/*
 * Lists course category names from a string array and highlights one selected row. The states map
 * holds a selected flag per position. setCourse clears every stored flag, marks one, and redraws.
 * Taps on a name or its arrow pass the position to the fragment when one was supplied. Position 0
 * never shows the arrow.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseListInfo;
import com.evvemex.zh365.fragment.ExcellentCourseFragment2;

import java.util.HashMap;
import java.util.List;

public class ExcellentCourseListView1Adapter extends BaseAdapter {
	private Context mContext;
	private String[] course_type_1;
	/**
	 * Position to selected flag. The array constructors mark 0 as selected, and getView adds other
	 * positions as it binds them.
	 */
	private HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
	private ExcellentCourseFragment2 fragments;
	private boolean isFreeAll;

	public ExcellentCourseListView1Adapter(Context context,
			ExcellentCourseFragment2 fragments, String[] course_type_1) {
		this.mContext = context;
		this.fragments = fragments;
		states.put(0, true);
		this.course_type_1 = course_type_1;
	}

	public ExcellentCourseListView1Adapter(Context context,
			List<ExcellentCourseListInfo> excellentCourseListInfo,
			boolean isFreeAll) {
		this.mContext = context;
		this.isFreeAll = isFreeAll;
	}

	/**
	 * No fragment is stored here, so taps on rows do nothing.
	 */
	public ExcellentCourseListView1Adapter(Context context,
			String[] course_type_1) {
		this.mContext = context;
		states.put(0, true);
		this.course_type_1 = course_type_1;
	}

	@Override
	public int getCount() {
		return course_type_1.length;
	}

	@Override
	public Object getItem(int position) {
		return course_type_1[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only keys already in the map are cleared. For example, {0:true, 2:false} becomes {0:false,
	 * 2:true} after setCourse(2).
	 */
	public void setCourse(int position) {
		for (Integer key : states.keySet()) {
			states.put(key, false);
		}
		states.put(position, true);
		notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.excllent_course_listview, parent, false);
			holder.rl_course_type = (RelativeLayout) convertView
					.findViewById(R.id.rl_course_type);
			holder.iv_course_more = (ImageView) convertView
					.findViewById(R.id.iv_course_more);
			holder.tv_course_type = (TextView) convertView
					.findViewById(R.id.tv_course_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE, not GONE, so the first row keeps the arrow's space and lines up with the
		// others.
		if (position == 0) {
			holder.iv_course_more.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_course_more.setVisibility(View.VISIBLE);
		}
		holder.tv_course_type.setText(course_type_1[position]);

		holder.iv_course_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fragments is null when a constructor without it was used, so the tap is ignored.
				if (fragments != null) {
					fragments.showPopUpListView(position);
				}

			}
		});
		holder.tv_course_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fragments != null) {
					fragments.showListView(position);
				}
			}
		});

		// A missing entry counts as unselected and is stored as false, so a later setCourse also
		// clears it.
		if (states.get(position) == null || (states.get(position) == false)) {
			states.put(position, false);
			holder.rl_course_type.setBackgroundColor(Color
					.parseColor("#ffffffff"));
			holder.tv_course_type.setTextColor(Color.parseColor("#000000"));
		} else {// 被选中
			holder.rl_course_type
					.setBackgroundResource(R.drawable.choose_item_selected);
			holder.tv_course_type.setTextColor(Color.parseColor("#d43f3a"));
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_course_type;
		private RelativeLayout rl_course_type;
		private ImageView iv_course_more;
	}

}
