/*
 * Static factories for four loading dialogs that share the CustomProgressDialog style, each with
 * its own layout, gravity, width and cancel rule. Each call builds a new Dialog and overwrites the
 * static customProgressDialog reference, so the field points only at the latest one. Type 1 also
 * starts the frame animation behind its loading image and stops it when that dialog is dismissed.
 */
package com.evvemex.zh365.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.zh365.app.R;

public class CustomProgressDialog {
	
	/**
	 * 自定义加载对话框
	 */
	private static Dialog customProgressDialog = null;

	/**
	 * Loading image of the latest type-1 dialog; its background must be an AnimationDrawable, or
	 * the cast below fails.
	 */
	private static ImageView imageView;

	/**
	 * Shared by every type-1 dialog. Each dialog's dismiss listener stops the drawable that was
	 * created with that dialog.
	 */
	public static AnimationDrawable animationDrawable;
	
	/**
	 * 自定义的居中的dialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createDialogType1(Context context) {
		customProgressDialog = new Dialog(context, R.style.CustomProgressDialog);

		customProgressDialog.setContentView(R.layout.progress_dialog_type1);
		
		
		// Gravity is written straight into the window's attributes object rather than through
		// setAttributes.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(false);
		// 点击外部区域无效
		customProgressDialog.setCanceledOnTouchOutside(false);

		imageView = (ImageView) customProgressDialog.findViewById(R.id.custom_loading_imageView);
		animationDrawable = (AnimationDrawable) imageView.getBackground();
		// The drawable is captured here because the static field may point to a newer dialog's
		// drawable by the time this one is dismissed.
		final AnimationDrawable dialogAnimation = animationDrawable;
		// The animation starts at creation, before the dialog is shown.
		animationDrawable.start();
		
		customProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() { // dismiss时的回调
	        @Override
	        public void onDismiss(DialogInterface dialog) {
	        	dialogAnimation.stop();
	        }
		});
		
		return customProgressDialog;
	}

	
	/**
	 * 自定义显示在顶部的对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createDialogType2(Context context) {
		customProgressDialog = new Dialog(context, R.style.CustomProgressDialog);

		customProgressDialog.setContentView(R.layout.progress_dialog_type2);
		// 居于顶部位置
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.TOP;
		// 宽度铺满
		customProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Types 2 and 4 cannot be cancelled with the back key, while type 3 can; only type 1 also
		// sets the outside-touch flag explicitly.
		customProgressDialog.setCancelable(false);
		return customProgressDialog;
	}

	/**
	 * 自定义的居中的dialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createDialogType3(Context context) {
		customProgressDialog = new Dialog(context, R.style.CustomProgressDialog);

		customProgressDialog.setContentView(R.layout.progress_dialog_type3);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Cancelable, so the back key closes this dialog.
		customProgressDialog.setCancelable(true);
		return customProgressDialog;
	}

	/**
	 * 自定义的居中、宽度铺满的dialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createDialogType4(Context context) {
		customProgressDialog = new Dialog(context, R.style.CustomProgressDialog);

		customProgressDialog.setContentView(R.layout.progress_dialog_type4);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		customProgressDialog.setCancelable(false);
		return customProgressDialog;
	}
	

}
