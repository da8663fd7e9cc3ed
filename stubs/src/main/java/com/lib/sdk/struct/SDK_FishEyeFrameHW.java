// Stand-in for the device SDK's hardware-dewarp fisheye frame struct.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
    public int st_0_secene;
    public int st_1_mountType;
    public int st_2_imageWidth;
    public int st_3_imageHeight;
}
