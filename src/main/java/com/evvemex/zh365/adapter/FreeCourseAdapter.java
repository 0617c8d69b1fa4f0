/*
 * Binds a list of free courses into grid cells that show a cover image, the title and a fixed "免费"
 * label. The image display options and the first-display listener are built once in the
 * constructor and shared by every cell. Each bind therefore only asks ImageLoader to load that
 * course's image URL into the reused ImageView.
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
import com.evvemex.zh365.domain.FreeCourse;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.widget.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 *  免费课程
 */
public class FreeCourseAdapter extends BaseAdapter{
	private List<FreeCourse> mFreeCourse;
	private Context mContext;
	/**
	 * Built once from ImageLoaderProperty and reused for every cell instead of being created on
	 * each bind.
	 */
	private DisplayImageOptions mDisplayImageOptions;
    private ImageLoadingListener animateFirstListener;
	
	public FreeCourseAdapter(Context context, List<FreeCourse> freeCourse) {
		mContext = context;
		mFreeCourse = freeCourse;
		mDisplayImageOptions=ImageLoaderProperty.setCourseImageProperty();
		animateFirstListener=new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return mFreeCourse.size();
	}

	@Override
	public Object getItem(int position) {
		return mFreeCourse.get(position);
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
			// Passing the parent with attachToRoot false gives the cell layout params from the
			// grid without adding it twice.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.excllent_course_gridview_image_text, parent,false);
			
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_imagetext = (ExpandableTextView) convertView.findViewById(R.id.tv_imagetext);
			holder.freeTag=(TextView)convertView.findViewById(R.id.tv_imagetext_two);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String imageUrl=mFreeCourse.get(position).getVideo_img();
		ImageLoader.getInstance().displayImage(imageUrl, holder.iv_image,mDisplayImageOptions, animateFirstListener);
		// The string concatenation makes a null title display as the text "null" instead of
		// failing.
		holder.tv_imagetext.setText(mFreeCourse.get(position).getTitle()+"");
		// The same label is set on every cell, whatever the course data says.
		holder.freeTag.setText("免费");
		
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_image;
		private ExpandableTextView tv_imagetext;
		private TextView freeTag;
	}
	
}
