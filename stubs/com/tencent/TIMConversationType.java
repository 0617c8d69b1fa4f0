// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the kinds of conversations.
package com.tencent;

public enum TIMConversationType {
	Group
}
