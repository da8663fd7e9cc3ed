/*
 * Keeps sixteen frame windows for the view's whole life and only moves the bound players' video
 * views in and out of them. relayout is the one place that syncs window contents, frame colours
 * and visibility with mPlayers, mViewCount, mSelected and mSingle. onMeasure and onLayout then
 * size the windows from that same state. Every touch goes first to a gesture detector, whose
 * callbacks change the selection or the mode and notify the window, click, page and group
 * listeners. Group loading is synchronous: mPendingSelect is set only while onLoadNextGroup runs,
 * so only a bindingPlayer call made inside that callback uses it.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.xinterface.MultiWinClickListener;
import com.mobile.myeye.xinterface.OnPageChangeListener;

/**
 * Square grid of up to 16 windows (1, 4, 9, 16), window i showing the video of bound player i.
 * A tap selects a window, a double tap toggles between the grid and the selected window alone, a
 * swipe moves to the next or previous window in single mode and to the next or previous group of
 * players past the bound ones. In single mode the other windows are laid out off the view, so
 * their surfaces stay alive.
 */
public class NewMultiWinLayout extends ViewGroup {
    public interface OnMultiWndListener {
        void onSingleWnd(int wnd, boolean isSingle);

        boolean onSelectedWnd(int wnd, boolean selected);

        boolean onSingleTapConfirmed(View wndView, MotionEvent e);

        boolean onDoubleTap(View wndView, MotionEvent e);
    }

    public interface OnLoadNextGroupListener {
        /**
         * @param player   the last bound player for the next group (action 1), the first for the previous (0)
         * @param wndCount windows in the grid
         */
        void onLoadNextGroup(XMMediaPlayer player, int action, int wndCount);
    }

    /**
     * Largest grid is 4 by 4; side() caps the side at 4 to match.
     */
    private static final int MAX_WND = 16;
    /**
     * Minimum horizontal travel in pixels before a fling counts as a swipe.
     */
    private static final int SWIPE_MIN = 50;
    private final FrameLayout[] mWnds = new FrameLayout[MAX_WND];
    private final GestureDetector mDetector;
    /**
     * Starts empty so that every index check against its length works before the first binding.
     */
    private XMMediaPlayer[] mPlayers = new XMMediaPlayer[0];
    /**
     * Requested window count; 0 sizes the grid to the number of bound players.
     */
    private int mViewCount = 1;
    /**
     * Index of the selected window, which is also its player's index; it can be at or past
     * mPlayers.length when fewer players are bound, so readers check it first.
     */
    private int mSelected;
    /**
     * User toggle for single view; isSingleWnd is also true whenever the grid side is 1.
     */
    private boolean mSingle;
    /**
     * -1 outside a swipe load; during one, 0 picks the first window of the next group, and
     * MAX_WND, clamped later to the last player, picks the end of the previous group.
     */
    private int mPendingSelect = -1;
    private MultiWinClickListener mClickLs;
    private OnMultiWndListener mWndLs;
    private OnLoadNextGroupListener mLoadLs;
    private OnPageChangeListener mPageLs;

