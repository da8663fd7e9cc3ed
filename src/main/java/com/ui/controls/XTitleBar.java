/*
 * A RelativeLayout with no behaviour of its own, built in code or inflated from XML through the
 * two standard view constructors.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Title bar container; the app only holds it as a type.
 */
public class XTitleBar extends RelativeLayout {
    public XTitleBar(Context context) {
        super(context);
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
