package com.evvemex.zh365.menudrawer;

/**
 * 抽屉菜单出现的位置
 */
public enum Position {
	// 从底部升起
	BOTTOM
}
