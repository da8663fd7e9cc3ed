/*
 * Holds the NatStatus string that fastjson binds from the "NatStatus" key; the getter returns it
 * unchanged.
 */
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** The "Status.NatInfo" config value. */
public class DEV_StatusNatInfo_JSON {
    /** "Conneted", "Probing", "Disenable" or "Connecting". */
    @JSONField(name = "NatStatus")
    public String natStatus;

    public String getNatStatus() {
        return natStatus;
    }
}
