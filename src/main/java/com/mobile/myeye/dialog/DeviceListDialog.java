/*
 * Builds one row per device channel from DataCenter's list. Each row pairs a PlayInfo in items
 * with a name at the same index. The multi-choice listener keeps checked in the order rows were
 * checked. OK sends up to the first four checked rows to the host RemotePlayActivity, which must
 * be the activity that shows this dialog.
 */
package com.mobile.myeye.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.RemotePlayActivity;
import com.mobile.myeye.entity.PlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every channel of DataCenter's devices; the checked ones (up to 4, in the order checked)
 * are played by the host RemotePlayActivity.
 */
public class DeviceListDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<PlayInfo> items = new ArrayList<>();
        final List<PlayInfo> checked = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SDBDeviceInfo dev : DataCenter.Instance().GetDevList()) {
            // A device with no channel config yet is offered as a single channel 0.
            int count = dev.getChannel() == null ? 1 : dev.getChannel().getCanUsedChannelSize();
            for (int chn = 0; chn < count; chn++) {
                items.add(new PlayInfo(chn, G.ToString(dev.st_0_Devmac)));
                // Names are 1-based, so channel 0 is shown as "CH1".
                names.add(G.ToString(dev.st_1_Devname) + " CH" + (chn + 1));
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(FunSDK.TS("Device_List"))
                .setMultiChoiceItems(names.toArray(new String[0]), null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // The same PlayInfo instance from items is added and later removed,
                            // and remove() finds it because PlayInfo keeps Object's identity
                            // equality.
                            checked.add(items.get(which));
                        } else {
                            checked.remove(items.get(which));
                        }
                    }
                })
                .setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With nothing checked, OK just closes the dialog.
                        if (!checked.isEmpty()) {
                            ((RemotePlayActivity) getActivity()).setMultiWindows(new ArrayList<>(checked.subList(0, Math.min(4, checked.size()))), 0);
                        }
                    }
                })
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .create();
    }
}
