/*
 * Feeds a grid of course sub-categories as text cells and highlights the cell at checkedItem with
 * a checked background and white text. Callers move the highlight through
 * notifyDataSetChanged(int), which stores the new position and redraws every cell.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseSubCategory;

import java.util.List;

/**
 * 课程子分类的adapter，选中项高亮显示
 * ***/
public class ExcellentCourseCategoryGvAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExcellentCourseSubCategory> mExcellentCourseSubCategory;
	/**
	 * Position of the highlighted cell; a value outside 0 to size-1, such as -1, highlights no
	 * cell.
	 */
	private int checkedItem ;
	
	public ExcellentCourseCategoryGvAdapter(Context context, List<ExcellentCourseSubCategory> mexcellentCourseSubCategory,int checkedItem){
		this.mContext = context;
		this.mExcellentCourseSubCategory = mexcellentCourseSubCategory;
		this.checkedItem = checkedItem;
	}
	
	@Override
	public int getCount() {
		return mExcellentCourseSubCategory.size();
	}

	@Override
	public Object getItem(int position) {
		return mExcellentCourseSubCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_excellent_course_sub_category, parent, false);
			holder.categoryTitle = (TextView) convertView.findViewById(R.id.excellent_course_sub_category_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.categoryTitle.setText(mExcellentCourseSubCategory.get(position).getTitle());
		// Both branches set the background and the text color because a recycled view may have
		// been the highlighted one.
		if(checkedItem == position){
			holder.categoryTitle.setBackgroundResource(R.drawable.excellent_course_sub_category_tv_bg_checked);
			holder.categoryTitle.setTextColor(Color.WHITE);
		}else{
			holder.categoryTitle.setBackgroundResource(R.drawable.excellent_course_sub_category_tv_bg_selector);
			// An ARGB literal for a fully opaque dark gray.
			holder.categoryTitle.setTextColor(0xff333333);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView categoryTitle;
		ImageView v;
	}
	
	/**
	 * Overloads BaseAdapter.notifyDataSetChanged. The selection is stored before the redraw so
	 * that getView reads the new value.
	 */
	public void notifyDataSetChanged(int checkedItem){
		this.checkedItem = checkedItem;
		notifyDataSetChanged();
	}
}
