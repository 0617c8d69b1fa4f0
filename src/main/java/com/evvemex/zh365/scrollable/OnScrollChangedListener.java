package com.evvemex.zh365.scrollable;

/**
 * ScrollableLayout滚动位置变化的回调
 */
public interface OnScrollChangedListener {

	public void onScrollChanged(int y, int oldY, int maxY);
}
