/*
 * Pins the boundaries of the XUtils and VerificationUtils input checks and of the ErrorManager
 * lookup from SDK error numbers to names. Each case is passed as the assertion message, so a
 * failure names its input.
 */
package com.mobile.utils;

import static org.junit.Assert.*;

import com.ui.base.ErrorManager;
import com.utils.VerificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    @Test
    public void addressNameAndPasswordRules() {
        // A password needs both letters and digits, no spaces and 8 to 32 characters. The
        // 32-character sample passes and its 33-character twin fails.
        for (String s : new String[]{"abc12345", "1234567A", "a1234567890123456789012345678901"}) assertTrue(s, XUtils.isCorrectPassword(s));
        for (String s : new String[]{"abc1234", "abcdefgh", "12345678", "abc 12345", "a12345678901234567890123456789012", null})
            assertFalse(s, XUtils.isCorrectPassword(s));
        // A phone number has 7 to 15 digits with an optional single leading plus; dashes and
        // letters fail.
        for (String s : new String[]{"1234567", "+8613800138000", "123456789012345"}) assertTrue(s, XUtils.isPhoneNum(s));
        for (String s : new String[]{"123456", "1234567890123456", "138-0013", "13800a38000", "++1234567"}) assertFalse(s, XUtils.isPhoneNum(s));
        assertTrue(XUtils.isEmail("a.b+c@mail.example.com"));
        for (String s : new String[]{"a@b", "@b.com", "a b@c.com", "ab.com"}) assertFalse(s, XUtils.isEmail(s));
        // A user name has 4 to 15 characters of letters, digits, underscores or Chinese
        // characters; hyphens and spaces fail.
        for (String s : new String[]{"demo", "user_name_12345", "\u5f20\u4e09\u674e\u56db"}) assertTrue(s, VerificationUtils.isXMAccountUserNameCorrect(s));
        for (String s : new String[]{"abc", "user_name_123456", "a-bc", "ab cd", null}) assertFalse(s, VerificationUtils.isXMAccountUserNameCorrect(s));
        // An unknown error number maps to an empty string.
        assertEquals("EE_ACCOUNT_PASSWORD_ERROR", ErrorManager.GetSDKStrErrorByNO(-604000));
        assertEquals("", ErrorManager.GetSDKStrErrorByNO(-1));
    }
}
