/*
 * Builds a dialog whose content is a vertical LinearLayout made in code: a title strip, a message
 * and a row of two equal-width buttons, with the title and buttons hidden until given text. The
 * with... setters change those views and return this for chaining. Each time the dialog shows, the
 * OnShowListener plays the chosen Effectstype animator on the content view. getInstance keeps one
 * static dialog per Context and replaces it when called with a different Context, so settings from
 * an earlier use with the same Context are still applied.
 */
package com.evvemex.zh365.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.dialog.effects.BaseEffects;
import com.evvemex.zh365.dialog.effects.Effectstype;
import com.evvemex.zh365.utils.DensityUtil;
import com.evvemex.zh365.utils.ScreenUtil;

/**
 * 带标题、内容和两个按钮的对话框，每次显示时播放进场动画。
 * 按钮1的id是R.id.alert_dialog_ensure，按钮2的id是R.id.alert_dialog_cancle，
 * 调用者通过findViewById取得按钮设置点击事件。
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface {
	private Effectstype type = null;
	/**
	 * -1 keeps the animator's own duration; any other value is used as its absolute value.
	 */
	private int mDuration = -1;
	private LinearLayout mDialogView;
	private TextView mTitle;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;
	/**
	 * 同一个Context共用一个对话框
	 */
	private static NiftyDialogBuilder instance;
	/**
	 * Context of the last getInstance call, compared with the next one to decide whether to reuse
	 * instance.
	 */
	private static Context tmpContext;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		// When instance is null the || short-circuits, so tmpContext is not read before it is set.
		if ((instance == null) || (!tmpContext.equals(context))) {
			synchronized (NiftyDialogBuilder.class) {
				if ((instance == null) || (!tmpContext.equals(context))) {
					instance = new NiftyDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		// Recorded after the check, so the next call compares against this Context.
		tmpContext = context;
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 宽度固定，为屏幕宽度减去80dp
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// For example, a 1080 px wide screen at density 3 gives 1080 - 240 = 840 px.
		lp.width = ScreenUtil.getScreenwidth(getContext()) - DensityUtil.dip2px(getContext(), 80);
		getWindow().setAttributes(lp);
	}

	private void init(Context context) {
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp padding shared by the title and the message.
		int padding = DensityUtil.dip2px(context, 16);
		mDialogView = new LinearLayout(context);
		mDialogView.setOrientation(LinearLayout.VERTICAL);
		mDialogView.setBackgroundColor(Color.WHITE);
		// 标题栏，底色即分割色
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setBackgroundColor(0xFF1ABC9C);
		mTitle.setPadding(padding, padding, padding, padding);
		// Hidden until withTitle is given a non-null title.
		mTitle.setVisibility(View.GONE);
		mDialogView.addView(mTitle);
		mMessage = new TextView(context);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessage.setTextColor(0xFF333333);
		mMessage.setPadding(padding, padding, padding, padding);
		mDialogView.addView(mMessage);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		mButton1 = addButton(buttons, R.id.alert_dialog_ensure);
		mButton2 = addButton(buttons, R.id.alert_dialog_cancle);
		mDialogView.addView(buttons);
		setContentView(mDialogView);
		setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (type == null) {
					// The default is written back into the field, so later shows keep Slidetop
					// unless withEffect changes it.
					type = Effectstype.Slidetop;
				}
				BaseEffects animator = type.getAnimator();
				if (mDuration != -1) {
					// Math.abs turns a negative duration into a positive one.
					animator.setDuration(Math.abs(mDuration));
				}
				animator.start(mDialogView);
			}
		});
	}

	private Button addButton(LinearLayout parent, int id) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setVisibility(View.GONE);
		// Width 0 with weight 1 splits the row evenly between visible buttons; a GONE button takes
		// no space, so one visible button fills the row.
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		// A null title hides the strip.
		mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse; the same
		// holds for the other color setters.
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		mMessage.setText(message);
		return this;
	}

	public NiftyDialogBuilder withHtmlMessage(String html) {
		mMessage.setText(Html.fromHtml(html));
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		// The title's background serves as the divider colour, so this recolours the whole title
		// strip.
		mTitle.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDialogColor(String colorString) {
		mDialogView.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		// Setting text is what reveals a button, and it stays visible when the shared instance is
		// reused.
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		this.setCancelable(cancelable);
		return this;
	}
}
