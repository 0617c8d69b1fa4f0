/*
 * Base xUtils request callback that wraps a request with an optional progress dialog. onStart
 * shows the dialog, and onSuccess and onFailure both dismiss it. Subclasses that override these
 * methods must call super, or the dialog stays open.
 */
package com.evvemex.zh365.http;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;

import com.evvemex.zh365.dialog.CustomProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 网络请求回调的基类
 * 
 * 参数是上下文、父布局和是否显示加载对话框：isShowDialog为true时，请求开始时显示居中的加载对话框，
 * 请求结束（成功或失败）时关闭。加载失败、暂无内容的提示页由各个页面自己显示。
 */
public class RequestCallBackBase extends RequestCallBack<String> {
	private Context mContext;
	private boolean isShowDialog;
	private Dialog mDialog;

	/**
	 * Stores no context, so a callback built this way never shows a dialog.
	 */
	public RequestCallBackBase() {
	}

	public RequestCallBackBase(Context context, RelativeLayout parentLayout, boolean isShowDialog) {
		this.mContext = context;
		this.isShowDialog = isShowDialog;
	}

	@Override
	public void onStart() {
		// A null context also skips the dialog, even when isShowDialog is true.
		if (isShowDialog && mContext != null) {
			mDialog = CustomProgressDialog.createDialogType1(mContext);
			mDialog.show();
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		dismissDialog();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		dismissDialog();
	}

	private void dismissDialog() {
		// The isShowing check lets dismissal run from either end even if the dialog was never
		// shown or is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
