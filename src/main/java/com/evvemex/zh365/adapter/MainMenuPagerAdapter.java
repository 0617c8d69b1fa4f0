/*
 * Passes no titles, so getPageTitle returns null for every page; the bottom RadioGroup labels the
 * pages instead.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:主页面底部菜单ViewPager适配器（推荐、精品、讨论、我的课程，标签是底部的RadioGroup）
 */
public class MainMenuPagerAdapter extends FragmentListPagerAdapter {

	public MainMenuPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
