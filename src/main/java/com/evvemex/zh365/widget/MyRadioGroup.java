/*
 * Works like a RadioGroup, but finds RadioButtons at any depth. addView walks each added subtree
 * and gives every button one shared listener. When a button is checked, that listener unchecks the
 * previously checked button, found by id, and reports the new id. mCheckedId holds the current
 * choice, and mProtectFromCheckedChange keeps the programmatic uncheck from re-entering the
 * listener.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选按钮组，RadioButton可以放在子布局里（例如分几行排列）。选中一个时其余取消，并回调选中的id。
 */
public class MyRadioGroup extends LinearLayout {

	/**
	 * 选中的按钮变化
	 */
	public interface OnCheckedChangeListener {
		public void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * View.NO_ID while nothing is checked.
	 */
	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Buttons are hooked when their subtree is added here; the walk covers what the subtree
		// holds at that moment.
		attachButtons(child);
	}

	/** 给子布局里所有RadioButton加上监听 */
	private void attachButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// A generated id lets findViewById locate this button later when another one is
				// checked.
				button.setId(View.generateViewId());
			}
			if (button.isChecked()) {
				// If several buttons start checked, the last one visited becomes the tracked
				// choice.
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				attachButtons(group.getChildAt(i));
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			if (!isChecked) {
				// Only the tracked button clears the choice; unchecking any other button changes
				// nothing.
				if (buttonView.getId() == mCheckedId) {
					mCheckedId = View.NO_ID;
				}
				return;
			}
			if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
				// findViewById searches the whole subtree, so buttons inside nested layouts are
				// found.
				View previous = findViewById(mCheckedId);
				if (previous instanceof RadioButton) {
					// Set around setChecked(false) because that call fires this same listener for
					// the old button.
					mProtectFromCheckedChange = true;
					((RadioButton) previous).setChecked(false);
					mProtectFromCheckedChange = false;
				}
			}
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
			}
		}
	};
}
