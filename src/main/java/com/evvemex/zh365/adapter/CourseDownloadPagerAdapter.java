/*
 * Labels a two-page pager 已缓存 then 正在缓存, pairing each title with the fragment at the same
 * position.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:视频缓存ViewPager适配器（已缓存、正在缓存）
 */
public class CourseDownloadPagerAdapter extends FragmentListPagerAdapter {

	public CourseDownloadPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "已缓存", "正在缓存");
	}
}
