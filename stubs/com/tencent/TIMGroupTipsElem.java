// Stand-in for the Tencent IM SDK (in-process, see TIMManager): a tip the group
// itself puts in its conversation (who joined, left, was made admin, ...).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {

	private final TIMGroupTipsType mTipsType;
	private final String mOpUser;
	private final List<String> mUserList;
	private final List<TIMGroupTipsElemGroupInfo> mGroupInfoList = new ArrayList<TIMGroupTipsElemGroupInfo>();

	TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, List<String> userList) {
		type = TIMElemType.GroupTips;
		mTipsType = tipsType;
		mOpUser = opUser;
		mUserList = userList;
	}

	public TIMGroupTipsType getTipsType() {
		return mTipsType;
	}

	public String getOpUser() {
		return mOpUser;
	}

	public List<String> getUserList() {
		return mUserList;
	}

	public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
		return mGroupInfoList;
	}
}
