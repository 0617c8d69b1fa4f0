/*
 * Static helpers that read screen size and density from the context's DisplayMetrics and the
 * status bar height from an activity window; dm is shared and overwritten on each call.
 */
package com.evvemex.zh365.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ScreenUtil {
	private static DisplayMetrics dm;

	public static int getScreenHeight(Context context) {
		dm = context.getResources().getDisplayMetrics();
		int ScreenHeight = dm.heightPixels;
		return ScreenHeight;
	}

	public static int getScreenwidth(Context context) {
		dm = context.getResources().getDisplayMetrics();
		int Screenweidth = dm.widthPixels;
		return Screenweidth;
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException; the visible frame's
	 * top equals the height covered by the status bar.
	 */
	public static int getSateBarHeight(Context context) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int stateBarHeight = frame.top;
		return stateBarHeight;
	}

	/**
	 * Pixels per density-independent pixel; e.g. 2.0 means 10 dp draws as 20 px.
	 */
	public static float getScreenDensity(Context context) {
		dm = context.getResources().getDisplayMetrics();
		float ScreenDensity = dm.density;
		return ScreenDensity;
	}
}
