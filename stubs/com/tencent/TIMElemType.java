// Stand-in for the Tencent IM SDK (in-process, see TIMManager): the kinds of message elements.
package com.tencent;

public enum TIMElemType {
	Text, Image, Sound, File, Video, GroupTips, SNSTips
}
