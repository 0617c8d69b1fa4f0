package com.evvemex.zh365.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * 一键分享：列出可分享的平台，用户选中后通过该平台分享标题、文字、图片和链接，结果交给回调
 */
public class OnekeyShare {

	private static final String[] PLATFORM_NAMES = { SinaWeibo.NAME, QQ.NAME, Wechat.NAME };
	private static final String[] PLATFORM_TITLES = { "新浪微博", "QQ", "微信" };

	private HashMap<String, Object> mShareParams = new HashMap<String, Object>();
	private PlatformActionListener mCallback;
	private OnekeyShareTheme mTheme = OnekeyShareTheme.CLASSIC;
	private boolean mSilent;
	private boolean mDialogMode;
	private boolean mDisableSSO;

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void setTheme(OnekeyShareTheme theme) {
		mTheme = theme;
	}

	/** 编辑页面显示为Dialog模式 */
	public void setDialogMode() {
		mDialogMode = true;
	}

	/** 授权时不用SSO方式 */
	public void disableSSOWhenAuthorize() {
		mDisableSSO = true;
	}

	public void setTitle(String title) {
		mShareParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mShareParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mShareParams.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		mShareParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mShareParams.put("url", url);
	}

	public void setSite(String site) {
		mShareParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mShareParams.put("siteUrl", siteUrl);
	}

	/** 分享结果的回调 */
	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	/**
	 * 显示平台列表，选中的平台分享后提示结果
	 */
	public void show(final Context context) {
		ShareSDK.initSDK(context);
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(PLATFORM_TITLES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						share(context.getApplicationContext(), PLATFORM_NAMES[which]);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void share(final Context context, String platformName) {
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.SSOSetting(mDisableSSO);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				if (mCallback != null) {
					mCallback.onComplete(platform, action, res);
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				if (mCallback != null) {
					mCallback.onError(platform, action, t);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
				if (mCallback != null) {
					mCallback.onCancel(platform, action);
				}
			}
		});
		platform.share(new HashMap<String, Object>(mShareParams));
	}
}
