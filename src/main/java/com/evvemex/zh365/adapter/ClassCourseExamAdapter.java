/*
 * Shows one row per rough exam result, each with a score label and a time string. getView reuses a
 * recycled row through the ViewHolder kept in its tag, so the view lookups run only when a row is
 * first inflated.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam.ClassCourseExamResultRough;

import java.util.List;

public class ClassCourseExamAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<ClassCourseExamResultRough> mClassCourseExamResult;

	public ClassCourseExamAdapter(Context context,
			List<ClassCourseExamResultRough> classCourseExamResult) {
		mContext = context;
		mClassCourseExamResult = classCourseExamResult;
	}

	@Override
	public int getCount() {
		// The count follows the list given to the constructor, because the adapter keeps that same
		// list reference rather than a copy of its items.
		return mClassCourseExamResult.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassCourseExamResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course_exam_result_rough, parent, false);
			
			holder.ExamResult = (TextView) convertView
					.findViewById(R.id.class_course_exam_result);
			holder.ExamTime = (TextView) convertView
					.findViewById(R.id.class_course_exam_time);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ClassCourseExamResultRough classCourseExamResultRough = mClassCourseExamResult.get(position);
		
		// The score is wrapped in a fixed prefix and unit suffix, so a score of 85 reads 成绩：85分.
		holder.ExamResult.setText("成绩：" + classCourseExamResultRough.getExam_resut_score() + "分");
		holder.ExamTime.setText(classCourseExamResultRough.getExam_resut_add_time());
		
		return convertView;
	}
	
	/**
	 * Holds the row's two text views so that a recycled row can skip findViewById.
	 */
	class ViewHolder {
		private TextView ExamResult;
		private TextView ExamTime;
	}
}
