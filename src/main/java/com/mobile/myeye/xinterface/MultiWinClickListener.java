/*
 * Listener type that NewMultiWinLayout takes through setMultiWinClickListener.
 */
package com.mobile.myeye.xinterface;

public interface MultiWinClickListener {
    /** A window with no player was tapped. */
    void OnClickEvents();
}
