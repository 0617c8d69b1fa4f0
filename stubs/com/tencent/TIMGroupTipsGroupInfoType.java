// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the group fields a tip can report.
package com.tencent;

public enum TIMGroupTipsGroupInfoType {
	ModifyName, ModifyIntroduction, ModifyNotification
}
