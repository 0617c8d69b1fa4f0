/*
 * Lists published task results one per row: a 1-based student label, the score followed by 分, and
 * the grade's content followed by a fixed encouraging sentence. Rows are recycled through a holder
 * stored in the view tag, and each row's divider is hidden only for the last item.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseTaskGradeList;

import java.util.List;

/**
 * 课程作业结果发布的适配器
 */
public class ClassCourseTaskResultPublishAdapter extends BaseAdapter {

	private List<ClassCourseTaskGradeList> mClassCourseTaskGradeList;
	private Context mContext;

	class ViewHolder {
		private TextView score, user, content;
		private View divider;
	}

	public ClassCourseTaskResultPublishAdapter(Context context,
			List<ClassCourseTaskGradeList> classCourseTaskGrade) {
		mContext = context;
		mClassCourseTaskGradeList = classCourseTaskGrade;
	}

	@Override
	public int getCount() {
		return mClassCourseTaskGradeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassCourseTaskGradeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course_task_result_publish, parent,
					false);
			// These ids are looked up inside item_class_course_task_result_publish, so that layout
			// must define all four of them.
			viewHolder.score = (TextView) convertView
					.findViewById(R.id.class_course_task_mutual_evaluate_score);
			viewHolder.user = (TextView) convertView
					.findViewById(R.id.class_course_task_mutual_evaluate_user);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.class_course_task_mutual_evaluate_content);
			viewHolder.divider = convertView
					.findViewById(R.id.class_course_task_mutual_evaluate_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClassCourseTaskGradeList classCourseTaskGrade = mClassCourseTaskGradeList
				.get(position);
		// Numbering is by list position, e.g. position 0 shows 学员1; no identifying field of the
		// grade is shown.
		viewHolder.user.setText("学员" + (position + 1));
		viewHolder.score.setText(classCourseTaskGrade.getScore() + "分");
		viewHolder.content.setText(classCourseTaskGrade.getContent()
				+ "，可以继续努力，获取更高的分数");
		// INVISIBLE hides the last row's divider but keeps its space; other positions reset it to
		// VISIBLE because a recycled view may still be hidden.
		if(position==mClassCourseTaskGradeList.size()-1){
			viewHolder.divider.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		

		return convertView;
	}
}
