/*
 * Custom-drawn row of square buttons that switches the fisheye picture of the current
 * XMMediaPlayer. The view stays hidden until setFishShow, show360VR or show180VR sets a mode.
 * mMode selects the name and shape tables. mOpen decides whether only the toggle cell is measured
 * and drawn, or the toggle plus one cell per name. A tap on a choice cell writes a shape or a
 * mount to the player and closes the row. Highlights are read back from the player on every draw,
 * so they follow changes made elsewhere.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lib.FunSDK;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.utils.SPUtil;

/**
 * Row of buttons for a fisheye channel: the first one ("360" or "180") opens and closes the
 * choices of picture shape and, for 360, of camera mount; a choice goes to the player.
 */
public class SwitchFishEyeView extends View {
    /**
     * Choice order: the first SHAPES_360.length names are shapes, and the remaining three are
     * mounts 0, 1 and 2 in order.
     */
    private static final String[] NAMES_360 = {"FISH", "PANO", "CYL", "CEIL", "WALL", "DESK"};
    private static final int[] SHAPES_360 = {0, 1, 2};
    private static final String[] NAMES_180 = {"FISH", "PANO", "WIDE"};
    /**
     * Shape values sent for the 180 choices, index-aligned with NAMES_180; 180 has no mount
     * choices.
     */
    private static final int[] SHAPES_180 = {0, 2, 3};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell side in pixels: 40 dp at the screen density, e.g. 120 px at density 3, which gives 30
     * px text.
     */
    private final int mCell;
    private XMMediaPlayer mPlayer;
    /**
     * 0 after setFishShow finds no flag, otherwise 360 or 180; any value other than 360 uses the
     * 180 tables.
     */
    private int mMode;
    private boolean mOpen;

    public SwitchFishEyeView(Context context) {
        this(context, null);
    }

    public SwitchFishEyeView(Context context, XMMediaPlayer player) {
        super(context);
        mPlayer = player;
        mCell = (int) (40 * context.getResources().getDisplayMetrics().density);
        mPaint.setTextSize(mCell / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public void setCurrentPlayer(XMMediaPlayer player) {
        mPlayer = player;
    }

    public XMMediaPlayer getPlayer() {
        return mPlayer;
    }

    /** Shown for a channel known (from its last fisheye frame) as software 360 or 180 VR. */
    public void setFishShow(String devId, int chn) {
        SPUtil sp = SPUtil.getInstance(getContext());
        // Each key joins a prefix, the device id and the channel number; 360 wins when both flags
        // are set.
        if (sp.getSettingParam("is_fish_sw_360" + devId + chn, false)) {
            show360VR();
        } else if (sp.getSettingParam("is_fish_sw_180" + devId + chn, false)) {
            show180VR();
        } else {
            mMode = 0;
            setVisibility(GONE);
        }
    }

    public void show360VR() {
        show(360);
    }

    public void show180VR() {
        show(180);
    }

    private void show(int mode) {
        mMode = mode;
        // Showing always starts collapsed, with only the toggle cell.
        mOpen = false;
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    public void touchOutSideHidden() {
        mOpen = false;
        requestLayout();
        invalidate();
    }

    private String[] names() {
        return mMode == 360 ? NAMES_360 : NAMES_180;
    }

    private int[] shapes() {
        return mMode == 360 ? SHAPES_360 : SHAPES_180;
    }

    private int cellCount() {
        // Open, a 360 row has 7 cells (the toggle plus 6 choices) and a 180 row has 4; closed,
        // either has 1.
        return mOpen ? names().length + 1 : 1;
    }

    private boolean isChosen(int choice) {
        int[] shapes = shapes();
        // choice is the cell index minus 1. Below the shape count, it is lit when the player's
        // shape equals the mapped value. Otherwise it is lit when the player's mount equals choice
        // minus that count, e.g. 360 choice 4 is mount 1.
        return choice < shapes.length ? mPlayer.getShape() == shapes[choice] : mPlayer.getMount() == choice - shapes.length;
    }

    private void choose(int choice) {
        int[] shapes = shapes();
        if (choice < shapes.length) {
            mPlayer.setShape(shapes[choice]);
        } else {
            mPlayer.setMount(choice - shapes.length);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored and the width grows with the cell count, which is why every
        // state change calls requestLayout as well as invalidate.
        setMeasuredDimension(cellCount() * mCell, mCell);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < cellCount(); i++) {
            boolean lit = i == 0 ? mOpen : isChosen(i - 1);
            mPaint.setColor(lit ? 0xFF1E88E5 : 0xFF757575);
            canvas.drawRect(i * mCell + 1, 1, (i + 1) * mCell - 1, mCell - 1, mPaint);
            mPaint.setColor(0xFFFFFFFF);
            // The toggle cell shows the mode number; choice names are translated through FunSDK.TS
            // on each draw.
            String text = i == 0 ? String.valueOf(mMode) : FunSDK.TS(names()[i - 1]);
            // Text is centred horizontally in its cell and lowered by a third of the text size to
            // sit near the vertical middle.
            canvas.drawText(text, i * mCell + mCell / 2f, mCell / 2f + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The cell comes from the up position, e.g. x = 250 with 120 px cells is cell 2, the
            // second choice. An up past the last cell only redraws.
            int cell = (int) (event.getX() / mCell);
            if (cell == 0) {
                mOpen = !mOpen;
            } else if (cell < cellCount()) {
                choose(cell - 1);
                mOpen = false;
            }
            requestLayout();
            invalidate();
        }
        // Returning true for every event, the down included, is what makes the matching up reach
        // this view.
        return true;
    }
}
