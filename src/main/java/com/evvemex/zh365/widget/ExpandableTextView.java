/*
 * A TextView that collapses to three lines with an end ellipsis when its text is longer, and
 * toggles on click. onMeasure first measures without a line limit to count lines, then measures
 * again with the cap while collapsed. The click listener flips mCollapsed, saves it under
 * mPosition in the array given to setConvertText, and requests layout. Positions missing from the
 * array default to collapsed.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：超过MAX_COLLAPSED_LINES行时收起显示（末尾省略号），点击展开全部，再点收起。
 * 在列表中用setConvertText，展开状态按position保存在SparseBooleanArray里。
 */
public class ExpandableTextView extends TextView {

	private static final int MAX_COLLAPSED_LINES = 3;

	/**
	 * Starts collapsed until a click or setConvertText says otherwise.
	 */
	private boolean mCollapsed = true;
	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCollapsed = !mCollapsed;
				if (mCollapsedStatus != null) {
					// Saving the state lets a recycled list view restore this position's state
					// when setConvertText binds it again.
					mCollapsedStatus.put(mPosition, mCollapsed);
				}
				requestLayout();
			}
		});
	}

	/**
	 * 列表项中使用：position的展开状态从collapsedStatus读取，点击时写回
	 */
	public void setConvertText(SparseBooleanArray collapsedStatus, int position, String text) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// Positions never clicked read as collapsed through the default of true.
		mCollapsed = collapsedStatus.get(position, true);
		setText(text);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先按全部行测量，看是否超过收起时的行数
		if (getMaxLines() != Integer.MAX_VALUE) {
			setMaxLines(Integer.MAX_VALUE);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Five measured lines overflow and can be toggled; three or fewer do not.
		boolean overflow = getLineCount() > MAX_COLLAPSED_LINES;
		// 不超过时不可点击，不影响列表项的点击
		setClickable(overflow);
		// Expanded text that overflows keeps the result of the unlimited first measure.
		if (overflow && mCollapsed) {
			setMaxLines(MAX_COLLAPSED_LINES);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
