/*
 * Describes one JSON config: its name (the map key and reply key in Dev2ConfigBase), the bean it
 * is parsed into, the device, channel and timeout.
 */
package com.mobile.myeye.setting;

import com.mobile.myeye.DataCenter;

/** One device config (JSON name and the bean its value is parsed into) for Dev2ConfigBase. */
public class ConfigParam {
    public String string;
    public Object bean;
    public String devId;
    /**
     * -1 is the default channel sent with the request.
     */
    public int chnnel = -1;
    public int timeout = 5000;

    /** devId null means the device chosen in DataCenter. */
    public ConfigParam(String cfgName, Object bean, String devId) {
        this.string = cfgName;
        this.bean = bean;
        // Resolved once, at construction; a later change of the chosen device does not affect this
        // param.
        this.devId = devId != null ? devId : DataCenter.Instance().strOptDevID;
    }
}
