// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the kinds of group tips.
package com.tencent;

public enum TIMGroupTipsType {
	Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
