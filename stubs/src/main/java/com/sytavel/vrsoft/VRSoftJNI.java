// Stand-in for the native VR fisheye renderer bridge: nothing is rendered.
package com.sytavel.vrsoft;

public class VRSoftJNI {
    public static void setRotateZoom(int vrHandle, double ptRot, double elRot, double z, double zoom) {
    }
}
