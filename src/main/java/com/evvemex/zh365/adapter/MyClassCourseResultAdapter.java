/*
 * Shows a student's per-week course scores in an ExpandableListView. Each group is one
 * ClassCourseGeneralScore, and its children are that entry's courseware, exam and homework lists
 * laid end to end in that order. getChildrenCount sums the three list sizes, and getChildType maps
 * a flat child position to one of three row kinds. getChildView inflates or reuses the layout for
 * that kind, then subtracts the sizes of the earlier lists to find the item inside its own list.
 * Because getChildTypeCount reports three types, a recycled view handed to getChildView was built
 * for the same kind, which the holder casts depend on.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseGeneralScore;
import com.evvemex.zh365.domain.ClassCourseGeneralScore.ClssCourseExam;
import com.evvemex.zh365.domain.ClassCourseGeneralScore.ClssCourseHomework;
import com.evvemex.zh365.domain.ClassCourseGeneralScore.ClssCourseWare;

import java.util.List;

/**
 * Description:我的班级 - 课程成绩 - 适配器
 */
public class MyClassCourseResultAdapter extends BaseExpandableListAdapter{
	
	private Context mContext;
	/**
	 * One entry per week, stored by reference rather than copied; group index n is displayed as
	 * week n+1.
	 */
	private List < ClassCourseGeneralScore > mClassCourseGeneralScore;
	private int typeCount;
	
	public MyClassCourseResultAdapter(Context context, List < ClassCourseGeneralScore > classCourseGeneralScore) {
		this.mContext = context;
		this.mClassCourseGeneralScore = classCourseGeneralScore;
	}

