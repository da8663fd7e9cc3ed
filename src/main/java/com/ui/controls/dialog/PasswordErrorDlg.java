/*
 * Wraps a title-less Dialog built from dlg_password_error, with a title, a tips line, a password
 * input and cancel and OK buttons, all set through setters. One instance is shared through a
 * static field, so every caller of getInstance works on the same dialog until onDestroy clears the
 * field. Button clicks go to the caller's listeners. Only dismiss(isOK) reports the flag to the
 * OnDismissListener.
 */
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * Asks again for a device's password. getInstance keeps one dialog until onDestroy.
 */
public class PasswordErrorDlg {
    private static PasswordErrorDlg sInstance;
    private Dialog mDialog;
    private EditText mInput;
    private OnDismissListener mDismissLs;

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog, boolean isOK);
    }

    private PasswordErrorDlg(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dlg_password_error);
        // Looked up once, so getInputText and setInputText work on the same field.
        mInput = mDialog.findViewById(R.id.pwd_error_input);
    }

    public static PasswordErrorDlg getInstance(Context context) {
        if (sInstance == null) {
            // Later calls ignore their context and return the dialog built with the first one.
            sInstance = new PasswordErrorDlg(context);
        }
        return sInstance;
    }

    /**
     * The device name and the tips share one text view, on two lines.
     */
    public void setErrorTips(String devName, String tips) {
        ((TextView) mDialog.findViewById(R.id.pwd_error_tips)).setText(devName + "\n" + tips);
    }

    public void setInputText(String text) {
        mInput.setText(text);
    }

    public String getInputText() {
        return mInput.getText().toString();
    }

    public void setTextTitle(String title) {
        ((TextView) mDialog.findViewById(R.id.pwd_error_title)).setText(title);
    }

    public void setTextCancel(String text) {
        ((TextView) mDialog.findViewById(R.id.pwd_error_cancel)).setText(text);
    }

    public void setTextConfirm(String text) {
        ((TextView) mDialog.findViewById(R.id.pwd_error_ok)).setText(text);
    }

    /**
     * Replaces any earlier listener; a click does not close the dialog unless the listener calls
     * dismiss.
     */
    public void setNegativeButton(View.OnClickListener listener) {
        mDialog.findViewById(R.id.pwd_error_cancel).setOnClickListener(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        mDialog.findViewById(R.id.pwd_error_ok).setOnClickListener(listener);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissLs = listener;
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss(boolean isOK) {
        // The listener is called after the dialog is dismissed and gets the Dialog itself plus the
        // caller's flag; a cancel by the system does not pass through here.
        mDialog.dismiss();
        if (mDismissLs != null) {
            mDismissLs.onDismiss(mDialog, isOK);
        }
    }

    /**
     * Lets the next getInstance build a new dialog; a shown dialog stays up.
     */
    public void onDestroy() {
        sInstance = null;
    }
}
