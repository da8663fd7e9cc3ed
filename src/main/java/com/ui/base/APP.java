/*
 * Static holder of the activity that callers register as current. That activity owns one shared
 * progress dialog and, in ErrorManager, error dialogs; toasts use the application object so they
 * work without it. The progress dialog is rebuilt when the current activity changes, and the
 * cancelable flag is applied on every show. The two Listen methods walk a view tree depth-first to
 * attach one click or touch listener.
 */
package com.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobile.myeye.MyEyeApplication;

/** The current activity, the progress dialog shown on it, toasts and listener helpers. */
public class APP {
    private static Activity sCurActive;
    private static ProgressDialog sProgress;
    /**
     * Takes effect at the next ShowProgess call, not on a dialog already on screen.
     */
    private static boolean sCancelable = true;

    public static void SetCurActive(Activity activity) {
        sCurActive = activity;
    }

    public static Activity CurActive() {
        return sCurActive;
    }

    public static void setProgressCancelable(boolean cancelable) {
        sCancelable = cancelable;
    }

    public static void ShowProgess(String text) {
        // A dialog needs a live activity, so calls while none is registered, or while it is
        // finishing, do nothing.
        if (sCurActive == null || sCurActive.isFinishing()) {
            return;
        }
        // A dialog stays tied to the activity it was built for; when the current activity changes,
        // the old one is dismissed if showing and a new one is built.
        if (sProgress == null || sProgress.getOwnerActivity() != sCurActive) {
            HideProgess();
            sProgress = new ProgressDialog(sCurActive);
            sProgress.setOwnerActivity(sCurActive);
        }
        sProgress.setCancelable(sCancelable);
        // Calling again while the dialog is shown just updates its message.
        sProgress.setMessage(text);
        sProgress.show();
    }

    public static void HideProgess() {
        if (sProgress != null && sProgress.isShowing()) {
            sProgress.dismiss();
        }
    }

    public static void ShowToast(String text) {
        Toast.makeText(MyEyeApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /** Sends the clicks of every clickable view under root (that has no listener yet) to l. */
    public static void ListenAllBtns(ViewGroup root, View.OnClickListener l) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // Adapter views are skipped along with their children, because setting a click
            // listener on an AdapterView throws.
            if (v instanceof AdapterView) {
                continue;
            }
            // Views that already have a click listener keep it. Groups are checked themselves and
            // then descended into.
            if (v.isClickable() && !v.hasOnClickListeners()) {
                v.setOnClickListener(l);
            }
            if (v instanceof ViewGroup) {
                ListenAllBtns((ViewGroup) v, l);
            }
        }
    }

    /** Sends the touches of every view under root that is not a group (the PTZ buttons) to l. */
    public static void ListenPtzTouch(ViewGroup root, View.OnTouchListener l) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // Only leaf views get the listener, replacing any touch listener they had; groups are
            // only descended into.
            if (v instanceof ViewGroup) {
                ListenPtzTouch((ViewGroup) v, l);
            } else {
                v.setOnTouchListener(l);
            }
        }
    }
}
