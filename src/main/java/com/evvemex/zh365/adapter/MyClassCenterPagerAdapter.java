/*
 * Backs a ViewPager with a caller-supplied list of prebuilt fragments, one page per fragment,
 * titling pages from a fixed two-entry array. A host can call canScrollVertically to ask the
 * fragment on a given page whether it can still scroll in a direction.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvemex.zh365.fragment.base.ForScrollableFragment;

import java.util.List;

/**
 * Description:我的班级ViewPager适配器
 */
public class MyClassCenterPagerAdapter extends FragmentStatePagerAdapter {

	private List<ForScrollableFragment> mFragments;

	private Context mContext;

	// display the title of the page
	private final String[] TITLES = { "全部帖子", "作业展示" };
	
	public MyClassCenterPagerAdapter(FragmentManager fm, List<ForScrollableFragment> fragments, Context context) {
		super(fm);
		this.mFragments = fragments;
		this.mContext = context;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	/**
	 * Narrows the return type to ForScrollableFragment so canScrollVertically below can call the
	 * fragment's own method without a cast.
	 */
	@Override
	public ForScrollableFragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list yields zero pages instead of throwing.
		return (mFragments != null) ? mFragments.size() : 0;
	}

	public boolean canScrollVertically(int pagerPosition, int direction) {
		return getItem(pagerPosition).canScrollVertically(direction);
	}
}
