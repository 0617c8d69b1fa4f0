package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:主页面底部菜单ViewPager适配器（推荐、精品、讨论、我的课程，标签是底部的RadioGroup）
 */
public class MainMenuPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public MainMenuPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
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
