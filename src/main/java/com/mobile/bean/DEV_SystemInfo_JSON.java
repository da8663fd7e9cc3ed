/*
 * fastjson fills these public fields from the SystemInfo keys named in @JSONField, whose casing
 * differs from the field names. The getters return the raw strings, so DeviceRunTime stays hex
 * text that callers must convert themselves.
 */
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** The "SystemInfo" config value. */
public class DEV_SystemInfo_JSON {
    @JSONField(name = "SerialNo")
    public String serialNo;
    @JSONField(name = "HardWare")
    public String hardWare;
    @JSONField(name = "SoftWareVersion")
    public String softWareVersion;
    @JSONField(name = "BuildTime")
    public String buildTime;
    /** Hex string, e.g. "0x0000F0A1" (minutes). */
    @JSONField(name = "DeviceRunTime")
    public String deviceRunTime;

    public String getSerialNo() {
        return serialNo;
    }

    public String getHardWare() {
        return hardWare;
    }

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getDeviceRunTime() {
        return deviceRunTime;
    }
}
