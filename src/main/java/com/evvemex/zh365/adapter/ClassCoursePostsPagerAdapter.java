package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:帖子ViewPager适配器（最新帖子、课程讨论、讲师答疑）
 */
public class ClassCoursePostsPagerAdapter extends FragmentPagerAdapter {

	// display the title of the page
	private final String[] TITLES = { "最新帖子", "课程讨论", "讲师答疑" };
	private List<Fragment> mFragments;

	public ClassCoursePostsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
