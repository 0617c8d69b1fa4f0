/*
 * Shows a remote course-intro web page in a WebView and swaps it with loading feedback or a
 * tap-to-retry error view as pages load. onCreateView inflates the layout, and initClassIntro
 * configures the WebView, starts the first load and wires the retry view. MyWebViewClient then
 * switches visibility through each page's start, finish and error callbacks. Page script can call
 * goToActivity through the "WebViewFunc" bridge to open the course advertisement screen.
 */
package com.evvemex.zh365.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.zh365.activity.ClassAdvertiseActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.helper.WebLoadHelper;

@SuppressLint("SetJavaScriptEnabled")
public class ClassIntroFragment extends Fragment {

    private static final String INTRO_PATH = "http://www.coursesite.example/wechat_combat_app.php";
    private WebView mWebview;
    private WebLoadHelper mWebLoadHelper;
    private RelativeLayout mParentLayout;
    private TextView mUnusualTv;
    private View mUnusualView;

    /**
     * Only the error view (content_empty) is wired to this listener, and it reloads the fixed
     * intro URL rather than whichever page failed.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_empty:
                    mWebview.loadUrl(INTRO_PATH);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_class_intro, container, false);

        initClassIntro(view);

        return view;
    }

    private void initClassIntro(View view) {

        mWebview = (WebView) view.findViewById(R.id.class_intro_web);

        WebSettings webSettings = mWebview.getSettings();

        //设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        //不显示放大、缩小按钮
        webSettings.setBuiltInZoomControls(false);
        mWebview.loadUrl(INTRO_PATH);
        mWebview.setWebViewClient(new MyWebViewClient());
        // Exposes MyJavascriptInterface to page script under the global name WebViewFunc, so the
        // page calls WebViewFunc.goToActivity().
        mWebview.addJavascriptInterface(new MyJavascriptInterface(), "WebViewFunc");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mParentLayout = (RelativeLayout) view.findViewById(R.id.class_intro_layout);

        // The helper is bound to the parent layout; its webLoadingStart and webLoadingStop calls
        // are paired in onPageStarted and onPageFinished below.
        mWebLoadHelper = new WebLoadHelper(getActivity(),mParentLayout);

        mUnusualView = view.findViewById(R.id.content_empty);
        mUnusualTv = (TextView) mUnusualView.findViewById(R.id.content_empty_tv);
        mUnusualView.setOnClickListener(mOnClickListener);

    }

    /**
     * Every link is loaded back into the same WebView. Each page start hides both the error view
     * and the WebView, each finish reveals the WebView, and an error shows the retry view.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //在本WebView中打开
           view.loadUrl(url);
            // Returning true tells the WebView the URL was handled here, so navigation stays in
            // the app.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mUnusualView.setVisibility(View.GONE);
            // INVISIBLE keeps the WebView's layout space while its content is hidden until
            // onPageFinished.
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //加载错误(断网)时会调用
            //隐藏所有HTML内容，只显示错误界面
            view.loadUrl("javascript:document.body.innerHTML=\"\"");//清空HTML界面，用于断网处理
            mUnusualView.setVisibility(View.VISIBLE);
            mUnusualTv.setText("加载失败，点击重试");
        }
    }

    public class MyJavascriptInterface {

        //供页面脚本调用，打开课程广告页
        @JavascriptInterface
        public void goToActivity() {
            Intent intent = new Intent();
            intent.setClass(getActivity(),ClassAdvertiseActivity.class);
            getActivity().startActivity(intent);
        }
    }

}
