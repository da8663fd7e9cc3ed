/*
 * A lazy singleton that checks a device's hardware name and build time against NO_DEWARP and
 * remembers the ids of devices that match. isDontDewarp then answers from that set alone, so
 * checkDontDewarpDevice must run for a device first. Ids are never removed from the set.
 */
package com.mobile.myeye.data.fisheye;

import java.util.HashSet;
import java.util.Set;

/**
 * Devices whose picture must not be dewarped although they send fisheye frames: the hardware
 * models below with firmware built before the given date.
 */
public class SpecialFunction {
    private static final String[][] NO_DEWARP = {
            {"FISH_NC_V1", "2018-01-01"},
            {"FISH_NC_V2", "2019-06-01"}};
    private static SpecialFunction sInstance;
    private final Set<String> mDontDewarp = new HashSet<>();

    public static synchronized SpecialFunction getInstance() {
        if (sInstance == null) {
            sInstance = new SpecialFunction();
        }
        return sInstance;
    }

    /** Remembers devId when hardware and build time are on the list. */
    public void checkDontDewarpDevice(String hardware, String buildTime, String devId) {
        if (isDontDewarpDevice(hardware, buildTime)) {
            mDontDewarp.add(devId);
        }
    }

    /** Build times are "yyyy-MM-dd HH:mm:ss", so they compare as strings. */
    public boolean isDontDewarpDevice(String hardware, String buildTime) {
        for (String[] item : NO_DEWARP) {
            // The hardware must match exactly, and a null build time never matches. The string
            // comparison puts "2017-12-31 10:00:00" before "2018-01-01". "2018-01-01 00:00:00"
            // sorts after it, because it shares the whole cutoff as a prefix and is longer, so a
            // build on the cutoff day is not listed.
            if (item[0].equals(hardware) && buildTime != null && buildTime.compareTo(item[1]) < 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isDontDewarp(String devId) {
        return mDontDewarp.contains(devId);
    }
}
