/*
 * Shows a static screen whose intro text scrolls inside its TextView, with a back button that
 * closes the activity.
 */
package com.evvemex.zh365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvemex.zh365.app.R;

public class AboutUsActivity extends Activity {
	private ImageButton backBtn;
	TextView myEnterpriseIntro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		myEnterpriseIntro = (TextView) findViewById(R.id.my_enterprise_intro);
		// The movement method lets the intro text scroll by touch when it is taller than its view,
		// without a surrounding ScrollView.
		myEnterpriseIntro.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		backBtn = (ImageButton) findViewById(R.id.about_us_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
}
