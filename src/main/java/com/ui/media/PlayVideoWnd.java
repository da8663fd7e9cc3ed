/*
 * Stacks a video SurfaceView under two white text labels in a black FrameLayout, and tracks one
 * grid slot's play state code, shape, mount, size override and owner object. VideoWndCtrl reads
 * and writes the package-private fields directly. Losing the surface while playing or buffering is
 * reported to OnPlayerErrorListener. destroySurface and setFishEyeParams detach that callback
 * before removing a surface on purpose. setFishEyeParams swaps in a GL2JNIView, a VRSoftGLView or
 * a plain SurfaceView as the lens type demands.
 */
package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sytavel.vrsoft.VRSoftGLView;
import com.vatics.dewarp.GL2JNIView;

/**
 * One video window of a VideoWndCtrl: the surface the stream draws on, a label with the play state
 * and one with the channel time.
 */
public class PlayVideoWnd extends FrameLayout implements SurfaceHolder.Callback {
    public interface OnPlayerErrorListener {
        /** The window lost its surface while in state 0, 2 or 8 (playing or buffering). */
        void onPlayerError(int wnd, int state);
    }

    final int mIndex;
    final TextView mStateTv;
    final TextView mTimeTv;
    private final OnPlayerErrorListener mErrorLs;
    SurfaceView mSurface;
    /**
     * The owner's per-window object; VideoWndCtrl.setWndSize treats it as a PlayerAttribute.
     */
    Object mObject;
    Object mZoomLs;
    int mState;
    int mShape;
    int mMount;
    /**
     * Size override read by VideoWndCtrl.onMeasure; 0 uses the grid cell size.
     */
    int mWidth;
    int mHeight;
    boolean mResume;
    FishEyeParams mFishEyeParams;

    PlayVideoWnd(Context context, int index, OnPlayerErrorListener errorLs) {
        super(context);
        mIndex = index;
        mErrorLs = errorLs;
        setBackgroundColor(Color.BLACK);
        mStateTv = addLabel(Gravity.TOP | Gravity.START);
        mTimeTv = addLabel(Gravity.TOP | Gravity.END);
        setSurface(new SurfaceView(context));
        // Starts in state 4, which falls to the default branch and shows the stopped label; in
        // state 4 surfaceDestroyed reports nothing.
        setState(4);
    }

    private TextView addLabel(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    private void setSurface(SurfaceView view) {
        mSurface = view;
        view.getHolder().addCallback(this);
        // Index 0 puts the surface below the two labels added earlier, so the labels stay visible
        // over the video.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The callback goes first, so a wanted swap (fisheye, destroy) is not taken for an error. */
    void destroySurface() {
        if (mSurface != null) {
            mSurface.getHolder().removeCallback(this);
            // removeView detaches the surface, which destroys it; the callback is already removed,
            // so no error is reported.
            removeView(mSurface);
            mSurface = null;
        }
    }

    void setState(int state) {
        mState = state;
        // Codes other than 0, 1, 2, 7, 8, 11 and 13 all show Stopped; mState keeps the raw code,
        // which surfaceDestroyed and VideoWndCtrl.getVSState read.
        switch (state) {
            case 0:
                mStateTv.setText(FunSDK.TS("Playing"));
                break;
            case 1:
                mStateTv.setText(FunSDK.TS("Paused"));
                break;
            case 2:
            case 8:
                mStateTv.setText(FunSDK.TS("Buffering"));
                break;
            case 7:
                mStateTv.setText(FunSDK.TS("Opening"));
                break;
            case 11:
                mStateTv.setText(FunSDK.TS("Restarting"));
                break;
            case 13:
                mStateTv.setText(FunSDK.TS("Tap_To_Restart"));
                break;
            default:
                mStateTv.setText(FunSDK.TS("Stopped"));
                break;
        }
    }

    void setFishEyeParams(FishEyeParams params) {
        mFishEyeParams = params;
        // A matching surface is kept, so a repeated call with the same type does not recreate the
        // view.
        if (!params.isSurfaceViewMatched(mSurface)) {
            destroySurface();
            if (params.vidType == FishEyeVidType.FISHEYE_180VR) {
                setSurface(new VRSoftGLView(getContext(), 0));
            } else if (params.vidType == FishEyeVidType.FISHEYE_360VR) {
                setSurface(new GL2JNIView(getContext()));
            } else {
                setSurface(new SurfaceView(getContext()));
            }
        }
        // Reapplies the stored shape, so a newly created VRSoftGLView gets the draw mode set
        // before the swap.
        setShape(mShape);
    }

    void setShape(int shape) {
        mShape = shape;
        // Other surface types only store the shape.
        if (mSurface instanceof VRSoftGLView) {
            ((VRSoftGLView) mSurface).setDrawMode(shape);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only codes 0, 2 and 8 report; a paused or stopped window that loses its surface is
        // silent.
        if (mState == 0 || mState == 2 || mState == 8) {
            mErrorLs.onPlayerError(mIndex, mState);
        }
    }
}
