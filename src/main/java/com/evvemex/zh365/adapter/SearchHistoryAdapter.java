/*
 * Shows each saved search string as one text row, reusing rows through a ViewHolder stored as the
 * view tag.
 */
package com.evvemex.zh365.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvemex.zh365.app.R;

import java.util.List;

/***
 * 搜索历史记录
 * 
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mSearchRecord;

	public SearchHistoryAdapter(Context context, List<String> searchRecord) {
		this.mContext = context;
		mSearchRecord = searchRecord;
	}

	@Override
	public int getCount() {
		return mSearchRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the list of strings.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout params declared on the item's root are
			// not applied; the list supplies its own.
			convertView = View.inflate(mContext, R.layout.item_search_history, null);
			holder.searchWords = (TextView) convertView.findViewById(R.id.search_history_words);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text is overwritten on every bind, so recycled rows never keep an older search.
		holder.searchWords.setText(mSearchRecord.get(position));

		return convertView;
	}

	class ViewHolder {
		private TextView searchWords;
	}

}
