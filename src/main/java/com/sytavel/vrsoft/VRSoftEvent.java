/*
 * Shared base for touch-driven view controllers tied to a GL view and a native handle. drawView
 * asks the view to render again. Subclasses turn touches into targets, push values to native code
 * in setPTZs, and report through needContinue whether more frames are needed.
 */
package com.sytavel.vrsoft;

import android.content.Context;
import android.view.MotionEvent;

public abstract class VRSoftEvent {

	protected Context mContext = null;
	protected VRSoftGLView mGLSurfaceView = null;
	/**
	 * Stays -1 until the constructor stores the caller's value.
	 */
	protected int mVRSoftHande = -1;

	public VRSoftEvent(Context context, VRSoftGLView view, int vrHande) {
		mContext = context;
		mGLSurfaceView = view;
		mVRSoftHande = vrHande;
	}


	public Context getContext() {
		return mContext;
	}

	public void drawView() {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.requestRender();
		}
	}

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract void setPTZs();

	public abstract boolean needContinue();

	public abstract void goToDefaultPosition();
}
