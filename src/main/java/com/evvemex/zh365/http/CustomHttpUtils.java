package com.evvemex.zh365.http;

import com.lidroid.xutils.HttpUtils;

/**
 * 应用的网络请求工具类（xUtils的HttpUtils）
 */
public class CustomHttpUtils extends HttpUtils {
}
