/*
 * Lists the account's devices by name, in DataCenter order. A tap shows progress and requests that
 * device's channel names, passing the list position along. The reply (message 5100) uses that
 * position to find the device and stores the channel config on it. It then makes the device, with
 * channel 0, the one in use in DataCenter and opens MonitorActivity with a single PlayInfo.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.R;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.PlayInfo;
import com.ui.base.APP;
import com.ui.base.ErrorManager;

import java.util.ArrayList;
import java.util.List;

/** The account's devices; a tap opens the live view of the device's channel 0. */
public class MyEyeMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        List<String> names = new ArrayList<>();
        for (SDBDeviceInfo info : DataCenter.Instance().GetDevList()) {
            names.add(G.ToString(info.st_1_Devname));
        }
        ListView list = (ListView) findViewById(R.id.main_dev_list);
        // List positions match GetDevList indexes, which both onItemClick and the reply handler
        // depend on.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        APP.ShowProgess(FunSDK.TS("Waiting2"));
        String devId = G.ToString(DataCenter.Instance().getCurrentSDBDeviceInfo(position).st_0_Devmac);
        // The list position is the request's last argument; the reply handler reads it back from
        // ex.seq to pick the device.
        FunSDK.DevGetChnName(GetId(), devId, "", "", position);
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.main_modify_pwd) {
            startActivity(new Intent(this, ModifyUserPwdActivity.class));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5100) { //channel names received, as on the login page
            APP.HideProgess();
            // A positive arg1 is the channel count; zero or less is passed to ErrorManager as an
            // error code.
            if (msg.arg1 > 0) {
                SDK_ChannelNameConfigAll channel = DataCenter.Instance().ChannelNameConfigAll(ex.pData);
                // The count from arg1 replaces whatever count was decoded from pData.
                channel.nChnCount = msg.arg1;
                SDBDeviceInfo info = DataCenter.Instance().GetDevList().get(ex.seq);
                info.setChannel(channel);
                // The device and channel in use are set before MonitorActivity starts, so the new
                // screen finds them in DataCenter.
                DataCenter.Instance().nOptChannel = 0;
                DataCenter.Instance().strOptDevID = G.ToString(info.st_0_Devmac);
                ArrayList<PlayInfo> playlist = new ArrayList<>();
                playlist.add(new PlayInfo(0, DataCenter.Instance().strOptDevID));
                MonitorActivity.actionStart(this, playlist);
            } else {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
        }
        // Returns 0 for every message, including the ones it ignores.
        return 0;
    }
}
