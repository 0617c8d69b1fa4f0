/*
 * Builds, styles and shows an alert dialog through NiftyDialogBuilder with the given title,
 * message and two button labels, then returns the builder. When isOffline is true, it also sets
 * both buttons to open an activity and finish the calling one. Otherwise no click handling is
 * attached here, and the caller sets it on the returned builder.
 */
package com.evvemex.zh365.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.activity.SplashActivity;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.effects.Effectstype;
import com.evvemex.zh365.widget.NiftyDialogBuilder;

/**
 * <b>功能描述：</b><br>
 * 自定义对话框
 * 
 */
public class CustomAlertDialog {
	/**
	 * Entrance effect used by every dialog built here.
	 */
	private static Effectstype EFFECT = Effectstype.Fadein;

	/**
	 * 自定义对话框
	 * 
	 * @param context
	 * @param contentString
	 * @param titleString
	 * @param buttonOkString
	 * @param buttonCancelString
	 * @param isOffline
	 *            为true时，按钮点击后跳转到启动页或主页
	 * @param isCancelable
	 * @return
	 */
	public static NiftyDialogBuilder niftyDialogType1(final Context context, String contentString,
			String titleString, String buttonOkString, String buttonCancelString, boolean isOffline,
			boolean isCancelable) {
		NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
		// Colors are ARGB hex strings, and touching outside the dialog never cancels it, whatever
		// isCancelable says.
		dialogBuilder.withTitle(titleString).withTitleColor("#FFffffff").withDividerColor("#FF1abc9c")
				.withMessage(contentString).withMessageColor("#FF333333").withDialogColor("#FFffffff")
				// 此属性控制dialog可以被取消
				.isCancelable(isCancelable)
				// 此属性控制dialog在触摸外面是否可以被取消
				.isCancelableOnTouchOutside(false).withDuration(500).withEffect(EFFECT)
				.withButton1Text(buttonOkString).withButton2Text(buttonCancelString).show();

		if (isOffline) {

			Button bt1 = (Button) dialogBuilder.findViewById(R.id.alert_dialog_ensure);
			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The confirm button opens SplashActivity and the cancel button opens
					// MainActivity; both cast context to Activity in order to finish it, so
					// context must be an Activity.
					intent.setClass(context, SplashActivity.class);
					context.startActivity(intent);
					((Activity) context).finish();
				}
			});
			Button bt2 = (Button) dialogBuilder.findViewById(R.id.alert_dialog_cancle);
			bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					context.startActivity(intent);
					((Activity) context).finish();
				}
			});
		}

		return dialogBuilder;

	}

}
