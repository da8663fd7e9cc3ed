// Stand-in for the native dewarp GL view: a plain GLSurfaceView with no renderer; nothing is drawn.
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class GL2JNIView extends GLSurfaceView implements SensorEventListener {
    private boolean alwaysScroll = true;

    public GL2JNIView(Context context) {
        super(context);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
        this.alwaysScroll = alwaysScroll;
    }

    /**
     * Surface and lifecycle overrides here are empty and skip super, so unlike GLSurfaceView no
     * render thread ever starts, pauses or resumes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
