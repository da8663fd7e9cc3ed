/*
 * Record player for files stored on the device itself. It shares one H264_DVR_FINDINFO object with
 * its SearchFile. Each searchFileByTime writes the searched day into that object, so the day start
 * that start falls back on is always the last searched day. Replies go to
 * RecordPlayer.OnFunSDKResult, which is the callback registered here.
 */
package com.mobile.myeye.media.playback;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.ui.media.PlayerAttribute;

/**
 * Plays a channel's recordings stored on the device, by time.
 */
public class DevRecordPlayer extends RecordPlayer {
    private H264_DVR_FINDINFO mFindInfo;

    public DevRecordPlayer(Context context, int chnCount, ViewGroup videoGroup, H264_DVR_FINDINFO findInfo, String devId, int chn) {
        super(context, chnCount, videoGroup);
        // Registers this player for SDK replies; RecordPlayer.destroy(int) unregisters it.
        mUserId = FunSDK.RegUser(this);
        mFindInfo = findInfo;
        // The same findInfo object is passed on rather than copied, which is what keeps the search
        // date and the playback date in step.
        mSearchFile = new SearchFile(mUserId, devId, findInfo);
        PlayerAttribute attribute = new PlayerAttribute();
        attribute.devId = devId;
        attribute.nChnnel = chn;
        attribute.nStreamType = findInfo.st_6_StreamType;
        createPlayer(attribute);
    }

    /**
     * Plays from the last seek time, or from the start of the searched day.
     */
    @Override
    public void start(int chn) {
        if (mStartTime == 0) {
            // Midnight of the searched day, taken from year, month and day with the hour, minute
            // and second set to 0.
            mStartTime = FunSDK.ToTimeType(new int[] { mFindInfo.st_2_startTime.st_0_dwYear, mFindInfo.st_2_startTime.st_1_dwMonth,
                    mFindInfo.st_2_startTime.st_2_dwDay, 0, 0, 0 });
        }
        mPlayerAttribute.lPlayHandle = FunSDK.MediaNetRecordPlayByTime(mUserId, mPlayerAttribute.devId, mPlayerAttribute.nChnnel,
                mPlayerAttribute.nStreamType, mStartTime, mVideo.GetView(0), 0);
        // A new play handle starts unpaused, so the pause flag is cleared.
        mPlayerAttribute.nPause = 0;
        super.start(chn);
    }

    @Override
    public boolean openVoice(int chn) {
        // Volume 100 is full sound and 0 is mute; both voice methods report success whatever the
        // handle is.
        FunSDK.MediaSetSound(getlPlayHandle(), 100, 0);
        mPlayerAttribute.bSound = true;
        return true;
    }

    @Override
    public boolean closeVoice(int chn) {
        FunSDK.MediaSetSound(getlPlayHandle(), 0, 0);
        mPlayerAttribute.bSound = false;
        return true;
    }
}
