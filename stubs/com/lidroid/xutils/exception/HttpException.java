/*
 * Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException: why a request failed (an I/O error,
 * or the HTTP status of a reply that is not 2xx), handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int mExceptionCode;

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		mExceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return mExceptionCode;
	}
}
