// Stand-in for the Tencent cloud video player: one entry of the play list.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {

	public enum VideoType {
		HLS
	}

	public String description;
	public VideoType type;
	public String url;
}
