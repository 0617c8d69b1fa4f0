/*
 * Labels a two-page pager 班级 then 简介; the order of the fragment list decides which page gets which
 * title.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:班级ViewPager适配器（班级、简介）
 */
public class ClassPagerAdapter extends FragmentListPagerAdapter {

	public ClassPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "班级", "简介");
	}
}
