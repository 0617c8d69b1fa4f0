/*
 * Catches any IllegalArgumentException raised by the superclass while it intercepts or handles a
 * touch, and reports that event as not handled; other exceptions still propagate.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 查看大图的ViewPager：图片做双指缩放时，ViewPager处理多点触摸可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里忽略这种事件
 */
public class ViewPagerForImage extends ViewPager {

	public ViewPagerForImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false here means the pager does not intercept, so the event goes on to the
			// child view.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
