package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:视频缓存ViewPager适配器（已缓存、正在缓存）
 */
public class CourseDownloadPagerAdapter extends FragmentPagerAdapter {

	// display the title of the page
	private final String[] TITLES = { "已缓存", "正在缓存" };
	private List<Fragment> mFragments;

	public CourseDownloadPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
