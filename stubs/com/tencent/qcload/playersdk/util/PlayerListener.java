// Stand-in for the Tencent cloud video player: errors and state changes of a VideoRootFrame.
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {

	void onError(Exception e);

	void onStateChanged(int state);
}
