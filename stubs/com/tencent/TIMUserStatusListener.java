// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the logged-in user's status.
package com.tencent;

public interface TIMUserStatusListener {

	void onForceOffline();
}
