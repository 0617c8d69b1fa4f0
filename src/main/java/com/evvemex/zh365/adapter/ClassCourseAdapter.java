/*
 * Binds a list of RecommendClassCourse records to item_class_course rows, one row per list entry.
 * getView inflates a row only when no recycled view is offered. It caches the row's five child
 * views in a ViewHolder kept as the view's tag and reuses that holder for recycled rows. The state
 * given to the constructor never changes and applies to every row alike, choosing which status
 * text, color and icon the rows show.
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

public class ClassCourseAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so getCount and getView see any change the owner makes to
	 * this list once the list view redraws.
	 */
	private List<RecommendClassCourse> mClassCourseListInfo;

	private Context mContext;

	/**
	 * Picks the status display for all rows: 1 shows weekly progress, 0 shows a start date and -1
	 * shows the class size. Any other value sets neither the status text nor its icon.
	 */
	private int state;

	public ClassCourseAdapter(Context context,
			List<RecommendClassCourse> ClassCourseListInfo, int state) {
		super();
		this.mContext = context;
		this.mClassCourseListInfo = ClassCourseListInfo;
		this.state = state;
	}

	@Override
	public int getCount() {
		return mClassCourseListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassCourseListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than course identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The parent is passed only to get layout params; false keeps the new row unattached,
			// because the list view attaches the rows itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_class_course, parent, false);
			holder.courseTitle = (TextView) convertView
					.findViewById(R.id.class_course_title);
			holder.courseImage = (ImageView) convertView
					.findViewById(R.id.class_course_image);
			holder.lecture = (TextView) convertView
					.findViewById(R.id.class_course_lecture);
			
			holder.courseState = (TextView) convertView
					.findViewById(R.id.class_course_state);
			holder.stateImage = (ImageView) convertView
					.findViewById(R.id.class_course_state_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendClassCourse classCourse = mClassCourseListInfo.get(position);
		holder.courseTitle.setText(classCourse.getCourse_title());
		holder.lecture.setText("讲师："+classCourse.getCourse_lecture());
		ImageLoader.getInstance().displayImage(
				classCourse.getCourse_image(), holder.courseImage,
				ImageLoaderProperty.setCourseImageProperty(),
				new AnimateFirstDisplayListener());
		if(state==1){   //在线课程
			// Example: a course_week_update of 3 and a course_week of 8 give 进行至3/8周.
			holder.courseState.setText("进行至" + classCourse.getCourse_week_update()
					+ "/" + classCourse.getCourse_week() + "周");
			holder.courseState.setTextColor(mContext.getResources().getColor(R.color.common_green));
			holder.stateImage.setImageResource(R.drawable.icon_online_course);
		}else if(state==0){   //即将开课
			// The timestamp string is parsed as seconds and multiplied by 1000 before
			// TimeUtil.getTime2 formats it, so 1000 becomes 1000000. A non-numeric string makes
			// Long.parseLong throw NumberFormatException.
			holder.courseState.setText(TimeUtil.getTime2(Long.parseLong(classCourse.getCourse_add_timestemp())*1000) + "开课");
			holder.courseState.setTextColor(mContext.getResources().getColor(R.color.common_red));
			holder.stateImage.setImageResource(R.drawable.icon_forthcoming_course);
		}else if(state==-1){  //结束课程
			holder.courseState.setText("全班"	+ classCourse.getCourse_student_num() + "人");
			holder.courseState.setTextColor(0xff999999);
			holder.stateImage.setImageResource(R.drawable.icon_class_people);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView courseTitle;
		private TextView lecture;
		private TextView courseState;
		private ImageView courseImage;
		private ImageView stateImage;
	}

}
