package com.evvemex.zh365.listener;

import com.evvemex.zh365.domain.ThirdPartyUserInfo;

import java.util.HashMap;

/**
 * 第三方登录的回调
 *
 */
public interface OnLoginListener {

	/**
	 * 授权完成，返回true时进入第三方注册页面
	 *
	 * @param platform 平台名称
	 * @param res 平台返回的用户资料
	 */
	public boolean onLogin(String platform, HashMap<String, Object> res);

	/**
	 * 在第三方注册页面填写资料后提交，返回true时关闭注册页面
	 */
	public boolean onRegister(ThirdPartyUserInfo info);
}
