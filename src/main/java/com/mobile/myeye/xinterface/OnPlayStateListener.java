/*
 * Listener for play-state changes, with plain integers for mode, channel and state.
 */
package com.mobile.myeye.xinterface;

public interface OnPlayStateListener {
    /**
     * @param mode 7 record playback, 6 monitor, -1 other
     */
    void onState(int mode, int channel, int state);
}
