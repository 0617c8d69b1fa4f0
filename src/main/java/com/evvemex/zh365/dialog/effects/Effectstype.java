/*
 * Lists the dialog entrance effects as enum constants. Each constant's getAnimator builds a fresh
 * anonymous BaseEffects whose setupAnimation plays its property animators together on the given
 * view. The animation runs for the inherited default duration unless setDuration changes it.
 */
package com.evvemex.zh365.dialog.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框进场动画的种类
 */
public enum Effectstype {

	// 淡入
	Fadein {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(AnimatorSet animatorSet, View view) {
					// Alpha goes from 0 (invisible) to 1 (opaque) over the full duration.
					animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
				}
			};
		}
	},
	// 由大到小落下
	Fall {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(AnimatorSet animatorSet, View view) {
					// Both axes scale 2 → 1.5 → 1 while alpha goes 0 → 1, so the view shrinks into
					// its normal size as it fades in.
					animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1),
							ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1),
							ObjectAnimator.ofFloat(view, "alpha", 0, 1));
				}
			};
		}
	},
	// 从顶部滑入
	Slidetop {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(AnimatorSet animatorSet, View view) {
					// translationY goes from -300 px to 0, so the view moves down from 300 px
					// above its laid-out position while fading in.
					animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", -300, 0),
							ObjectAnimator.ofFloat(view, "alpha", 0, 1));
				}
			};
		}
	};

	/**
	 * Every call returns a new object, so setDuration on one result has no effect on later calls.
	 */
	public abstract BaseEffects getAnimator();
}
