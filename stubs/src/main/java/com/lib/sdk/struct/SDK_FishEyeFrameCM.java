// Stand-in for the device SDK's distortion-correction fisheye frame struct.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
    public int st_0_version;
    public int st_1_lensType;
    public int st_2_imageWidth;
    public int st_3_imageHeight;
}
