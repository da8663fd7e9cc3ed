/*
 * Animates a value from a start to an end, back by a fifth of the distance, then to the end again,
 * using an Android ValueAnimator that starts in the constructor. Callers poll getValue for the
 * latest animated value and isFinish to learn when it has ended. For example, going from 0 to 50
 * runs through 0, 50, 40 and 50.
 */
package com.sytavel.vrsoft;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class TraceRebound {
	/**
	 * Set only by onAnimationEnd. A cancelled run relies on the platform also calling
	 * onAnimationEnd to reach true.
	 */
	private boolean mFinished = false;

	/**
	 * Holds startVal until the first update arrives. After that it holds the latest animated
	 * value, narrowed to float precision.
	 */
	private double mCurrValue = 0;
	private ValueAnimator mAnimator = null;

	public TraceRebound(double startVal, double endVal, int duration) {
		mFinished = false;
		mCurrValue = startVal;
		// overshoot back by a fifth of the distance, then settle on the end value
		double midValue = endVal - (endVal - startVal) / 5;
		mAnimator = ValueAnimator.ofFloat((float)startVal, (float)endVal,
				(float)midValue, (float)endVal);
		mAnimator.setDuration(duration);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mCurrValue = (Float) (animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mFinished = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		mAnimator.start();

	}

	public boolean isFinish() {
		return mFinished;
	}
	
	public double getValue() {
		return mCurrValue;
	}
}