    public NewMultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every window is added once, so ids and child order never change; relayout hides the ones
        // outside the grid instead of removing them.
        for (int i = 0; i < MAX_WND; i++) {
            mWnds[i] = new FrameLayout(context);
            mWnds[i].setId(View.generateViewId());
            mWnds[i].setPadding(2, 2, 2, 2);
            addView(mWnds[i]);
        }
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int wnd = wndAt(e);
                // Touches outside every visible window are ignored, e.g. the last pixel column
                // when a 1001 px width is split into two 500 px cells.
                if (wnd < 0) {
                    return false;
                }
                // A visible window with no bound player goes to the click listener instead of
                // being selected.
                if (wnd >= mPlayers.length) {
                    mClickLs.OnClickEvents();
                    return true;
                }
                select(wnd);
                // The selection is changed and announced before the tap listener runs, so that
                // listener already sees the new mSelected.
                return mWndLs.onSingleTapConfirmed(mWnds[wnd], e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int wnd = wndAt(e);
                if (wnd < 0 || wnd >= mPlayers.length) {
                    return false;
                }
                select(wnd);
                // Toggling after select makes the double-tapped window the one shown alone, and a
                // second double tap returns to the grid. With a 1 by 1 grid, isSingleWnd stays
                // true either way.
                mSingle = !mSingle;
                relayout();
                mWndLs.onSingleWnd(wnd, isSingleWnd());
                return mWndLs.onDoubleTap(mWnds[wnd], e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // Flings shorter than SWIPE_MIN, or faster vertically than horizontally, are
                // ignored.
                if (mPlayers.length == 0 || Math.abs(dx) < SWIPE_MIN || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A leftward swipe (negative dx) means next, action 1; a rightward swipe means
                // previous, action 0.
                int action = dx < 0 ? 1 : 0;
                int next = mSelected + (action == 1 ? 1 : -1);
                // Only single view steps through the bound players; e.g. with 4 players and window
                // 3 shown, a left swipe gives next = 4, which is out of range and falls through to
                // loading a group. In grid view every swipe loads a group.
                if (isSingleWnd() && next >= 0 && next < mPlayers.length) {
                    int last = mSelected;
                    mSelected = next;
                    relayout();
                    mPageLs.onPageScrollStateChanged(last, next);
                } else if (mLoadLs != null) {
                    mPendingSelect = action == 1 ? 0 : MAX_WND;
                    // Passes the last bound player for next or the first for previous, and the
                    // grid's window count, e.g. 9 for a 3 by 3 grid; the pending value is cleared
                    // right after this call returns.
                    mLoadLs.onLoadNextGroup(mPlayers[action == 1 ? mPlayers.length - 1 : 0], action, side() * side());
                    mPendingSelect = -1;
                }
                return true;
            }
        });
    }

    /** n = 1, 4, 9 or 16; other counts round up to a square grid, 0 fits the bound players. */
    public void setViewCount(int n) {
        // A new count leaves single view; the same count keeps the mode but still relayouts.
        if (n != mViewCount) {
            mViewCount = n;
            mSingle = false;
        }
        relayout();
    }

    /**
     * The player with the tag of the one selected before stays selected, else the first (or, when
     * a group was loaded by a swipe, the first of the next group or the last of the previous, which
     * is announced as a tap announces it).
     */
    public void bindingPlayer(XMMediaPlayer[] players) {
        // The selected player's tag, or -1 when the selection has no player, is used to find the
        // same-tagged player in the new array.
        int tag = mSelected < mPlayers.length ? mPlayers[mSelected].getTag() : -1;
        mPlayers = players;
        // Falls back to window 0 when no new player carries that tag.
        mSelected = 0;
        for (int i = 0; i < players.length; i++) {
            if (players[i].getTag() == tag) {
                mSelected = i;
                break;
            }
        }
        if (mPendingSelect >= 0) {
            // The clamp turns MAX_WND into the last player's index; with an empty array it gives
            // max(0, -1) = 0.
            mSelected = Math.max(0, Math.min(mPendingSelect, players.length - 1));
            // A selection made by a swipe load is announced to the window listener the way a tap
            // announces it.
            mWndLs.onSelectedWnd(mSelected, true);
        }
        relayout();
    }

    public void setMultiWinClickListener(MultiWinClickListener listener) {
        mClickLs = listener;
    }

    public void setOnMultiWndListener(OnMultiWndListener listener) {
        mWndLs = listener;
    }

    public void setOnLoadNextGroupListener(OnLoadNextGroupListener listener) {
        mLoadLs = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageLs = listener;
    }

    public int getSelectedId() {
        return mSelected;
    }

    public boolean isSingleWnd() {
        return mSingle || side() == 1;
    }

    private int side() {
        int n = mViewCount > 0 ? mViewCount : mPlayers.length;
        // A view count of 0 uses the player count. e.g. 5 gives ceil(sqrt 5) = 3, a 3 by 3 grid;
        // 20 would give 5 but is capped at 4; no players gives side 1.
        return Math.min(4, Math.max(1, (int) Math.ceil(Math.sqrt(n))));
    }

    /**
     * Does nothing when the window is already selected. Otherwise it relayouts first so the frame
     * colours are updated, then announces the new window before the old one.
     */
    private void select(int wnd) {
        if (wnd != mSelected) {
            int last = mSelected;
            mSelected = wnd;
            relayout();
            mWndLs.onSelectedWnd(wnd, true);
            mWndLs.onSelectedWnd(last, false);
        }
    }

    /**
     * Hit-tests windows by their laid-out bounds. In single view the other windows are still
     * VISIBLE but sit just below the view, so only the shown window can match.
     */
    private int wndAt(MotionEvent e) {
        for (int i = 0; i < MAX_WND; i++) {
            View w = mWnds[i];
            if (w.getVisibility() == VISIBLE && e.getX() >= w.getLeft() && e.getX() < w.getRight()
                    && e.getY() >= w.getTop() && e.getY() < w.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private void relayout() {
        // n is the number of grid windows; windows at n or beyond get no video and are hidden.
        int n = side() * side();
        for (int i = 0; i < MAX_WND; i++) {
            FrameLayout w = mWnds[i];
            View video = i < n && i < mPlayers.length ? mPlayers[i].getVideo() : null;
            // The child is only replaced when it differs, so an unchanged video view is not
            // detached, which would tear down its surface.
            if (w.getChildAt(0) != video) {
                w.removeAllViews();
                if (video != null) {
                    w.addView(video, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
            // The background shows through the 2 px padding as a frame, so the selected window
            // gets a coloured border.
            w.setBackgroundColor(i == mSelected ? 0xFF1E88E5 : 0xFF303030);
            w.setVisibility(i < n ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children. The event is always reported as
        // consumed, so this view keeps receiving the whole gesture whatever the children return.
        mDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each window is measured as one cell, or the full size in single view; e.g. 1080 by 720
        // with side 3 gives 360 by 240. GONE windows are measured too.
        int s = isSingleWnd() ? 1 : side();
        for (View w : mWnds) {
            w.measure(MeasureSpec.makeMeasureSpec(width / s, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / s, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean single = isSingleWnd();
        int s = single ? 1 : side();
        int cw = (r - l) / s;
        int ch = (b - t) / s;
        for (int i = 0; i < MAX_WND; i++) {
            // In single view the selected window takes position 0 of a 1 by 1 grid, and every
            // other window takes position 1, which lands at y = ch, just below the view. In grid
            // view window i goes to column i % s and row i / s; e.g. window 5 of a 3 by 3 grid
            // goes to column 2, row 1.
            int pos = single ? (i == mSelected ? 0 : 1) : i;
            int x = (pos % s) * cw;
            int y = (pos / s) * ch;
            mWnds[i].layout(x, y, x + cw, y + ch);
        }
    }
}
