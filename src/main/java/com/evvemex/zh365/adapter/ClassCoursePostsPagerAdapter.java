/*
 * Labels a three-page pager 最新帖子, 课程讨论, 讲师答疑, pairing each title with the fragment at the same
 * list position.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:帖子ViewPager适配器（最新帖子、课程讨论、讲师答疑）
 */
public class ClassCoursePostsPagerAdapter extends FragmentListPagerAdapter {

	public ClassCoursePostsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "最新帖子", "课程讨论", "讲师答疑");
	}
}
