/*
 * Wraps xUtils HttpUtils for GET and POST requests that can show a ProgressDialog while running
 * and report only success or failure to a MyRequestCallBack. All instances send through one static
 * HttpUtils, while each keeps its own dialog.
 */
package com.evvemex.zh365.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class XUtilsHelper {

	private static XUtilsHelper mHelper;
	private static HttpUtils mHttpUtils;
	private static Context mContext;
	/**
	 * Each instance builds its own dialog with the context it was given.
	 */
	private Dialog mLoadingDialog;
	
	
	public XUtilsHelper(Context context){
		// Each new instance replaces the shared HttpUtils used by every instance.
		mHttpUtils = new HttpUtils();
		mLoadingDialog = new ProgressDialog(context);
	}
	
	
	/**
	 * http请求-post
	 * 
	 * 
	 */
	public void httpPost(String uri,RequestParams params,final boolean isLoading,final  MyRequestCallBack callBack){
		// The dialog is shown in onStart only when isLoading is true, and on either outcome it is
		// hidden if showing before the callback runs.
		mHttpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				if(isLoading){
					mLoadingDialog.show();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// failure() receives neither the HttpException nor its message.
				if(mLoadingDialog.isShowing()) mLoadingDialog.hide();
				callBack.failure();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.hide();
				}
				// The response body is not passed on, so a caller learns only the outcome.
				callBack.success();
			}
		});
	}
	
	
	/**
	 * http请求-get
	 * 
	 * 
	 */
	public void httpGet(String uri,final boolean isLoading,final  MyRequestCallBack callBack){
		// Same flow as httpPost, but with no request parameters.
		mHttpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				if(isLoading) mLoadingDialog.show();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(mLoadingDialog.isShowing()) mLoadingDialog.hide();
				callBack.failure();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(mLoadingDialog.isShowing()) mLoadingDialog.hide();
				callBack.success();
			}
		});
	}

	
	/**自定义回调接口
	 * 
	 */
	public interface MyRequestCallBack{
		void success();
		void failure();
	}
}
