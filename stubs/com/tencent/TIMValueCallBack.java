// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the answer to a request that returns a value.
package com.tencent;

public interface TIMValueCallBack<T> {

	void onError(int code, String desc);

	void onSuccess(T t);
}
