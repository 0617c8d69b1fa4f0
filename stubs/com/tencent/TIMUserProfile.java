// Stand-in for the Tencent IM SDK (in-process, see TIMManager): a user's
// profile. Nobody sets a nick name here, so it stays empty.
package com.tencent;

public class TIMUserProfile {

	private final String mIdentifier;
	private String mFaceUrl = "";

	TIMUserProfile(String identifier) {
		mIdentifier = identifier;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public String getNickName() {
		return "";
	}

	public String getFaceUrl() {
		return mFaceUrl;
	}

	void setFaceUrl(String faceUrl) {
		mFaceUrl = faceUrl;
	}
}
