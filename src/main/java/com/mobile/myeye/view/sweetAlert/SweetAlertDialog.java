/*
 * Title-less dialog built from one layout, whose title, content and button texts are set through
 * chained setters that each return the dialog. The type is fixed in the constructor: only
 * INPUT_TYPE shows the text input, and any other value hides it. Both buttons go to one onClick,
 * which hands the dialog to the matching listener. When that listener is not set, onClick simply
 * dismisses the dialog. A listener that wants the dialog closed must therefore dismiss it itself.
 */
package com.mobile.myeye.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.myeye.R;

/** A prompt with a title, a text, cancel and confirm buttons; INPUT_TYPE adds a password field. */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int INPUT_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dlg);
    }

    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int type) {
        super(context);
        // The no-title feature has to be requested before setContentView, otherwise the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        findViewById(R.id.sweet_input).setVisibility(type == INPUT_TYPE ? View.VISIBLE : View.GONE);
        findViewById(R.id.sweet_cancel).setOnClickListener(this);
        findViewById(R.id.sweet_confirm).setOnClickListener(this);
    }

    private SweetAlertDialog setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        return setText(R.id.sweet_title, text);
    }

    public SweetAlertDialog setContentText(String text) {
        return setText(R.id.sweet_content, text);
    }

    public SweetAlertDialog setCancelText(String text) {
        // Giving the cancel button a text always makes it visible, whatever its state in the
        // layout.
        findViewById(R.id.sweet_cancel).setVisibility(View.VISIBLE);
        return setText(R.id.sweet_cancel, text);
    }

    public SweetAlertDialog setConfirmText(String text) {
        return setText(R.id.sweet_confirm, text);
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * Reads the field even when it is hidden, so on a non-input dialog this returns whatever that
     * field holds.
     */
    public String getInputText() {
        return ((EditText) findViewById(R.id.sweet_input)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button is treated as cancel.
        OnSweetClickListener l = v.getId() == R.id.sweet_confirm ? mConfirmListener : mCancelListener;
        if (l != null) {
            l.onClick(this);
        } else {
            dismiss();
        }
    }
}
