/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: the request HttpUtils sends through
 * DefaultHttpClient, and the HttpMethod names the app passes to send().
 */
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	private final HttpMethod mMethod;

	public HttpRequest(HttpMethod method, String uri) {
		mMethod = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return mMethod.name();
	}

	public enum HttpMethod {
		GET, POST
	}
}
