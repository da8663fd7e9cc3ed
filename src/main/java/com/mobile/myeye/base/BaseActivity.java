/*
 * The base of every screen. onCreate registers with FunSDK to get an id for requests and replies,
 * adds the screen to MyEyeApplication and calls MyOnCreate. While isListenAllBtns is set, it then
 * wires every clickable view to OnClicked(id), and finally calls setListener(). onDestroy undoes
 * the registrations and closes the loading dialog. The remaining methods are findViewById
 * shortcuts for texts, images, visibility, password fields and translation.
 */
package com.mobile.myeye.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.ui.base.APP;

/**
 * Base of the app's screens: registers with FunSDK (replies come to OnFunSDKResult), builds the
 * screen in MyOnCreate, then, while isListenAllBtns, sends the clicks of every clickable view to
 * OnClicked(id), then calls setListener().
 */
public abstract class BaseActivity extends FragmentActivity
        implements View.OnClickListener, View.OnTouchListener, IFunSDKResult {

    /**
     * Read in onCreate after MyOnCreate, so it must be changed before then, as the instance
     * initializer in NoListenBaseActivity does.
     */
    protected boolean isListenAllBtns = true;
    private int mUserId;
    private Dialog mLoadingDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before MyOnCreate so subclasses can send requests with GetId() while
        // they build the screen.
        mUserId = FunSDK.RegUser(this);
        MyEyeApplication.getInstance().addActivity(this);
        MyOnCreate(savedInstanceState);
        if (isListenAllBtns) {
            // Runs after MyOnCreate, when the content view exists; views added later are not
            // wired.
            APP.ListenAllBtns((ViewGroup) findViewById(android.R.id.content), this);
        }
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.SetCurActive(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so FunSDK stops delivering replies to a screen that is going away.
        FunSDK.UnRegUser(mUserId);
        MyEyeApplication.getInstance().removeActivity(this);
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }
        super.onDestroy();
    }

    public abstract void MyOnCreate(Bundle savedInstanceState);

    public abstract void OnClicked(int id);

    public abstract int OnFunSDKResult(Message msg, MsgContent ex);

    /** Called after MyOnCreate and the automatic click listening. */
    public void setListener() {
    }

    public int GetId() {
        return mUserId;
    }

    @Override
    public void onClick(View v) {
        OnClicked(v.getId());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and normal handling goes on.
        return false;
    }

    public void ListenButtons(int[] ids) {
        for (int id : ids) {
            // Each id must exist in the current layout, otherwise findViewById returns null and
            // this throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    public String GetEditText(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    public void SetValue(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void SetEditText(int id, String text) {
        SetValue(id, text);
    }

    public void SetEnable(int id, boolean enabled) {
        findViewById(id).setEnabled(enabled);
    }

    public void SetViewVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    public void SetImageButtonSrc(int id, int resId) {
        ((ImageButton) findViewById(id)).setImageResource(resId);
    }

    public void SetImageViewSrc(int id, int resId) {
        ((ImageView) findViewById(id)).setImageResource(resId);
    }

    /** Shows the password of the EditText as text, or hides it. */
    public void SetShowPsd(int id, boolean show) {
        EditText et = (EditText) findViewById(id);
        et.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor at the end of the text after the change.
        et.setSelection(et.length());
    }

    /** Toggles the password of the EditText; returns true when it is now shown. */
    public boolean SetPassWordEditText(int id) {
        // The field counts as masked while it has a PasswordTransformationMethod, so a masked
        // field becomes shown and the result is true.
        boolean show = ((EditText) findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod;
        SetShowPsd(id, show);
        return show;
    }

    public void SetShowPsd(int id) {
        SetPassWordEditText(id);
    }

    public Dialog getLoadingDlg() {
        // The dialog is created once and reused, and onDestroy dismisses it.
        if (mLoadingDlg == null) {
            ProgressDialog dlg = new ProgressDialog(this);
            dlg.setMessage(FunSDK.TS("Waiting2"));
            mLoadingDlg = dlg;
        }
        return mLoadingDlg;
    }

    /** Translates the texts of the TextViews under root (layout texts are FunSDK.TS keys). */
    public void InitItemLaguage(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                // Recurses into child groups so TextViews at any depth are translated.
                InitItemLaguage((ViewGroup) v);
            } else if (v instanceof TextView && ((TextView) v).length() > 0) {
                ((TextView) v).setText(FunSDK.TS(((TextView) v).getText().toString()));
            }
        }
    }
}
