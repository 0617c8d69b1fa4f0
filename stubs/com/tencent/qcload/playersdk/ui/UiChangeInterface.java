// Stand-in for the Tencent cloud video player: called when the player's full-screen toggle is used.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {

	void OnChange();
}
