/*
 * Follows a device's About page from cloud login through device settings. The page's fetched
 * configs fill the serial, version, uptime and cloud status labels, or a failure state for an
 * unknown serial. A ticking device clock can be synced to the phone. An upgrade runs in
 * DeviceUpdateService and reports progress back to the page. The serial row and its QR icon behave
 * differently, and the upgrade check is logged.
 */
package com.mobile.myeye.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.myeye.DataCenter;
import com.mobile.myeye.R;
import com.mobile.myeye.activity.LoginPageActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.service.DeviceUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DevAboutActivityTest {
    static final String DVR = "DVR04CH000000001";

    /**
     * Runs every task due now without moving the clock, unlike idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cloud login (fills DataCenter), the live view's choice of device, then Settings → About. */
    static DevAboutActivity about(String dev) {
        LoginPageActivity l = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((TextView) l.findViewById(R.id.login_username)).setText("demo");
        ((TextView) l.findViewById(R.id.login_password)).setText("demo1234");
        l.findViewById(R.id.btnLogin).performClick();
        idle();
        assertEquals(MyEyeMainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        DataCenter.Instance().strOptDevID = dev;
        // Settings is built directly rather than from the main screen and takes its device from
        // strOptDevID.
        DevSettingActivity s = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        s.findViewById(R.id.tv_dev_setting_about).performClick();
        Intent it = shadowOf(s).getNextStartedActivity();
        DevAboutActivity a = Robolectric.buildActivity(DevAboutActivity.class, it).setup().get();
        idle();
        return a;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsOpensAboutOfChosenDeviceAndGoesBack() {
        // Without any login, strOptDevID alone sets the settings title.
        DataCenter.Instance().strOptDevID = DVR;
        DevSettingActivity s = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        assertEquals(DVR, text(s, R.id.tv_dev_setting_title));
        s.findViewById(R.id.tv_dev_setting_about).performClick();
        assertEquals(DevAboutActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.iv_dev_setting_back_btn).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void configsAreFetchedIntoBeansOrReportedFailed() {
        DevAboutActivity a = about(DVR);
        assertEquals(DVR, a.mSystemInfo.serialNo);
        assertEquals("Conneted", a.netInfoStatus.getNatStatus());
        // An unknown serial leaves the fetched bean empty, hides the spinner and shows
        // Get_cfg_failed.
        a = about("NOSUCHDEVICE0001");
        assertNull(a.mSystemInfo.serialNo);
        assertEquals(View.GONE, a.findViewById(R.id.dev_about_cloud_progress_view).getVisibility());
        assertEquals("Get_cfg_failed", text(a, R.id.tv_dev_about_cloud_status));
    }

    @Test
    public void aboutShowsDeviceInfo() {
        DevAboutActivity a = about(DVR);
        assertEquals(DVR, text(a, R.id.tv_dev_about_name));
        // The serial label prefixes the serial with SerialNumber2, and uptime shows as days, hours
        // and minutes.
        assertEquals("SerialNumber2" + DVR, text(a, R.id.tv_dev_about_sn));
        assertEquals("DVR_NVR_04CH", text(a, R.id.tv_dev_about_hardware_version));
        assertEquals("V4.02.R11.C6380171.10010.0300", text(a, R.id.tv_dev_about_software_version));
        assertEquals("2018-03-12 10:20:30", text(a, R.id.tv_dev_about_last_update));
        assertEquals("42days18h41m", text(a, R.id.tv_dev_about_running_time));
        assertEquals("Transmit_Mode", text(a, R.id.tv_dev_about_video_type));
        assertEquals("SDK_NAT_STATUS_CONNECTED", text(a, R.id.tv_dev_about_cloud_status));
    }

    @Test
    public void clockShowsDeviceTimeTicksAndSyncsToPhone() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DevAboutActivity a = about(DVR);
        long dev = f.parse(text(a, R.id.auto_synctime)).getTime();
        // The device clock starts one hour behind the phone, within 3 s, and advances with the
        // looper clock.
        assertEquals(System.currentTimeMillis() - 3600_000, dev, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(dev + 2000, f.parse(text(a, R.id.auto_synctime)).getTime());
        a.findViewById(R.id.auto_synctime).performClick();
        // Confirming the sync dialog sets the shown time to the phone's time and toasts
        // Time_Syn_Success.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        idle();
        assertEquals(new java.util.Date().getTime(), f.parse(text(a, R.id.auto_synctime)).getTime(), 3000);
        assertEquals("Time_Syn_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeRunsInServiceAndPageShowsNewVersion() {
        DevAboutActivity a = about(DVR);
        View row = a.findViewById(R.id.rl_dev_about_video_update);
        assertEquals("Can_Upgrade", text(a, R.id.tv_dev_about_video_update));
        row.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent it = shadowOf(app).getNextStartedService();
        // The row click only starts the service; Robolectric does not run started services, so the
        // test builds and starts it with the recorded intent.
        DeviceUpdateService svc = Robolectric.buildService(DeviceUpdateService.class, it).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // 700 ms in, progress reads 40%. By 1700 ms the upgrade has succeeded, the software
        // version label has changed and the service has stopped itself.
        assertEquals("40%", text(a, R.id.tv_dev_about_video_update));
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Upgrade_Success", text(a, R.id.tv_dev_about_video_update));
        assertEquals(View.GONE, a.findViewById(R.id.progress_view).getVisibility());
        assertEquals("V4.03.R11.C6380171.10010.0400", text(a, R.id.tv_dev_about_software_version));
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    @Test
    public void serialOpensQrCodeOrToastsWhenEmpty() {
        DevAboutActivity a = about(DVR);
        // The QR icon opens QRCodeActivity with the serial as "code", which it shows as text and
        // an image.
        a.findViewById(R.id.iv_dev_about_sn_core).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(DVR, it.getStringExtra("code"));
        QRCodeActivity q = Robolectric.buildActivity(QRCodeActivity.class, it).setup().get();
        assertEquals(DVR, text(q, R.id.tv_qrcode));
        assertNotNull(((ImageView) q.findViewById(R.id.iv_qrcode)).getDrawable());
        // The row itself starts nothing, and for an unknown device it toasts
        // EE_CLOUD_DEV_MAC_EMPTY.
        a.findViewById(R.id.rl_dev_about_sn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a = about("NOSUCHDEVICE0001");
        a.findViewById(R.id.rl_dev_about_sn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("EE_CLOUD_DEV_MAC_EMPTY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeCheckIsLogged() {
        about(DVR);
        boolean found = false;
        // The upgrade check result is logged at ERROR level under tag MyEye.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MyEye")) {
            found |= i.type == Log.ERROR && i.msg.equals("check-->1,1");
        }
        assertTrue(found);
    }
}
