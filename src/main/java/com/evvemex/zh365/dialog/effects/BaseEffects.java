/*
 * Dialog entrance animation base: a subclass fills a new AnimatorSet in setupAnimation, and start
 * applies mDuration, which defaults to 700 ms, then plays it on the view.
 */
package com.evvemex.zh365.dialog.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框的进场动画：子类把动画放进AnimatorSet，start时在给定的View上播放
 */
public abstract class BaseEffects {

	private static final int DURATION = 700;

	protected long mDuration = DURATION;

	protected abstract void setupAnimation(AnimatorSet animatorSet, View view);

	public void start(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		setupAnimation(animatorSet, view);
		// AnimatorSet.setDuration is applied after setup, so it replaces any duration the child
		// animators were given.
		animatorSet.setDuration(mDuration);
		animatorSet.start();
	}

	/**
	 * Returns this so a duration can be chained onto getAnimator() before start.
	 */
	public BaseEffects setDuration(long duration) {
		this.mDuration = duration;
		return this;
	}
}
