/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams: the form body (UTF-8) and the extra
 * headers of one request.
 */
package com.lidroid.xutils.http;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<Header> mHeaders = new ArrayList<Header>();
	private final List<NameValuePair> mBodyParams = new ArrayList<NameValuePair>();

	public void setHeader(String name, String value) {
		Iterator<Header> it = mHeaders.iterator();
		while (it.hasNext()) {
			if (it.next().getName().equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		mHeaders.add(new BasicHeader(name, value));
	}

	public void addBodyParameter(String name, String value) {
		mBodyParams.add(new BasicNameValuePair(name, value));
	}

	public List<Header> getHeaders() {
		return mHeaders;
	}

	/** The form body, or null when no body parameter was added. */
	public HttpEntity getEntity() {
		if (mBodyParams.isEmpty()) {
			return null;
		}
		return new UrlEncodedFormEntity(mBodyParams, Charset.forName("UTF-8"));
	}
}
