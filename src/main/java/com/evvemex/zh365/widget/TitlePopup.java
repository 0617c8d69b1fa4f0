/*
 * Wraps a given content view in a focusable PopupWindow of fixed width and height that also takes
 * touches falling outside its bounds.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 标题栏下拉的选项弹窗，点外面关闭
 */
public class TitlePopup extends PopupWindow {

	public TitlePopup(Context context, View contentView, int width, int height) {
		super(contentView, width, height, true);
		setOutsideTouchable(true);
		// 有背景时点外面和返回键才能关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
