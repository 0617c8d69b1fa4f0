/*
 * Binds class task records to list rows, each showing the task title, the count of submitted
 * answers with a 份 suffix and the score release time. getView inflates a row layout only when no
 * recycled view is given and keeps its child views in a ViewHolder stored as the view's tag. Every
 * call then rebinds that holder for its current position and hides the divider under the last row.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassTaskShowListInfo;

import java.util.List;

/**
 * 班级任务展示的adapter
 */
public class ClassTaskShowAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassTaskShowListInfo> mClassTaskShowListInfo;

	public ClassTaskShowAdapter(Context context, List<ClassTaskShowListInfo> classTaskShowListInfo) {
		mContext = context;
		mClassTaskShowListInfo = classTaskShowListInfo;
	}

	@Override
	public int getCount() {
		return mClassTaskShowListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassTaskShowListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row looks up its views once and stores them in the tag; a recycled row reads them
		// back from the tag, so findViewById is not repeated on each scroll.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_class_task_show, null);
			viewHolder.taskTitle = (TextView) convertView.findViewById(R.id.class_task_title);
			viewHolder.taskAnswerNum = (TextView) convertView.findViewById(R.id.class_task_answer_num);
			viewHolder.taskResultReleaseTime = (TextView) convertView.findViewById(R.id.class_task_result_release_time);
			viewHolder.divider = (View) convertView.findViewById(R.id.class_task_show_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClassTaskShowListInfo classTaskShowListInfo = mClassTaskShowListInfo.get(position);
		viewHolder.taskTitle.setText(classTaskShowListInfo.getHomework_title());
		viewHolder.taskAnswerNum.setText(classTaskShowListInfo.getDo_exam_num() + "份");
		viewHolder.taskResultReleaseTime.setText(classTaskShowListInfo.getHomework_release_score_time());

		// Recycled rows may still carry the hidden state from a former last row, so both branches
		// set visibility explicitly. INVISIBLE keeps the divider's space, so the last row has the
		// same height as the others. With 4 tasks, only position 3 hides it.
		if (position == getCount() - 1) {
			viewHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView taskTitle;
		private TextView taskAnswerNum;
		private TextView taskResultReleaseTime;
		private View divider;
	}

}
