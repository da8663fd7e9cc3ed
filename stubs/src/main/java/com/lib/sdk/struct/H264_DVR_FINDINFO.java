// Stand-in for the device SDK's record search request struct.
package com.lib.sdk.struct;

public class H264_DVR_FINDINFO {
    public int st_0_nChannelN0;
    public int st_1_nFileType;
    public SDK_SYSTEM_TIME st_2_startTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_3_endTime = new SDK_SYSTEM_TIME();
    public byte[] st_4_szFileName = new byte[32];
    public int st_5_hWnd;
    public int st_6_StreamType;
}
