/*
 * A View that draws a full track ring, then a progress arc over it, inside the largest square that
 * fits within the padding, centred in the view. setProgress clamps the value and invalidates, and
 * onDraw recomputes the geometry on every draw, so size changes need no extra handling.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出进度（0到1）
 */
public class HoloCircularProgressBar extends View {

	private static final int TRACK_COLOR = 0xFFE5E5E5;
	private static final int PROGRESS_COLOR = 0xFF1ABC9C;

	private float mProgress;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 4dp, turned into pixels for the current screen density.
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
	}

	public void setProgress(float progress) {
		// Clamps to 0–1: 1.3 becomes 1 and -0.2 becomes 0.
		mProgress = Math.max(0, Math.min(1, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centred on its path, so insetting by half its width keeps the ring inside
		// the square.
		float half = mPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		// Centres the square: a 200 by 120 view with no padding gets size 120, left 40 and top 0.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		mRect.set(left + half, top + half, left + size - half, top + size - half);
		mPaint.setColor(TRACK_COLOR);
		canvas.drawArc(mRect, 0, 360, false, mPaint);
		mPaint.setColor(PROGRESS_COLOR);
		// 0 degrees is three o'clock, so -90 starts at the top, and a positive sweep runs
		// clockwise; progress 0.25 sweeps 90 degrees to three o'clock.
		canvas.drawArc(mRect, -90, 360 * mProgress, false, mPaint);
	}
}
