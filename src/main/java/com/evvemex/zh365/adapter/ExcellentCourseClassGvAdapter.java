/*
 * Feeds a grid of courses, each cell showing a click count, a title and a cover image loaded
 * asynchronously through Universal Image Loader. Both constructors call initImageLoade, which
 * builds the image options and the first-display listener once per adapter; every cell reuses them
 * instead of creating them on each bind. Cells are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseClass;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 课程列表的adapter，显示图片、标题和点击数
 * 
 * */
public class ExcellentCourseClassGvAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExcellentCourseClass> excellentCourseClassList;
	/**
	 * Set by the first constructor and by notifyDataSetChanged(int); the two-argument constructor
	 * leaves it at its default of 0.
	 */
	private int checkedItem;
	/**
	 * Holds the item bound most recently. getView overwrites it on every call, so it reflects the
	 * last row drawn, not any selection.
	 */
	private ExcellentCourseClass excellentCourseClass;

	/**
	 * Shared by all cells and set once in initImageLoade.
	 */
	private ImageLoadingListener animateFirstListener;

	private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();
	private DisplayImageOptions mDisplayImageOptions;


	public ExcellentCourseClassGvAdapter(Context context,
			List<ExcellentCourseClass> superExcellentCourseClassList,
			 int checkedItem) {
		this.mContext = context;
		this.excellentCourseClassList = superExcellentCourseClassList;
		this.checkedItem = checkedItem;
		initImageLoade();
	}

	public ExcellentCourseClassGvAdapter(Context context,
			List<ExcellentCourseClass> superExcellentCourseClassList) {
		this.mContext = context;
		this.excellentCourseClassList = superExcellentCourseClassList;
		initImageLoade();
	}
	
	@Override
	public int getCount() {
		return excellentCourseClassList.size();
	}

	@Override
	public Object getItem(int position) {
		return excellentCourseClassList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_excellent_class_course,parent, false);
			holder.tv_click_count = (TextView) convertView.findViewById(R.id.tv_click_count);
			holder.tv_excellent_class_course_title =(TextView) convertView.findViewById(R.id.tv_excellent_class_course_title);
			holder.iv_excellent_class_course = (ImageView) convertView.findViewById(R.id.iv_excellent_class_course);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		excellentCourseClass = excellentCourseClassList.get(position);
		holder.tv_click_count.setText(excellentCourseClass.getClickcount());
		holder.tv_excellent_class_course_title.setText(excellentCourseClass.getTitle());
		String imageUrl = excellentCourseClass.getVideo_img();
		// displayImage returns immediately; when a recycled ImageView gets a new URL, the loader
		// shows the newest request for that view.
		ImageLoader.getInstance().displayImage(imageUrl,
				holder.iv_excellent_class_course, mDisplayImageOptions,
				animateFirstListener);
		return convertView;
	}

	class ViewHolder {
		private TextView categoryTitle;
		private TextView tv_click_count;
		private TextView tv_excellent_class_course_title;
		private ImageView iv_excellent_class_course;
	}

	/**
	 * Stores the new checked position, then redraws all cells.
	 */
	public void notifyDataSetChanged(int checkedItem) {
		this.checkedItem = checkedItem;
		notifyDataSetChanged();
	}
	
	/**
	 * 加载图片初始化
	 */
	private void initImageLoade() {
		mDisplayImageOptions = ImageLoaderProperty.setCourseImageProperty();
		animateFirstListener = new AnimateFirstDisplayListener();
	}
}
