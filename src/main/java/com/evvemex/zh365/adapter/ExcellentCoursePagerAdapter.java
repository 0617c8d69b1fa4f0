/*
 * Labels a four-page pager 简介, 目录, 评论, 笔记; the fragments must be passed in that order.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:精品课程播放页面ViewPager适配器（简介、目录、评论、笔记）
 */
public class ExcellentCoursePagerAdapter extends FragmentListPagerAdapter {

	public ExcellentCoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "简介", "目录", "评论", "笔记");
	}
}
