/*
 * Single-method callback interface with no arguments and no result.
 */
package com.mobile.myeye.view;

public interface VideoBufferEndListener {
    void videoBufferEnd();
}
