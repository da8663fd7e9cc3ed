/*
 * A lazily created process-wide map from a key that callers build out of a device id and channel
 * to the last SDK_FishEyeFrame stored for it. Only getInstance is synchronized; the map itself has
 * no locking. getFishFrame returns null for a key never stored or one that was deleted.
 */
package com.mobile.myeye.data.fisheye;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * Last fisheye frame seen per devId + chn.
 */
public class FishEyeParamsCache {
    private static FishEyeParamsCache sInstance;
    private final Map<String, SDK_FishEyeFrame> mFrames = new HashMap<>();

    public static synchronized FishEyeParamsCache getInstance() {
        if (sInstance == null) {
            sInstance = new FishEyeParamsCache();
        }
        return sInstance;
    }

    public SDK_FishEyeFrame getFishFrame(String key) {
        return mFrames.get(key);
    }

    public void setFishFrame(String key, SDK_FishEyeFrame frame) {
        mFrames.put(key, frame);
    }

    public void delete(String key) {
        mFrames.remove(key);
    }
}
