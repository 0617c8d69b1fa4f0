/*
 * Converts dp to pixels using the display density, rounding to the nearest pixel.
 */
package com.evvemex.zh365.utils;

import android.content.Context;

/**
 * <b>功能描述：</b><br>
 * dp与px的换算
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 10dp at density 2.75 gives 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
