/*
 * Labels a three-page pager 即将开课, 在线课程, 结束课程; the fragments must be passed in that same order.
 */
package com.evvemex.zh365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Description:班级课程ViewPager适配器（即将开课、在线课程、结束课程）
 */
public class ClassCoursePagerAdapter extends FragmentListPagerAdapter {

	public ClassCoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, "即将开课", "在线课程", "结束课程");
	}
}
