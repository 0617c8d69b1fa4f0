/*
 * Shows a single exam question as an expandable list with one group, the question title, and one
 * child row per answer option. statusHashMap maps each option id to whether that option's radio
 * button shows as checked. The constructor fills the map with false for every option, and
 * getChildView reads it on every bind. Code outside the adapter therefore changes the selection by
 * writing to this public map. Group and child rows reuse recycled views through holder objects
 * stored in the view tag.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam.ClassCourseExamPaper;
import com.evvemex.zh365.domain.ClassCourseExam.ClassCourseExamQuestionOption;

import java.util.HashMap;

public class ClassCourseExamPaperAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	
	private ClassCourseExamPaper mClassCourseExamPaper;

	/**
	 * Keyed by option id, so two options that share an id also share one entry.
	 */
	public HashMap<String, Boolean> statusHashMap;// 每个选项的选中状态

	public ClassCourseExamPaperAdapter(Context context, ClassCourseExamPaper classCourseExamPaper) {
		mContext = context;
		mClassCourseExamPaper = classCourseExamPaper;

		statusHashMap = new HashMap<String, Boolean>();

		// Seeding every option id here lets getChildView unbox the map value without getting a
		// null. An option whose id had no entry would fail there.
		for (int i = 0; i < mClassCourseExamPaper.getOption().size(); i++)
			statusHashMap.put(((ClassCourseExamQuestionOption) mClassCourseExamPaper.getOption().get(i))
					.getOption_id(), false);
	}

	@Override
	public int getGroupCount() {
		// There is always exactly one group, the question itself, so the methods below ignore
		// groupPosition.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mClassCourseExamPaper.getOption().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseExamPaper;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseExamPaper.getOption().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are the child positions, which stay stable as long as the option list does not
		// change.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course_exam_paper_group, parent, false);
			
			groupViewHolder.questionTitle = (TextView) convertView
					.findViewById(R.id.class_course_exam_paper_question_title);
			
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.questionTitle.setText(mClassCourseExamPaper.getQuestion_title());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course_survey_single_choice, parent, false);
			
			childViewHolder.choiceSequence = (RadioButton) convertView
					.findViewById(R.id.class_course_survey_single_choice_sequence);
			childViewHolder.choiceContent = (TextView) convertView
					.findViewById(R.id.class_course_survey_single_choice_content);
			
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		ClassCourseExamQuestionOption classCourseExamQuestionOption = (ClassCourseExamQuestionOption) mClassCourseExamPaper.getOption().get(childPosition);

		childViewHolder.choiceSequence.setText(classCourseExamQuestionOption.getOption_sequence_char());
		childViewHolder.choiceContent.setText(classCourseExamQuestionOption.getOption_content());
		
		// The checked state comes only from the map and not from the recycled button, so a reused
		// row never keeps the previous option's check.
		childViewHolder.choiceSequence.setChecked((boolean) statusHashMap
				.get(classCourseExamQuestionOption.getOption_id()));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		private TextView questionTitle;
	}

	class ChildViewHolder {
		private RadioButton choiceSequence;
		private TextView choiceContent;
	}
}
