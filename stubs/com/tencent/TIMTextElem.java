// Stand-in for the Tencent IM SDK (in-process, see TIMManager): a text element.
package com.tencent;

public class TIMTextElem extends TIMElem {

	private String mText;

	public TIMTextElem() {
		type = TIMElemType.Text;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
