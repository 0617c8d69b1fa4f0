/*
 * Binds a list of recommended live courses into rows showing the title, the lecturer, a cover
 * image and a public/private badge. It also shows a status line worked out from the current time
 * against the course's start and end timestamps. The status has three cases: live now, upcoming
 * with its start time, or ended. Each of these sets the status text, its color and an icon.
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
import com.evvemex.zh365.domain.RecommendLiveCourse;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveCourseAdapter extends BaseAdapter {
	private List<RecommendLiveCourse> mRecommendLiveCourse;
	private Context mContext;

	private int state;

	public LiveCourseAdapter(Context context,
							 List<RecommendLiveCourse> recommendLiveCourse, int state) {
		this.mContext = context;
		this.mRecommendLiveCourse = recommendLiveCourse;
		this.state=state;
	}

	/**
	 * This constructor leaves state at its default of 0.
	 */
	public LiveCourseAdapter(Context context,
							 List<RecommendLiveCourse> recommendLiveCourse) {
		this.mContext = context;
		this.mRecommendLiveCourse = recommendLiveCourse;
	}

	@Override
	public int getCount() {
		return mRecommendLiveCourse.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecommendLiveCourse.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_course, parent,false);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.live_course_title);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.live_course_image);
			holder.lecture=(TextView)convertView.findViewById(R.id.live_course_lecture);
			holder.courseState=(TextView)convertView.findViewById(R.id.live_course_state);
			holder.courseRight=(TextView)convertView.findViewById(R.id.live_course_right);
			holder.stateImage=(ImageView)convertView.findViewById(R.id.live_course_state_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendLiveCourse recommendLiveCourse = mRecommendLiveCourse.get(position);
		holder.courseTitle.setText(recommendLiveCourse.getLive_title());
		holder.lecture.setText("讲师："+recommendLiveCourse.getLive_lecture());
		ImageLoader.getInstance().displayImage(recommendLiveCourse.getLive_image(), holder.courseImage,ImageLoaderProperty.setCourseImageProperty(), new AnimateFirstDisplayListener());
		
		// Only live_type 2 is shown as private; every other value falls to public.
		if(recommendLiveCourse.getLive_type()==2)
		{
			holder.courseRight.setText("私有");
			holder.courseRight.setBackgroundColor(0xb3000000);
		}
		else
		{
			holder.courseRight.setText("公有");
			holder.courseRight.setBackgroundColor(0xe61abc9c);
		}
		
		// The timestamps are strings of Unix seconds, so the current milliseconds are divided by
		// 1000 before comparing. The live window is [start, end). For example, with start=1000 and
		// end=2000, a time of 1500 shows live, 999 shows upcoming, and 2000 shows ended. A null or
		// non-numeric timestamp makes parseLong throw NumberFormatException.
		if(System.currentTimeMillis()/1000>=Long.parseLong(recommendLiveCourse.getLive_add_timestemp())&&System.currentTimeMillis()/1000<Long.parseLong(recommendLiveCourse.getLive_end_timestemp()))
		{
			holder.courseState.setText("正在直播");
			holder.courseState.setTextColor(mContext.getResources().getColor(R.color.common_green));
			holder.stateImage.setImageResource(R.drawable.icon_online_course);
		}
		else if(System.currentTimeMillis()/1000<Long.parseLong(recommendLiveCourse.getLive_add_timestemp()))
		{
			// The start seconds are multiplied back to milliseconds for TimeUtil.getTime3. The
			// shown text is that formatted time followed by "直播".
			holder.courseState.setText(TimeUtil.getTime3(Long.parseLong(recommendLiveCourse.getLive_add_timestemp())*1000)+"直播");
			holder.courseState.setTextColor(mContext.getResources().getColor(R.color.common_red));
			holder.stateImage.setImageResource(R.drawable.icon_forthcoming_course);
		}
		else if(System.currentTimeMillis()/1000>=Long.parseLong(recommendLiveCourse.getLive_end_timestemp()))
		{
			holder.courseState.setText("已结束");
			holder.courseState.setTextColor(0xff999999);
			holder.stateImage.setImageResource(R.drawable.icon_class_people);
		}
		return convertView;
	}


	class ViewHolder {
		private TextView courseTitle;
		private ImageView courseImage;
		private TextView lecture;
		private TextView courseState;
		private TextView courseRight;
		private ImageView stateImage;
	}
}
