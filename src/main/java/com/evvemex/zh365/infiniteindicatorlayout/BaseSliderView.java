/*
 * Abstract base for one slider page; it declares only the listener that is told which page was
 * clicked.
 */
package com.evvemex.zh365.infiniteindicatorlayout;

/**
 * 轮播图的一页
 */
public abstract class BaseSliderView {

	/**
	 * 轮播图某页被点击
	 */
	public interface OnSliderClickListener {
		public void onSliderClick(BaseSliderView slider);
	}
}
