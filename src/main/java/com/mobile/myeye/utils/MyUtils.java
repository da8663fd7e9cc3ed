/*
 * Small static helpers.
 */
package com.mobile.myeye.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;

import java.io.File;

public class MyUtils {
    public static boolean isEmpty(String s) {
        // Only null and "" count as empty; whitespace does not.
        return s == null || s.length() == 0;
    }

    /** The app's own media folder on external storage (internal files when there is none). */
    public static String getMediaPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // If external files are unavailable, the internal files directory is used.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean isPatternMatches(String s, String regex) {
        // A null string never matches, instead of throwing.
        return s != null && s.matches(regex);
    }

    public static InputFilter getFilter(int maxLen) {
        return new InputFilter.LengthFilter(maxLen);
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
