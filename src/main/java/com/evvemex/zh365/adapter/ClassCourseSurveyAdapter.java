/*
 * Renders a course survey in an expandable list: each question is a group whose title is numbered
 * by position, and its children are either its answer options (single or multiple choice) or one
 * text box for an essay question. Choice state lives in singleHashMap, keyed by the question id
 * followed by the option id and preloaded with false for every option. Essay text lives in
 * editHashMap, keyed by group position and preloaded with an empty string for every question.
 * Choice rows read their checked state from the map when bound, and the essay box writes its text
 * back on every edit. notifyDataSetChanged(int,int) records a position pair and then re-binds all
 * rows.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseSurvey.ClassCourseSurveyQuestion;
import com.evvemex.zh365.domain.ClassCourseSurvey.ClassCourseSurveyQuestionOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程问卷的适配器
 */
public class ClassCourseSurveyAdapter extends BaseExpandableListAdapter {

	private List<ClassCourseSurveyQuestion> mClassCourseSurveyQuestion;
	private Context mContext;
	/**
	 * getChildView unboxes the Boolean stored here, so every option that is shown needs an entry,
	 * which the constructor supplies.
	 */
	public HashMap<String, Boolean> singleHashMap;
	private List<HashMap<String, Boolean>> singleHashMapList;
	public HashMap<Integer, String> editHashMap;
	private int groupPosition, childPosition;
	private int tempIndex;
	/**
	 * When true, an essay box that holds focus gives it up the next time it is bound.
	 */
	public boolean isClearFoc;
	private HashMap<Integer, Boolean> ss;

	class GroupViewHolder {
		private TextView questionTitle;
	}

	class SingleChoiceViewHolder {
		private TextView singleChoiceContent;
		private RadioButton singleChoiceSequence;
		private RadioGroup singleChoiceRg;
	}

	class MultipleChoiceViewHolder {
		private TextView multipleChoiceContent;
		private RadioButton multipleChoiceSequence;
	}

	class EssayQuestionViewHolder {
		private EditText essayEt;
		/**
		 * Group position this row is currently bound to; the one watcher reads it at each edit, so
		 * a recycled row writes to the right question.
		 */
		int ref;
		/**
		 * Attached to the EditText once per holder, so rebinding never stacks listeners.
		 */
		TextWatcher watcher;
	}

