// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the states of a message.
package com.tencent;

public enum TIMMessageStatus {
	Sending, SendSucc, SendFail, HasDeleted
}
