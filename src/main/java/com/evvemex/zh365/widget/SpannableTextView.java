/*
 * Shows a string with every non-overlapping occurrence of a search term in a given color, by
 * laying ForegroundColorSpans over a SpannableString before calling setText.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 能把文字中指定的字串标成另一种颜色的TextView（搜索结果中高亮关键字）
 */
public class SpannableTextView extends TextView {

	public SpannableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示text，其中每一处specifiedTexts用color显示
	 */
	public void setSpecifiedTextsColor(String text, String specifiedTexts, int color) {
		// A null text skips span building and goes straight to setText.
		if (text == null) {
			setText(text);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		if (specifiedTexts != null && specifiedTexts.length() > 0) {
			int start = text.indexOf(specifiedTexts);
			while (start >= 0) {
				int end = start + specifiedTexts.length();
				spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching on from end rather than start + 1 keeps matches from overlapping: "aa"
				// in "aaa" colors only indexes 0 to 1.
				start = text.indexOf(specifiedTexts, end);
			}
		}
		setText(spannable);
	}
}
