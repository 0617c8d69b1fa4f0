// Stand-in for the BeeCloud payment SDK: the outcome of one payment, "SUCCESS", "CANCEL" or "FAIL".
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {

	private final String mResult;
	private final Integer mErrCode;
	private final String mErrMsg;
	private final String mDetailInfo;

	public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo) {
		mResult = result;
		mErrCode = errCode;
		mErrMsg = errMsg;
		mDetailInfo = detailInfo;
	}

	public String getResult() {
		return mResult;
	}

	public Integer getErrCode() {
		return mErrCode;
	}

	public String getErrMsg() {
		return mErrMsg;
	}

	public String getDetailInfo() {
		return mDetailInfo;
	}
}
