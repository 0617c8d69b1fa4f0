/*
 * Renders live-course rows: title, lecturer, cover image, a private/public tag and a live status
 * derived from the device clock and the course's start and end timestamps in seconds. A dashed
 * divider separates rows and is hidden under the last one. The status is recomputed on every bind,
 * so a row only moves from upcoming to live to ended when the list redraws it. Row views are
 * recycled through a ViewHolder tag, which is why every branch below sets each field it touches.
 */
package com.evvemex.zh365.adapter;

import android.annotation.SuppressLint;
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

/**
 * 推荐内页推荐直播课程适配器
 * 
 */
public class RecommendLiveCourseAdapter extends BaseAdapter {

	private List<RecommendLiveCourse> mRecommendLiveCourse;
	private Context mContext;

	public RecommendLiveCourseAdapter(Context context, List<RecommendLiveCourse> recommendLiveCourse) {
		mContext = context;
		mRecommendLiveCourse = recommendLiveCourse;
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

	@SuppressLint("SimpleDateFormat") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated only when nothing can be recycled; all seven child views are looked up once
			// and cached in the holder.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_live_course, parent, false);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.live_course_title);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.live_course_image);
			holder.lecture = (TextView) convertView.findViewById(R.id.live_course_lecture);
			holder.courseState = (TextView) convertView.findViewById(R.id.live_course_state);
			holder.courseRight = (TextView) convertView.findViewById(R.id.live_course_right);
			holder.divider = convertView.findViewById(R.id.dash_line_divider);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.live_course_state_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendLiveCourse recommendLiveCourse = mRecommendLiveCourse.get(position);

		holder.courseTitle.setText(recommendLiveCourse.getLive_title());
		holder.lecture.setText("讲师：" + recommendLiveCourse.getLive_lecture());

		// The cover loads asynchronously; new options and a new listener are created on every
		// bind.
		ImageLoader.getInstance().displayImage(recommendLiveCourse.getLive_image(), holder.courseImage, ImageLoaderProperty.setCourseImageProperty(), new AnimateFirstDisplayListener());

		// 2 = 私有直播
		if (recommendLiveCourse.getLive_type() == 2) {
			// Both branches set text and background together, so a recycled row never keeps the
			// other tag's colour.
			holder.courseRight.setText("私有");
			holder.courseRight.setBackgroundColor(0xb3000000);
		} else {
			holder.courseRight.setText("公有");
			holder.courseRight.setBackgroundColor(0xe61abc9c);
		}

		// Now and the timestamps are compared in whole seconds over a half-open range: with start
		// 100 and end 200, now 100 through 199 counts as live, 200 falls to the ended branch, and
		// 99 to upcoming. The clock is read separately for each comparison.
		if ((System.currentTimeMillis() / 1000) >= Long.parseLong(recommendLiveCourse.getLive_add_timestemp()) && (System.currentTimeMillis() / 1000) < Long.parseLong(recommendLiveCourse.getLive_end_timestemp())) {
			holder.courseState.setText("正在直播");
			holder.courseState.setTextColor(mContext.getResources().getColor(R.color.common_green));
			holder.stateImage.setImageResource(R.drawable.icon_online_course);
		} else if ((System.currentTimeMillis() / 1000) < Long.parseLong(recommendLiveCourse.getLive_add_timestemp())) {

			// Seconds are multiplied by 1000 because TimeUtil.getTime3 is passed milliseconds; a
			// non-numeric timestamp makes Long.parseLong throw.
			holder.courseState.setText(TimeUtil.getTime3(Long.parseLong(recommendLiveCourse.getLive_add_timestemp()) * 1000) + "直播");
			holder.courseState.setTextColor(mContext.getResources().getColor(R.color.common_red));
			holder.stateImage.setImageResource(R.drawable.icon_forthcoming_course);
		} else {
			// After the end, the row shows no status.
			holder.courseState.setText("");
			// Clearing the icon keeps a recycled row from showing the previous course's live or
			// upcoming image.
			holder.stateImage.setImageDrawable(null);
		}

		// The divider is hidden only on the final row, e.g. position 2 of 3; in a one-item list
		// both tests select position 0.
		if (mRecommendLiveCourse.size() == 1 || position == mRecommendLiveCourse.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView courseTitle;
		private TextView lecture;
		private ImageView courseImage;
		private TextView courseState;
		private TextView courseRight;
		private View divider;
		private ImageView stateImage;
	}

}
