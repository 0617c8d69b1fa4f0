/*
 * Labels a two-page pager 系统通知 then 消息通知; the order of the fragment list decides which page gets
 * which title.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:我的消息ViewPager适配器（系统通知、消息通知）
 */
public class MyMessagePagerAdapter extends FragmentListPagerAdapter {

	public MyMessagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "系统通知", "消息通知");
	}
}
