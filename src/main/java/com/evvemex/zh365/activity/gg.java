/*
 * Displays the gg layout and has no other behavior.
 */
package com.evvemex.zh365.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evvemex.zh365.app.R;

public class gg extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gg);
	}
}
