/*
 * Fixed ring view that draws one open arc with a 4 dp stroke in one colour; the class itself does
 * not animate.
 */
package com.mobile.myeye.view.circular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.utils.XUtils;

/** A busy indicator: a three-quarter ring. */
public class CircularProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(XUtils.dp2px(context, 4));
        mPaint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box is inset by half the stroke, because a stroke is centred on its path; e.g. 4 dp
        // at density 2 is 8 px, so the arc runs from 4 to width minus 4. Starting at -90 degrees
        // (the top) and sweeping 270 clockwise leaves the top-left quarter open.
        float s = mPaint.getStrokeWidth() / 2;
        canvas.drawArc(s, s, getWidth() - s, getHeight() - s, -90, 270, false, mPaint);
    }
}
