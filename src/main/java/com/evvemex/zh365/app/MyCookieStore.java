/*
 * Process-wide holder for an Apache HttpClient cookie store and a session id, both initially null.
 */
package com.evvemex.zh365.app;

import org.apache.http.client.CookieStore;

public class MyCookieStore {
	public static CookieStore cookieStore = null;

	public static String sessionId = null;
}
