/*
 * NewMultiWinLayout calls this after the swipe has already relayouted the view.
 */
package com.mobile.myeye.xinterface;

public interface OnPageChangeListener {
    /** Single-window mode moved from window lastIndex to currentIndex. */
    void onPageScrollStateChanged(int lastIndex, int currentIndex);
}
