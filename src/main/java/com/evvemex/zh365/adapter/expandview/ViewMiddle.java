/*
 * Middle pane of the dropdown filter. It implements ViewBaseAction by toggling visibility, and
 * hide uses GONE so the hidden pane takes no layout space.
 */
package com.evvemex.zh365.adapter.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 下拉筛选中间一栏的选择视图
 */
public class ViewMiddle extends RelativeLayout implements ViewBaseAction {

	public ViewMiddle(Context context) {
		super(context);
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}
}
