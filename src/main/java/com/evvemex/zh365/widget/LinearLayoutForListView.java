/*
 * Builds every adapter item as a direct child view at once, with no recycling, so the whole list
 * takes its full height; the rows change only when setAdapter is called again.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evvemex.zh365.adapter.LinearLayoutBaseAdapter;

/**
 * 用LinearLayout代替ListView（可放在ScrollView里）：setAdapter时把每一项的View依次加进来
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout is horizontal by default, so this makes vertical the default unless the XML
		// sets android:orientation itself.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	public void setAdapter(LinearLayoutBaseAdapter adapter) {
		// Old rows are removed first, so a second setAdapter call replaces the list instead of
		// appending to it.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i));
		}
	}
}
