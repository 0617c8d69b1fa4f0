/*
 * Shows one notice, passed in the notice_content intent extra and rendered as HTML into a
 * TextView, with a back button that closes the screen.
 */
package com.evvemex.zh365.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.R;

public class MyClassNoticeDetailsActivity extends BaseActivity {
	private TextView classNotice;
	private ImageButton backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class_notice_details);
		
		String notice = getIntent().getStringExtra("notice_content");
		classNotice = (TextView) findViewById(R.id.my_class_notice_content);
		// Html.fromHtml turns the markup into styled text, so tags in the notice show as
		// formatting rather than as literal text.
		Spanned t1 = Html.fromHtml(notice);
		classNotice.setText(t1);
		backBtn = (ImageButton) findViewById(R.id.my_course_result_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			finish();
		}
	};
}
