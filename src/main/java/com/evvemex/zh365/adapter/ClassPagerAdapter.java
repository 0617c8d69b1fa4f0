package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:班级ViewPager适配器（班级、简介）
 */
public class ClassPagerAdapter extends FragmentPagerAdapter {

	// display the title of the page
	private final String[] TITLES = { "班级", "简介" };
	private List<Fragment> mFragments;

	public ClassPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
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
