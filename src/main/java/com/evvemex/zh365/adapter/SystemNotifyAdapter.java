/*
 * Backs a ListView with one row per system notification, showing its title and its timestamp text.
 * Rows are recycled: a ViewHolder stored as the row's tag keeps both TextViews, so findViewById
 * runs only when a row is first inflated.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.MyMessage;

import java.util.List;

public class SystemNotifyAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyMessage.SystemNotify> mSystemNotify;

	
	public SystemNotifyAdapter(Context mContext,
			List<MyMessage.SystemNotify> systemNotify) {
		super();
		this.mContext = mContext;
		mSystemNotify = systemNotify;
	}

	@Override
	public int getCount() {
		// The count is the size of the caller's list, which must not be null. An empty list shows
		// no rows.
		return mSystemNotify.size();
	}

	@Override
	public Object getItem(int position) {
		return mSystemNotify.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the row position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			// attachToRoot is false so the row keeps its XML layout params and the ListView
			// attaches it itself.
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent,false);
			holder.notifyTitle=(TextView) convertView.findViewById(R.id.my_message_notify_title);
			holder.notifyTime=(TextView) convertView.findViewById(R.id.my_message_notify_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MyMessage.SystemNotify systemNotify = mSystemNotify.get(position);
		holder.notifyTitle.setText(systemNotify.getTitle());
		// The timestamp text is shown exactly as the model returns it, with no formatting in this
		// adapter.
		holder.notifyTime.setText(systemNotify.getAdd_timestemp());
		return convertView;
	}

	class ViewHolder{
		private TextView notifyTitle;
		private TextView notifyTime;
	}
}
