/*
 * Password check that defers entirely to the rule in XUtils.isCorrectPassword.
 */
package com.mobile.myeye.utils;

import com.mobile.utils.XUtils;

public class VerificationUtils {
    public static boolean isCorrectPassword(String pwd) {
        return XUtils.isCorrectPassword(pwd);
    }
}
