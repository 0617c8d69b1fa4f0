/*
 * Declares the calls an Activity with a sliding menu offers: setting the behind view from a layout
 * ID or View, choosing whether the action bar slides, and switching between menus and content.
 */
package com.evvemex.zh365.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/*
 * SlidingActivityBase定义了带侧滑菜单的Activity使用的方法
 */
public interface SlidingActivityBase {

	// 设置content view的ViewGroup
	public void setBehindContentView(int id);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public void setBehindContentView(View v);

	// 设置ActionBar是否随内容一起滑动
	public void setSlidingActionBarEnabled(boolean enabled);

	// show menu
	public void showMenu();

	// 打开第二个menu
	public void showSecondaryMenu();

	// 显示底部的content
	public void showContent();

	public void toggle();
	
	public SlidingMenu getSlidingMenu();
}
