/*
 * Shows the user agreement by loading a fixed page in a WebView, with JavaScript and file access
 * on and the built-in zoom controls off.
 */
package com.evvemex.zh365.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.R;

public class UserProtocolActivity extends BaseActivity {

	private WebView mWebview;
	private static final String PROTOCOL = "http://www.app-site.example/protocol.php";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);

		mWebview = (WebView) findViewById(R.id.user_protocol_web);
		WebSettings webSettings = mWebview.getSettings();
		// JavaScript is enabled so that scripts on the agreement page run; file access allows the
		// WebView to open file URLs.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);

		mWebview.loadUrl(PROTOCOL);
		// The cache mode is changed only after the load has already been started.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

}
