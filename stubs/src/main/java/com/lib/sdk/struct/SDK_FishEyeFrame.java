// Stand-in for the device SDK's fisheye private-frame base struct; equal when type and bytes match.
package com.lib.sdk.struct;

import com.basic.G;
import java.util.Arrays;

public abstract class SDK_FishEyeFrame {
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Arrays.equals(G.ObjToBytes(o), G.ObjToBytes(this));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(G.ObjToBytes(this));
    }
}
