/*
 * GLSurfaceView that drives a VRSoftEvent180 instead of a renderer. requestRender is overridden to
 * post a single mFrame runnable. Each run calls setPTZs and reposts itself every 16 ms while the
 * event reports needContinue. Touches go to the event unless touch is off. Sensor readings passed
 * to onSensorChanged become angle deltas. Surface creation starts a frame and surface destruction
 * ends the chain.
 */
package com.sytavel.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * View of a 180 VR fisheye, steered by VRSoftEvent180 (touch) and by the motion sensor. Drawing is
 * left to the native VR library through VRSoftJNI, so no GL renderer runs here: a render request
 * steps the event's angles and zoom towards their targets frame by frame.
 */
public class VRSoftGLView extends GLSurfaceView implements SensorEventListener {
    private final int mType;
    private final VRSoftEvent180 mEvent;
    private boolean mTouchable = true;
    private float[] mLastSensor;
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mEvent.setPTZs();
            if (mEvent.needContinue()) {
                // 16 ms between steps gives about 60 steps a second.
                postDelayed(this, 16);
            }
        }
    };

    /**
     * @param type 0 follows the accelerometer, any other value the orientation sensor
     */
    public VRSoftGLView(Context context, int type) {
        super(context);
        mType = type;
        mEvent = new VRSoftEvent180(context, this, hashCode());
    }

    public int getType() {
        return mType;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    /** 0 fisheye, 2 panorama, 3 dewarped. */
    public void setDrawMode(int mode) {
        mEvent.setDrawMode(mode);
        requestRender();
    }

    @Override
    public void requestRender() {
        // Removing any queued frame first folds repeated requests into one chain, instead of
        // several chains each stepping every 16 ms.
        removeCallbacks(mFrame);
        post(mFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, the event is consumed without reaching VRSoftEvent180; otherwise the
        // event's own result decides.
        return !mTouchable || mEvent.onTouchEvent(event);
    }

    /** Turning the phone turns the view by the change of the sensor's first two values. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first reading only seeds mLastSensor. After that, each reading applies the change
        // since the previous one: value 0 to the Y angle and value 1 to the X angle. e.g. 10 then
        // 12.5 gives setAngleDY(2.5).
        if (mLastSensor != null) {
            mEvent.setAngleDY(event.values[0] - mLastSensor[0]);
            mEvent.setAngleDX(event.values[1] - mLastSensor[1]);
            requestRender();
        }
        // Cloned because the framework may reuse the values array for later events.
        mLastSensor = event.values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        requestRender();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the surface gone, the pending frame is dropped so no more steps run.
        removeCallbacks(mFrame);
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        // Nothing is drawn here, so the framework is told at once that the redraw is finished.
        finishDrawing.run();
    }
}
