// Stand-in for the device SDK's NAT status struct.
package com.lib.sdk.struct;

public class SDK_NatStatusInfo {
    public int st_0_iNatStatus;
    public byte[] st_1_NatInfoCode = new byte[64];

    public interface SDK_NatStatusInfo_Status {
    }
}
