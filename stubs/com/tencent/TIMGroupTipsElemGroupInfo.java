// Stand-in for the Tencent IM SDK (in-process, see TIMManager): one changed group field of a
// ModifyGroupInfo tip.
package com.tencent;

public class TIMGroupTipsElemGroupInfo {

	private final TIMGroupTipsGroupInfoType mType;
	private final String mContent;

	TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType type, String content) {
		mType = type;
		mContent = content;
	}

	public TIMGroupTipsGroupInfoType getType() {
		return mType;
	}

	public String getContent() {
		return mContent;
	}
}
