/*
 * Binds discussion posts to rows that show the photo, name, title, labelled praise and reply
 * counts, a formatted add time and the source. Rows are recycled through a holder in the view tag,
 * and the time comes from getDiscuss_add_timestemp parsed as a number and then formatted.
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
import com.evvemex.zh365.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassPostsPublicAdapter extends BaseAdapter {

	private List<ClassPostsListInfo> mClassPostsList;
	private Context mContext;
	private int state = 0;

	public ClassPostsPublicAdapter(Context context,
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
		// Inflates the public-post layout and caches the view lookups only on first use of a row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_class_posts_public, null);
			holder.posterImage = (ImageView) convertView
					.findViewById(R.id.class_poster_image);
			holder.posterName = (TextView) convertView
					.findViewById(R.id.class_poster_name);
			holder.postsTitle = (TextView) convertView
					.findViewById(R.id.class_posts_title);
			holder.postsPraise = (TextView) convertView
					.findViewById(R.id.class_posts_praise);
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
		// Requested on every bind, so a reused row does not keep the previous poster's photo.
		ImageLoader.getInstance().displayImage(classPostsList.getUser_photo(),
				holder.posterImage, ImageLoaderProperty.setUserImageProperty(),
				new AnimateFirstDisplayListener());
		holder.posterName.setText(classPostsList.getUser_name());
		holder.postsTitle.setText(classPostsList.getDiscuss_title());
		// Counts are prefixed with their labels, so a praise count of 5 shows "赞5" and 3 replies
		// show "评论3".
		holder.postsPraise.setText("赞" + classPostsList.getDiscuss_praise_num());
		// The timestamp string is parsed to a long before TimeUtil.getTime3 formats it. A null or
		// non-numeric value makes Long.parseLong throw NumberFormatException out of getView.
		holder.postsTime.setText(TimeUtil.getTime3(Long
				.parseLong(classPostsList.getDiscuss_add_timestemp())));
		holder.postsComment.setText("评论" + classPostsList.getDiscuss_reply_num());
		
		holder.postsSource.setText("来自" + classPostsList.getDiscuss_from());
		holder.postsSource.setText("来自" + classPostsList.getDiscuss_from());

		return convertView;
	}

	/**
	 * Kept in each row's tag so that rebinding reuses the views found at inflation.
	 */
	class ViewHolder {
		private ImageView posterImage;
		private TextView posterName;
		private TextView postsTitle;
		private TextView postsPraise;
		private TextView postsComment;
		private TextView postsTime;
		private TextView userType;
		private TextView postsSource;
	}

}
