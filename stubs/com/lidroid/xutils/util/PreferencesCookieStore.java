/*
 * Stands in for xUtils 2's com.lidroid.xutils.util.PreferencesCookieStore: a CookieStore whose cookies
 * (name, value, domain, path, expiry) are also kept in the SharedPreferences file "CookiePrefsFile".
 */
package com.lidroid.xutils.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each cookie is saved only as tab-separated name, value, domain, path and expiry. A cookie read
 * back at construction therefore loses its secure flag, version and comment, unlike xUtils, whose
 * store serializes those fields as well.
 */
public class PreferencesCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";

	private final SharedPreferences mCookiePrefs;
	private final Map<String, Cookie> mCookies = new ConcurrentHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		mCookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : mCookiePrefs.getAll().entrySet()) {
			String[] fields = String.valueOf(entry.getValue()).split("\t", -1);
			if (fields.length == 5) {
				BasicClientCookie cookie = new BasicClientCookie(fields[0], fields[1]);
				cookie.setDomain(fields[2].length() > 0 ? fields[2] : null);
				cookie.setPath(fields[3].length() > 0 ? fields[3] : null);
				if (fields[4].length() > 0) {
					cookie.setExpiryDate(new Date(Long.parseLong(fields[4])));
				}
				mCookies.put(entry.getKey(), cookie);
			}
		}
		clearExpired(new Date());
	}

	@Override
	public void addCookie(Cookie cookie) {
		String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
		if (cookie.isExpired(new Date())) {
			mCookies.remove(key);
			mCookiePrefs.edit().remove(key).commit();
			return;
		}
		mCookies.put(key, cookie);
		String expiry = cookie.getExpiryDate() == null ? "" : String.valueOf(cookie.getExpiryDate().getTime());
		mCookiePrefs.edit().putString(key, cookie.getName() + "\t" + text(cookie.getValue()) + "\t"
				+ text(cookie.getDomain()) + "\t" + text(cookie.getPath()) + "\t" + expiry).commit();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(mCookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = mCookiePrefs.edit();
		for (Map.Entry<String, Cookie> entry : mCookies.entrySet()) {
			if (entry.getValue().isExpired(date)) {
				mCookies.remove(entry.getKey());
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		editor.commit();
		return cleared;
	}

	@Override
	public void clear() {
		mCookies.clear();
		mCookiePrefs.edit().clear().commit();
	}
}
