// Stand-in for the device SDK's app-update notice struct.
package com.lib.sdk.struct;

public class APPUpdate {
    public byte[] st_0_szVersion = new byte[32];
    public byte[] st_1_szDate = new byte[32];
    public byte[] st_2_szUrl = new byte[256];
    public byte[] st_3_szInfo = new byte[512];
}
