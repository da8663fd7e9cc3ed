/*
 * Slides registered views off toward their edge while fading them out, and back in. A main-thread
 * Handler runs mAutoHide to hide views after a delay; this happens only in full screen
 * (isFullScreen, set by the caller) and while auto-hide is on. Every entry point cancels the
 * pending hide first, so at most one is ever queued. mHidden records the last direction animated,
 * which toggle() uses.
 */
package com.mobile.myeye.manager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides the full-screen controls out to their edge (0 left, 1 top, 2 right, 3 bottom) and back.
 * Shown controls hide by themselves after HIDE_DELAY in full screen unless auto-hide is off.
 */
public class AutoHideAnimManager {
    private static final long HIDE_DELAY = 5000;
    private static final long DURATION = 300;
    public boolean isFullScreen;
    private final List<View> mViews = new ArrayList<>();
    /**
     * Parallel to mViews: entry i is the edge of view i, so both lists must be added to together.
     */
    private final List<Integer> mEdges = new ArrayList<>();
    private final Handler mHandler;
    private boolean mCanAutoHide = true;
    private boolean mHidden;
    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            animate(true);
        }
    };

    public AutoHideAnimManager(Activity activity) {
        mHandler = new Handler(activity.getMainLooper());
    }

    public void addAutoHideView(View view, int edge) {
        mViews.add(view);
        mEdges.add(edge);
    }

    public void setCanAutoHide(boolean canAutoHide) {
        mCanAutoHide = canAutoHide;
        mHandler.removeCallbacks(mAutoHide);
        // Turning auto-hide on schedules a hide only when in full screen with the views shown;
        // turning it off only cancels the pending hide.
        if (canAutoHide && isFullScreen && !mHidden) {
            mHandler.postDelayed(mAutoHide, HIDE_DELAY);
        }
    }

    /** hide: hide after delay (only if auto-hide is on); otherwise show now and hide later. */
    public void hideOrShow(boolean hide, long delay) {
        mHandler.removeCallbacks(mAutoHide);
        // With hide set, nothing moves now; the hide happens after delay if auto-hide and full
        // screen allow it, and otherwise not at all. Showing happens at once, with a hide queued
        // after HIDE_DELAY.
        if (!hide) {
            animate(false);
        }
        if (mCanAutoHide && isFullScreen) {
            mHandler.postDelayed(mAutoHide, hide ? delay : HIDE_DELAY);
        }
    }

    public void toggle() {
        if (mHidden) {
            hideOrShow(false, 0);
        } else {
            // A hide through toggle is immediate and leaves no timer pending.
            mHandler.removeCallbacks(mAutoHide);
            animate(true);
        }
    }

    /** Back to the shown position at once, without touching visibility. */
    public void reset() {
        mHandler.removeCallbacks(mAutoHide);
        mHidden = false;
        for (View v : mViews) {
            // Cancelling stops a running hide. Its end action does not run, so the view is not set
            // invisible afterwards.
            v.animate().cancel();
            v.setTranslationX(0);
            v.setTranslationY(0);
            v.setAlpha(1);
        }
    }

    private void animate(boolean hide) {
        mHidden = hide;
        for (int i = 0; i < mViews.size(); i++) {
            final View v = mViews.get(i);
            int edge = mEdges.get(i);
            // Edge 0 moves X by -width, 1 moves Y by -height, 2 moves X by +width and 3 moves Y by
            // +height; showing animates back to 0.
            float offset = hide ? (edge < 2 ? -1 : 1) * (edge % 2 == 0 ? v.getWidth() : v.getHeight()) : 0;
            ViewPropertyAnimator anim = v.animate().alpha(hide ? 0 : 1).setDuration(DURATION);
            if (edge % 2 == 0) {
                anim.translationX(offset);
            } else {
                anim.translationY(offset);
            }
            if (hide) {
                anim.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE is set only once the slide ends, so the animation stays
                        // visible and the view keeps its layout space.
                        v.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                // The view becomes visible before it slides in, so the fade-in can be seen.
                v.setVisibility(View.VISIBLE);
            }
        }
    }
}
