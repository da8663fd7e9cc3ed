// Stand-in for the device SDK's device-information struct (binary, or filled from SystemInfo JSON).
package com.lib.sdk.struct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;

public class H264_DVR_DEVICEINFO {
    public byte[] st_0_sSoftWareVersion = new byte[64];
    public byte[] st_1_sHardWareVersion = new byte[64];
    public SDK_SYSTEM_TIME st_2_tmBuildTime = new SDK_SYSTEM_TIME();
    public byte[] st_3_sSerialNumber = new byte[64];
    public int st_4_byChnNum;
    public int st_5_uiDeviceRunTime;
    public byte[] st_6_sDeviceModel = new byte[64];

    public boolean ParserFromJson(byte[] json) {
        try {
            JSONObject o = JSON.parseObject(G.ToString(json));
            JSONObject v = o.getJSONObject(o.getString("Name"));
            if (o.getIntValue("Ret") < 0 || v == null) {
                return false;
            }
            G.SetValue(st_0_sSoftWareVersion, v.getString("SoftWareVersion"));
            G.SetValue(st_1_sHardWareVersion, v.getString("HardWare"));
            G.SetValue(st_3_sSerialNumber, v.getString("SerialNo"));
            G.SetValue(st_6_sDeviceModel, v.getString("DeviceModel"));
            st_4_byChnNum = v.getIntValue("ChannelNum");
            st_5_uiDeviceRunTime = G.getIntFromHex(v.getString("DeviceRunTime"));
            String[] t = String.valueOf(v.getString("BuildTime")).split("[- :]");
            if (t.length == 6) {
                SDK_SYSTEM_TIME b = st_2_tmBuildTime;
                b.st_0_dwYear = Integer.parseInt(t[0]);
                b.st_1_dwMonth = Integer.parseInt(t[1]);
                b.st_2_dwDay = Integer.parseInt(t[2]);
                b.st_3_dwHour = Integer.parseInt(t[3]);
                b.st_4_dwMinute = Integer.parseInt(t[4]);
                b.st_5_dwSecond = Integer.parseInt(t[5]);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
