/*
 * Lays out a fixed number of PlayVideoWnd children in a grid and forwards per-window calls to them
 * by index. The constructor creates every window and picks a square grid. changeVideoSize,
 * changeVideoRatio and setWndSize change cell sizes and request a new layout; onMeasure then sizes
 * each window and onLayout centres it in its cell. mSelect names the window used when an index is
 * invalid, and setSelect reports the selected window's object to IClickVideoWindow. When a gesture
 * listener is set, every touch also goes through a GestureDetector for single and double taps.
 */
package com.ui.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of PlayVideoWnd windows (rows x nums). Window index -1 or one out of range means the
 * selected window.
 */
public class VideoWndCtrl extends ViewGroup {
    public interface OnViewSimpleGestureListener {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);
    }

    private final PlayVideoWnd[] mWnds;
    private final IClickVideoWindow mClickLs;
    private final GestureDetector mDetector;
    private OnViewSimpleGestureListener mGestureLs;
    private boolean mDisableDoubleClick;
    private int mSelect;
    private int mRows;
    private int mNums;
    private float mRatio;

    public VideoWndCtrl(Context context, int wndCount, IClickVideoWindow clickLs,
                        PlayVideoWnd.OnPlayerErrorListener errorLs) {
        super(context);
        mClickLs = clickLs;
        mWnds = new PlayVideoWnd[wndCount];
        for (int i = 0; i < wndCount; i++) {
            mWnds[i] = new PlayVideoWnd(context, i, errorLs);
            addView(mWnds[i]);
        }
        // The smallest square that fits all windows: 4 windows give 2 x 2, and 5 give 3 x 3 with
        // four cells empty.
        mRows = mNums = (int) Math.ceil(Math.sqrt(wndCount));
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Reached only through dispatchTouchEvent, which feeds the detector only when
                // mGestureLs is set.
                return mGestureLs.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When double taps are disabled, the tap is reported as not handled and the
                // listener is not called.
                return !mDisableDoubleClick && mGestureLs.onDoubleTap(e);
            }
        });
    }

    private PlayVideoWnd wnd(int idx) {
        // Any index below 0 or past the last window falls back to the selected one; with 4
        // windows, idx 4 and idx -1 both mean mSelect.
        return mWnds[idx >= 0 && idx < mWnds.length ? idx : mSelect];
    }

    public void SetObject(int idx, Object obj) {
        wnd(idx).mObject = obj;
    }

    public Object GetObject(int idx) {
        return wnd(idx).mObject;
    }

    public void setSelect(int idx) {
        mSelect = idx;
        // The owner gets the newly selected window's object with the flag true.
        mClickLs.OnClickWnd(GetObject(idx), true);
    }

    /** Type 0 is an idle window without labels; any other type shows them. */
    public void SetWndType(int type) {
        for (PlayVideoWnd w : mWnds) {
            w.mStateTv.setVisibility(type == 0 ? GONE : VISIBLE);
            w.mTimeTv.setVisibility(type == 0 ? GONE : VISIBLE);
        }
    }

    public void showView(int idx) {
        wnd(idx).setVisibility(VISIBLE);
        // The listener is told after the visibility change and gets the window's stored object.
        mClickLs.OnVisibility(GetObject(idx), true);
    }

    public void hideView(int idx) {
        wnd(idx).setVisibility(GONE);
        mClickLs.OnVisibility(GetObject(idx), false);
    }

    public void DestorySurfaceView(int idx) {
        wnd(idx).destroySurface();
    }

    public int getVSState(int idx) {
        return wnd(idx).mState;
    }

    public void setState(int idx, int state) {
        wnd(idx).setState(state);
    }

    public SurfaceView GetView(int idx) {
        return wnd(idx).mSurface;
    }

    public void setFishEyeParams(int idx, FishEyeParams params) {
        wnd(idx).setFishEyeParams(params);
    }

    public void setDisableDoubleClick(boolean disable) {
        mDisableDoubleClick = disable;
    }

    public void changeVideoSize(int rows, int nums) {
        mRows = rows;
        mNums = nums;
        requestLayout();
    }

    /** Width / height of the picture in each window; 0 fills the window. */
    public void changeVideoRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    public void setWndSize(int handle, int width, int height) {
        for (PlayVideoWnd w : mWnds) {
            // Windows without an object are skipped; every window with that play handle gets the
            // size.
            if (w.mObject != null && ((PlayerAttribute) w.mObject).lPlayHandle == handle) {
                w.mWidth = width;
                w.mHeight = height;
            }
        }
        // The sizes are stored per window and take effect only in the next onMeasure.
        requestLayout();
    }

    public void setWndSize(int width, int height) {
        for (PlayVideoWnd w : mWnds) {
            w.mWidth = width;
            w.mHeight = height;
        }
        requestLayout();
    }

    public void setResume(int idx, boolean resume) {
        wnd(idx).mResume = resume;
    }

    public boolean getResume(int idx) {
        return wnd(idx).mResume;
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener listener) {
        mGestureLs = listener;
    }

    public void setChnTime(int idx, String time) {
        wnd(idx).mTimeTv.setText(time);
    }

    public void setShape(int idx, int shape) {
        wnd(idx).setShape(shape);
    }

    public int getShape(int idx) {
        return wnd(idx).mShape;
    }

    public void setCameraMount(int idx, int mount) {
        wnd(idx).mMount = mount;
    }

    public int getCameraMount(int idx) {
        return wnd(idx).mMount;
    }

    public void setOnZoomListener(int idx, Object listener) {
        wnd(idx).mZoomLs = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureLs == null) {
            return super.dispatchTouchEvent(ev);
        }
        // The detector sees every event before the children do, and true is returned even when no
        // child handles it. This keeps the rest of each gesture coming to this view, so the
        // detector can see a second tap.
        mDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (PlayVideoWnd w : mWnds) {
            // A per-window size overrides the grid cell; otherwise, for example, 1080 x 1200 with
            // a 2 x 2 grid gives cells of 540 x 600.
            int cw = w.mWidth > 0 ? w.mWidth : width / mNums;
            int ch = w.mHeight > 0 ? w.mHeight : height / mRows;
            if (mRatio > 0) {
                // Fits the ratio inside the cell. 540 x 600 with ratio 16/9 gives 540 / 1.78 = 303
                // <= 600, so the window becomes 540 x 303. A 540 x 200 cell instead gives 200 *
                // 1.78 = 355 x 200.
                if (cw / mRatio <= ch) {
                    ch = (int) (cw / mRatio);
                } else {
                    cw = (int) (ch * mRatio);
                }
            }
            // EXACTLY makes each PlayVideoWnd take this size whatever its content.
            w.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells use the grid size even when a window was measured to an override size, so a larger
        // window extends past its cell.
        int cw = (r - l) / mNums;
        int ch = (b - t) / mRows;
        // GONE windows still take their cell, because measure and layout run for every window
        // regardless of visibility.
        for (int i = 0; i < mWnds.length; i++) {
            View w = mWnds[i];
            // Window i goes to column i % mNums and row i / mNums, centred in its cell. With mNums
            // 2, window 3 is column 1, row 1. A 540 x 303 window in a 540 x 600 cell gets a y
            // offset of (600 - 303) / 2 = 148.
            int x = (i % mNums) * cw + (cw - w.getMeasuredWidth()) / 2;
            int y = (i / mNums) * ch + (ch - w.getMeasuredHeight()) / 2;
            w.layout(x, y, x + w.getMeasuredWidth(), y + w.getMeasuredHeight());
        }
    }
}
