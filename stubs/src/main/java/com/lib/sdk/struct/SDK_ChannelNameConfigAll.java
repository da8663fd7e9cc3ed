// Stand-in for the device SDK's channel-names struct.
package com.lib.sdk.struct;

public class SDK_ChannelNameConfigAll {
    public byte[][] st_0_channelTitle = new byte[32][64];
    public int nChnCount;

    public int getCanUsedChannelSize() {
        return nChnCount;
    }
}
