/*
 * Callback that lets a player re-send a failed request after the device password is entered again.
 */
package com.mobile.myeye.manager;

public class PwdErrorManager {
    public interface OnRepeatSendMsgListener {
        /** The device password was set again; send the request that failed with msgId once more. */
        void onSendMsg(int msgId);
    }
}
