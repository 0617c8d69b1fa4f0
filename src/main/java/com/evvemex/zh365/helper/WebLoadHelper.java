/*
 * Shows a looping loading animation inside a given RelativeLayout: the constructor inflates the
 * loading layout once, webLoadingStart adds it and starts the frame animation, and webLoadingStop
 * removes it and stops the animation.
 */
package com.evvemex.zh365.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvemex.zh365.app.R;

public class WebLoadHelper {
	public View mLodingView; // 进度条布局
	public Dialog progressDialog;
	private ImageView progressBar;
	private RelativeLayout RelativeLayout;
	private AnimationDrawable animationDrawable;

	public WebLoadHelper(Context mContext, RelativeLayout mRelativeLayout) {
		this.RelativeLayout = mRelativeLayout;
		mLodingView = View.inflate(mContext, R.layout.progress_dialog_type1, null);
		mLodingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 动画图片
		progressBar = (ImageView) mLodingView.findViewById(R.id.custom_loading_imageView);
		// The image view's background in the loading layout must be an AnimationDrawable, or this
		// cast throws ClassCastException.
		animationDrawable = (AnimationDrawable) progressBar.getBackground();
	}

	/**
	 * 开启动画加载
	 * 
	 */
	public void webLoadingStart() {
		// Start and stop must alternate, because adding this view while it already has a parent
		// throws IllegalStateException.
		RelativeLayout.addView(mLodingView);
		animationDrawable.start();
	}

	/**
	 * 关闭动画加载
	 * 
	 */
	public void webLoadingStop() {
		RelativeLayout.removeView(mLodingView);
		animationDrawable.stop();
	}
}
