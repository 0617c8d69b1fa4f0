/*
 * Shows the mutual-evaluation guide page in a WebView. onCreate calls mutualEvaluateGuide, which
 * takes the page URL from the "guide" Intent extra, enables JavaScript and file access with a
 * single-column layout, syncs cookies for that URL and loads it. The back button only finishes the
 * activity.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.utils.CookiesUtils;

/**
 * 
  * @ClassName: ClassCourseTaskMutualEvaluateGuideActivity 
  * @Description: 互评须知
  *
 */
public class ClassCourseTaskMutualEvaluateGuideActivity extends BaseActivity {
	
	private WebView mWebView;
	private String guide;
	private ImageButton backBtn;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_course_task_mutual_evaluate_guide);
		mutualEvaluateGuide();
	}
	
	/**
	 * 加载数据
	 */
	private void mutualEvaluateGuide()
	{
		Intent intent = getIntent();
		guide = intent.getStringExtra("guide");
		mWebView = (WebView)findViewById(R.id.class_course_task_mutual_evaluate_guide_webview);
		
		WebSettings webSettings = mWebView.getSettings();
		// These settings are applied before the URL loads, so they are in effect for the first
		// page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Cookie syncing for the URL is done before loadUrl, so it is in place for the first page
		// request.
		CookiesUtils.synCookies(this, guide);
		mWebView.loadUrl(guide);
		backBtn = (ImageButton)findViewById(R.id.class_course_exam_result_back_btn);
		backBtn.setOnClickListener(backOnClickListener);
	}

	/**
	 * 返回键监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ClassCourseTaskMutualEvaluateGuideActivity.this.finish();
		}
	};  
}
