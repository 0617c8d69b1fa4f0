/*
 * Passes no titles, so the title array is empty and getPageTitle returns null for every page,
 * leaving labels to the page.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:作业ViewPager适配器（提交作业、互评、公布成绩，标签由页面自己绘制）
 */
public class ClassCourseTasksPagerAdapter extends FragmentListPagerAdapter {

	public ClassCourseTasksPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
