/*
 * Push-to-talk for one device over the FunSDK user id it is given. MonitorPlayer creates it with
 * its own user id and forwards press, release and teardown to it. The open talk channel is kept in
 * mTalkHandle, which the three methods share. Every change calls back onUpdateUI so the talk
 * button can be redrawn.
 */
package com.mobile.myeye.manager;

import com.lib.FunSDK;

/**
 * Push-to-talk with one device: the talk channel opens on the first press and stays open until
 * destroyTalk; audio is sent only while the talk button is held.
 */
public class TalkManager {
    public interface OnTalkButtonListener {
        boolean isPressed();

        void onUpdateUI();
    }

    private final int mUserId;
    private final String mDevId;
    private final OnTalkButtonListener mListener;
    /**
     * 0 means no talk channel is open; any other value is the handle from DevStarTalk.
     */
    private int mTalkHandle;

    public TalkManager(int userId, String devId, OnTalkButtonListener listener) {
        mUserId = userId;
        mDevId = devId;
        mListener = listener;
    }

    public void startTalk() {
        // The channel is opened only once, so repeated presses reuse the same handle.
        if (mTalkHandle == 0) {
            mTalkHandle = FunSDK.DevStarTalk(mUserId, mDevId, 0);
        }
        FunSDK.DevTalkSend(mTalkHandle, true);
        mListener.onUpdateUI();
    }

    /** Ignored while the button still reports being held. */
    public void stopTalk() {
        // Nothing happens if no channel was ever opened.
        if (mTalkHandle != 0 && !mListener.isPressed()) {
            FunSDK.DevTalkSend(mTalkHandle, false);
            mListener.onUpdateUI();
        }
    }

    public void destroyTalk() {
        if (mTalkHandle != 0) {
            FunSDK.DevStopTalk(mTalkHandle);
            // Reset so the next startTalk opens a fresh channel.
            mTalkHandle = 0;
            mListener.onUpdateUI();
        }
    }
}
