// Stand-in for the Tencent IM SDK (in-process, see TIMManager): new messages of any conversation.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

	boolean onNewMessages(List<TIMMessage> msgs);
}
