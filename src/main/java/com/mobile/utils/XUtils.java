/*
 * Stateless helpers: regex checks for e-mail, phone and password text, a split of minutes,
 * dp-to-pixel scaling and text measurement with a Paint.
 */
package com.mobile.utils;

import android.content.Context;
import android.graphics.Paint;

public class XUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean notEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 7 to 15 digits, an optional leading '+'. */
    public static boolean isPhoneNum(String s) {
        return s != null && s.matches("\\+?\\d{7,15}");
    }

    public static boolean isMobileNO(String s) {
        return isPhoneNum(s);
    }

    /** 8 to 32 characters without spaces, with at least one letter and one digit. */
    public static boolean isCorrectPassword(String s) {
        // The two lookaheads require a letter and a digit anywhere, and the non-space run bounds
        // the whole length; e.g. abcd1234 passes, abcdefgh fails.
        return s != null && s.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{8,32}");
    }

    /** Minutes to {days, hours, minutes}. */
    public static int[] getUsedTimeV2(int minutes) {
        // e.g. 1500 minutes gives {1, 1, 0}: 1500 / 1440 is 1 day, and the 60 minutes left are 1
        // hour.
        return new int[]{minutes / 1440, minutes % 1440 / 60, minutes % 60};
    }

    public static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float getFontWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full text height above and below the
        // baseline.
        return fm.descent - fm.ascent;
    }
}
