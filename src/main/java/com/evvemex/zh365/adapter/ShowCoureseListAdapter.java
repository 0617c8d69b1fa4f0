/*
 * Adapts a list of journals into flat rows, each showing a video title, a journal title and a
 * cover image. Each bind reads the item at its position and fills the holder kept in the recycled
 * view's tag. It then asks the shared ImageLoader to load the image URL into that row's ImageView,
 * using the options from ImageLoaderProperty and a new AnimateFirstDisplayListener.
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
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ShowCoureseListAdapter extends BaseAdapter {
	/**
	 * Public and held by reference, so a caller can change it in place. getCount reads its current
	 * size, but the list shows the change only after notifyDataSetChanged.
	 */
	public List<ShowCourseJournal> mShowCourseListItemInfo;

	private Context mContext;

	private DisplayImageOptions mDisplayImageOptions;

	private ImageLoadingListener animateFirstListener;

	public ShowCoureseListAdapter(Context context, List<ShowCourseJournal> showCourseJournal) {
		this.mContext = context;
		this.mShowCourseListItemInfo = showCourseJournal;
	}

	@Override
	public int getCount() {
		return mShowCourseListItemInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowCourseListItemInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the id for an item changes when items before it are inserted
		// or removed.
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
		// A row is inflated only when no recycled view is offered. The holder keeps the three view
		// lookups so later binds can skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.show_course_list_view, parent,
					false);
			holder.courseTitle = (TextView) convertView.findViewById(R.id.show_course_title);
			holder.courseJournal = (TextView) convertView.findViewById(R.id.show_course_last_Journal);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.show_course_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShowCourseJournal show = mShowCourseListItemInfo.get(position);
		holder.courseTitle.setText(show.getVideo_title());
		holder.courseJournal.setText(show.getProgram_journal_title());
		// The load target is given on every bind, so a recycled row's ImageView is pointed at the
		// URL of the item it now shows.
		ImageLoader.getInstance().displayImage(show.getImage(), holder.courseImage,
				ImageLoaderProperty.setCourseImageProperty(), new AnimateFirstDisplayListener());
		return convertView;
	}
}
