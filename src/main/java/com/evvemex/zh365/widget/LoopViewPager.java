/*
 * Wraps the caller's PagerAdapter in LoopAdapter. When there are at least two pages, LoopAdapter
 * puts a copy of the last page before the first and a copy of the first page after the last.
 * toInner and toReal map between the wrapper's positions and real ones. When scrolling stops on a
 * copy, moveToRealIfBoundary jumps to the matching real page without animation. The inner listener
 * translates positions before passing them to the listener given to setOnPageChangeListener. A
 * Runnable posted on this view advances one page each INTERVAL while the timer runs, and touches
 * pause it.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首尾相接的ViewPager（轮播图）：最后一页之后是第一页，第一页之前是最后一页。
 * 内部在两端各多放一页，停到多放的页上时无动画地跳回对应的真实页。
 * OnPageChangeListener收到的位置都是真实位置。定时器每隔一段时间翻到下一页。
 */
public class LoopViewPager extends ViewPager {

	/**
	 * Milliseconds between automatic page turns; also the full wait restarted after a finger
	 * lifts.
	 */
	private static final long INTERVAL = 4000;

	private PagerAdapter mAdapter;
	private LoopAdapter mLoopAdapter;
	private OnPageChangeListener mOuterPageChangeListener;
	private boolean mBoundaryCaching;
	private boolean mTimerRunning;
	/**
	 * Last real position reported to the outer listener. -1 makes the first selection always go
	 * out, and it suppresses the second callback when a boundary copy is swapped for its real page
	 * with the same real position.
	 */
	private int mLastRealPosition = -1;

	/**
	 * Registered on the wrapped adapter so that its changes make the ViewPager re-read
	 * LoopAdapter's count, which is derived from the wrapped count.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mLoopAdapter != null) {
				mLoopAdapter.notifyDataSetChanged();
			}
		}
	};

	private Runnable mTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mLoopAdapter != null && mAdapter.getCount() > 1) {
				// Leaves a boundary copy first so that getCurrentItem() + 1 stays in range: with 3
				// real pages the inner count is 5, and sitting on inner 4 (the copy of real 0)
				// moves to inner 1, then scrolls to 2.
				moveToRealIfBoundary();
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reposts itself even when it did not turn a page, so the loop keeps ticking until
			// stopImageTimerTask removes it.
			postDelayed(this, INTERVAL);
		}
	};

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added rather than set, so the overridden setOnPageChangeListener below cannot replace
		// it.
		addOnPageChangeListener(mInnerPageChangeListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			// Stops the previous adapter from notifying this pager once it is swapped out.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new wrapper also starts with an empty boundary cache.
		mLoopAdapter = adapter == null ? null : new LoopAdapter();
		mLastRealPosition = -1;
		super.setAdapter(mLoopAdapter);
		if (mLoopAdapter != null) {
			// Starts on real page 0, which is inner position 1 when looping.
			setCurrentItem(toInner(0), false);
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Stored instead of passed to the ViewPager; it receives real positions through
		// mInnerPageChangeListener.
		mOuterPageChangeListener = listener;
	}

	/**
	 * 为true时两端多放的页不销毁，跳回真实页时不用重建
	 */
	public void setBoundaryCaching(boolean boundaryCaching) {
		mBoundaryCaching = boundaryCaching;
	}

	public void startImageTimerTask() {
		// Removing any pending run first keeps two copies of the task from being posted at once.
		stopImageTimerTask();
		mTimerRunning = true;
		postDelayed(mTimerTask, INTERVAL);
	}

	public void stopImageTimerTask() {
		mTimerRunning = false;
		removeCallbacks(mTimerTask);
	}

	/** 手指按住时轮播暂停，松开后重新计时 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mTimerRunning) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// A press cancels the pending turn. Release or cancel then waits a whole INTERVAL
				// again.
				removeCallbacks(mTimerTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(mTimerTask);
				postDelayed(mTimerTask, INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isLooping() {
		// With zero or one page there are no extra pages, and inner and real positions are the
		// same.
		return mAdapter != null && mAdapter.getCount() > 1;
	}

	private int toInner(int realPosition) {
		return isLooping() ? realPosition + 1 : realPosition;
	}

	private int toReal(int innerPosition) {
		if (!isLooping()) {
			return innerPosition;
		}
		int count = mAdapter.getCount();
		// Java's % keeps the sign, so count is added before the second %. With count 3: inner 0
		// gives ((-1 % 3) + 3) % 3 = 2, inner 4 gives 0, and inner 2 gives 1.
		return ((innerPosition - 1) % count + count) % count;
	}

	/** 停在两端多放的页上时，无动画地换到对应的真实页 */
	private void moveToRealIfBoundary() {
		if (!isLooping()) {
			return;
		}
		int current = getCurrentItem();
		// The last inner index is count + 1, the copy of real page 0.
		if (current == 0 || current == mLoopAdapter.getCount() - 1) {
			setCurrentItem(toInner(toReal(current)), false);
		}
	}

	private OnPageChangeListener mInnerPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			int realPosition = toReal(position);
			// Skips the report when only the inner position changed, such as a jump from a copy to
			// its twin.
			if (realPosition != mLastRealPosition) {
				mLastRealPosition = realPosition;
				if (mOuterPageChangeListener != null) {
					mOuterPageChangeListener.onPageSelected(realPosition);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The outer listener gets the real page to the left; positionOffset is passed through
			// unchanged.
			if (mOuterPageChangeListener != null && mAdapter != null && mAdapter.getCount() > 0) {
				mOuterPageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Waiting for idle lets the swipe animation onto a copy finish before the silent jump.
			if (state == SCROLL_STATE_IDLE) {
				moveToRealIfBoundary();
			}
			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * 把真实的Adapter包成两端各多一页
	 */
	private class LoopAdapter extends PagerAdapter {
		/**
		 * Pages kept alive at inner positions 0 and count - 1, keyed by inner position.
		 */
		private SparseArray<Object> mBoundaryItems = new SparseArray<Object>();

		@Override
		public int getCount() {
			return isLooping() ? mAdapter.getCount() + 2 : mAdapter.getCount();
		}

		private boolean isBoundary(int position) {
			return isLooping() && (position == 0 || position == getCount() - 1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A cached boundary page is handed back and dropped from the cache, so it is reused
			// once.
			Object item = mBoundaryItems.get(position);
			if (item != null) {
				mBoundaryItems.remove(position);
				return item;
			}
			// Boundary copies are created by asking the wrapped adapter for the same real position
			// again, so it may be asked twice for one real page.
			return mAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// While caching is on, a boundary page is not passed to the wrapped adapter's
			// destroyItem, and its view stays in the container for instantiateItem to reuse.
			if (mBoundaryCaching && isBoundary(position)) {
				mBoundaryItems.put(position, object);
				return;
			}
			mAdapter.destroyItem(container, toReal(position), object);
			// 页面移出后不再留在ViewPager里
			if (object instanceof View && ((View) object).getParent() == container) {
				container.removeView((View) object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}
	}
}
