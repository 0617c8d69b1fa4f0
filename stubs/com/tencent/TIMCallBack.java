// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the answer to a request that returns nothing.
package com.tencent;

public interface TIMCallBack {

	void onError(int code, String desc);

	void onSuccess();
}
