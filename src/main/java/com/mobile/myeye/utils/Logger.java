/*
 * Lazily created logger that writes errors to Logcat under one tag.
 */
package com.mobile.myeye.utils;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static final String TAG = "MyEye";
    private static Logger sInstance;

    public static Logger initInstance(Context context) {
        // Created only once; later calls return the same instance.
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    public void error(String text) {
        Log.e(TAG, text);
    }
}
