/*
 * Binds each program entry to a row that shows its title, its latest published journal title after
 * a fixed prefix, and its logo. Row views are reused through a holder stored in the view tag, so
 * each bind only sets text and starts an image load. The logo URL goes to the shared ImageLoader
 * singleton together with the mDisplayImageOptions and animateFirstListener fields.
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
import com.evvemex.zh365.domain.ShowCourseprogramList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 
 * @description 栏目view的处理Adapter
 * 
 */
public class ShowCourseAdapter extends BaseAdapter {
	/**
	 * Public and held by reference, so the caller's list and the adapter's rows stay the same
	 * data. Changes appear only after notifyDataSetChanged.
	 */
	public List<ShowCourseprogramList> mShowCourseListinfo;

	private Context mContext;

	private DisplayImageOptions mDisplayImageOptions;

	private ImageLoadingListener animateFirstListener;

	public ShowCourseAdapter(Context mContext, List<ShowCourseprogramList> showCourseListinfo) {
		this.mContext = mContext;
		this.mShowCourseListinfo = showCourseListinfo;
	}

	@Override
	public int getCount() {
		return mShowCourseListinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowCourseListinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and shift when the list changes.
		return position;
	}

	class ViewHolder {
		private TextView courseJournal;
		private TextView courseTitle;
		private ImageView courseImage;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a new row only when nothing is recycled. The holder saves the three
		// findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.show_course_fragment, parent,
					false);
			
			holder.courseJournal = (TextView) convertView.findViewById(R.id.show_course_last_Journal);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.show_course_image);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.show_course_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShowCourseprogramList showCourseListinfo = mShowCourseListinfo.get(position);
		// The prefix is joined to the journal title as given, so a null title would show as the
		// text null.
		holder.courseJournal.setText("更新至" + showCourseListinfo.getLast_publish_journal_title());
		holder.courseTitle.setText(showCourseListinfo.getProgram_title());

		String imageUrl = showCourseListinfo.getProgram_logo();
		// The image load is started on every bind with the URL of the current entry, so reused
		// rows are re-targeted.
		ImageLoader.getInstance().displayImage(imageUrl, holder.courseImage, mDisplayImageOptions, animateFirstListener);

		return convertView;
	}
}
