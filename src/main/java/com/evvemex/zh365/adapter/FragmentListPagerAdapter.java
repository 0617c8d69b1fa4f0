/*
 * Shared pager for a fixed list of fragments. Subclasses pass their tab titles as varargs, and
 * each title pairs with the fragment at the same index.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:页面列表ViewPager适配器，标签文字按页的顺序给出（没有时由页面自己绘制标签）
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private final String[] mTitles;
	private List<Fragment> mFragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, String... titles) {
		super(fm);
		this.mFragments = fragments;
		this.mTitles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions past the end of the title array get null; for example, three fragments with
		// two titles leave page 2 untitled, and passing no titles gives null for every page.
		return position < mTitles.length ? mTitles[position] : null;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return (mFragments != null) ? mFragments.size() : 0;
	}
}
