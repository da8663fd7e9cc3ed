/*
 * Shows a password dialog for one device. OK writes the entered password into the device's
 * SDBDeviceInfo and stores the login name and password with FunSDK.DevSetLocalPwd. It then closes
 * the dialog and calls the listener with msgId, so the failed request can be sent again.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.manager.PwdErrorManager;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;

public class XMPromptDlg {
    /**
     * Asks for the device password; OK stores it for the device (DevSetLocalPwd) and has the
     * listener send request msgId again.
     */
    public static void onShowPasswordErrorDialog(Activity activity, final SDBDeviceInfo dev, final int msgId,
                                                 final PwdErrorManager.OnRepeatSendMsgListener listener) {
        new SweetAlertDialog(activity, 6)
                .setContentText(G.ToString(dev.st_1_Devname))
                .setCancelText(FunSDK.TS("Cancel"))
                .setConfirmText(FunSDK.TS("OK"))
                .setTitleText(FunSDK.TS("Invalid_Password"))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Writes into the struct that was passed in, so any other holder of the
                        // same SDBDeviceInfo also sees the new password.
                        G.SetValue(dev.st_5_loginPsw, sweetAlertDialog.getInputText());
                        FunSDK.DevSetLocalPwd(G.ToString(dev.st_0_Devmac), G.ToString(dev.st_4_loginName),
                                G.ToString(dev.st_5_loginPsw));
                        sweetAlertDialog.dismiss();
                        // The listener runs only after the password is stored, so a request resent
                        // from it can use the new password.
                        listener.onSendMsg(msgId);
                    }
                })
                .show();
    }
}
