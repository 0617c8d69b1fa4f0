/*
 * Callback that receives three int evaluate values: current, need and max.
 */
package com.evvemex.zh365.fragment;

public interface RransferDate {
	public void ransferDate(int evaluateCurrent, int evaluateNeed,
			int evaluateMax);
}
