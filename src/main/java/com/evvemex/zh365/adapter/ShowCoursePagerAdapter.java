/*
 * Supplies the fragments of a ViewPager from a caller-owned list, with page titles taken from a
 * fixed two-entry array. It also answers vertical-scroll queries for a page by asking that page's
 * fragment.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvemex.zh365.fragment.base.ForScrollableFragment;

import java.util.List;

public class ShowCoursePagerAdapter extends FragmentStatePagerAdapter{
    /**
     * Titles are indexed by page position, so a fragment list longer than two makes getPageTitle
     * throw ArrayIndexOutOfBoundsException for the third page.
     */
    private final String[] TITLES = new String[]{"节目","简介"};
	private List<ForScrollableFragment> mFragments;

    public ShowCoursePagerAdapter(FragmentManager fm,List<ForScrollableFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }
	
	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
	
	@Override
	public ForScrollableFragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list counts as zero pages instead of throwing.
		return mFragments!=null?mFragments.size():0;
	}
	
	/**
	 * The position and direction are passed unchanged to the fragment at that position, so the
	 * answer depends on ForScrollableFragment's own logic.
	 */
	public boolean canScrollVertically(int position,int direction) {
		return getItem(position).canScrollVertically(direction);
	}
}
