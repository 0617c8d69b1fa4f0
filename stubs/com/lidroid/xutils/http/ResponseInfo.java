/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: a successful reply; result is its body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
