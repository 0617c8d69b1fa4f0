/*
 * A PopupWindow that inflates the given layout and applies the given size, focus and outside-touch
 * settings; the empty BitmapDrawable background is what lets outside touches and the back key
 * dismiss it on older Android versions.
 */
package com.evvemex.zh365.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

/*
 * <b>功能描述：</b><br>
 * 自定义PopWindow
 */
public class CustomPopWindow extends PopupWindow {

	public CustomPopWindow(Context context, int layout, int w, int h,
			boolean focusable, boolean outsideTouchable) {
		View content = View.inflate(context, layout, null);
		setContentView(content);
		setWidth(w);
		setHeight(h);
		setFocusable(focusable);
		setOutsideTouchable(outsideTouchable);
		//刷新界面
		update();
		//设置背景
		setBackgroundDrawable(new BitmapDrawable());
	}

}
