/*
 * Constants shared across the app.
 */
package com.mobile.myeye.utils;

public class Define {
    /** Name prefixes of the cameras' own Wi-Fi access points (matched ignoring case). */
    public static final String[] WIFI_FIND_PREFIX = {"IPC_", "CAM_", "DVR_"};
}
