/*
 * Lays out task grades in a grid, one cell per grade showing the score followed by 分 and the label
 * 学员 with the cell's 1-based position. Each cell has two dividers: one is hidden for cells in the
 * last column and the other for cells in the last row, so no divider is drawn along those outer
 * edges. The column count comes from the grid view passed in, which is why that view is kept.
 */
package com.evvemex.zh365.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCourseTaskGradeList;
import com.evvemex.zh365.widget.GridViewForScrollView;

import java.util.List;

/**
 * 课程作业互评的适配器
 */
public class ClassCourseTaskMutualEvaluateAdapter extends BaseAdapter {
	private List<ClassCourseTaskGradeList> mClassCourseTaskGrade;
	private Context mContext;
	private GridViewForScrollView mGridView;
	/**
	 * Number of cells in the last grid row, computed once in the constructor, so it reflects the
	 * list size and column count at that moment.
	 */
	private int lastrowsNum;

	class ViewHolder {
		private TextView score, user;
		private View landscapeDivider,portraitDivider;
	}

	/**
	 * getNumColumns needs API level 11, hence the target annotation here and on getView.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ClassCourseTaskMutualEvaluateAdapter(Context context,
			List<ClassCourseTaskGradeList> classCourseTaskGrade,
			GridViewForScrollView gridView) {
		mContext = context;
		mClassCourseTaskGrade = classCourseTaskGrade;
		mGridView = gridView;

		// An even split means a full last row. With 3 columns, 7 grades give 7 % 3 = 1, so only
		// position 6 is in the last row; 6 grades give 3, so positions 3 to 5 are.
		if (mClassCourseTaskGrade.size() % mGridView.getNumColumns() == 0) {
			lastrowsNum = mGridView.getNumColumns();
		} else {
			lastrowsNum = mClassCourseTaskGrade.size()
					% mGridView.getNumColumns();
		}
	}

	@Override
	public int getCount() {
		return mClassCourseTaskGrade.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassCourseTaskGrade.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course_task_mutual_evaluate, parent,
					false);
			viewHolder.score=(TextView)convertView.findViewById(R.id.class_course_task_mutual_evaluate_score);
			viewHolder.user=(TextView)convertView.findViewById(R.id.class_course_task_mutual_evaluate_user);
			viewHolder.landscapeDivider=convertView.findViewById(R.id.landscape_divider);
			viewHolder.portraitDivider=convertView.findViewById(R.id.portrait_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClassCourseTaskGradeList classCourseTaskGrade = mClassCourseTaskGrade.get(position);
		viewHolder.score.setText(classCourseTaskGrade.getScore()+"分");
		viewHolder.user.setText("学员"+(position+1));
	
		// A cell whose 1-based position is a multiple of the column count sits in the last column;
		// with 3 columns that is positions 2, 5, 8.
		if ((position + 1) % mGridView.getNumColumns() == 0) {
			viewHolder.landscapeDivider.setVisibility(View.GONE);
		} else {
			viewHolder.landscapeDivider.setVisibility(View.VISIBLE);
		}
		// 最后一行隐藏分割线
		if (position >= mClassCourseTaskGrade.size() - lastrowsNum) {
			// The test selects the last lastrowsNum positions; both branches set visibility
			// because a recycled cell may carry the other state.
			viewHolder.portraitDivider.setVisibility(View.GONE);
		} else {
			viewHolder.portraitDivider.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}
}
