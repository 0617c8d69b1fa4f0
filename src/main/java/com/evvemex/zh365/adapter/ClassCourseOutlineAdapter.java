/*
 * Feeds an expandable list with a two-level course outline: each ClassCourseOutline in the
 * supplied list is a group showing its chapter title, and the entries of its
 * getChapter().getSection() list are its children, showing section titles. Counts and items are
 * read from the list on every call, so the list passed to the constructor is the live data source.
 * Row views are inflated once and then recycled through a holder kept in the view's tag.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseOutline;
import com.evvemex.zh365.domain.ClassCourseOutlineSection;

import java.util.List;

public class ClassCourseOutlineAdapter extends BaseExpandableListAdapter{
	private List<ClassCourseOutline> mClassCourseOutlineChapter;
	private Context mContext;
	
	public ClassCourseOutlineAdapter(Context context,List<ClassCourseOutline> classCourseOutlineChapter){
		mContext = context;
		mClassCourseOutlineChapter = classCourseOutlineChapter;
	}
	
	class GroupViewHolder{
		private TextView chapterTitle;
	}
	
	class ChildViewHolder{
		private TextView sectionTitle;
	}
	
	@Override
	public int getGroupCount() {
		return mClassCourseOutlineChapter.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's section list, so a chapter with an empty list
		// shows no children.
		return mClassCourseOutlineChapter.get(groupPosition).getChapter().getSection().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseOutlineChapter.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseOutlineChapter.get(groupPosition).getChapter().getSection().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions; a child id is only childPosition, so the same child id occurs
		// in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if(convertView == null){
			groupViewHolder = new GroupViewHolder();
			// View.inflate is given a null root, so the item layout is built without layout params
			// from the list.
			convertView = View.inflate(mContext, R.layout.item_class_course_outline_group, null);
			groupViewHolder.chapterTitle = (TextView) convertView.findViewById(R.id.class_course_outline_chapter_title);
			convertView.setTag(groupViewHolder);
		}else{
			// A recycled row already carries its holder in the tag, so findViewById runs only when
			// a row is first inflated.
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		groupViewHolder.chapterTitle.setText(mClassCourseOutlineChapter.get(groupPosition).getChapter().getChapter_title());
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if(convertView == null){
			childViewHolder = new ChildViewHolder();
			convertView = View.inflate(mContext, R.layout.item_class_course_outline_child, null);
			childViewHolder.sectionTitle = (TextView)convertView.findViewById(R.id.class_course_outline_section_title);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder)convertView.getTag();
		}
		
		// The child is cast to ClassCourseOutlineSection to read its title, so every element of a
		// chapter's section list must be of that type.
		childViewHolder.sectionTitle.setText(((ClassCourseOutlineSection) mClassCourseOutlineChapter
				.get(groupPosition).getChapter().getSection().get(childPosition)).getSection_title());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
