/*
 * A ViewGroup that shows queued keywords as clickable TextViews, one per horizontal band.
 * feedKeyword and rubKeywords only edit the queue. go2Show replaces every child with a new
 * TextView that has a random size and colour and a random horizontal fraction in its tag, then
 * animates it in. onMeasure limits children to the inner width, and onLayout splits the inner
 * height evenly among children, placing each one horizontally by its tag. Views already shown stay
 * until the next go2Show.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 飘动的热门关键词：feedKeyword放入关键词，go2Show把它们作为可点击的TextView散布显示
 * （每个关键词一行，横向位置和字号随机），rubKeywords清空待显示的关键词。
 */
public class KeywordsFlow extends ViewGroup {

	/** 关键词从外面飞入 */
	private static final int ANIMATION_IN = 1;
	/** 关键词从中心散开 */
	private static final int ANIMATION_OUT = 2;
	/**
	 * Animation length in milliseconds.
	 */
	private static final long DURATION = 800;
	private static final int[] COLORS = { 0xFF1ABC9C, 0xFFE8403B, 0xFF3498DB, 0xFFF39C12, 0xFF9B59B6, 0xFF666666 };

	private List<String> mKeywords = new ArrayList<String>();
	private OnClickListener mItemClickListener;
	private Random mRandom = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnClickListener listener) {
		mItemClickListener = listener;
	}

	public void feedKeyword(String keyword) {
		mKeywords.add(keyword);
	}

	public void rubKeywords() {
		mKeywords.clear();
	}

	/**
	 * 用放入的关键词替换当前显示的关键词
	 */
	public void go2Show(int animType) {
		// Old views are removed so the children match the queue; the queue is kept, so calling
		// again shows the same words with new random styling.
		removeAllViews();
		for (String keyword : mKeywords) {
			TextView textView = new TextView(getContext());
			textView.setText(keyword);
			textView.setSingleLine();
			// Text size is 14 to 20 sp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + mRandom.nextInt(7));
			textView.setTextColor(COLORS[mRandom.nextInt(COLORS.length)]);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			// One listener is shared by all keywords; the clicked view it receives is the
			// TextView, so the keyword can be read from it.
			textView.setOnClickListener(mItemClickListener);
			// 横向位置（0到1）
			textView.setTag(mRandom.nextFloat());
			addView(textView);
			textView.setAlpha(0);
			// ANIMATION_OUT grows each word from scale 0; any other value, including ANIMATION_IN,
			// shrinks it from scale 2, while it fades in from alpha 0.
			float scale = animType == ANIMATION_OUT ? 0 : 2;
			textView.setScaleX(scale);
			textView.setScaleY(scale);
			textView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(DURATION).start();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Children may be up to the inner width, and their height is unspecified so each single
		// line takes its natural height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
		// Integer division gives each child an equal band: an inner height of 300 with 7 keywords
		// gives 42 each, with the 6 leftover pixels unused.
		int rowHeight = (b - t - getPaddingTop() - getPaddingBottom()) / count;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// The fraction scales the free space: inner width 300, child width 100 and tag 0.5
			// give left padding + 100; since the fraction is below 1, a child no wider than the
			// inner width stays inside.
			int left = getPaddingLeft() + (int) ((innerWidth - width) * (Float) child.getTag());
			// Centres the child in its band; a child taller than its band starts above it, by half
			// the difference.
			int top = getPaddingTop() + i * rowHeight + (rowHeight - height) / 2;
			child.layout(left, top, left + width, top + height);
		}
	}
}
