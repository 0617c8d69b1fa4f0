/*
 * Labels a two-page pager 正在直播 then 往期直播, pairing each title with the fragment at the same
 * position.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:直播课程ViewPager适配器（正在直播、往期直播）
 */
public class LiveCoursePagerAdapter extends FragmentListPagerAdapter {

	public LiveCoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "正在直播", "往期直播");
	}
}
