// Stand-in for the device SDK's device-list entry struct.
package com.lib.sdk.struct;

public class SDBDeviceInfo {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_2_Devip = new byte[64];
    public int st_3_nPort;
    public byte[] st_4_loginName = new byte[32];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public boolean isOnline;
    private SDK_ChannelNameConfigAll channel;

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }
}
