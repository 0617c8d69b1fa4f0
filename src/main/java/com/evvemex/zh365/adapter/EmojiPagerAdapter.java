/*
 * Pages through prebuilt views. Each page view is attached to the ViewPager when shown and
 * detached when dropped, and the view itself serves as the page key.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的ViewPager适配器，每一页是一个表情网格
 */
public class EmojiPagerAdapter extends PagerAdapter {

	private List<View> mPageViews;

	public EmojiPagerAdapter(List<View> pageViews) {
		this.mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		return mPageViews != null ? mPageViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mPageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same view object is added again later by instantiateItem, and a view that still has
		// a parent cannot be added, so it must be removed here.
		container.removeView((View) object);
	}
}
