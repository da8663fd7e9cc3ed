/*
 * Live view of one device channel in one window, with sound, PTZ and an optional talk channel. The
 * play handle, sound flag and channel are kept in mPlayerAttribute. start always stops first and
 * reapplies the stored sound flag, so restarts and stream switches keep the mute state.
 * TalkManager shares this player's SDK user id, and destroy closes talk before it tears down the
 * player and unregisters.
 */
package com.mobile.myeye.monitor;

import android.content.Context;

import com.lib.FunSDK;
import com.mobile.myeye.manager.TalkManager;
import com.mobile.myeye.media.XMMediaPlayer;
import com.ui.media.FishEyeParams;
import com.ui.media.PlayerAttribute;

/**
 * Live view of one device channel in one window.
 */
public class MonitorPlayer extends XMMediaPlayer<PlayerAttribute> {
    /**
     * Every PTZ command is sent at this fixed speed.
     */
    private static final int PTZ_SPEED = 4;
    private final int mUserId;
    private TalkManager mTalk;

    public MonitorPlayer(Context context, int chnCount, String devId, int chn) {
        super(context, chnCount);
        // This user id serves the stream, talk and PTZ calls; destroy releases it.
        mUserId = FunSDK.RegUser(this);
        PlayerAttribute attribute = new PlayerAttribute();
        attribute.devId = devId;
        attribute.nChnnel = chn;
        createPlayer(attribute);
    }

    public String GetOptDevSN() {
        return mPlayerAttribute.devId;
    }

    /**
     * Plays the live stream anew.
     *
     * @param streamType 0 main stream, 1 sub stream
     */
    @Override
    public void start(int streamType) {
        // Stops any current stream first, so start also works as a switch between main and sub
        // stream.
        stop();
        setStreamType(0, streamType);
        super.start(mPlayerAttribute.nChnnel);
        mPlayerAttribute.nPause = 0;
        mPlayerAttribute.lPlayHandle = FunSDK.MediaRealPlay(mUserId, mPlayerAttribute.devId,
                mPlayerAttribute.nChnnel, streamType, mVideo.GetView(0), 0);
        // Reapplies the remembered sound flag to the new handle, so a muted view stays muted after
        // a restart.
        FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle, mPlayerAttribute.bSound ? 100 : 0, 0);
    }

    public void stop() {
        stop(mPlayerAttribute.nChnnel);
    }

    public void pause() {
        pause(mPlayerAttribute.nChnnel);
    }

    public void restart() {
        restart(mPlayerAttribute.nChnnel);
        // Reopens using the stream type stored for window 0.
        start(getStreamType(0));
    }

    public void destroy() {
        // Talk is closed while the user id is still registered; UnRegUser comes last.
        if (mTalk != null) {
            mTalk.destroyTalk();
        }
        destroy(mPlayerAttribute.nChnnel);
        FunSDK.UnRegUser(mUserId);
    }

    public boolean isVoice() {
        return isVoice(0);
    }

    @Override
    public boolean openVoice(int chn) {
        // The flag is stored even without a stream. It returns false in that case, but start
        // applies the flag later.
        mPlayerAttribute.bSound = true;
        FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle, 100, 0);
        return mPlayerAttribute.lPlayHandle != 0;
    }

    @Override
    public boolean closeVoice(int chn) {
        mPlayerAttribute.bSound = false;
        FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle, 0, 0);
        return mPlayerAttribute.lPlayHandle != 0;
    }

    public void openVoiceBySounds() {
        openVoice(0);
    }

    public void closeVoiceBySounds() {
        closeVoice(0);
    }

    public void createTalk(TalkManager.OnTalkButtonListener listener) {
        // Replaces any earlier TalkManager without closing it.
        mTalk = new TalkManager(mUserId, mPlayerAttribute.devId, listener);
    }

    public void startTalk() {
        // createTalk must be called before this and the other talk methods; until then mTalk is
        // null.
        mTalk.startTalk();
    }

    public void stopTalk() {
        mTalk.stopTalk();
    }

    public void destroyTalk() {
        mTalk.destroyTalk();
    }

    /**
     * @param cmd 0 up, 1 down, 2 left, 3 right, 8/9 zoom -/+, 10/11 focus +/-, 12/13 iris +/-; -1 does nothing
     */
    public void controlPTZ(int cmd, boolean stop) {
        // -1 is skipped, so callers can pass "no command" without a check.
        if (cmd != -1) {
            FunSDK.DevPTZControl(mUserId, mPlayerAttribute.devId, mPlayerAttribute.nChnnel, cmd, stop, PTZ_SPEED);
        }
    }

    public void setFishEyeParams(FishEyeParams params) {
        updateFishEyeParams(params);
    }

    /**
     * The password was set again after -11301. The listener restarts every player of the device,
     * this one included; without a listener this player restarts alone.
     */
    @Override
    public void onSendMsg(int msgId) {
        // The listener restarts this player too, so calling restart here as well would start it
        // twice.
        if (mShowErrorPwdLs != null) {
            mShowErrorPwdLs.onShowErrorPwd(mPlayerAttribute.devId);
        } else {
            restart();
        }
    }

    /** The window lost its surface while playing: the stream stops and waits for a tap (state 13). */
    @Override
    public void onPlayerError(int wnd, int state) {
        // Unlike the record player, the stream is stopped with state 13 rather than plain stop.
        stop(mPlayerAttribute.nChnnel, 13);
    }
}
