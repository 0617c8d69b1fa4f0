/*
 * Shows one answered exam question for review as an expandable list with one group, the title, and
 * one child per option. Each option row marks the right answer as checked. When type is 2 and the
 * user answered, the option the user picked wrongly is also drawn with white text on an error
 * background. Row holders keep the radio button's original colors and background, so each bind
 * restores them before applying any error styling.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam.ClassCourseExamQuestionOption;
import com.evvemex.zh365.domain.ClassCourseExamResult.ClassCourseExamResultDetails;

public class ClassCourseExamResultDetailsAdapter extends BaseExpandableListAdapter {
	
	private Context mContext;
	
	private ClassCourseExamResultDetails mClassCourseExamResultDetails;
	
	/**
	 * Only the value 2 turns on the wrong-answer highlight in getChildView. Any other value shows
	 * the right answer alone.
	 */
	private int type;
	
	public ClassCourseExamResultDetailsAdapter(Context context, ClassCourseExamResultDetails classCourseExamResultDetails, int type){
		mContext = context;
		mClassCourseExamResultDetails = classCourseExamResultDetails;
		this.type = type;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mClassCourseExamResultDetails.getOption().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseExamResultDetails;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseExamResultDetails.getOption().get(childPosition);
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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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

		groupViewHolder.questionTitle.setText(mClassCourseExamResultDetails.getQuestion_title());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course_survey_single_choice, parent, false);
			
			childViewHolder.choiceSequence = (RadioButton) convertView
					.findViewById(R.id.class_course_survey_single_choice_sequence);
			childViewHolder.choiceContent = (TextView) convertView
					.findViewById(R.id.class_course_survey_single_choice_content);
			// Captured once from the freshly inflated button, these are the styles restored on
			// every later bind of this row.
			childViewHolder.defaultTextColors = childViewHolder.choiceSequence.getTextColors();
			childViewHolder.defaultBackground = childViewHolder.choiceSequence.getBackground();
			
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// A row is checked when the right answer equals this option's sequence character, so
		// right_answer must be non-null and use the same letters as option_sequence_char.
		ClassCourseExamQuestionOption classCourseExamQuestionOption = (ClassCourseExamQuestionOption) mClassCourseExamResultDetails.getOption().get(childPosition);
		childViewHolder.choiceSequence.setText(classCourseExamQuestionOption.getOption_sequence_char());
		childViewHolder.choiceContent.setText(classCourseExamQuestionOption.getOption_content());
		//正确答案
		if (mClassCourseExamResultDetails.getRight_answer().equals(classCourseExamQuestionOption.getOption_sequence_char()))
			childViewHolder.choiceSequence.setChecked(true);
		else 
			childViewHolder.choiceSequence.setChecked(false);
		// Restoring the defaults first matters because the row may be a recycled one that last
		// showed a wrong answer.
		childViewHolder.choiceSequence.setTextColor(childViewHolder.defaultTextColors);
		childViewHolder.choiceSequence.setBackgroundDrawable(childViewHolder.defaultBackground);
		//错误答案
		if (mClassCourseExamResultDetails.getUser_answer_type() == 0 
				|| type != 2);
		else if (!mClassCourseExamResultDetails.getRight_answer().equals(mClassCourseExamResultDetails.getUser_answer()) 
				&& mClassCourseExamResultDetails.getUser_answer().equals(classCourseExamQuestionOption.getOption_sequence_char())){
			// This branch is reached only when four things hold: the user answered, type is 2, the
			// user's answer differs from the right one, and the user's answer equals this option's
			// letter. With right answer B and user answer C, row B is checked and row C turns
			// white on the error background. If the user chose B, no row is highlighted.
			childViewHolder.choiceSequence.setTextColor(Color.WHITE);
			childViewHolder.choiceSequence.setBackgroundResource(R.drawable.single_choice_sequence_bg_error);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		private TextView questionTitle;
	}

	/**
	 * Holds the row views plus the radio button's inflated text colors and background, which are
	 * used to undo error styling.
	 */
	class ChildViewHolder {
		private RadioButton choiceSequence;
		private TextView choiceContent;
		private ColorStateList defaultTextColors;
		private Drawable defaultBackground;
	}
}
