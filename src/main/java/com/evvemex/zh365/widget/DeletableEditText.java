/*
 * An EditText whose right compound drawable acts as a clear button. The constructor takes that
 * drawable from the layout or falls back to a system icon, sizes it, and hides it. Focus and text
 * changes show the icon only while the field is focused and non-empty. A touch released over the
 * icon empties the text.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有文字时右边显示清除图标，点它清空文字
 */
public class DeletableEditText extends EditText {

	private Drawable mClearDrawable;

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right slot in the left, top, right, bottom order.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The icon is 1.2 times the text size, so 40px text gives a 48px icon.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the other three drawables; setCompoundDrawables relies on the bounds already set,
		// which is why the constructor sets them first.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时就会调用，此时图标还没有准备好
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on release, and only while the icon is showing in the right slot.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit area is the icon's width measured leftward from the inner right edge: with
			// width 500, right padding 20 and a 48px icon, x from 432 to 480 clears the field.
			if (event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= right) {
				setText("");
			}
		}
		// The event still goes to the superclass, so focus and cursor handling go on as usual.
		return super.onTouchEvent(event);
	}
}
