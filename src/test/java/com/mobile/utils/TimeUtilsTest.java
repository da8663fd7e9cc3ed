/*
 * Checks TimeUtils text formatting: seconds to HH:mm:ss (3725 s is 1 h 2 min 5 s), zero-padding of
 * separate parts, and the time taken from a date-time string.
 */
package com.mobile.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    @Test
    public void timeTexts() {
        assertEquals("01:02:05", TimeUtils.formatTimes(3725));
        assertEquals("23:59:59", TimeUtils.formatTimes(86399));
        assertEquals("08:05:07", TimeUtils.formatTimes("8", "5", "07"));
        assertEquals("08:10:02", TimeUtils.getTimeFromPlayInfo("2024-05-06 08:10:02"));
    }
}
