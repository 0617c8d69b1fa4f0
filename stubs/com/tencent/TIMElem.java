// Stand-in for the Tencent IM SDK (in-process, see TIMManager): one element of a message.
package com.tencent;

public class TIMElem {

	protected TIMElemType type;

	public TIMElemType getType() {
		return type;
	}
}
