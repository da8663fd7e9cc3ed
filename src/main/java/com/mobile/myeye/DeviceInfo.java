/*
 * A mutable record for one device. DataCenter creates it by id on first lookup, and
 * UpdateDeviceInfo fills in info and netType later, so both may still be unset.
 */
package com.mobile.myeye;

import com.lib.sdk.struct.H264_DVR_DEVICEINFO;

/** What is known of one device beyond its SDBDeviceInfo: its info and connection type. */
public class DeviceInfo {
    public String devDevId;
    public H264_DVR_DEVICEINFO info;
    public int netType;

    public DeviceInfo(String devId) {
        devDevId = devId;
    }
}
