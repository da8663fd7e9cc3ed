/*
 * Text view that runs a clock from a device time. setDevSysTime stores the start in milliseconds.
 * onStartTimer shows that time and schedules a main-thread runnable that adds one second on each
 * run. The chain runs until the view is detached, and a later setDevSysTime shows from the next
 * tick.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows a device clock that ticks every second from the time given to setDevSysTime. */
public class TimeTextView extends TextView {
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDevSysTime;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            setText(mFormat.format(new Date(mDevSysTime)));
            // The time is advanced only after it is shown, so the first text is exactly the value
            // that was set.
            mDevSysTime += 1000;
            mHandler.postDelayed(this, 1000);
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDevSysTime(long millis) {
        mDevSysTime = millis;
    }

    /** Shows the time now and then once a second; a second call restarts the one timer. */
    public void onStartTimer() {
        // Removing pending ticks first stops a second start from running two chains, each adding a
        // second.
        mHandler.removeCallbacks(mTick);
        mTick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
    }
}
