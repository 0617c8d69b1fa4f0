package com.evvemex.zh365.scrollable;

/**
 * 告诉ScrollableLayout里面的可滚动视图能否继续滚动
 */
public interface CanScrollVerticallyDelegate {

	/**
	 * @param direction 负数表示向上（回到顶部的方向），正数表示向下
	 */
	public boolean canScrollVertically(int direction);
}
