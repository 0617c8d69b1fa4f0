/*
 * Abstract base for scrollable fragments: onCreate gives each instance a new CustomHttpUtils, and
 * initSlidingTab applies a fixed look to a PagerSlidingTabStrip that the subclass supplies. The
 * tab styling uses the same values as SlidingTabProperty.initSlidingTab, but this version binds no
 * ViewPager.
 */
package com.evvemex.zh365.fragment.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evvemex.zh365.http.CustomHttpUtils;
import com.evvemex.zh365.scrollable.CanScrollVerticallyDelegate;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.widget.PagerSlidingTabStrip;

/**
 * 可滚动的FragmentBase
 * 
 *
 */
public abstract class ForScrollableFragment extends Fragment 
	implements CanScrollVerticallyDelegate {
	
	public CustomHttpUtils mCustomHttpUtils;
	public PagerSlidingTabStrip mPagerSlidingTabStrip;
	public TextView mUnusualTv;
	public View mUnusualView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomHttpUtils = new CustomHttpUtils();
	}
	
	
	/**
	 * 初始化滑动Tab
	 */
	public void initSlidingTab() {
		// A subclass must assign mPagerSlidingTabStrip first, and the fragment must be attached,
		// since getActivity() supplies the context for the dip-to-pixel sizes.
		mPagerSlidingTabStrip.setShouldExpand(true);
		mPagerSlidingTabStrip.setUnderlineColor(0xFFF2F2F2);
		mPagerSlidingTabStrip.setUnderlineHeight(DensityUtil.dip2px(getActivity(), 1));
		mPagerSlidingTabStrip.setIndicatorColor(0xFF1ABC9C);
		mPagerSlidingTabStrip.setIndicatorHeight(DensityUtil.dip2px(getActivity(), 5));
		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		mPagerSlidingTabStrip.setBackgroundColor(0xFFFFFFFF);
		mPagerSlidingTabStrip.setTextColor(0xFF828282);
		mPagerSlidingTabStrip.setSelectedTextColor(0xFF1ABC9C);
	}
}
