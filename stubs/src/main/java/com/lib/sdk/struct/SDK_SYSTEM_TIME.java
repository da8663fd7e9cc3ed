// Stand-in for the device SDK's time struct (used by H264_DVR_FINDINFO and H264_DVR_DEVICEINFO).
package com.lib.sdk.struct;

public class SDK_SYSTEM_TIME {
    public int st_0_dwYear;
    public int st_1_dwMonth;
    public int st_2_dwDay;
    public int st_3_dwHour;
    public int st_4_dwMinute;
    public int st_5_dwSecond;
}
