/*
 * Binds a list of MyCourseListInfo to ListView rows, each showing the course title and a course
 * image loaded through Universal Image Loader. Each row is inflated once and reused after that,
 * with its views cached in a ViewHolder stored in the row's tag.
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
import com.evvemex.zh365.domain.MyCourseListInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyCourseListInfo> mMyCourseListInfo;

	public MyCourseAdapter(Context context, List<MyCourseListInfo> myCourseListInfo){
		this.mContext = context;
		this.mMyCourseListInfo = myCourseListInfo;
	}

	@Override
	public int getCount() {
		// The count comes from the list given at construction, which is held by reference.
		return mMyCourseListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyCourseListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder  = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false applies the item layout's
			// layout params without adding the row, because the ListView adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_course,parent,false);
			viewHolder.courseTitle = (TextView) convertView.findViewById(R.id.my_course_title);
			viewHolder.courseImage = (ImageView) convertView.findViewById(R.id.my_course_image);
			viewHolder.courseState = (TextView) convertView.findViewById(R.id.my_course_state);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder =(ViewHolder) convertView.getTag();
		}
		MyCourseListInfo myCourseListInfo = mMyCourseListInfo.get(position);
		viewHolder.courseTitle.setText(myCourseListInfo.getCourse_title());
		// displayImage loads the course image URI asynchronously into the ImageView, using the
		// options from ImageLoaderProperty and the given listener. Because it runs on every bind,
		// a recycled row is pointed at the new course's image.
		ImageLoader.getInstance().displayImage(myCourseListInfo.getCourse_image(), viewHolder.courseImage,ImageLoaderProperty.setCourseImageProperty() , new AnimateFirstDisplayListener());
		return convertView;
	}
	
	/**
	 * Caches the row's title, image and state views.
	 */
	class ViewHolder{
		private TextView courseTitle;
		private ImageView courseImage;
		private TextView courseState;
	}
	
}
