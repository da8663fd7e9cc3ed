/*
 * Shared base for by-time playback of one day. Subclasses create mUserId, mSearchFile and the
 * player in their constructors, and implement start so that it plays from mStartTime. The same
 * mStartTime is written by seekToTime and read again by start, so the last seek is where any
 * restart resumes. Search replies (5160) are consumed here and are not passed on to the base
 * player. Play-info replies (5508) are split into date and time for the listener, then passed on.
 */
package com.mobile.myeye.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.media.XMMediaPlayer;
import com.ui.media.PlayerAttribute;

/**
 * Plays a device's recordings of one day by time. The day's record map is searched through
 * SearchFile; play info (5508) reports the playback clock to OnPlayInfoListener.
 */
public abstract class RecordPlayer extends XMMediaPlayer<PlayerAttribute> {
    protected int mUserId;
    protected SearchFile mSearchFile;
    /**
     * 0 means no time has been chosen yet; DevRecordPlayer then uses the start of the searched
     * day.
     */
    protected int mStartTime;// 开始播放的绝对时间
    private OnPlayInfoListener mPlayInfoLs;

    public interface OnPlayInfoListener {
        void onPlayInfo(String[] videoStringTime, String[] videoIntTime, MsgContent ex);
    }

    public RecordPlayer(Context context, int chnCount, ViewGroup videoGroup) {
        super(context, chnCount, videoGroup);
    }

    public void setOnPlayInfoListener(OnPlayInfoListener listener) {
        mPlayInfoLs = listener;
    }

    public void setOnSearchResultListener(SearchFile.OnSearchResultListener listener) {
        mSearchFile.setOnSearchResultListener(listener);
    }

    /**
     * @param times {year, month (1-12), day}
     */
    public void searchFileByTime(int[] times, int seq) {
        mSearchFile.searchFileByTime(times, seq);
    }

    /**
     * Seeks to absTime; a player that is not playing yet starts there.
     */
    public void seekToTime(int secondsOfDay, int absTime) {
        mStartTime = absTime;
        // With no play handle yet, start reads the mStartTime that was just set, so this plays
        // from absTime.
        if (getlPlayHandle() == 0) {
            start(0);
        } else {
            FunSDK.MediaSeekToTime(getlPlayHandle(), secondsOfDay, absTime, 0);
        }
    }

    /**
     * @param speed -3..3, i.e. -8x..8x
     */
    public void setPlaySpeed(int speed) {
        FunSDK.MediaSetPlaySpeed(getlPlayHandle(), speed, 0);
    }

    public int getlPlayHandle() {
        return mPlayerAttribute == null ? 0 : mPlayerAttribute.lPlayHandle;
    }

    public String GetOptDevSN() {
        return mPlayerAttribute.devId;
    }

    /**
     * Ends the playback only; the player can search and play again.
     */
    public void destroy() {
        // Unlike destroy(int), this keeps the SDK user id registered, so searches and replies
        // still work afterwards.
        stop(0);
    }

    @Override
    public void destroy(int chn) {
        super.destroy(chn);
        // Unregister after the base teardown; replies for this player stop arriving from here on.
        FunSDK.UnRegUser(mUserId);
    }

    /**
     * The password was set again after -11301: the listener restarts the device's players, else
     * this one restarts alone.
     */
    @Override
    public void onSendMsg(int msgId) {
        if (mShowErrorPwdLs != null) {
            mShowErrorPwdLs.onShowErrorPwd(mPlayerAttribute.devId);
        } else {
            // Stop, then start again from mStartTime, which holds the last seek or the day start.
            stop(0);
            start(0);
        }
    }

    /** The window lost its surface while playing: the playback stops; a seek starts it again. */
    @Override
    public void onPlayerError(int wnd, int state) {
        stop(0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5160:// 按时间搜索录像
                mSearchFile.onSearchResult(msg, ex);
                // Returns without calling super, so the base player never sees search replies.
                return 0;
            case 5508:// 播放信息 "yyyy-MM-dd HH:mm:ss"
                // Negative arg1 is ignored. Only a string with exactly one space is used; for a
                // time part of 08:15:30, the listener gets {"08","15","30"} as its second array.
                if (msg.arg1 >= 0 && mPlayInfoLs != null && ex.str != null) {
                    String[] stringTime = ex.str.split(" ");
                    if (stringTime.length == 2) {
                        mPlayInfoLs.onPlayInfo(stringTime, stringTime[1].split(":"), ex);
                    }
                }
                break;
            default:
                break;
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
