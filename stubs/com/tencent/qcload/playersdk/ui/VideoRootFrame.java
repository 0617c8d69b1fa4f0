// Stand-in for the Tencent cloud video player view: a FrameLayout that draws nothing and decodes
// nothing. It keeps the play list and reports its states through PlayerListener later on the main
// thread: play(list) goes 2 (preparing) then 5 (playing); pause() 4; play() 5; release() 0. An empty
// list or one without a url answers onError instead.
package com.tencent.qcload.playersdk.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

public class VideoRootFrame extends FrameLayout {

	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 2;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYING = 5;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<VideoInfo> mVideos = new ArrayList<VideoInfo>();
	private PlayerListener mListener;
	private int mStatus = STATE_IDLE;

	public VideoRootFrame(Context context) {
		super(context);
	}

	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(PlayerListener listener) {
		mListener = listener;
	}

	/** The view shows no full-screen toggle of its own, so the handler is never called. */
	public void setToggleFullScreenHandler(UiChangeInterface handler) {
	}

	public boolean isFullScreen() {
		return false;
	}

	public int getCurrentStatus() {
		return mStatus;
	}

	public void play(List<VideoInfo> videos) {
		mVideos.clear();
		mVideos.addAll(videos);
		if (mVideos.isEmpty() || TextUtils.isEmpty(mVideos.get(0).url)) {
			mStatus = STATE_IDLE;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onError(new IllegalArgumentException("no video url"));
					}
				}
			});
			return;
		}
		setStatus(STATE_PREPARING);
		setStatus(STATE_PLAYING);
	}

	public void play() {
		if (!mVideos.isEmpty() && mStatus != STATE_IDLE) {
			setStatus(STATE_PLAYING);
		}
	}

	public void pause() {
		if (mStatus == STATE_PLAYING) {
			setStatus(STATE_PAUSED);
		}
	}

	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		mVideos.clear();
		mStatus = STATE_IDLE;
	}

	private void setStatus(final int status) {
		mStatus = status;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onStateChanged(status);
				}
			}
		});
	}
}
