/*
 * Binds course summaries to rows showing a title, a cover image and a price label. The price is
 * the discount price when it is nonzero, otherwise the list price. The label reads "免费" in green
 * when that price is zero, when the course is flagged free, or when the adapter was built with
 * isFreeAll. In every other case it shows "¥" plus the price in red.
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
import com.evvemex.zh365.domain.ExcellentCourseListInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExcellentCourseListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExcellentCourseListInfo> mExcellentCourseListInfo;
	/**
	 * When true, every row is labelled free whatever its price.
	 */
	private boolean isFreeAll;

	public ExcellentCourseListAdapter(Context context,
			List<ExcellentCourseListInfo> excellentCourseListInfo, boolean isFreeAll) {
		this.mContext = context;
		this.mExcellentCourseListInfo = excellentCourseListInfo;
		this.isFreeAll = isFreeAll;
	}

	@Override
	public int getCount() {
		return mExcellentCourseListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mExcellentCourseListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_excellent_course_list, parent, false);
			holder.courseTitle = (TextView) convertView
					.findViewById(R.id.excellent_course_title);
			holder.courseImage = (ImageView) convertView
					.findViewById(R.id.excellent_course_image);
			holder.coursePrice = (TextView) convertView
					.findViewById(R.id.excellent_course_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExcellentCourseListInfo course = mExcellentCourseListInfo.get(position);
		holder.courseTitle.setText(course.getTitle());
		
		course.getDiscount();
		int discount_price = course.getDiscount_price();
		int price;
		// For example, a price of 99 with discount 0 shows ¥99, while a discount price of 59 shows
		// ¥59.
		if (discount_price == 0) {
			price = course.getPrice();
		} else
			price = course.getDiscount_price();

		// Any one of the three conditions is enough to show the free label.
		if (price == 0 || course.getFree_course() == 1||isFreeAll) {
			holder.coursePrice.setText("免费");
			holder.coursePrice.setTextColor(mContext.getResources().getColor(
					R.color.common_green));
		} else {
			holder.coursePrice.setText("¥" + price);
			holder.coursePrice.setTextColor(mContext.getResources().getColor(
					R.color.common_red));
		}

		// The image loads asynchronously into the recycled ImageView, using shared display options
		// and a first-display listener.
		ImageLoader.getInstance().displayImage(course.getVideo_img(),
				holder.courseImage, ImageLoaderProperty.setCourseImageProperty(),
				new AnimateFirstDisplayListener());
		return convertView;
	}

	class ViewHolder {
		private TextView courseTitle;
		private ImageView courseImage;
		private TextView coursePrice;
	}

}
