// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the details of a group:
// how many users joined it.
package com.tencent;

public class TIMGroupDetailInfo {

	private final long mMemberNum;

	TIMGroupDetailInfo(long memberNum) {
		mMemberNum = memberNum;
	}

	public long getMemberNum() {
		return mMemberNum;
	}
}
