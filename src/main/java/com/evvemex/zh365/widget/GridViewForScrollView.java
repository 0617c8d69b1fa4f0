/*
 * A GridView that, after setExpanded(true), measures at the full height of its content so an
 * enclosing ScrollView does the scrolling; otherwise it uses the parent's height spec.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：展开时显示全部行，由外面的ScrollView滚动
 */
public class GridViewForScrollView extends GridView {

	private boolean mExpanded;

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
		// Requests layout so the new mode takes effect on the next measure.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpanded) {
			// The shifted value keeps the size within MeasureSpec's size bits while asking for as
			// much height as the content needs.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
