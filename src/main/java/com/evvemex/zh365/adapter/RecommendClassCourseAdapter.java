/*
 * Supplies list rows for RecommendClassCourse items, inflating item_recommend_class_course only
 * when no recycled view is offered and caching its child views in a ViewHolder kept as the view's
 * tag. The state given to the constructor is fixed for the adapter's lifetime and decides, for
 * every row alike, whether the status badge shows week progress or a start date. The caller's list
 * is held by reference, so getCount and getView follow whatever that list contains when they run.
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
import com.evvemex.zh365.domain.RecommendClassCourse;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐内页推荐课程适配器
 * 
 */
public class RecommendClassCourseAdapter extends BaseAdapter {
	private List<RecommendClassCourse> mClassCourse;
	private Context mContext;
	private int state;

	/**
	 * state is read on every bind, so one adapter instance always renders all of its rows in the
	 * same mode.
	 */
	public RecommendClassCourseAdapter(Context context, List<RecommendClassCourse> classCourse, int state) {
		mContext = context;
		mClassCourse = classCourse;
		this.state = state;
	}

	@Override
	public int getCount() {
		return mClassCourse.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassCourse.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list rather than a
		// particular course.
		return position;
	}

	@SuppressWarnings("deprecation") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// Passing parent with attachToRoot false lets the row's root take layout params from
			// the parent without being added to it here; the list does the attaching.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_class_course, parent, false);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.recommend_class_course_title);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.recommend_class_course_image);
			holder.lecture = (TextView) convertView.findViewById(R.id.recommend_class_course_lecture);
			holder.courseState = (TextView) convertView.findViewById(R.id.recommend_class_course_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendClassCourse recommendClassCourse = mClassCourse.get(position);

		holder.courseTitle.setText(recommendClassCourse.getCourse_title());
		holder.lecture.setText("讲师：" + recommendClassCourse.getCourse_lecture());
		// The image loads asynchronously through the Universal Image Loader singleton; a fresh
		// options object and listener are created on each bind.
		ImageLoader.getInstance().displayImage(recommendClassCourse.getCourse_image(), holder.courseImage,
				ImageLoaderProperty.setCourseImageProperty(),new AnimateFirstDisplayListener());

		// 1 = 进行中的课程
		if (state == 1) {
			// For example week_update 3 and week 12 give 进行至3/12周.
			holder.courseState.setText("进行至" + recommendClassCourse.getCourse_week_update() + "/" + recommendClassCourse.getCourse_week() + "周");
			holder.courseState.setBackgroundResource(R.drawable.online_course_state_bg);
		} else {
			// The stored timestamp is a string in seconds; it is parsed and multiplied by 1000
			// because TimeUtil.getTime2 is passed milliseconds, e.g. "60" becomes 60000.
			// Long.parseLong throws NumberFormatException on a null or non-numeric value.
			holder.courseState.setText(TimeUtil.getTime2(Long.parseLong(recommendClassCourse.getCourse_add_timestemp()) * 1000) + "开课");
			holder.courseState.setBackgroundResource(R.drawable.forthcoming_course_state_bg);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView courseTitle;
		private TextView lecture;
		private ImageView courseImage;
		private TextView courseState;
	}

}
