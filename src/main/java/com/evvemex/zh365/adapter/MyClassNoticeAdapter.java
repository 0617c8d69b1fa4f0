/*
 * Feeds a ListView of class notices, one row per ClassNoticeListInfo, showing its title and time.
 * getView reuses rows through a ViewHolder kept in each row's tag.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassNoticeListInfo;

import java.util.List;

/**
 * Description:我的班级 - 班级公告 - 适配器
 */
public class MyClassNoticeAdapter extends BaseAdapter {

	private List<ClassNoticeListInfo> mClassNoticeListInfo;
	private Context mContext;

	public MyClassNoticeAdapter(Context context, List<ClassNoticeListInfo> classNoticeListInfo) {
		this.mClassNoticeListInfo = classNoticeListInfo;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The size is read straight from the caller's list, which is held by reference.
		return mClassNoticeListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassNoticeListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			// With a null root, the layout_ attributes on the item layout's root element are not
			// applied when the row is inflated.
			convertView = View.inflate(mContext, R.layout.item_my_class_notice, null);
			viewHolder.noticeTitle = (TextView) convertView.findViewById(R.id.my_class_notice_title);
			viewHolder.noticeTime = (TextView) convertView.findViewById(R.id.my_class_notice_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row never keeps the previous notice's
		// title or time.
		ClassNoticeListInfo classNoticeListInfo = mClassNoticeListInfo.get(position);
		viewHolder.noticeTitle.setText(classNoticeListInfo.getNotice_title());
		viewHolder.noticeTime.setText(classNoticeListInfo.getNotice_time());
		return convertView;
	}

	/**
	 * Holds the two TextViews that are looked up once per inflated row.
	 */
	class ViewHolder{
		private TextView noticeTitle;
		private TextView noticeTime;
	}
}
