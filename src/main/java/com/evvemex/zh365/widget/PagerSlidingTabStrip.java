/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout that scrolls, and
 * draws the indicator, underline and dividers itself in onDraw. The listener it adds to the
 * ViewPager stores the scroll position and offset, which onDraw uses to slide the indicator
 * between tabs. On selection, that listener restyles the tabs and scrolls the chosen tab to the
 * left edge. It then passes each event on to the delegate listener. Style setters either restyle
 * the tabs through updateTabStyles or only redraw.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的滑动Tab：每个页面一个Tab，文字取自页面标题；点击Tab切换页面，
 * 底部的指示器跟随页面滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private Paint mPaint = new Paint();

	/**
	 * Page at the left side of a scroll in progress, as reported by onPageScrolled.
	 */
	private int mCurrentPosition;
	/**
	 * Fraction from 0 to 1 of the way from mCurrentPosition to the next tab.
	 */
	private float mCurrentPositionOffset;
	/**
	 * Tab shown with the selected colour; during a swipe it can differ from mCurrentPosition.
	 */
	private int mSelectedPosition;
	/**
	 * When true, tabs share the width equally and have no side padding.
	 */
	private boolean mShouldExpand;
	private int mIndicatorColor = 0xFF666666;
	private int mIndicatorHeight;
	private int mUnderlineColor = 0x1A000000;
	private int mUnderlineHeight;
	private int mDividerColor = 0x1A000000;
	private int mDividerWidth;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private int mTabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least this view's width, so expanded tabs fill it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; the indicator and lines are drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mDividerWidth = dp(1);
		mTabPadding = dp(16);
		mPaint.setAntiAlias(true);
	}

	private int dp(float value) {
		// The cast truncates: 3 dp at density 2.75 is 8.25, which becomes 8 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Added rather than set, so other listeners on the pager are kept.
		pager.addOnPageChangeListener(mPageListener);
		mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
		mTabsContainer.removeAllViews();
		// The pager must already have an adapter. The tabs are built from it once, here.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		mTabsContainer.addView(tab);
	}

	/**
	 * 页面变化时先更新Tab，再转给这里设置的监听
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/**
	 * 选中第position个Tab（文字用选中颜色）
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		mIndicatorHeight = height;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		mUnderlineColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		mUnderlineHeight = height;
		invalidate();
	}

	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		mSelectedTextColor = color;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// Expanded tabs get width 0 and weight 1; otherwise they wrap their text and get
			// mTabPadding on each side.
			tab.setLayoutParams(mShouldExpand
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setPadding(mShouldExpand ? 0 : mTabPadding, 0, mShouldExpand ? 0 : mTabPadding, 0);
			tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
			// setSelected lets state-list colours or backgrounds on the tab react as well.
			tab.setSelected(i == mSelectedPosition);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		int width = mTabsContainer.getWidth();
		// 指示器，滑动时在两个Tab之间插值
		View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		// Interpolates toward the next tab: with tab 1 at 100 to 200, tab 2 at 200 to 340 and
		// offset 0.5, the indicator spans 150 to 270.
		if (mCurrentPositionOffset > 0 && mCurrentPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = left + mCurrentPositionOffset * (next.getLeft() - left);
			right = right + mCurrentPositionOffset * (next.getRight() - right);
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
		// 底部通栏下划线
		mPaint.setColor(mUnderlineColor);
		// Drawn in content coordinates across the full container width, so it scrolls along with
		// the tabs.
		canvas.drawRect(0, height - mUnderlineHeight, width, height, mPaint);
		// Tab之间的分割线
		mPaint.setColor(mDividerColor);
		// Dividers skip a quarter of the height at each end; with height 48 they run from 12 to
		// 36.
		int dividerPadding = height / 4;
		// count - 1 dividers, each at the right edge of a tab, with none after the last tab.
		for (int i = 0; i < count - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + mDividerWidth, height - dividerPadding, mPaint);
		}
	}

	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			// Resetting the offset snaps the indicator onto the selected tab.
			mCurrentPositionOffset = 0;
			setSelectedPosition(position);
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls so the tab's left edge is at the viewport's left; HorizontalScrollView
				// clamps this near the end.
				smoothScrollTo(tab.getLeft(), 0);
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};
}
