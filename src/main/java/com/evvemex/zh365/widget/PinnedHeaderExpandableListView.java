/*
 * After the rows are drawn, dispatchDraw calls updateHeader. It finds the group that owns the
 * first visible row. When the group or the width changes, it has the OnHeaderUpdateListener fill
 * the shared header view, then measures and lays it out by hand. dispatchDraw draws it at the top,
 * shifted up by mHeaderOffset when the next group's row pushes it. Touch gestures that start
 * inside the drawn header are consumed, and a release inside it acts like a click on that group.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组头吸顶的ExpandableListView：顶部总是画着第一个可见组的组头，
 * 下一个组头顶上来时把它推上去
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	/**
	 * 吸顶组头的创建和更新
	 */
	public interface OnHeaderUpdateListener {
		public View getPinnedHeader();

		public void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener mHeaderUpdateListener;
	private OnGroupClickListener mOnGroupClickListener;
	private boolean mHeaderClickable;
	private View mHeaderView;
	/**
	 * -1 forces the header to be refilled on the next draw.
	 */
	private int mHeaderGroup = -1;
	/**
	 * Zero, or negative while the next group's row pushes the header up.
	 */
	private int mHeaderOffset;
	private boolean mHeaderShown;
	private boolean mHeaderTouched;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// The header view is never added as a child, which is why it is measured, laid out and
		// drawn by hand below.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		mHeaderGroup = -1;
		invalidate();
	}

	/**
	 * @param headerClickable 点吸顶的组头时是否当作点了这个组
	 */
	public void setOnGroupClickListener(OnGroupClickListener listener, boolean headerClickable) {
		super.setOnGroupClickListener(listener);
		mOnGroupClickListener = listener;
		mHeaderClickable = headerClickable;
	}

	private void updateHeader() {
		mHeaderShown = false;
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		// The group of the first visible row, whether that row is a group row or one of its
		// children.
		int group = getPackedPositionGroup(getExpandableListPosition(first));
		// Negative when the first visible row belongs to no group, such as a list header view;
		// then nothing is pinned.
		if (group < 0) {
			return;
		}
		// Refilling only when the group or width changes avoids rebinding on every frame.
		if (group != mHeaderGroup || mHeaderView.getWidth() != getWidth()) {
			mHeaderGroup = group;
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
		}
		int headerHeight = mHeaderView.getHeight();
		mHeaderOffset = 0;
		if (group + 1 < adapter.getGroupCount()) {
			// Child index of the next group's row: if the first visible row is flat position 10
			// and the next group is at 12, the index is 2.
			int nextIndex = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
			if (nextIndex >= 0 && nextIndex < getChildCount()) {
				int nextTop = getChildAt(nextIndex).getTop();
				if (nextTop < headerHeight) {
					// With header height 60 and the next group's row at top 40, the offset is -20,
					// pushing the header up by 20 px.
					mHeaderOffset = nextTop - headerHeight;
				}
			}
		}
		mHeaderShown = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		updateHeader();
		if (mHeaderShown) {
			canvas.save();
			canvas.translate(0, mHeaderOffset);
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Compared with the header's visible bottom, which is its height plus the negative push
		// offset.
		boolean inHeader = mHeaderClickable && mHeaderShown && ev.getY() < mHeaderView.getHeight() + mHeaderOffset;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Decided on ACTION_DOWN and kept for the whole gesture, so a drag that starts on the
			// header never reaches the list.
			mHeaderTouched = inHeader;
		}
		if (mHeaderTouched) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && inHeader) {
				int group = mHeaderGroup;
				// A listener that returns true handles the click itself; otherwise the group is
				// toggled here.
				if (mOnGroupClickListener == null
						|| !mOnGroupClickListener.onGroupClick(this, mHeaderView, group, getExpandableListAdapter().getGroupId(group))) {
					if (isGroupExpanded(group)) {
						collapseGroup(group);
						// After collapsing, the group's row is selected so the list moves back to
						// that group.
						setSelectedGroup(group);
					} else {
						expandGroup(group);
					}
				}
			}
			// Every event of a header gesture is consumed, including moves and a release outside
			// the header.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
