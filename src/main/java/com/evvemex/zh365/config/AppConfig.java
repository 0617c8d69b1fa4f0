/*
 * Static, mutable app-wide settings: located city, province, district and coordinates, an edited
 * city and province, a session id, screen size and a database name.
 */
package com.evvemex.zh365.config;

/**
 * 应用配置文件
 * 
 */
public class AppConfig {
	/**
	 * 定位城市
	 */
	public static String city = null;

	public static String province = null;

	public static String district = null;

	public static Double latitude = null;

	public static Double longtitude = null;

	public static String sessionId = null;

	/**
	 * 修改过后的城市
	 */
	public static String locationCity = null;

	public static String locationProvince = null;

	/**
	 * 屏幕
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * 数据库名字
	 */
	public static final String dbName = "YunMeng";

}
