/*
 * Formats hour, minute and second values as zero-padded clock text, and takes the time part out of
 * a date-time string.
 */
package com.mobile.utils;

/**
 * Time texts of the playback timeline and the play info.
 */
public class TimeUtils {

    public static String formatTimes(int hour, int minute, int second) {
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static String formatTimes(String hour, String minute, String second) {
        // Text that is not a number makes parseInt throw NumberFormatException.
        return formatTimes(Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
    }

    /**
     * @param times seconds of the day, e.g. 3725 gives "01:02:05"
     */
    public static String formatTimes(int times) {
        // Hours are not wrapped at 24, so 90000 seconds gives 25:00:00.
        return formatTimes(times / 3600, times % 3600 / 60, times % 60);
    }

    /**
     * @param playInfo "yyyy-MM-dd HH:mm:ss"
     * @return "HH:mm:ss"
     */
    public static String getTimeFromPlayInfo(String playInfo) {
        // With no space, indexOf gives -1 and the whole string is returned.
        return playInfo.substring(playInfo.indexOf(' ') + 1);
    }
}
