/*
 * Binds a list of RecommendCourse1 entries to grid cells that show a cover image, a title in an
 * ExpandableTextView and a price after a ¥ sign. The image display options and the first-display
 * listener are built once in the constructor and shared by every bind. Cells are recycled through
 * a ViewHolder stored as the view tag, so each bind must overwrite every field it shows.
 */
package com.evvemex.zh365.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.RecommendCourse1;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.widget.ExpandableTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 加载优质视频课程
 * 
 */
public class RecommendCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendCourse1> mRecommendCourse;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoadingListener animateFirstListener;
	private boolean isSingtle;

	private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();

	public RecommendCourseAdapter(Context context, List<RecommendCourse1> recommendCourse) {
		this.mContext = context;
		mRecommendCourse = recommendCourse;
		// Built once here, so all cells share one options object and one listener instead of
		// allocating them per bind.
		mDisplayImageOptions = ImageLoaderProperty.setCourseImageProperty();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return mRecommendCourse.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecommendCourse.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, not values taken from the course data.
		return position;
	}

	@SuppressWarnings("static-access") @SuppressLint({ "ViewHolder", "NewApi" }) @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the cell's root layout params are
			// resolved for the grid.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.excllent_course_gridview_image_text_two, parent, false);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image_m);
			holder.tv_imagetext_one = (ExpandableTextView) convertView.findViewById(R.id.tv_imagetext_one);
			holder.tv_imagetext_two = (TextView) convertView.findViewById(R.id.tv_imagetext_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = mRecommendCourse.get(position).getVideo_img();
		// The URL goes to the loader as stored; the request is tied to this ImageView, so a
		// recycled cell is pointed at the new image.
		ImageLoader.getInstance().displayImage(url , holder.iv_image,mDisplayImageOptions, animateFirstListener);// 显示图片
		// The empty-string branch matters because of recycling: without it a reused cell would
		// keep the previous course's title when this one has none.
		if (mRecommendCourse.get(position).getTitle() != null) {
			holder.tv_imagetext_one.setText(mRecommendCourse.get(position).getTitle());
		} else {
			holder.tv_imagetext_one.setText("");
		}
		// The price is concatenated as is, e.g. 99 gives ¥99.
		holder.tv_imagetext_two.setText("¥"+mRecommendCourse.get(position).getPrice());
		return convertView;
	}

	/**
	 * Caches the looked-up child views so findViewById runs only once per inflated cell.
	 */
	class ViewHolder {
		ImageView iv_image;
		ExpandableTextView tv_imagetext_one;// 或者TextView
		
		 TextView tv_imagetext_one1;
		TextView tv_imagetext_two;
	}

}