	@Override
	public int getGroupCount() {
		return mClassCourseGeneralScore.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are the three lists counted end to end; for example 2 courseware, 1 exam and 3
		// homework items give 6 children.
		return mClassCourseGeneralScore.get(groupPosition).getCourseware().size()+
				mClassCourseGeneralScore.get(groupPosition).getExam().size()+
				mClassCourseGeneralScore.get(groupPosition).getHomework().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mClassCourseGeneralScore.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mClassCourseGeneralScore.get(groupPosition).getCourseware().get(childPosition);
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
		// 加载父项布局
		GroupViewHolder groupViewHolder = null;
		// View-holder pattern: a new row is inflated and its TextViews are looked up once, then
		// kept in the tag so recycled rows skip findViewById.
		if(convertView==null){
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_class_course_result_group,parent,false);
			groupViewHolder.weekTitle = (TextView) convertView.findViewById(R.id.my_class_course_week_title);
			groupViewHolder.weekCredit = (TextView) convertView.findViewById(R.id.my_class_course_week_score);
			convertView.setTag(groupViewHolder);
		}else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		ClassCourseGeneralScore classCourseSubdivisionScore = mClassCourseGeneralScore.get(groupPosition);
		// The week number comes from the group position, not from the data: group 0 reads week 1,
		// followed by earned over total credits, such as 3/10.
		groupViewHolder.weekTitle.setText("第" + (groupPosition+1) +"周  " + classCourseSubdivisionScore.getScore() +"/" + classCourseSubdivisionScore.getScore_total() + "学分");
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The child type decides both which layout to inflate and which holder class a recycled
		// row's tag holds.
		int childType = getChildType(groupPosition, childPosition);  
		CoursewareViewHolder coursewareViewHolder = null;
		ExamViewHolder examViewHolder = null;
		HomeworkViewHolder homeworkViewHolder = null;
		if(convertView == null){
			if(childType == 0){
				coursewareViewHolder = new CoursewareViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_class_course_result_courseware,parent,false);

				coursewareViewHolder.coursewareTitle = (TextView) convertView.findViewById(R.id.my_class_course_courseware_title);
				coursewareViewHolder.coursewareState = (TextView) convertView.findViewById(R.id.my_class_course_courseware_state);
				coursewareViewHolder.coursewareSubmitValidTime = (TextView) convertView.findViewById(R.id.my_class_course_courseware_submit_valid_time);
				coursewareViewHolder.coursewareTotalCredit =(TextView) convertView.findViewById(R.id.my_class_course_courseware_total_credit);
				coursewareViewHolder.coursewareCredit =(TextView) convertView.findViewById(R.id.my_class_course_courseware_credit);	
				convertView.setTag(coursewareViewHolder);
			}
			else if(childType == 1){
				examViewHolder = new ExamViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_class_course_result_exam,parent,false);
				examViewHolder.examTitle = (TextView) convertView.findViewById(R.id.my_class_course_exam_title);
				examViewHolder.examState = (TextView) convertView.findViewById(R.id.my_class_course_exam_state);
				examViewHolder.examSubmitValidTime = (TextView) convertView.findViewById(R.id.my_class_course_exam_submit_valid_time);
				examViewHolder.examScore = (TextView) convertView.findViewById(R.id.my_class_course_exam_score);
				examViewHolder.examTotalCredit =(TextView) convertView.findViewById(R.id.my_class_course_exam_total_credit);
				examViewHolder.examCredit =(TextView) convertView.findViewById(R.id.my_class_course_exam_credit);
				convertView.setTag(examViewHolder);
			}
			else if(childType == 2){
				homeworkViewHolder = new HomeworkViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_class_course_result_homework,parent,false);
				homeworkViewHolder.homeworkTitle = (TextView) convertView.findViewById(R.id.my_class_course_homework_title);
				homeworkViewHolder.homeworkState = (TextView) convertView.findViewById(R.id.my_class_course_homework_state);
				homeworkViewHolder.homeworkSubmitValidTime = (TextView) convertView.findViewById(R.id.my_class_course_homework_submit_valid_time);
				homeworkViewHolder.homeworkScore = (TextView) convertView.findViewById(R.id.my_class_course_homework_score);
				homeworkViewHolder.homeworkTotalCredit =(TextView) convertView.findViewById(R.id.my_class_course_homework_total_credit);
				homeworkViewHolder.homeworkCredit =(TextView) convertView.findViewById(R.id.my_class_course_homework_credit);
				convertView.setTag(homeworkViewHolder);
			}
		}else {
			// Casting the tag to this type's holder relies on the list recycling only views of the
			// same child type, as reported by getChildType and getChildTypeCount.
			if(childType == 0){
				coursewareViewHolder = (CoursewareViewHolder) convertView.getTag();
			}else if(childType == 1){
				examViewHolder = (ExamViewHolder) convertView.getTag();
			}else if(childType == 2){
				homeworkViewHolder = (HomeworkViewHolder) convertView.getTag();
			}
		}
		
		if (childType == 0){
			if(mClassCourseGeneralScore.get(groupPosition).getCourseware().size() != 0 ){
				// Courseware fills the first positions of a group, so childPosition indexes the
				// courseware list directly.
				ClssCourseWare clssCourseWare = (ClssCourseWare) mClassCourseGeneralScore.get(groupPosition).getCourseware().get(childPosition);			
				
				coursewareViewHolder.coursewareTitle.setText(clssCourseWare.getCourseware_title());
				coursewareViewHolder.coursewareSubmitValidTime.setText("截止日期:"+clssCourseWare.getEval_valid_time_end());
				coursewareViewHolder.coursewareCredit.setText("+"+clssCourseWare.getScore());
				coursewareViewHolder.coursewareTotalCredit.setText("/"+clssCourseWare.getTotal_score()+"学分");
				// The reply count is compared as text, so only the exact string "0" shows as not
				// replied; any other value shows the reply and like counts.
				if(clssCourseWare.getReply_num().equals("0")) coursewareViewHolder.coursewareState.setText("未回复");			
				else coursewareViewHolder.coursewareState.setText("回复"+clssCourseWare.getReply_num()+"次,获赞"+clssCourseWare.getPraise_num()+"次");
				
			}			
		}
		if (childType == 1){
			if(mClassCourseGeneralScore.get(groupPosition).getExam().size() != 0 ){
				// Exams follow the courseware, so the index is shifted back by the courseware
				// count: with 2 courseware items, position 2 maps to exam 0.
				ClssCourseExam classCourseReport = (ClssCourseExam) mClassCourseGeneralScore.get(groupPosition).getExam().get(childPosition - mClassCourseGeneralScore.get(groupPosition).getCourseware().size());		
				examViewHolder.examTitle.setText(classCourseReport.getExam_title());
				examViewHolder.examSubmitValidTime.setText("截止日期:"+classCourseReport.getValid_time_end());
				examViewHolder.examCredit.setText("+"+classCourseReport.getScore());
				examViewHolder.examTotalCredit.setText("/"+classCourseReport.getTotal_score()+"学分");
				
				examViewHolder.examScore.setText("最高得分:"+classCourseReport.getHighest_score()+"分");
				// Submission state depends only on whether the exam count string equals "0".
				if(classCourseReport.getExam_num().equals("0"))examViewHolder.examState.setText("未提交");			
				else examViewHolder.examState.setText("已提交");				
			}
		}
		
		if (childType == 2){
			if(mClassCourseGeneralScore.get(groupPosition).getHomework().size() != 0 ){
				// Homework follows courseware and exams, so both counts are subtracted: with 2
				// courseware and 1 exam item, position 5 maps to homework 2.
				ClssCourseHomework classCourseHomework = (ClssCourseHomework) mClassCourseGeneralScore.get(groupPosition).getHomework().get(childPosition - mClassCourseGeneralScore.get(groupPosition).getCourseware().size()-mClassCourseGeneralScore.get(groupPosition).getExam().size() );		
				
				homeworkViewHolder.homeworkTitle.setText(classCourseHomework.getHomework_title());
				homeworkViewHolder.homeworkSubmitValidTime.setText("截止日期:"+classCourseHomework.getValid_date_end());
				homeworkViewHolder.homeworkCredit.setText("+"+classCourseHomework.getScore());
				homeworkViewHolder.homeworkTotalCredit.setText("/"+classCourseHomework.getTotal_score()+"学分");
				
				// Shows the average score over the study score, for example 8/10.
				homeworkViewHolder.homeworkScore.setText("平均得分:"+classCourseHomework.getAvg_score()+"/"+classCourseHomework.getStudy_score() + "分");
				// Checked in order: an average score of "0" means not submitted; otherwise a
				// mutual count of "0" means not yet peer-reviewed; otherwise the homework counts
				// as peer-reviewed.
				if(classCourseHomework.getAvg_score().equals("0"))homeworkViewHolder.homeworkState.setText("未提交");
				else if(classCourseHomework.getMutual_num().equals("0"))homeworkViewHolder.homeworkState.setText("未互评");
				else homeworkViewHolder.homeworkState.setText("已互评");			
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports as selectable, so the list delivers clicks for all three kinds.
		return true;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Positions below the courseware count are type 0, the next exam-count positions are type
		// 1, and every later position returns 2 through one of the two returns below. With 2, 1
		// and 3 items: positions 0–1 give 0, position 2 gives 1, and positions 3–5 give 2.
		if(childPosition < mClassCourseGeneralScore.get(groupPosition).getCourseware().size())
			return 0;
		if(childPosition >= mClassCourseGeneralScore.get(groupPosition).getCourseware().size() && childPosition < (mClassCourseGeneralScore.get(groupPosition).getExam().size()+mClassCourseGeneralScore.get(groupPosition).getCourseware().size()))
			return 1;
		if( childPosition >= (mClassCourseGeneralScore.get(groupPosition).getCourseware().size()+mClassCourseGeneralScore.get(groupPosition).getExam().size()) && childPosition < mClassCourseGeneralScore.get(groupPosition).getHomework().size())
			return 2;
		return 2;
	}

	@Override
	public int getChildTypeCount() {
		// Must cover every value getChildType returns (0, 1, 2), so the list keeps a separate
		// recycle pool for each row kind.
		return 3;
	}
	
	/**
	 * Views of a week header row, cached in the row's tag.
	 */
	class GroupViewHolder{
		private TextView weekTitle;
		private TextView weekCredit;
		private TextView weekTotalCredit;
	}
	
	/**
	 * Views of a courseware row, matched to the courseware item layout.
	 */
	class CoursewareViewHolder{
		private TextView coursewareTitle;
		private TextView coursewareState;
		private TextView coursewareSubmitValidTime;
		private TextView coursewareCredit;
		private TextView coursewareTotalCredit;	
	}
	/**
	 * Views of an exam row, matched to the exam item layout.
	 */
	class ExamViewHolder{
		private TextView examTitle;
		private TextView examState;
		private TextView examScore;
		private TextView examSubmitValidTime;
		private TextView examCredit;
		private TextView examTotalCredit;
		private TextView examTotalScore;
	}
	/**
	 * Views of a homework row, matched to the homework item layout.
	 */
	class HomeworkViewHolder{
		private TextView homeworkTitle;
		private TextView homeworkState;
		private TextView homeworkScore;
		private TextView homeworkSubmitValidTime;
		private TextView homeworkCredit;
		private TextView homeworkTotalCredit;
		private TextView homeworkTotalScore;
	}
}
