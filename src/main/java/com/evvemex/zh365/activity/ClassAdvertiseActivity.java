/*
 * Shows a web page in a WebView, loading the URL from the "class_advertise_url" extra and titling
 * the screen with "course_title". MyWebViewClient keeps navigation inside the WebView and switches
 * between the page, WebLoadHelper's loading state and a retry view. Page scripts can open a course
 * screen through MyJavascriptInterface, exposed as WebViewFunc. The back button finishes the
 * activity, and tapping the retry view reloads the original URL.
 */
package com.evvemex.zh365.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.activity.base.BaseActivity;
import com.evvemex.zh365.app.MyApplication;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.helper.WebLoadHelper;

public class ClassAdvertiseActivity extends BaseActivity {
	private ImageButton backBtn;
	private WebView mWebview;
	private String advertiseUrl;
	private RelativeLayout mParentLayout;
	private WebLoadHelper mWebLoadHelper;
	private View mUnusualView;
	private TextView mUnusualTv;
	private TextView title;
	private MyApplication myApplication;
	boolean is;
	RelativeLayout titleBarLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_advertise);
		titleBarLayout = (RelativeLayout) findViewById(R.id.class_advertise_title_bar);
		myApplication = (MyApplication) getApplication();
		
		titleBarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the title bar opens another instance of this same activity with a copy
				// of the current extras, so it shows the same page and title.
				Intent intent = new Intent();
				intent.setClass(ClassAdvertiseActivity.this, ClassAdvertiseActivity.class);
				intent.putExtras(getIntent());
				startActivity(intent);
			}
		});
		initClassAdvertise();
	}

	/** 初始化class 广告 */
	private void initClassAdvertise() {
		Intent intent = getIntent();
		// Kept in a field because the retry click reloads this URL.
		this.advertiseUrl = intent
				.getStringExtra("class_advertise_url");

		String advertiseUrl = this.advertiseUrl;
		mWebview = (WebView) findViewById(R.id.class_advertise_web);
		WebSettings webSettings = mWebview.getSettings();
		// 启用JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// 允许读取文件
		webSettings.setAllowFileAccess(true);
		// 是否使用缩放功能
		webSettings.setBuiltInZoomControls(false);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebview.loadUrl(advertiseUrl);

		mWebview.setWebViewClient(new MyWebViewClient());
		mWebview.addJavascriptInterface(new MyJavascriptInterface(),
				"WebViewFunc");

		// 设置应用程序缓存内容是否可用
		webSettings.setAppCacheEnabled(false);
		backBtn = (ImageButton) findViewById(R.id.class_advertise_back_btn);
		backBtn.setOnClickListener(mOnClickListener);
		mParentLayout = (RelativeLayout) findViewById(R.id.class_advertise_layout);
		mWebLoadHelper = new WebLoadHelper(this, mParentLayout);

		mUnusualView = (View) findViewById(R.id.content_empty);
		mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
		mUnusualView.setOnClickListener(mOnClickListener);
		title= (TextView) findViewById(R.id.class_advertise_title);
		title.setText(intent.getStringExtra("course_title"));
	}

	public class MyJavascriptInterface {
		@JavascriptInterface
		public void goToClassCourse(int id) {
			Intent intent = new Intent();
			intent.putExtra("course_id", id);
			intent.setClass(ClassAdvertiseActivity.this,
					ClassApplyActivity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goToClassCourse(int id, int type) {
			Intent intent = new Intent();
			// Only type 0 goes to the apply screen; any other value, e.g. 1 or 2, opens the online
			// play screen with the same extra.
			if (type == 0) {// 普通课程
				intent.putExtra("course_id", id);
				intent.setClass(ClassAdvertiseActivity.this,
						ClassApplyActivity.class);
				startActivity(intent);
			} else {// 在线课程
				intent.putExtra("course_id", id);
				intent.setClass(ClassAdvertiseActivity.this,
						ExcellentCourseOnlinePlayActivity.class);
				startActivity(intent);
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link the page follows inside
			// this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// While a page loads, the retry view and the WebView are hidden and the helper shows
			// its loading state; onPageFinished reverses the last two.
			mUnusualView.setVisibility(View.GONE);			
			mWebview.setVisibility(View.INVISIBLE);
			mWebLoadHelper.webLoadingStart();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWebLoadHelper.webLoadingStop();			
			mWebview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The page body is blanked through JavaScript so no partial content stays, then the
			// retry view shows its message.
			view.loadUrl("javascript:document.body.innerHTML=\"\"");
			mUnusualView.setVisibility(View.VISIBLE);
			mUnusualTv.setText("加载失败，点击重试");
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.class_advertise_back_btn:
				finish();
				break;
			case R.id.content_empty:
				// Retrying reloads the original URL, not the one that failed.
				mWebview.loadUrl(advertiseUrl);
				break;
			default:
				break;
			}
		}
	};

}
