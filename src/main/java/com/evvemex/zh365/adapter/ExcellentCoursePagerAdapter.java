package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:精品课程播放页面ViewPager适配器（简介、目录、评论、笔记）
 */
public class ExcellentCoursePagerAdapter extends FragmentPagerAdapter {

	// display the title of the page
	private final String[] TITLES = { "简介", "目录", "评论", "笔记" };
	private List<Fragment> mFragments;

	public ExcellentCoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
