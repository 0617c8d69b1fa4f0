/*
 * A reusable dialog that inflates a given layout, plays an Effectstype entrance animation each
 * time it is shown, and sizes its window to the screen width minus 80dp. getInstance caches one
 * static instance and replaces it only when called with a different context. Settings from earlier
 * withEffect and withDuration calls therefore carry over to later callers on the same context.
 * onCreate reads the static tmpContext that getInstance records.
 */
package com.evvemex.zh365.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.effects.BaseEffects;
import com.evvemex.zh365.dialog.effects.Effectstype;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.ScreenUtil;

public class CustomAlertDialogBase extends Dialog implements DialogInterface {
	private Effectstype type = null;
	private int mDuration = -1;
	private View mDialogView;
	private boolean isCancelable = true;
	private static CustomAlertDialogBase instance;
	private static Context tmpContext;

	/**
	 * dialog构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param layout
	 *            dialog样式布局
	 */
	public CustomAlertDialogBase(Context context, int layout){
		super(context);
		init(context, layout);
	}

	public CustomAlertDialogBase(Context context, int theme, int layout) {
		super(context, theme);
		init(context, layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();

		// 还也可以调节窗口的高度，这在设置窗口的其他属性特别有用
		WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();

		// 设置其他的属性
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		int width = ScreenUtil.getScreenwidth(tmpContext)
				- DensityUtil.dip2px(tmpContext, 80);
		// 宽度固定，为屏幕宽度减去80dp
		lp.width = width;
		getWindow().setAttributes(lp);

	}

	/**
	 * 获取自定义dialog
	 * 
	 * @param context
	 *            上下文环境
	 * @param layout
	 *            dialog样式布局
	 * @return
	 */
	public static CustomAlertDialogBase getInstance(Context context, int layout) {
		// The condition is checked again inside the lock so that two threads cannot both build a
		// dialog; when instance is null, the short-circuit skips tmpContext.
		if ((instance == null) || (!tmpContext.equals(context))) {
			synchronized (CustomAlertDialogBase.class) {
				if ((instance == null) || (!tmpContext.equals(context))) {
					instance = new CustomAlertDialogBase(context,
							R.style.dialog_untran, layout);
				}
			}
		}
		// The context is recorded after the check, so the next call compares against this one.
		tmpContext = context;
		return instance;
	}

	private void init(Context context, int layout) {
		// The inflated view is kept so that start can animate it on every show.
		mDialogView = View.inflate(context, layout, null);
		setContentView(mDialogView);
		setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				// When no effect has been chosen, Slidetop is stored and used for this show and
				// for later ones.
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});
	}

	public CustomAlertDialogBase withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public CustomAlertDialogBase withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public CustomAlertDialogBase isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public CustomAlertDialogBase isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	@Override
	public void show() {
		super.show();
	}

	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		// A value of -1 keeps the animator's own duration; any other value is made positive, so
		// -300 becomes 300.
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mDialogView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
