/*
 * Static helper that finds a PagerSlidingTabStrip in an activity, binds it to a ViewPager and
 * gives it the same fixed styling that ForScrollableFragment uses; the indicator and the selected
 * tab text share one color.
 */
package com.evvemex.zh365.helper;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.widget.PagerSlidingTabStrip;

/**
 * 视频列表和文件列表的滑动Tab导航的公有属性类
 *
 */
public class SlidingTabProperty {

	/**
	 * 初始化滑动Tab
	 * 
	 * @param activity
	 */
	public static void initSlidingTab(Activity activity, int slectId, PagerSlidingTabStrip mPagerSlidingTabStrip,
			ViewPager viewPager) {
		// The strip is looked up by slectId in the activity's current layout; if no view has that
		// id, the next call fails with a NullPointerException.
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) activity.findViewById(slectId);
		mPagerSlidingTabStrip.setViewPager(viewPager);
		mPagerSlidingTabStrip.setShouldExpand(true);
		mPagerSlidingTabStrip.setUnderlineColor(0xFFF2F2F2);
		mPagerSlidingTabStrip.setUnderlineHeight(DensityUtil.dip2px(activity, 1));
		mPagerSlidingTabStrip.setIndicatorColor(0xFF1ABC9C);
		mPagerSlidingTabStrip.setIndicatorHeight(DensityUtil.dip2px(activity, 5));
		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		mPagerSlidingTabStrip.setBackgroundColor(0xFFFFFFFF);
		mPagerSlidingTabStrip.setTextColor(0xFF828282);
		mPagerSlidingTabStrip.setSelectedTextColor(0xFF1ABC9C);
		// Page changes are observed with a listener whose three methods do nothing.
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

}
