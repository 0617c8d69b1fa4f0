/*
 * Lists course search results as titles only, with the search text colored in the app's green
 * inside each title. Row views are recycled through a ViewHolder stored as the view's tag. Each
 * bind passes the title, the constructor's query and the color to
 * SpannableTextView.setSpecifiedTextsColor.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ExcellentCourseListInfo;
import com.evvemex.zh365.widget.SpannableTextView;

import java.util.List;

public class CourseSearchResultAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExcellentCourseListInfo> mSearchResultInfo;
	/**
	 * The query is fixed at construction; nothing here changes it, so a different highlight needs
	 * a new adapter.
	 */
	private String mSearchContent;
	
	public CourseSearchResultAdapter(Context context, List<ExcellentCourseListInfo> SearchResultInfo,String searchContent){
		this.mContext = context;
		this.mSearchResultInfo = SearchResultInfo;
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
			convertView = View.inflate(mContext,R.layout.item_course_search_result, null);
			holder.courseTitle = (SpannableTextView) convertView.findViewById(R.id.search_course_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExcellentCourseListInfo excellentCourseListInfo = mSearchResultInfo.get(position);
		// The green color resource is resolved again on every bind.
		holder.courseTitle.setSpecifiedTextsColor(excellentCourseListInfo.getTitle(), 
						mSearchContent, mContext.getResources().getColor(R.color.common_green));
		return convertView;
	}

	class ViewHolder {
		 private SpannableTextView courseTitle; 
	}
}
