/*
 * Feeds an expandable list with course units as groups and each unit's courseware entries as their
 * children, reading straight from the list handed to the constructor. Group rows show the unit
 * title. Child rows come in two kinds, chosen by getChildType from the courseware's watch field,
 * and getChildView styles each kind differently on one shared layout. Both row kinds reuse
 * recycled views through holders stored in the view tag, so every bind must reset any view state
 * it changes. The two public position fields are held alongside the data and replaced through
 * update, which also triggers a redraw.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseUnit;
import com.evvemex.zh365.domain.ClassCourseware;

import java.util.List;

public class ClassCoursewareAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference from the constructor and read on every count and bind, so changes to this
	 * list only show on screen after notifyDataSetChanged.
	 */
	private List<ClassCourseUnit> mClassCourseUnit;
	private Context mContext;

	/**
	 * Set by the constructor and again by update, which is the way to change them that also
	 * redraws the list.
	 */
	public int currentUnit;
	public int currentChapter;

	public ClassCoursewareAdapter(Context context,
			List<ClassCourseUnit> classCourseUnit, int currentUnit,
			int currentChapter) {
		mContext = context;
		mClassCourseUnit = classCourseUnit;
		this.currentUnit = currentUnit;
		this.currentChapter = currentChapter;
	}

	@Override
	public int getGroupCount() {
		return mClassCourseUnit.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of that unit's courseware list.
		return mClassCourseUnit.get(groupPosition).getCourseware().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseUnit.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseUnit.get(groupPosition).getCourseware().get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The child id is its index inside its unit, so children of different units share ids;
	 * BaseExpandableListAdapter combines it with the group id when it needs one id across all
	 * groups.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// Only a fresh row is inflated and has its title view looked up; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_courseware_group, parent, false);
			groupViewHolder.unitTitle = (TextView) convertView
					.findViewById(R.id.class_courseware_unit_title);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		groupViewHolder.unitTitle.setText(mClassCourseUnit.get(groupPosition)
				.getCharter_title());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The row kind is worked out first so the branch below can style the row for that kind.
		final int type = getChildType(groupPosition, childPosition);
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_courseware_ware, parent, false);
			childViewHolder.coursewareTitle = (TextView) convertView
					.findViewById(R.id.class_courseware_ware_title);
			childViewHolder.validTime = (TextView) convertView
					.findViewById(R.id.class_courseware_ware_valid_time);
			childViewHolder.coursewareImage = (ImageView) convertView
					.findViewById(R.id.class_courseware_ware_image);
			childViewHolder.divider = convertView
					.findViewById(R.id.dash_line_divider);
			childViewHolder.parentLayout = (LinearLayout) convertView
					.findViewById(R.id.cc);

			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Looked up on every bind, because the same holder may have shown a different courseware
		// before.
		ClassCourseware classCourseware = mClassCourseUnit.get(groupPosition)
				.getCourseware().get(childPosition);
		// Kind 0 rows hide the icon, deadline and divider and get a plain white background instead
		// of the selector, so only the title remains.
		if (type == 0) {
			childViewHolder.validTime.setVisibility(View.GONE);
			childViewHolder.coursewareImage.setVisibility(View.GONE);
			childViewHolder.coursewareTitle.setText(classCourseware
					.getCourseware_title());

			childViewHolder.coursewareTitle
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			childViewHolder.divider.setVisibility(View.GONE);

			childViewHolder.parentLayout.setBackgroundColor(Color.WHITE);
		} else {
			// Kind 1 rows first reset the background, icon visibility, title and deadline
			// visibility; the type checks below may then overwrite the title, icon and deadline.
			childViewHolder.parentLayout
					.setBackgroundResource(R.drawable.lv_gv_item_bg_selector);
			childViewHolder.coursewareImage.setVisibility(View.VISIBLE);

			childViewHolder.coursewareTitle.setText(classCourseware
					.getCourseware_title());
			childViewHolder.coursewareTitle
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			// The last courseware in a unit hides its divider with INVISIBLE, which keeps its
			// space. With three entries, childPosition 2 equals 3 - 1 and hides it, while
			// positions 0 and 1 show it.
			if (childPosition == mClassCourseUnit.get(groupPosition)
					.getCourseware().size() - 1) {
				childViewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				childViewHolder.divider.setVisibility(View.VISIBLE);
			}
			childViewHolder.validTime.setVisibility(View.GONE);
			// Types 7 and 8 get an icon and a title prefix but keep the deadline hidden. Types 9
			// to 12 also show the end of the valid time after the "截止日期：" label. Each check is
			// separate, so a type outside 7 to 12 keeps the plain title set above.
			if (classCourseware.getCourseware_type() == 7) {
				childViewHolder.coursewareImage
						.setImageResource(R.drawable.courseware_video_ic_normal);
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle
						.setText("视频:" + classCourseware.getCourseware_title());
			}
			if (classCourseware.getCourseware_type() == 8) {
				childViewHolder.coursewareImage
						.setImageResource(R.drawable.courseware_doc_ic_normal);
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle
						.setText("文档:" + classCourseware.getCourseware_title());
			}
			if (classCourseware.getCourseware_type() == 9) {
				childViewHolder.coursewareImage
						.setImageResource(R.drawable.courseware_discuss_ic_normal);
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.coursewareTitle
						.setText("讨论:" + classCourseware.getCourseware_title());
				childViewHolder.validTime.setText("截止日期："
						+ classCourseware.getCourseware_valid_time_end());
			}
			if (classCourseware.getCourseware_type() == 10) {
				childViewHolder.coursewareImage
						.setImageResource(R.drawable.courseware_tasks_ic_normal);
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.validTime.setText("截止日期："
						+ classCourseware.getCourseware_valid_time_end());
				childViewHolder.coursewareTitle
						.setText("作业:" + classCourseware.getCourseware_title());
			}
			if (classCourseware.getCourseware_type() == 11) {
				childViewHolder.coursewareImage
						.setImageResource(R.drawable.courseware_exam_ic_normal);
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.coursewareTitle
						.setText("测试:" + classCourseware.getCourseware_title());
				childViewHolder.validTime.setText("截止日期："
						+ classCourseware.getCourseware_valid_time_end());
			}
			if (classCourseware.getCourseware_type() == 12) {
				childViewHolder.coursewareImage
						.setImageResource(R.drawable.courseware_survey_ic_normal);
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.coursewareTitle
						.setText("调研:" + classCourseware.getCourseware_title());
				childViewHolder.validTime.setText("截止日期："
						+ classCourseware.getCourseware_valid_time_end());
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		ClassCourseware courseware = (ClassCourseware) mClassCourseUnit.get(
				groupPosition).getCourseware().get(childPosition);
		return courseware.getCourseware_is_watch() == -1 ? 0 : 1;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Caches the group row's title view so that rebinding skips findViewById.
	 */
	class GroupViewHolder {
		private TextView unitTitle;
	}

	/**
	 * Caches the child row's views found in getChildView; it is kept in the row's tag.
	 */
	class ChildViewHolder {
		private TextView coursewareTitle;
		private TextView validTime;
		private ImageView coursewareImage;
		private View divider;
		private View divider1;
		private LinearLayout parentLayout;
	}

	/**
	 * Replaces both position fields and calls notifyDataSetChanged so that the list rebinds its
	 * visible rows.
	 */
	public void update(int currentUnit, int currentChapter) {
		this.currentUnit = currentUnit;
		this.currentChapter = currentChapter;
		notifyDataSetChanged();
	}

}
