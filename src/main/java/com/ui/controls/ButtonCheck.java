/*
 * Draws a clickable view with one of two background drawables and a centred text label, chosen by
 * a checked flag. The constructor reads the drawables, colours, text size and text from XML
 * attributes. onMeasure sizes the view to the normal drawable or the text, and onDraw paints the
 * drawable and colour the flag selects. A click first asks the OnButtonClickListener, which can
 * veto the toggle. Checked() sets the flag and redraws without asking the listener.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ui.libs.R;

/**
 * Two-state image button (ButtonCheck styleable). Index 0 is the normal look, 1 the checked look.
 * A click passes the state before the toggle to OnButtonClickListener; returning false keeps the
 * state. The click then goes on to any View.OnClickListener.
 */
public class ButtonCheck extends View {
    private Drawable[] mBkg = new Drawable[2];
    private int[] mTextColor = new int[2];
    private String mText;
    private boolean mChecked;
    /**
     * Shared by onMeasure and onDraw, so the text size set in the constructor governs both the
     * measured size and the drawn text.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnButtonClickListener mListener;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
        int normal = a.getResourceId(R.styleable.ButtonCheck_NormalBkg, 0);
        int selected = a.getResourceId(R.styleable.ButtonCheck_SelectedBkg, 0);
        mTextColor[0] = a.getColor(R.styleable.ButtonCheck_TextNormalColor, 0xff000000);
        mTextColor[1] = a.getColor(R.styleable.ButtonCheck_TextSelectedColor, 0xff000000);
        // getDimension returns pixels, so the fallback of 12 is 12 px, not 12 sp.
        mPaint.setTextSize(a.getDimension(R.styleable.ButtonCheck_TextSize, 12));
        mText = a.getString(R.styleable.ButtonCheck_Text);
        // Recycled only after every attribute is read; the drawables are then resolved from the
        // saved resource ids.
        a.recycle();
        // A resource id of 0 means the attribute was absent, so that state draws no background.
        mBkg[0] = normal != 0 ? context.getResources().getDrawable(normal) : null;
        mBkg[1] = selected != 0 ? context.getResources().getDrawable(selected) : null;
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Without this, touches would not reach performClick and the button would never toggle.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content takes the larger of the normal image and the text.
        int w = mBkg[0] != null ? mBkg[0].getIntrinsicWidth() : 0;
        int h = mBkg[0] != null ? mBkg[0].getIntrinsicHeight() : 0;
        if (mText != null) {
            // The text width and line height (descent minus a negative ascent) can make the size
            // larger than the image.
            w = Math.max(w, (int) mPaint.measureText(mText));
            h = Math.max(h, (int) (mPaint.descent() - mPaint.ascent()));
        }
        // resolveSize keeps an EXACTLY size from the parent and caps the wanted size at an AT_MOST
        // limit.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i = mChecked ? 1 : 0;
        if (mBkg[i] != null) {
            // Bounds are set on every draw so the image follows size changes.
            mBkg[i].setBounds(0, 0, getWidth(), getHeight());
            mBkg[i].draw(canvas);
        }
        if (mText != null) {
            mPaint.setColor(mTextColor[i]);
            // The baseline centres the ascent-to-descent box: height 40 with ascent -11 and
            // descent 3 gives baseline (40 + 11 - 3) / 2 = 24, so the glyphs span 13 to 27 around
            // the middle, 20.
            canvas.drawText(mText, getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean performClick() {
        boolean before = mChecked;
        // With no listener every click toggles; with one, a false return leaves mChecked
        // unchanged.
        if (mListener == null || mListener.onButtonClick(this, before)) {
            Checked(!before);
        }
        // Runs after the toggle, so a View.OnClickListener reading IsChecked() sees the new state:
        // if the button was unchecked and the listener returned true, the OnClickListener sees
        // true.
        return super.performClick();
    }

    /**
     * Sets the state directly, without calling OnButtonClickListener, and repaints.
     */
    public void Checked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public boolean IsChecked() {
        return mChecked;
    }

    public void setOnButtonClick(OnButtonClickListener ls) {
        mListener = ls;
    }

    public interface OnButtonClickListener {
        /** bChecked is the state before the click; return true to toggle. */
        boolean onButtonClick(ButtonCheck bc, boolean bChecked);
    }
}
