/*
 * Binds a list of message notices into rows that show each notice's title and time. A ViewHolder
 * stored as the row tag caches the two TextViews, so recycled rows skip the lookups and only have
 * their text reset.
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

public class MessageNotifyAdapter extends BaseAdapter{
	private Context mContext;
	private List<MyMessage.MessageNotify> mMessageNotify;
	
	public MessageNotifyAdapter(Context context,
			List<MyMessage.MessageNotify> messageNotify) {
		this.mContext = context;
		this.mMessageNotify = messageNotify;
	}
	@Override
	public int getCount() {
		return mMessageNotify.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageNotify.get(position);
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
			// Inflating against the parent with attachToRoot false gives the row the list's layout
			// params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false);
			holder.notifyTitle = (TextView) convertView.findViewById(R.id.my_message_notify_title);
			holder.notifyTime = (TextView) convertView.findViewById(R.id.my_message_notify_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyMessage.MessageNotify messageNotify=mMessageNotify.get(position);
		holder.notifyTitle.setText(messageNotify.getTitle());
		// The time is shown exactly as the string arrives, with no formatting or conversion.
		holder.notifyTime.setText(messageNotify.getAdd_timestemp());
		
		return convertView;
				
	}

	class ViewHolder {
		private TextView notifyTitle;
		private TextView notifyTime;
	}
}
