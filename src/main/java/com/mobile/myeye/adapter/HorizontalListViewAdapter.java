/*
 * Feeds timeline cells to a list. Each cell becomes an XMRecordView whose width is the screen
 * width divided by the number of cells on screen, and which draws the cell's data for a span of
 * timeUnit minutes. onUpdate swaps the list and settings, and getView applies them to new or
 * recycled views.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.myeye.model.PlayBackByTimeModel.Cell;
import com.ui.controls.XMRecordView;

import java.util.List;

/**
 * Timeline cells: each is an XMRecordView strip, screenWidth / count wide, of timeUnit minutes.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Cell> mList;
    private int mScreenWidth;
    private int mCount;
    private int mTimeUnit;

    public HorizontalListViewAdapter(Context context, List<Cell> list, int screenWidth, int count, int timeUnit) {
        mContext = context;
        mScreenWidth = screenWidth;
        onUpdate(list, count, timeUnit);
    }

    /**
     * Only stores the values. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void onUpdate(List<Cell> list, int count, int timeUnit) {
        mList = list;
        mCount = count;
        mTimeUnit = timeUnit;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XMRecordView view = (XMRecordView) convertView;
        if (view == null) {
            view = new XMRecordView(mContext, null);
            // The width is set only when a view is created, with integer division; for example
            // 1080 / 4 gives 270 px. Recycled views keep the width from their creation even after
            // count changes.
            view.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / mCount, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Cell cell = mList.get(position);
        view.setData(cell.data);
        // Converts minutes to seconds: a timeUnit of 10 becomes 600.
        view.setTimeUnit(mTimeUnit * 60);
        view.setShowTime(cell.time);
        // A cell with null data is marked as not shown, but its time is still set.
        view.setShow(cell.data != null);
        view.invalidate();
        return view;
    }
}
