/*
 * Validates user-entered text with a regular expression.
 */
package com.utils;

public class VerificationUtils {
    /** Account user names: 4 to 15 letters, digits, '_' or CJK characters. */
    public static boolean isXMAccountUserNameCorrect(String name) {
        // matches tests the whole string, so a name of 3 or 16 characters fails, and null returns
        // false without calling matches.
        return name != null && name.matches("[\\u4e00-\\u9fa5a-zA-Z0-9_]{4,15}");
    }
}
