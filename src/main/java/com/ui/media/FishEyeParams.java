/*
 * Decides which kind of video view a stream needs and checks whether a given SurfaceView is
 * already that kind. The type is given directly or taken from a decoded fisheye frame, where only
 * a software frame's lens type selects a VR mode.
 */
package com.ui.media;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.sytavel.vrsoft.VRSoftGLView;
import com.vatics.dewarp.GL2JNIView;

/**
 * Which view a window needs for its lens: software 360 VR draws on GL2JNIView, 180 VR on
 * VRSoftGLView; everything else (hardware dewarped, CM corrected, plain) on a plain SurfaceView.
 */
public class FishEyeParams {
    public FishEyeVidType vidType;

    public FishEyeParams(FishEyeVidType type) {
        vidType = type;
    }

    public FishEyeParams(SDK_FishEyeFrame frame) {
        // Any frame that is not SDK_FishEyeFrameSW, and any lens type other than 1, 2 or 3, stays
        // GENERAL_VIDEO.
        vidType = FishEyeVidType.GENERAL_VIDEO;
        if (frame instanceof SDK_FishEyeFrameSW) {
            int lens = ((SDK_FishEyeFrameSW) frame).st_1_lensType;
            if (lens == 1 || lens == 2) {
                vidType = FishEyeVidType.FISHEYE_360VR;
            } else if (lens == 3) {
                vidType = FishEyeVidType.FISHEYE_180VR;
            }
        }
    }

    public boolean isSurfaceViewMatched(SurfaceView view) {
        switch (vidType) {
            case FISHEYE_360VR:
                return view instanceof GL2JNIView;
            case FISHEYE_180VR:
                return view instanceof VRSoftGLView;
            default:
                // A null view never matches, for any type, so a window without a surface always
                // gets a new one.
                return view != null && !(view instanceof GLSurfaceView);
        }
    }
}
