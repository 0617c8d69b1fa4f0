/*
 * Shows the detailed search-result list. Each row has the course title with the query highlighted
 * in green, a watch count, and a cover image loaded asynchronously by Universal Image Loader using
 * the shared course image options. Row views are cached in a ViewHolder kept as the view's tag, so
 * lookups run only on first inflation.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseListInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.evvemex.zh365.widget.SpannableTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果的详细列表adapter
 * 
 */
public class CourseSearchResultDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExcellentCourseListInfo> mSearchResultInfo;
	/**
	 * The query to highlight, fixed for the adapter's lifetime.
	 */
	private String mSearchContent ;
	
	public CourseSearchResultDetailsAdapter(Context context,List<ExcellentCourseListInfo> searchResutlInfo,String searchContent){
		this.mContext = context;
		this.mSearchResultInfo = searchResutlInfo;
		this.mSearchContent = searchContent;
	}
	
	@Override
	public int getCount() {
		return mSearchResultInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchResultInfo.get(position);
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
			convertView = View.inflate(mContext, R.layout.item_course_search_details_result, null);
			holder.courseTitle = (SpannableTextView) convertView.findViewById(R.id.excellent_course_title);
			holder.courseImage = (ImageView) convertView.findViewById(R.id.excellent_course_image);
			holder.courseWatchNum = (TextView) convertView.findViewById(R.id.excellent_course_watch_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExcellentCourseListInfo excellentCourseListInfo = mSearchResultInfo.get(position);
		holder.courseTitle.setSpecifiedTextsColor(excellentCourseListInfo.getTitle(), mSearchContent, mContext.getResources().getColor(R.color.common_green));
		// Appending an empty string turns the count into a String, so setText shows it as text; a
		// bare int passed to setText would be read as a string resource id.
		holder.courseWatchNum.setText(excellentCourseListInfo.getWatch_num() + "");
		// displayImage returns at once and loads in the background. A new
		// AnimateFirstDisplayListener is created for every bound row.
		ImageLoader.getInstance().displayImage(excellentCourseListInfo.getVideo_img(), holder.courseImage,
				ImageLoaderProperty.setCourseImageProperty(), new AnimateFirstDisplayListener());
		return convertView;
	}

	class ViewHolder {
		private SpannableTextView courseTitle;
		private TextView courseWatchNum;
		private ImageView courseImage;

	}
}
