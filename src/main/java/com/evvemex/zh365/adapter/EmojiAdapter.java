/*
 * Grid adapter for one emoji page. Each cell is an ImageView whose picture EmojiUtil looks up from
 * the emoji name, and getItem returns that name so a click handler can tell which emoji was
 * chosen.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.EmojiUtil;

import java.util.List;

/**
 * 表情面板一页的适配器，每一格是一个表情（最后一格是删除键），getItem返回表情名称
 */
public class EmojiAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mEmojis;

	public EmojiAdapter(Context context, List<String> emojis) {
		this.mContext = context;
		this.mEmojis = emojis;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, but getItem and getView index the list directly.
		return mEmojis != null ? mEmojis.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mEmojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView emojiView;
		// New cells get a fixed 30dp height and fill the column width. Recycled cells keep those
		// settings and only change their image and description.
		if (convertView == null) {
			emojiView = new ImageView(mContext);
			int size = DensityUtil.dip2px(mContext, 30);
			emojiView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			emojiView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			emojiView = (ImageView) convertView;
		}
		String emojiName = mEmojis.get(position);
		emojiView.setImageResource(EmojiUtil.getInstace().getEmojiResId(emojiName));
		// The content description carries the emoji name, so accessibility services can read out
		// the cell.
		emojiView.setContentDescription(emojiName);
		return emojiView;
	}
}
