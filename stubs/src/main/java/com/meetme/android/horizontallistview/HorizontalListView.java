// Stand-in for the custom horizontal list library: adapter cells of equal width laid out left to right from a pixel offset.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayDeque;

public class HorizontalListView extends ViewGroup {
    public interface OnScrollListener {
        void onScrolled();

        void OnFingerGoScreen();

        void OnFingerMove();

        void OnDown();

        void OnFling(boolean forward);
    }

    private ListAdapter mAdapter;
    private OnScrollListener mListener;
    private int mX;
    private int mFirst;
    private float mScrollParameter;
    private final ArrayDeque<View> mRecycled = new ArrayDeque<>();
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mListener != null) mListener.OnDown();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTo(mX + (int) dx);
                if (mListener != null) mListener.OnFingerMove();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                boolean forward = vx < 0;
                scrollTo(mX + (int) (forward ? mScrollParameter : -mScrollParameter));
                if (mListener != null) mListener.OnFling(forward);
                return true;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        removeAllViewsInLayout();
        mRecycled.clear();
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    /** Pixels the list moves for one fling (the app passes the width of 15 s of timeline). */
    public void setScrollParameter(float pixels) {
        mScrollParameter = pixels;
    }

    public void scrollTo(int x) {
        mX = Math.max(0, x);
        layoutChildren();
        if (mListener != null) mListener.onScrolled();
    }

    public int getFirstVisiblePosition() {
        return mFirst;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        int a = ev.getActionMasked();
        if ((a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) && mListener != null) {
            mListener.OnFingerGoScreen();
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private View obtain(int pos) {
        // Recycled views are reused only when the adapter reports a single view type, and then
        // regardless of that type; the meetme library keeps a separate recycle queue for each view
        // type and reuses views of a matching type.
        View v = mAdapter.getView(pos, mAdapter.getViewTypeCount() == 1 ? mRecycled.poll() : null, this);
        LayoutParams lp = v.getLayoutParams();
        int ws = lp != null && lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(ws, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        return v;
    }

    private void layoutChildren() {
        // Each layout pass detaches every child and rebuilds all visible cells from scratch; the
        // meetme library keeps the children that stay on screen and only adds or removes cells at
        // the left and right edges.
        for (int i = 0; i < getChildCount() && mRecycled.size() < 32; i++) mRecycled.add(getChildAt(i));
        removeAllViewsInLayout();
        int n = mAdapter == null ? 0 : mAdapter.getCount();
        if (n == 0 || getWidth() == 0) return;
        View v = obtain(0);
        int w = Math.max(1, v.getMeasuredWidth());
        mX = Math.min(mX, w * n - 1);
        mFirst = mX / w;
        int left = mFirst * w - mX;
        if (mFirst > 0) {
            mRecycled.add(v);
            v = obtain(mFirst);
        }
        for (int pos = mFirst; ; ) {
            addViewInLayout(v, -1, v.getLayoutParams() != null ? v.getLayoutParams() : generateDefaultLayoutParams(), true);
            v.layout(left, 0, left + v.getMeasuredWidth(), getHeight());
            left += v.getMeasuredWidth();
            if (++pos >= n || left >= getWidth()) break;
            v = obtain(pos);
        }
        invalidate();
    }
}
