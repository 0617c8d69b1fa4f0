/*
 * Adapts a list of units to an expandable list: each unit is a group titled by getCharter_title,
 * and its courseware entries are the children. Children fall into two view types by their watch
 * flag. Type 0 is a bare title row. Type 1 adds an icon and a type-prefixed title, shows a
 * deadline for some courseware types, and shows a divider except under a unit's last child.
 * currentUnit and currentChapter are public fields set by the constructor and by update(), which
 * also asks the list to rebind.
 */
package com.evvemex.zh365.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseUnit;
import com.evvemex.zh365.domain.ClassCourseware;

import java.util.List;

/**
 * 选课弹窗列表适配器
 * 
 */
public class SelectClassCoursePopupAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<ClassCourseUnit> mClassCourseUnit;
	public int currentUnit;
	public int currentChapter;

	public SelectClassCoursePopupAdapter(Context context, List<ClassCourseUnit> classCourseUnit, int currentUnit, int currentChapter) {
		this.mContext = context;
		this.mClassCourseUnit = classCourseUnit;
		this.currentUnit = currentUnit;
		this.currentChapter = currentChapter;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The lookup goes unit, then courseware list, then child, so both indices must be in range
		// for their lists.
		return mClassCourseUnit.get(groupPosition).getCourseware().get(childPosition);
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// A watch flag of -1 maps to type 0 and any other value to type 1, e.g. 0 or 1 both give
		// type 1.
		return ((ClassCourseware) mClassCourseUnit.get(groupPosition).getCourseware().get(childPosition)).getCourseware_is_watch() == -1 ? 0 : 1;
	}

	@Override
	public int getChildTypeCount() {
		// Must equal the number of values getChildType can return, 0 and 1, because the list keeps
		// one recycle pool per type and needs every type below this count.
		return 2;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams") @Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		int ChildType = getChildType(groupPosition, childPosition);
		ChildViewHolder childViewHolder = null;
		// Both types inflate the same layout; with per-type recycling, a convertView arriving here
		// was built for the same type, and the type only changes which parts are shown.
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_courseware_ware_translucent, parent, false);
			childViewHolder.coursewareTitle = (TextView) convertView.findViewById(R.id.class_courseware_ware_title);
			childViewHolder.validTime = (TextView) convertView.findViewById(R.id.class_courseware_ware_valid_time);
			childViewHolder.coursewareImage = (ImageView) convertView.findViewById(R.id.class_courseware_ware_image);
			childViewHolder.divider=convertView.findViewById(R.id.dash_line_divider);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		ClassCourseware classCourseware = (ClassCourseware) mClassCourseUnit.get(groupPosition).getCourseware().get(childPosition);

		// Type 0 hides the deadline, icon and divider, leaving only the plain title.
		if (ChildType == 0) {
			childViewHolder.validTime.setVisibility(View.GONE);
			childViewHolder.coursewareImage.setVisibility(View.GONE);
			childViewHolder.coursewareTitle.setText(classCourseware.getCourseware_title());
			childViewHolder.coursewareTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			childViewHolder.divider.setVisibility(View.GONE);
		} else {
			childViewHolder.coursewareImage.setVisibility(View.VISIBLE);
			childViewHolder.coursewareTitle.setText(classCourseware.getCourseware_title());
			childViewHolder.coursewareTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			// The last child of a unit, e.g. index 3 of 4, gets INVISIBLE rather than GONE, so the
			// divider's space is kept while nothing is drawn.
			if (childPosition == mClassCourseUnit.get(groupPosition).getCourseware().size() - 1) {
				childViewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				childViewHolder.divider.setVisibility(View.VISIBLE);
			}

			// 课件类型：7 视频、8 文档、9 讨论、10 作业、11 测试、12 调研
			childViewHolder.validTime.setVisibility(View.GONE);
			// The deadline was hidden just before these checks, so a type outside 7 to 12 shows
			// only the unprefixed title. Types 7 to 9 keep it hidden, while 10 to 12 make it
			// visible and fill it from getCourseware_valid_time_end, e.g. type 11 gives 测试:title
			// plus a 截止日期 line.
			if (classCourseware.getCourseware_type() == 7) {
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle.setText("视频" + ":" + classCourseware.getCourseware_title());
			}
			if (classCourseware.getCourseware_type() == 8) {
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle.setText("文档" + ":" + classCourseware.getCourseware_title());
			}
			if (classCourseware.getCourseware_type() == 9) {
				childViewHolder.validTime.setVisibility(View.GONE);
				childViewHolder.coursewareTitle.setText("讨论" + ":" + classCourseware.getCourseware_title());
			}
			if (classCourseware.getCourseware_type() == 10) {
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.validTime.setText("截止日期：" + classCourseware.getCourseware_valid_time_end());
				childViewHolder.coursewareTitle.setText("作业" + ":" + classCourseware.getCourseware_title());
			}
			if (classCourseware.getCourseware_type() == 11) {
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.coursewareTitle.setText("测试" + ":" + classCourseware.getCourseware_title());
				childViewHolder.validTime.setText("截止日期：" + classCourseware.getCourseware_valid_time_end());
			}
			if (classCourseware.getCourseware_type() == 12) {
				childViewHolder.validTime.setVisibility(View.VISIBLE);
				childViewHolder.coursewareTitle.setText("调研" + ":" + classCourseware.getCourseware_title());
				childViewHolder.validTime.setText("截止日期：" + classCourseware.getCourseware_valid_time_end());
			}

		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the size of that unit's courseware list; an empty list gives a group with
		// no children.
		return mClassCourseUnit.get(groupPosition).getCourseware().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseUnit.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mClassCourseUnit.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, like the child ids.
		return groupPosition;
	}

	@SuppressLint("InflateParams") @Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_courseware_group_translucent, parent, false);
			groupViewHolder.unitTitle = (TextView) convertView.findViewById(R.id.class_courseware_unit_title);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Only the title is bound; the expanded state is not reflected in the group row.
		groupViewHolder.unitTitle.setText(mClassCourseUnit.get(groupPosition).getCharter_title());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports as selectable, so the list delivers child click events for all rows,
		// including type 0.
		return true;
	}

	class GroupViewHolder {
		private TextView unitTitle;
	}

	class ChildViewHolder {
		private TextView coursewareTitle;
		private TextView validTime;
		private ImageView coursewareImage;
		private View divider;
		private View divider1;
	}

	/**
	 * Replaces both selection fields, then notifyDataSetChanged makes the list call getGroupView
	 * and getChildView again for the rows it shows.
	 */
	public void update(int currentUnit, int currentChapter) {
		this.currentUnit = currentUnit;
		this.currentChapter = currentChapter;
		notifyDataSetChanged();
	}

}
