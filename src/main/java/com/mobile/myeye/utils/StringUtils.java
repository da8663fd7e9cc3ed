/*
 * Null-tolerant string checks: blank means null or whitespace only, and contrast is false whenever
 * a is null, even if b is null too.
 */
package com.mobile.myeye.utils;

public class StringUtils {
    public static boolean isStringNULL(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean contrast(String a, String b) {
        return a != null && a.equals(b);
    }
}
