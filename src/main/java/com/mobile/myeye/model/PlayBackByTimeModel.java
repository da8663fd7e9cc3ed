/*
 * Builds a scrolling one-day timeline from the record map. setData fills DataCenter's per-minute
 * flag list (1440 entries) and the cell list. changeInterval rebuilds only the cells from the
 * stored map. mMinutes and mSecond are set from outside and combine into getTimes.
 */
package com.mobile.myeye.model;

import com.mobile.myeye.DataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Timeline of one day: mList holds a cell per mTimeUnit minutes, with mCount / 2 blank cells at
 * each end so that the time at the list's scroll position lies under the centre cursor.
 */
public class PlayBackByTimeModel {
    public final List<Cell> mList = new ArrayList<>();
    public int mCount = 6;// 一屏显示的格数
    public int mTimeUnit = 10;// 每格的分钟数
    public int mMinutes;// 光标处的分钟
    public int mSecond;// 光标处的秒
    /**
     * This is set and read only through the accessors and is not used by the list building.
     */
    private int mTotalTime;// 播放到的秒数
    private char[][] mData;

    public static class Cell {
        public char[][] data;// 该格的录像信息，null 为空白格
        public String time;// 该格开始的时间 "HH:mm"
    }

    /**
     * @return seconds of the day under the cursor
     */
    public int getTimes() {
        return mMinutes * 60 + mSecond;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    /**
     * Takes the day's record map (24 rows of 30 chars, low nibble = even minute) and marks each
     * minute that has a recording in DataCenter.mFileMap.
     */
    public void setData(char[][] data) {
        mData = data;
        List<Boolean> fileMap = DataCenter.Instance().mFileMap;
        fileMap.clear();
        // Minute m is in row m/60, column (m%60)/2; even minutes use the low nibble and odd
        // minutes the high one. For m = 135: row 2, column 7, odd, so the high nibble.
        for (int m = 0; m < 1440; m++) {
            char c = data[m / 60][m % 60 / 2];
            fileMap.add(((m % 2 == 0 ? c : c >> 4) & 0x0f) != 0);
        }
        buildList();
    }

    /**
     * Clears the map too, so a later changeInterval builds nothing until setData is called again.
     */
    public void clearData() {
        mData = null;
        mList.clear();
        DataCenter.Instance().mFileMap.clear();
    }

    public void changeInterval(int interval) {
        mTimeUnit = interval;
        // Without data there is nothing to slice, and mList stays as it is.
        if (mData != null) {
            buildList();
        }
    }

    private void buildList() {
        mList.clear();
        // With mCount 6 this adds 3 blank cells at each end, so the first and last real cells can
        // still reach the centre cursor.
        for (int i = 0; i < mCount / 2; i++) {
            mList.add(new Cell());
        }
        for (int minute = 0; minute < 1440; minute += mTimeUnit) {
            Cell cell = new Cell();
            int from = minute % 60 / 2;
            // Each cell keeps mTimeUnit/2 chars from its own hour's row. With a unit of 10, the
            // cell at minute 70 copies row 1, columns 5 to 9; that is 144 cells plus 6 blanks, 150
            // in all.
            cell.data = new char[][] { Arrays.copyOfRange(mData[minute / 60], from, from + mTimeUnit / 2) };
            cell.time = String.format("%02d:%02d", minute / 60, minute % 60);
            mList.add(cell);
        }
        for (int i = 0; i < mCount / 2; i++) {
            mList.add(new Cell());
        }
    }
}