	public ClassCourseSurveyAdapter(Context context,
			List<ClassCourseSurveyQuestion> classCourseSurveyQuestion) {
		mContext = context;
		mClassCourseSurveyQuestion = classCourseSurveyQuestion;
		// -1 means no position pair has yet been recorded through notifyDataSetChanged(int,int).
		groupPosition = -1;
		childPosition = -1;
		singleHashMap = new HashMap<String, Boolean>();
		singleHashMapList = new ArrayList<HashMap<String, Boolean>>();
		editHashMap = new HashMap<Integer, String>();
		ss = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mClassCourseSurveyQuestion.size(); i++) {
			for (int j = 0; j < mClassCourseSurveyQuestion.get(i).getOption()
					.size(); j++) {
				// Essay questions (type 3) get no option entries; the break leaves only the inner
				// loop, so the editHashMap line below still runs for them.
				if (mClassCourseSurveyQuestion.get(i).getQuestion_type() == 3) {
					break;
				}
				// The key is a string concatenation, e.g. question id 12 with option id 3 gives
				// "123"; getChildView rebuilds keys the same way.
				singleHashMap.put(String.valueOf(mClassCourseSurveyQuestion.get(i)
						.getQuestion_id())
						+ ((ClassCourseSurveyQuestionOption) mClassCourseSurveyQuestion.get(i).getOption().get(j))
								.getOption_id(), false);
			}
			// Every question index, choice questions included, gets an empty answer, so
			// editHashMap.get returns a string for any group that is shown.
			editHashMap.put(i, "");
		}
	}

	@Override
	public int getGroupCount() {
		return mClassCourseSurveyQuestion.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An essay question always shows exactly one child, the text box, whatever its option list
		// holds.
		return mClassCourseSurveyQuestion.get(groupPosition).getQuestion_type() == 3 ? 1
				: mClassCourseSurveyQuestion.get(groupPosition).getOption()
						.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseSurveyQuestion.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseSurveyQuestion.get(groupPosition).getOption()
				.get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course_survey_group, parent, false);
			groupViewHolder.questionTitle = (TextView) convertView
					.findViewById(R.id.class_course_survey_question_title);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		ClassCourseSurveyQuestion classCourseSurveyQuestion = mClassCourseSurveyQuestion
				.get(groupPosition);
		// Multiple-choice titles (type 2) are built as HTML so the number and title render in one
		// color and the multiple-choice label in another; groupPosition 0 gives "1. " followed by
		// the label and the title.
		if (classCourseSurveyQuestion.getQuestion_type() == 2) {
			groupViewHolder.questionTitle.setText(Html
					.fromHtml("<font color='#333333'>"
							+ (groupPosition + 1)
							+ ". </font><font color='#3ba1eb'>(多选题) </font>"
							+ "<font color='#333333'>"
							+ classCourseSurveyQuestion.getQuestion_title()
							+ "</font>"));
		} else {
			// Other types get plain text, e.g. groupPosition 2 gives "3. " plus the title.
			groupViewHolder.questionTitle.setText((groupPosition + 1) + ". "
					+ classCourseSurveyQuestion.getQuestion_title());
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The child type picks both the layout and the holder class; because getChildTypeCount
		// reports three types, the list hands back a convertView of the same type, so the tag
		// casts below match.
		int type = getChildType(groupPosition, childPosition);
		SingleChoiceViewHolder singleChoiceViewHolder = null;
		MultipleChoiceViewHolder multipleChoiceViewHolder = null;
		EssayQuestionViewHolder essayQuestionViewHolder = null;
		if (convertView == null) {
			if (type == 0) {
				singleChoiceViewHolder = new SingleChoiceViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_class_course_survey_single_choice,
						parent, false);
				singleChoiceViewHolder.singleChoiceSequence = (RadioButton) convertView
						.findViewById(R.id.class_course_survey_single_choice_sequence);
				singleChoiceViewHolder.singleChoiceContent = (TextView) convertView
						.findViewById(R.id.class_course_survey_single_choice_content);
				convertView.setTag(singleChoiceViewHolder);
			} else if (type == 1) {
				multipleChoiceViewHolder = new MultipleChoiceViewHolder();
				convertView = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.item_class_course_survey_multiple_choice,
								parent, false);
				multipleChoiceViewHolder.multipleChoiceSequence = (RadioButton) convertView
						.findViewById(R.id.class_course_survey_multiple_choice_sequence);
				multipleChoiceViewHolder.multipleChoiceContent = (TextView) convertView
						.findViewById(R.id.class_course_survey_multiple_choice_content);
				convertView.setTag(multipleChoiceViewHolder);
			} else {
				essayQuestionViewHolder = new EssayQuestionViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_class_course_survey_essay_question,
						parent, false);
				essayQuestionViewHolder.essayEt = (EditText) convertView
						.findViewById(R.id.class_course_survey_essay_question_et);
				convertView.setTag(essayQuestionViewHolder);
			}
		} else {
			if (type == 0) {
				singleChoiceViewHolder = (SingleChoiceViewHolder) convertView
						.getTag();
			} else if (type == 1) {
				multipleChoiceViewHolder = (MultipleChoiceViewHolder) convertView
						.getTag();
			} else {
				essayQuestionViewHolder = (EssayQuestionViewHolder) convertView
						.getTag();
			}
		}

		// Essay rows show no option, so no option is read for them.
		ClassCourseSurveyQuestionOption classCourseSurveyQuestionOption = type == 2 ? null
				: (ClassCourseSurveyQuestionOption) mClassCourseSurveyQuestion
				.get(groupPosition).getOption().get(childPosition);
		// Single choice takes its label and content from the option and its check state from
		// singleHashMap under the key format the constructor used.
		if (type == 0) {
			singleChoiceViewHolder.singleChoiceSequence
					.setText(classCourseSurveyQuestionOption
							.getOption_sequence_char());
			singleChoiceViewHolder.singleChoiceContent
					.setText(classCourseSurveyQuestionOption
							.getOption_content());
			singleChoiceViewHolder.singleChoiceSequence.setChecked(singleHashMap
					.get(String.valueOf(mClassCourseSurveyQuestion.get(groupPosition)
							.getQuestion_id())
							+ classCourseSurveyQuestionOption.getOption_id()));
		} else if (type == 1) {
			multipleChoiceViewHolder.multipleChoiceSequence
					.setText(classCourseSurveyQuestionOption
							.getOption_sequence_char());
			multipleChoiceViewHolder.multipleChoiceContent
					.setText(classCourseSurveyQuestionOption
							.getOption_content());
			// Multiple choice reads the same map with the same key format, so both choice kinds
			// share one store.
			multipleChoiceViewHolder.multipleChoiceSequence
					.setChecked(singleHashMap.get(String.valueOf(mClassCourseSurveyQuestion
							.get(groupPosition).getQuestion_id())
							+ classCourseSurveyQuestionOption.getOption_id()));
		} else {
			final EssayQuestionViewHolder usefulViewHolder = essayQuestionViewHolder;
			// 记录当前行所属的groupPosition，供复用的textWatcher写回对应答案
			usefulViewHolder.ref = groupPosition;

			// ref must already be updated here: on a recycled row the existing watcher fires as
			// the text is replaced, and with the new ref it writes this group's own text back to
			// this group rather than into the row's previous group. On a fresh row no watcher
			// exists yet, so nothing is written.
			essayQuestionViewHolder.essayEt.setTextKeepState(editHashMap
					.get(groupPosition));
			// A focused box otherwise keeps focus across re-binds; only the isClearFoc flag drops
			// it.
			if (isClearFoc && essayQuestionViewHolder.essayEt.isFocused()) {
				essayQuestionViewHolder.essayEt.clearFocus();
			}

			// Created once per holder and left attached; it reads ref at each edit instead of
			// capturing a position.
			if (usefulViewHolder.watcher == null) {
				usefulViewHolder.watcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Each edit replaces the whole stored answer for the group the row is
							// bound to now.
							editHashMap.put(usefulViewHolder.ref,
									s.toString());
						}
					};
				usefulViewHolder.essayEt
						.addTextChangedListener(usefulViewHolder.watcher);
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
		// Maps question_type to a view type: 1 gives 0 (single choice), 2 gives 1 (multiple
		// choice), and any other value gives 2 (essay box).
		return mClassCourseSurveyQuestion.get(groupPosition)
				.getQuestion_type() == 1 ? 0 : mClassCourseSurveyQuestion.get(
				groupPosition).getQuestion_type() == 2 ? 1 : 2;
	}

	@Override
	public int getChildTypeCount() {
		// Must equal the number of values getChildType can return, which is three.
		return 3;
	}

	/**
	 * Stores the given positions in fields, then re-binds every visible row through the standard
	 * notifyDataSetChanged.
	 */
	public void notifyDataSetChanged(int groupPosition, int childPosition) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.notifyDataSetChanged();
	}
}
