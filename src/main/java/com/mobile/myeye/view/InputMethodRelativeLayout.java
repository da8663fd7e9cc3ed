/*
 * Relative layout that passes each of its size changes to one listener, flagged true when the new
 * height is less than the old one, as happens when the soft keyboard opens.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that tells when the soft keyboard shows (the layout gets shorter) or hides. */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListenner {
        void onSizeChange(boolean keyboardShown, int w, int h);
    }

    private OnSizeChangedListenner mListener;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 only on the first sizing, which is skipped so the initial layout is not taken
        // for a keyboard change; a taller layout reports false.
        if (mListener != null && oldh != 0) {
            mListener.onSizeChange(h < oldh, w, h);
        }
    }
}
