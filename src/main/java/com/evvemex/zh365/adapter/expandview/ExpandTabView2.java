/*
 * Horizontal LinearLayout used as a filter tab bar. The orientation is set after super, so it
 * overrides any orientation given in XML.
 */
package com.evvemex.zh365.adapter.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉筛选的标签栏
 */
public class ExpandTabView2 extends LinearLayout {

	public ExpandTabView2(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
