package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:班级课程ViewPager适配器（即将开课、在线课程、结束课程）
 */
public class ClassCoursePagerAdapter extends FragmentPagerAdapter {

	// display the title of the page
	private final String[] TITLES = { "即将开课", "在线课程", "结束课程" };
	private List<Fragment> mFragments;

	public ClassCoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
