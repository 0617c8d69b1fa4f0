package com.evvemex.zh365.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 头部可以滚走的纵向布局：子View从上到下排列，整体可以向上滚动maxScrollY，
 * 滚完后最后的子View（通常是ViewPager）正好占满本布局的高度。
 * 上滑时先滚走头部；下拉时里面的列表（由CanScrollVerticallyDelegate告知）回到顶部后才把头部拉回来。
 * 没有设置maxScrollY时，滚到draggable view（例如Tab指示器）贴住顶部为止。
 */
public class ScrollableLayout extends LinearLayout {

	private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
	private OnScrollChangedListener mOnScrollChangedListener;
	private View mDraggableView;
	private boolean mSelfUpdateScroll = true;
	private int mMaxScrollY;
	private boolean mMaxScrollYSet;

	private OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mDownX, mDownY, mLastY;
	private boolean mDownOnDraggableView;
	private boolean mDragging;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		mCanScrollVerticallyDelegate = delegate;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	/**
	 * 在这个View上拖动时总是滚动本布局
	 */
	public void setDraggableView(View view) {
		mDraggableView = view;
	}

	/**
	 * 为true时手指离开后本布局按惯性继续滚动；为false时只跟随手指
	 */
	public void setSelfUpdateScroll(boolean selfUpdateScroll) {
		mSelfUpdateScroll = selfUpdateScroll;
	}

	public void setMaxScrollY(int maxScrollY) {
		mMaxScrollY = Math.max(0, maxScrollY);
		mMaxScrollYSet = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 子View按“本身高度+可滚动距离”排列，本身仍是原来的高度
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxScrollY, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mMaxScrollYSet && mDraggableView != null) {
			int top = topInThis(mDraggableView);
			if (top != mMaxScrollY) {
				mMaxScrollY = top;
				post(new Runnable() {
					@Override
					public void run() {
						requestLayout();
					}
				});
			}
		}
		if (getScrollY() > mMaxScrollY) {
			scrollTo(0, mMaxScrollY);
		}
	}

	private int topInThis(View view) {
		int top = 0;
		View v = view;
		while (v != null && v != this) {
			top += v.getTop();
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
		return v == this ? top : 0;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(0, Math.max(0, Math.min(y, mMaxScrollY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScrollY);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	private boolean isOnDraggableView(MotionEvent ev) {
		if (mDraggableView == null || !mDraggableView.isShown()) {
			return false;
		}
		float y = ev.getY() + getScrollY();
		int top = topInThis(mDraggableView);
		return y >= top && y < top + mDraggableView.getHeight();
	}

	/**
	 * 这次纵向拖动（dy为手指移动，向上为负）是否由本布局滚动
	 */
	private boolean shouldScroll(float dy) {
		if (dy < 0) {
			return getScrollY() < mMaxScrollY;
		}
		if (getScrollY() <= 0) {
			return false;
		}
		return mDownOnDraggableView || mCanScrollVerticallyDelegate == null
				|| !mCanScrollVerticallyDelegate.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDownOnDraggableView = isOnDraggableView(ev);
			mDragging = false;
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX) && shouldScroll(dy)) {
				mDragging = true;
				mLastY = ev.getY();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDownOnDraggableView = isOnDraggableView(ev);
			mDragging = false;
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = ev.getY();
			}
			if (mDragging) {
				scrollBy(0, (int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && mSelfUpdateScroll) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) -mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					mScroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, mMaxScrollY);
					postInvalidateOnAnimation();
				}
			}
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
