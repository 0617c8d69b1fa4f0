/*
 * Binds discussion posts to rows that show the poster's photo, name and role label, the title, the
 * watch and reply counts, the add time and, depending on the state chosen at construction, the
 * source. Rows are recycled through a holder stored in the view tag, so each bind sets every text
 * and visibility again instead of relying on layout defaults.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassPostsListInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassPostsAdapter extends BaseAdapter {

	private List<ClassPostsListInfo> mClassPostsList;
	private Context mContext;
	/**
	 * Fixed at construction: 0 shows the source line on every row, and any other value hides it.
	 */
	private int state = 0;

	public ClassPostsAdapter(Context context,
			List<ClassPostsListInfo> classPostsList, int state) {
		mContext = context;
		mClassPostsList = classPostsList;
		this.state = state;
	}

	@Override
	public int getCount() {
		return mClassPostsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassPostsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the eight view lookups happen only for a fresh row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_class_posts,
					null);
			holder.posterImage = (ImageView) convertView
					.findViewById(R.id.class_poster_image);
			holder.posterName = (TextView) convertView
					.findViewById(R.id.class_poster_name);
			holder.postsTitle = (TextView) convertView
					.findViewById(R.id.class_posts_title);
			holder.postsWatch = (TextView) convertView
					.findViewById(R.id.class_posts_watch);
			holder.postsComment = (TextView) convertView
					.findViewById(R.id.class_posts_comment);
			holder.postsTime = (TextView) convertView
					.findViewById(R.id.class_posts_time);
			holder.userType = (TextView) convertView
					.findViewById(R.id.class_poster_type);
			holder.postsSource = (TextView) convertView
					.findViewById(R.id.class_posts_source);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassPostsListInfo classPostsList = mClassPostsList.get(position);
		// The avatar request is made on every bind with user-image options, so a recycled row does
		// not keep the previous poster's photo.
		ImageLoader.getInstance().displayImage(classPostsList.getUser_photo(),
				holder.posterImage, ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		holder.posterName.setText(classPostsList.getUser_name());
		holder.postsTitle.setText(classPostsList.getDiscuss_title());
		holder.postsWatch.setText(classPostsList.getDiscuss_watch_num());
		holder.postsTime.setText(classPostsList.getDiscuss_add_time());
		holder.postsComment.setText(classPostsList.getDiscuss_reply_num());
		if (state == 0) {
			holder.postsSource.setVisibility(View.VISIBLE);
			holder.postsSource.setText("来自"
					+ classPostsList.getDiscuss_from());
		} else {
			holder.postsSource.setVisibility(View.GONE);

		}
		holder.postsSource.setText("来自"
				+ classPostsList.getDiscuss_from());
		// User type 2 shows the "班主任" label and type 1 the "讲师" label. Any other value hides the
		// label, which also clears a label left over from a recycled row.
		if (classPostsList.getUser_type() == 2) {
			holder.userType.setVisibility(View.VISIBLE);
			holder.userType.setText("班主任");
		} else if (classPostsList.getUser_type() == 1) {
			holder.userType.setVisibility(View.VISIBLE);
			holder.userType.setText("讲师");
		} else {
			holder.userType.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the row's views between binds so that each bind only sets their content.
	 */
	class ViewHolder {
		private ImageView posterImage;
		private TextView posterName;
		private TextView postsTitle;
		private TextView postsWatch;
		private TextView postsComment;
		private TextView postsTime;
		private TextView userType;
		private TextView postsSource;
	}

}
