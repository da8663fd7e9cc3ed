/*
 * Maps SDK error codes to translation keys in a static table, where several codes share one key,
 * and shows the translated text. ShowError first hides APP's progress dialog. For codes not in the
 * table it falls back to a generic Error text with the number. It shows a dialog on APP's current
 * activity when asked and one exists, and a long toast otherwise.
 */
package com.ui.base;

import android.app.AlertDialog;
import android.util.SparseArray;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.myeye.MyEyeApplication;

/** Error codes of the SDK replies and the texts (FunSDK.TS keys) shown for them. */
public class ErrorManager {
    private static final ErrorManager sInstance = new ErrorManager();
    /**
     * Keyed by the integer code without boxing; get returns null for any code not put here.
     */
    private static final SparseArray<String> KEYS = new SparseArray<>();

    static {
        KEYS.put(-11301, "EE_DVR_PASSWORD_NOT_VALID");
        KEYS.put(-11314, "EE_DVR_PASSWORD_NOT_VALID");
        KEYS.put(-11307, "EE_DVR_DEVICE_NOT_EXIST");
        KEYS.put(-11406, "EE_DVR_NOT_SUPPORTED");
        KEYS.put(-604000, "EE_ACCOUNT_PASSWORD_ERROR");
        KEYS.put(-604011, "EE_ACCOUNT_CODE_ERROR");
        KEYS.put(-213706, "EE_ACCOUNT_USERNAME_IS_EXIST");
        KEYS.put(-213708, "EE_ACCOUNT_ADDRESS_IS_USED");
        KEYS.put(-604021, "EE_ACCOUNT_SEND_CODE_LIMIT");
        KEYS.put(-604023, "EE_ACCOUNT_SEND_CODE_LIMIT");
        KEYS.put(-213208, "EE_ACCOUNT_SEND_CODE_LIMIT");
        KEYS.put(-210104, "EE_ACCOUNT_SEND_CODE_LIMIT");
        KEYS.put(-214405, "EE_ACCOUNT_SEND_CODE_LIMIT");
    }

    public static ErrorManager Instance() {
        return sInstance;
    }

    /** The text for an error code; "" for a code not known. */
    public static String GetSDKStrErrorByNO(int errCode) {
        String key = KEYS.get(errCode);
        // An unknown code gives an empty string, which ShowError takes as its cue to fall back;
        // the translation is looked up on every call.
        return key == null ? "" : FunSDK.TS(key);
    }

    /** Ends the progress and shows the error's text (the code for an unknown one): a dialog or a toast. */
    public void ShowError(int what, int errCode, String str, boolean dialog) {
        APP.HideProgess();
        String text = GetSDKStrErrorByNO(errCode);
        if (text.length() == 0) {
            // e.g. an unmapped -100 shows the translated Error text followed by -100.
            text = FunSDK.TS("Error") + " " + errCode;
        }
        // A dialog cannot be built without a current activity, so a dialog request then falls back
        // to a toast.
        if (dialog && APP.CurActive() != null) {
            new AlertDialog.Builder(APP.CurActive()).setMessage(text)
                    .setPositiveButton(FunSDK.TS("OK"), null).show();
        } else {
            Toast.makeText(MyEyeApplication.getInstance(), text, Toast.LENGTH_LONG).show();
        }
    }
}
