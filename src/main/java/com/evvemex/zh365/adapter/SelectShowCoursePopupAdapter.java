/*
 * Feeds an expandable popup list of journals (groups) and their fragment clips (children). The
 * entry the caller chose is drawn in green and every other row in white. The selection lives in
 * the groupPosition and childPosition fields, and inside the view methods parameters of the same
 * names hide them. A stored childPosition of -1 means the journal itself is selected. update()
 * replaces the selection and makes the list rebind so the colours follow.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.domain.ShowCourseTrivial;

import java.util.List;

public class SelectShowCoursePopupAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	
	private List<ShowCourseJournal> mShowCourseJournal;
	
	/**
	 * Index of the selected journal. The view methods read it as this.groupPosition because their
	 * parameter has the same name.
	 */
	private int groupPosition;
	
	/**
	 * Index of the selected clip within that journal, or -1 when the journal row itself is the
	 * selection.
	 */
	private int childPosition;

	public SelectShowCoursePopupAdapter(Context mContext,
			List<ShowCourseJournal> mShowCourseJournal, int groupPosition,
			int childPosition) {
		super();
		this.mContext = mContext;
		this.mShowCourseJournal = mShowCourseJournal;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mShowCourseJournal.get(groupPosition).getFragment().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * One holder class serves both row kinds, and each fills only its own field: groups set
	 * journalTitle, children set trivialTitle.
	 */
	class ViewHolder {
		private TextView journalTitle;
		private TextView trivialTitle;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_course_video_detail_list_child_translucent, parent, false);
			holder.trivialTitle = (TextView) convertView.findViewById(R.id.show_course_trivial_title_translucent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShowCourseTrivial showCourseTrivial = mShowCourseJournal.get(groupPosition).getFragment().get(childPosition);
		// Clip numbers in the label start at 1, so child 0 is labelled with 1.
		holder.trivialTitle.setText("精彩片段" + (childPosition + 1) + ":" + showCourseTrivial.getVideo_title());
		// A child is green only when both stored indices equal this row's. Every other child is
		// reset to opaque white, so a recycled row does not keep an old highlight.
		if(this.groupPosition == groupPosition && this.childPosition == childPosition){
			holder.trivialTitle.setTextColor(mContext.getResources().getColor(R.color.common_green));
		}else{
			holder.trivialTitle.setTextColor(0xffffffff);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mShowCourseJournal.get(groupPosition).getFragment().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mShowCourseJournal.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mShowCourseJournal.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_course_video_detail_list_group_translucent, parent, false);
			holder.journalTitle = (TextView) convertView.findViewById(R.id.show_course_journal_title_translucent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShowCourseJournal showCourseJournal = mShowCourseJournal.get(groupPosition);
		holder.journalTitle.setText((showCourseJournal.getProgram_journal_title() + ":" + showCourseJournal.getVideo_title()));
		// Here childPosition is the field, because this method has no parameter by that name. A
		// journal row is green only when it is the selected group and the stored child is -1.
		if(this.groupPosition == groupPosition && childPosition == -1){
			holder.journalTitle.setTextColor(mContext.getResources().getColor(R.color.common_green));
		}else{
			holder.journalTitle.setTextColor(0xffffffff);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Stores the new selection. notifyDataSetChanged then rebinds every visible group and child
	 * row against it.
	 */
	public void update(int groupPosition, int childPosition){
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		notifyDataSetChanged();
	}

}
