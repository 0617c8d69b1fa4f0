/*
 * A plain ScrollView whose only constructor takes attributes, so it is made by layout inflation
 * rather than by new with just a context.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 分类页的ScrollView
 */
public class BottomScrollView extends ScrollView {

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
