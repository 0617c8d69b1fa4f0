/*
 * Stands in for the xUtils 2 HttpUtils under the name helper/XUtilsHelper uses; it is HttpUtils.
 */
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {
}
