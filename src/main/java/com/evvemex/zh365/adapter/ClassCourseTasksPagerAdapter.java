package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:作业ViewPager适配器（提交作业、互评、公布成绩，标签由页面自己绘制）
 */
public class ClassCourseTasksPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public ClassCourseTasksPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
