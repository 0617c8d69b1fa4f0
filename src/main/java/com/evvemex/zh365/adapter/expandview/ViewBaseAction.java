/*
 * Contract for views that can be shown and hidden on demand.
 */
package com.evvemex.zh365.adapter.expandview;

public interface ViewBaseAction {

	public void show();
	
	public void hide();
}
