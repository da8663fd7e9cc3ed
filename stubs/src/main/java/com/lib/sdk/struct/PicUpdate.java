// Stand-in for the device SDK's picture-update entry struct (follows APPUpdate in a 5007 reply).
package com.lib.sdk.struct;

public class PicUpdate {
    public byte[] st_0_szName = new byte[64];
    public byte[] st_1_szUrl = new byte[256];
}
