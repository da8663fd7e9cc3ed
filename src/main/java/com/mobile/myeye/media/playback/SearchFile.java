/*
 * Searches the recordings of one day on a device channel and turns the raw reply into a 24×30
 * record map. The date is written into the shared H264_DVR_FINDINFO object before it is serialized
 * with G.ObjToBytes. RecordPlayer hands 5160 replies to onSearchResult.
 */
package com.mobile.myeye.media.playback;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

/**
 * Searches a channel's recordings of one day (DevFindFileByTime, reply 5160).
 */
public class SearchFile {
    private int mUserId;
    private String mDevId;
    private H264_DVR_FINDINFO mFindInfo;
    private OnSearchResultListener mListener;

    public interface OnSearchResultListener {
        /**
         * @param result char[24][30] record map (one char per two minutes, low nibble first), or
         *               null when the day has no recording
         */
        void searchResult(Object result, int seq);

        void searchError(Message msg, MsgContent ex);
    }

    public SearchFile(int userId, String devId, H264_DVR_FINDINFO findInfo) {
        mUserId = userId;
        mDevId = devId;
        mFindInfo = findInfo;
    }

    public void setOnSearchResultListener(OnSearchResultListener listener) {
        mListener = listener;
    }

    public void searchFileByTime(int[] times, int seq) {
        // The fields are written into the object the player also holds, so the player's day start
        // follows this search.
        mFindInfo.st_2_startTime.st_0_dwYear = times[0];
        mFindInfo.st_2_startTime.st_1_dwMonth = times[1];
        mFindInfo.st_2_startTime.st_2_dwDay = times[2];
        // The wait value is 10000. The listener gets the reply's ex.seq, so a caller can match
        // results to its requests.
        FunSDK.DevFindFileByTime(mUserId, mDevId, G.ObjToBytes(mFindInfo), 10000, seq);
    }

    /**
     * Reply 5160: arg1 is the count of recorded minutes or an error; pData holds 720 bytes, byte
     * m/2 for minute m.
     */
    public void onSearchResult(Message msg, MsgContent ex) {
        if (mListener == null) {
            // With no listener, replies are dropped.
            return;
        }
        // Negative arg1 is an error. Zero, or no payload, means an empty day and reports null
        // rather than an empty map.
        if (msg.arg1 < 0) {
            mListener.searchError(msg, ex);
        } else if (msg.arg1 == 0 || ex.pData == null) {
            mListener.searchResult(null, ex.seq);
        } else {
            mListener.searchResult(toRecordMap(ex.pData), ex.seq);
        }
    }

    public static char[][] toRecordMap(byte[] data) {
        char[][] map = new char[24][30];
        // Bounded by both 720 and data.length; a short payload leaves the remaining cells 0,
        // meaning no recording. For example, i = 45 goes to row 1, column 15, which covers minutes
        // 90 and 91.
        for (int i = 0; i < 720 && i < data.length; i++) {
            map[i / 30][i % 30] = (char) (data[i] & 0xff);
        }
        return map;
    }
}
