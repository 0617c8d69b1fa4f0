package com.evvemex.zh365.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：上层放内容，下层放菜单。打开时内容向一侧滑开，露出下面的菜单，
 * 内容留在屏幕上的宽度为behind offset。
 */
public class SlidingMenu extends ViewGroup {

	/** 菜单在左边 */
	private static final int LEFT = 0;
	/** 菜单在右边 */
	private static final int RIGHT = 1;

	/** 只能从边缘拖出 */
	private static final int TOUCHMODE_MARGIN = 0;
	/** 整屏都能拖动 */
	private static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖动 */
	private static final int TOUCHMODE_NONE = 2;

	private static final int DURATION = 250;
	private static final int MARGIN_DP = 48;

	/**
	 * 绘制时对画布做变换，percentOpen为0（关闭）到1（打开）
	 */
	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	/** 菜单完全打开后回调 */
	public interface OnOpenedListener {
		public void onOpened();
	}

	/** 菜单完全关闭后回调 */
	public interface OnClosedListener {
		public void onClosed();
	}

	private Layer mViewAbove;
	private Layer mViewBehind;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchModeBehind = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private float mFadeDegree;
	private float mBehindScrollScale = 0.33f;
	private CanvasTransformer mAboveCanvasTransformer;
	private CanvasTransformer mBehindCanvasTransformer;
	private OnOpenedListener mOnOpenedListener;
	private OnClosedListener mOnClosedListener;
	private List<View> mIgnoredViews = new ArrayList<View>();

	private float mPercentOpen;
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	private int mTouchSlop;
	private float mDownX, mDownY, mDownPercent;
	private boolean mCanDrag;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mViewBehind = new Layer(context, false);
		mViewAbove = new Layer(context, true);
		addView(mViewBehind);
		addView(mViewAbove);
		mViewBehind.setVisibility(View.INVISIBLE);
		// 菜单后面的底色，打开菜单时调用者可以给它加滤镜
		setBackground(new ColorDrawable(0xFFF2F2F2));
	}

	/** 上层的内容 */
	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view);
	}

	/** 下层的菜单 */
	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view);
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setTouchModeBehind(int touchMode) {
		mTouchModeBehind = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mAboveCanvasTransformer = transformer;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mBehindCanvasTransformer = transformer;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	/** 在这些View上的拖动不会滑动菜单（例如轮播图、可左右滑动的ViewPager） */
	public void addIgnoredView(View view) {
		if (!mIgnoredViews.contains(view)) {
			mIgnoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		mIgnoredViews.remove(view);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		animateTo(1, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		animateTo(0, animate);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		mViewBehind.measure(MeasureSpec.makeMeasureSpec(getBehindWidth(), MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mViewAbove.layout(0, 0, width, height);
		int left = mMode == RIGHT ? width - getBehindWidth() : 0;
		mViewBehind.layout(left, 0, left + getBehindWidth(), height);
		applyPercent(mPercentOpen);
	}

	private int getBehindWidth() {
		return Math.max(0, getMeasuredWidth() - mBehindOffset);
	}

	/** 内容向菜单相反方向移动：菜单在左边时为1，在右边时为-1 */
	private int direction() {
		return mMode == RIGHT ? -1 : 1;
	}

	private void applyPercent(float percent) {
		mPercentOpen = percent;
		int behindWidth = getBehindWidth();
		mViewAbove.setTranslationX(direction() * percent * behindWidth);
		mViewBehind.setTranslationX(-direction() * (1 - percent) * behindWidth * mBehindScrollScale);
		mViewBehind.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
		mViewAbove.invalidate();
		mViewBehind.invalidate();
	}

	private void animateTo(final float target, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!animate || getWidth() == 0 || mPercentOpen == target) {
			applyPercent(target);
			settle();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
		mAnimator.setDuration((long) (DURATION * Math.abs(target - mPercentOpen)) + 1);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyPercent((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCanceled) {
					mAnimator = null;
					applyPercent(target);
					settle();
				}
			}
		});
		mAnimator.start();
	}

	/** 停在完全打开或完全关闭时，状态有变化就回调 */
	private void settle() {
		if (mPercentOpen == 1 && !mMenuShowing) {
			mMenuShowing = true;
			if (mOnOpenedListener != null) {
				mOnOpenedListener.onOpened();
			}
		} else if (mPercentOpen == 0 && mMenuShowing) {
			mMenuShowing = false;
			if (mOnClosedListener != null) {
				mOnClosedListener.onClosed();
			}
		}
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : mIgnoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	private boolean isOnAbove(float x) {
		float left = mViewAbove.getLeft() + mViewAbove.getTranslationX();
		return x >= left && x < left + mViewAbove.getWidth();
	}

	/** 按下的位置能否开始拖动 */
	private boolean canStartDrag(MotionEvent ev) {
		if (mMenuShowing) {
			return isOnAbove(ev.getX()) || mTouchModeBehind == TOUCHMODE_FULLSCREEN;
		}
		if (isInIgnoredView(ev)) {
			return false;
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			int margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
			return mMode == RIGHT ? ev.getX() >= getWidth() - margin : ev.getX() <= margin;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPercent = mPercentOpen;
			mDragging = false;
			mCanDrag = canStartDrag(ev);
			// 菜单打开时点在内容上，由菜单处理（点击即关闭）
			return mMenuShowing && isOnAbove(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (mCanDrag && startDragIfMoved(ev)) {
				return true;
			}
			break;
		}
		return false;
	}

	private boolean startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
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
			mDownY = ev.getY();
			mDownPercent = mPercentOpen;
			mDragging = false;
			mCanDrag = canStartDrag(ev);
			return mCanDrag || mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || (mCanDrag && startDragIfMoved(ev))) {
				int behindWidth = getBehindWidth();
				if (behindWidth > 0) {
					float percent = mDownPercent + direction() * (ev.getX() - mDownX) / behindWidth;
					applyPercent(Math.max(0, Math.min(1, percent)));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = direction() * mVelocityTracker.getXVelocity();
				int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
				boolean open = Math.abs(velocity) > minFling ? velocity > 0 : mPercentOpen > 0.5f;
				animateTo(open ? 1 : 0, true);
			} else if (mMenuShowing && isOnAbove(ev.getX())) {
				showContent();
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				animateTo(mPercentOpen > 0.5f ? 1 : 0, true);
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 放内容或菜单的一层，绘制时应用对应的CanvasTransformer；菜单层按fade degree加暗
	 */
	private class Layer extends FrameLayout {
		private final boolean mAbove;

		Layer(Context context, boolean above) {
			super(context);
			mAbove = above;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			CanvasTransformer transformer = mAbove ? mAboveCanvasTransformer : mBehindCanvasTransformer;
			canvas.save();
			if (transformer != null) {
				transformer.transformCanvas(canvas, mPercentOpen);
			}
			super.dispatchDraw(canvas);
			canvas.restore();
			if (!mAbove && mFadeDegree > 0) {
				int alpha = (int) (mFadeDegree * 255 * (1 - mPercentOpen));
				canvas.drawColor(alpha << 24);
			}
		}
	}
}
