/*
 * Feeds a grid of top-level course categories, each cell showing an icon from a parallel list of
 * drawable ids and a label. The last cell is special: its label is replaced with "职业化" and an
 * extra marker view is shown. Every other cell shows its category title and hides that marker.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseBroadCategories;

import java.util.List;

/**
 * 课程大分类的adapter，最后一项显示为“职业化”
 * 
 */
public class ExcellentCourseBroadCategoriesAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExcellentCourseBroadCategories> mExcellentCourseBroadCategories;
	/**
	 * Drawable resource ids indexed by the same position as the categories. The list must hold at
	 * least as many entries as there are categories, or getView throws IndexOutOfBoundsException.
	 */
	private List<Integer> mCategoriesIcon;
	
	public ExcellentCourseBroadCategoriesAdapter(Context context,
			List<ExcellentCourseBroadCategories>mexcellentCourseBroadCategories,List<Integer> categoriesIcon){
		this.mContext = context;
		this.mExcellentCourseBroadCategories = mexcellentCourseBroadCategories;
		this.mCategoriesIcon = categoriesIcon;
	}
	
	@Override
	public int getCount() {
		return mExcellentCourseBroadCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mExcellentCourseBroadCategories.get(position);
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
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.excllent_course_gridview_image,parent, false);
			 holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image_text);
			 holder.freeIcon = (TextView) convertView.findViewById(R.id.c);
			 holder.tv_text = (TextView) convertView.findViewById(R.id.tv_image_text);
			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		holder.imageView.setImageResource(mCategoriesIcon.get(position));
		// With five categories, position 4 is the last, and its own title is ignored. Both
		// branches set the marker's visibility because a recycled cell may carry either state.
		if(position == mExcellentCourseBroadCategories.size()-1){
			holder.tv_text.setText("职业化");
			holder.freeIcon.setVisibility(View.VISIBLE);
		}else{
			holder.tv_text.setText(mExcellentCourseBroadCategories.get(position).getTitle());
			holder.freeIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
			private ImageView imageView;
			private TextView excellentCourse;
			private TextView tv_text;
			private TextView freeIcon;
		}
}
