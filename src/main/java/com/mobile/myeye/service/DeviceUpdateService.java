/*
 * Background service that runs a firmware upgrade of DataCenter's current device. It starts the
 * SDK upgrade on a start command and turns 5126 replies into broadcasts for the about page. It
 * stops itself on failure, on success, or when started without a request.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.DataCenter;

/** Upgrades the current device and reports progress to DevAboutActivity by broadcast. */
public class DeviceUpdateService extends Service implements IFunSDKResult {
    public static final String ACTION = "com.mobile.myeye.setting.DevAboutActivity";
    private int mUserId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start with checkUpgrade ≥ 1 starts an upgrade; a null intent or any other value
        // just stops the service.
        if (intent != null && intent.getIntExtra("checkUpgrade", 0) >= 1) {
            // Register once, so repeated start commands reuse the same user id.
            if (mUserId == 0) {
                mUserId = FunSDK.RegUser(this);
            }
            FunSDK.DevStartUpgrade(mUserId, DataCenter.Instance().GetDevInfo().devDevId, 0);
            sendStatus(FunSDK.TS("Upgrading"), true, false);
        } else {
            stopSelf();
        }
        // Not sticky, so the system does not restart the service if it is killed mid-upgrade.
        return START_NOT_STICKY;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5126) {
            // Negative arg1 is failure. arg2 == 2 is handled as success; any other reply is
            // progress, with arg1 shown as a percent.
            if (msg.arg1 < 0) {
                sendStatus(FunSDK.TS("Upgrade_Failed"), false, false);
                stopSelf();
            } else if (msg.arg2 == 2) {
                sendStatus(FunSDK.TS("Upgrade_Success"), false, false);
                // A second broadcast with a null status and refresh=true tells the page to reload
                // after success.
                sendStatus(null, false, true);
                stopSelf();
            } else {
                sendStatus(msg.arg1 + "%", true, false);
            }
        }
        return 0;
    }

    private void sendStatus(String status, boolean showProgress, boolean refresh) {
        Intent it = new Intent(ACTION);
        it.putExtra("status", status);
        it.putExtra("show_progress", showProgress);
        it.putExtra("refresh", refresh);
        sendBroadcast(it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUserId != 0) {
            FunSDK.UnRegUser(mUserId);
        }
    }
}
