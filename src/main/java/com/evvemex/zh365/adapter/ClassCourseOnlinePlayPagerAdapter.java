/*
 * Gives a two-page pager the titles 目录 and 评论; the fragment list must follow that order, since
 * titles match pages by position.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:班级课程播放页面ViewPager适配器（目录、评论）
 */
public class ClassCourseOnlinePlayPagerAdapter extends FragmentListPagerAdapter {

	public ClassCourseOnlinePlayPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "目录", "评论");
	}
}
