/*
 * Shows a numbered marker for each question of an exam in progress, green once the question is
 * marked as chosen and gray otherwise. statusHashMap is keyed by zero-based question index. The
 * constructor seeds every index up to exam_question_num with false, and updateStatus changes one
 * entry and then refreshes the list.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseExam;

import java.util.HashMap;

public class ClassCourseExamStatisticsAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private ClassCourseExam mClassCourseExam;
	
	public HashMap<Integer, Boolean> statusHashMap;//每个选项的选中状态

	public ClassCourseExamStatisticsAdapter(Context context, ClassCourseExam classCourseExam) {
		mContext = context;
		mClassCourseExam = classCourseExam;
		
		statusHashMap = new HashMap<Integer, Boolean>();
		
		// Seeding every index lets getView unbox statusHashMap.get(position) without a null,
		// provided the question count stays the same after construction.
		for (int i = 0; i < mClassCourseExam.getExam_question_num(); i++)
			statusHashMap.put(i, false);
	}

	@Override
	public int getCount() {
		return mClassCourseExam.getExam_question_num();
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, since the adapter holds no per-question data.
		return position;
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
					R.layout.item_class_course_exam_statistics, parent, false);
			
			holder.sequence = (TextView) convertView
					.findViewById(R.id.class_course_exam_statistics_sequence);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.sequence.setText(position + 1 + "");
		
		if (!statusHashMap.get(position))
			holder.sequence.setTextColor(0xff999999);
		else
			holder.sequence.setTextColor(mContext.getResources().getColor(R.color.common_green));
		
		return convertView;
	}
	
	/**
	 * Callers pass the zero-based question index. notifyDataSetChanged makes the list redraw the
	 * visible markers with their new colors.
	 */
	public void updateStatus(int position, boolean isChoose) {
		statusHashMap.put(position, isChoose);
		this.notifyDataSetChanged();
	}
	
	class ViewHolder {
		private TextView sequence;
	}
}
