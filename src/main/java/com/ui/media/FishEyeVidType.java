/*
 * Lists the three view kinds FishEyeParams chooses between.
 */
package com.ui.media;

public enum FishEyeVidType {
    GENERAL_VIDEO, FISHEYE_180VR, FISHEYE_360VR
}
