/*
 * Single-method callback that hands a String message to its implementer.
 */
package com.evvemex.zh365.config;

public interface FragmentCallBack {
	public void freshAdapter(String message);
}
