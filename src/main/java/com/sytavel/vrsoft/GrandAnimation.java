/*
 * Base for animations that report progress through a listener. Subclasses implement start,
 * hasStarted and cancel, and call updateValue for each new value and finish once at the end. A
 * null listener silently drops both callbacks.
 */
package com.sytavel.vrsoft;

public abstract class GrandAnimation {
    protected GrandAnimationListener mListener                               = null;

    public GrandAnimation(GrandAnimationListener listener) {
        mListener = listener;
    }

    public abstract void start(double startValue, double endValue, int duration);

    public abstract boolean hasStarted();

    public abstract void cancel();

	protected void updateValue(double value) {
        if (mListener != null) {
        	mListener.onGrandAnimationUpdate(value);
        }
	}

	protected void finish() {
        if (mListener != null) {
        	mListener.onGrandAnimationFinished();
        }
	}
	
    public interface GrandAnimationListener {
    	void onGrandAnimationUpdate(double value);
    	void onGrandAnimationFinished();
    }	
}
