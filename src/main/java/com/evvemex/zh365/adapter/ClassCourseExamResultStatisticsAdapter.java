/*
 * Shows a numbered marker for each question of an exam result, colored by whether the user left it
 * blank, got it right or got it wrong. Markers reuse recycled views through a holder stored in the
 * view tag.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExamResult.ClassCourseExamResultDetails;

import java.util.List;

public class ClassCourseExamResultStatisticsAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<ClassCourseExamResultDetails> mClassCourseExamResultDetails;

	public ClassCourseExamResultStatisticsAdapter(Context context,
			List<ClassCourseExamResultDetails> classCourseExamResultDetails) {
		mContext = context;
		mClassCourseExamResultDetails = classCourseExamResultDetails;
	}

	@Override
	public int getCount() {
		return mClassCourseExamResultDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassCourseExamResultDetails.get(position);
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
					R.layout.item_class_course_exam_result_statistics, parent, false);
			
			holder.sequence = (TextView) convertView
					.findViewById(R.id.class_course_exam_result_statistics_sequence);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ClassCourseExamResultDetails classCourseExamResultDetails = mClassCourseExamResultDetails.get(position);
		
		// Numbers are one-based, so position 0 shows 1.
		holder.sequence.setText(position + 1 + "");
		
		//未做
		if (classCourseExamResultDetails.getUser_answer_type() == 0){
			// Every branch sets both the background and the text color, so a recycled marker never
			// keeps the previous question's style.
			holder.sequence.setBackgroundResource(R.drawable.class_course_exam_result_statistics_tv_bg_null);
			holder.sequence.setTextColor(0xff999999);
		}
		//正确
		else if (classCourseExamResultDetails.getUser_answer_type() == 1){
			holder.sequence.setBackgroundResource(R.drawable.class_course_exam_result_statistics_tv_bg_right);
			holder.sequence.setTextColor(Color.WHITE);
		}else {
			//错误
			holder.sequence.setTextColor(Color.WHITE);
			// Any user_answer_type other than 0 or 1 ends up here and is shown as wrong.
			holder.sequence.setBackgroundResource(R.drawable.class_course_exam_result_statistics_tv_bg_error);
		}
		
		
		return convertView;
	}
	
	/**
	 * Caches the marker's text view for recycled rows.
	 */
	class ViewHolder {
		private TextView sequence;
	}
}
