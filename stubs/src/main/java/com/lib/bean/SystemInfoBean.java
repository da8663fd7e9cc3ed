// Stand-in for the device SDK's SystemInfo JSON bean.
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoBean {
    @JSONField(name = "HardWare")
    public String hardWare;
    @JSONField(name = "BuildTime")
    public String buildTime;
    @JSONField(name = "SerialNo")
    public String serialNo;

    public String getHardWare() {
        return hardWare;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
