// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the connection state.
package com.tencent;

public interface TIMConnListener {

	void onConnected();

	void onDisconnected(int code, String desc);

	void onWifiNeedAuth(String name);
}
