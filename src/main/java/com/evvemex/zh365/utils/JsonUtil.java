/*
 * Holds one Gson instance, created when the class loads and returned by getGson to every caller.
 */
package com.evvemex.zh365.utils;

import com.google.gson.Gson;

/**
 * Json解析
 */
public class JsonUtil {
	private static Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
