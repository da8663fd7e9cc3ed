/*
 * Drives DevAboutActivity's OnFunSDKResult with hand-built SDK replies and checks which label each
 * reply rewrites. It covers NAT status, config failures, run time and connection type, device
 * time, and upgrade broadcasts from DeviceUpdateService. Activities and view text come from the
 * statically imported DevAboutActivityTest helpers. Every reply first resets the watched view to
 * "-", so a view that still reads "-" shows the reply was ignored. Each test keeps one activity,
 * so later assertions see the state that earlier replies left behind.
 */
package com.mobile.myeye.setting;

import static com.mobile.myeye.setting.DevAboutActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.myeye.R;
import com.mobile.myeye.service.DeviceUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DevAboutRulesTest {
    /** Delivers a reply to the page (view id's text preset to "-") and returns that view's text. */
    static String reply(DevAboutActivity a, int id, int what, int arg1, int arg2, String name, String json) {
        ((TextView) a.findViewById(id)).setText("-");
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        MsgContent ex = new MsgContent();
        ex.str = name;
        ex.pData = json == null ? null : json.getBytes();
        a.OnFunSDKResult(m, ex);
        return text(a, id);
    }

    /**
     * Wraps a payload in the envelope the handler parses: Name, Ret 100 and SessionID, with the
     * payload under a key equal to Name. A mismatched Name and another Ret value are tested
     * separately.
     */
    static String env(String name, String value) {
        return "{\"Name\":\"" + name + "\",\"Ret\":100,\"SessionID\":\"0x00000001\",\"" + name + "\":" + value + "}";
    }

    static String nat(DevAboutActivity a, int arg1, String json) {
        return reply(a, R.id.tv_dev_about_cloud_status, 5128, arg1, 0, "Status.NatInfo", json);
    }

    @Test
    public void natStatusTexts() {
        DevAboutActivity a = about(DVR);
        String[] st = {"Conneted", "CONNECTED", "Probing", "PROBING", "Disenable", "DISENABLE", "Connecting", "CONNECTING"};
        // The array holds pairs of a status string and the suffix it must map to, e.g. "Probing"
        // must show SDK_NAT_STATUS_PROBING.
        for (int i = 0; i < st.length; i += 2) {
            assertEquals("SDK_NAT_STATUS_" + st[i + 1], nat(a, 9, env("Status.NatInfo", "{\"NatStatus\":\"" + st[i] + "\"}")));
        }
        // A status outside the known set leaves the preset "-" in place.
        assertEquals("-", nat(a, 9, env("Status.NatInfo", "{\"NatStatus\":\"Connected\"}")));
    }

    @Test
    public void configReplyBranches() {
        DevAboutActivity a = about(DVR);
        // Four ways to fail each show Get_cfg_failed: a negative arg1 with no body, truncated
        // JSON, Ret -1, and a body whose Name is SystemInfo.
        assertEquals("Get_cfg_failed", nat(a, -11301, null));
        assertEquals("Get_cfg_failed", nat(a, 9, "{\"Name\":"));
        assertEquals("Get_cfg_failed", nat(a, 9, "{\"Name\":\"Status.NatInfo\",\"Ret\":-1,\"Status.NatInfo\":{\"NatStatus\":\"Probing\"}}"));
        assertEquals("Get_cfg_failed", nat(a, 9, env("SystemInfo", "{}")));
        // None of these failures overwrote the stored status, which the 5129 success below turns
        // back into the connected label.
        assertEquals("Conneted", a.netInfoStatus.getNatStatus());
        // Failed replies for other config names leave the cloud status view alone. Under 5129,
        // only a Status.NatInfo failure is reported.
        assertEquals("-", reply(a, R.id.tv_dev_about_cloud_status, 5128, -1, 0, "Camera.Param", null));
        assertEquals("-", reply(a, R.id.tv_dev_about_cloud_status, 5129, -1, 0, "SystemInfo", null));
        assertEquals("Get_cfg_failed", reply(a, R.id.tv_dev_about_cloud_status, 5129, -1, 0, "Status.NatInfo", null));
        assertEquals("SDK_NAT_STATUS_CONNECTED", reply(a, R.id.tv_dev_about_cloud_status, 5129, 0, 0, "Status.NatInfo", null));
    }

    @Test
    public void runTimeSplitAndConnectionType() {
        DevAboutActivity a = about(DVR);
        // Each row of four holds arg2, DeviceRunTime as hex minutes, the expected run-time text
        // and the expected connection label. For example, 0x0000F0A1 is 61601 minutes: 42 days
        // (60480) plus 1121 minutes, which is 18h41m.
        String[] c = {"0", "0x00000000", "0days0h0m", "P2P_Mode", "2", "0x0000003B", "0days0h59m", "IP",
                "5", "0x0000003C", "0days1h0m", "RPS", "7", "0x000005A0", "1days0h0m", "RTS_Proxy",
                "8", "0x0000059F", "0days23h59m", "P2P_V2", "3", "0x0000F0A1", "42days18h41m", "IP"};
        for (int i = 0; i < c.length; i += 4) {
            String v = "{\"SerialNo\":\"S\",\"DeviceRunTime\":\"" + c[i + 1] + "\"}";
            // arg2 alone selects the connection label, so both 2 and 3 show IP.
            assertEquals(c[i + 2], reply(a, R.id.tv_dev_about_running_time, 5128, 9, Integer.parseInt(c[i]), "SystemInfo", env("SystemInfo", v)));
            assertEquals(c[i + 3], text(a, R.id.tv_dev_about_video_type));
        }
    }

    @Test
    public void timeQueryAndSetReplies() throws Exception {
        DevAboutActivity a = about(DVR);
        int t = R.id.auto_synctime;
        // Truncated JSON, Ret -1 and a body without the OPTimeQuery key all leave the time label
        // untouched.
        assertEquals("-", reply(a, t, 5131, 9, 0, "OPTimeQuery", "{\"OPTimeQuery\":"));
        assertEquals("-", reply(a, t, 5131, 9, 0, "OPTimeQuery", "{\"Ret\":-1,\"OPTimeQuery\":\"2020-01-02 03:04:05\"}"));
        assertEquals("-", reply(a, t, 5131, 9, 0, "OPTimeQuery", "{\"Ret\":100}"));
        assertEquals("2020-01-02 03:04:05", reply(a, t, 5131, 9, 0, "OPTimeQuery", "{\"OPTimeQuery\":\"2020-01-02 03:04:05\"}"));
        // A failed query (arg1 -1, no body) fills in the current time, checked to within three
        // seconds after parsing it back.
        long now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reply(a, t, 5131, -1, 0, "OPTimeQuery", null)).getTime();
        assertEquals(new java.util.Date().getTime(), now, 3000);
        // A failed time set leaves the label as it was and only raises a toast.
        assertEquals("-", reply(a, t, 5129, -1, 0, "OPTimeSetting", null));
        assertEquals("Time_Syn_Failure", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeBroadcastAndServiceFailures() {
        DevAboutActivity a = about("FISH360000000002");
        // With this serial, the page starts in the newest-version state and its update row is not
        // clickable.
        assertEquals("Version_newest", text(a, R.id.tv_dev_about_video_update));
        assertFalse(a.findViewById(R.id.rl_dev_about_video_update).isClickable());
        // Broadcasts carry status text, a progress flag and a refresh flag. Each one is checked
        // after idle() lets the receiver run.
        Intent it = new Intent(DeviceUpdateService.ACTION).putExtra("status", "7%").putExtra("show_progress", true);
        a.sendBroadcast(it);
        idle();
        assertEquals("7%", text(a, R.id.tv_dev_about_video_update));
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_view).getVisibility());
        ((TextView) a.findViewById(R.id.tv_dev_about_software_version)).setText("-");
        a.sendBroadcast(new Intent(DeviceUpdateService.ACTION).putExtra("refresh", true));
        idle();
        assertEquals("V4.03.R11.00010531.10001.1300", text(a, R.id.tv_dev_about_software_version));
        // Starting the service with a checkUpgrade extra makes the page show Upgrade_Failed, hides
        // the progress view and stops the service. An empty intent also leaves the service stopped
        // by itself.
        DeviceUpdateService s = Robolectric.buildService(DeviceUpdateService.class, it.putExtra("checkUpgrade", 1)).create().startCommand(0, 1).get();
        idle();
        assertEquals("Upgrade_Failed", text(a, R.id.tv_dev_about_video_update));
        assertEquals(View.GONE, a.findViewById(R.id.progress_view).getVisibility());
        assertTrue(shadowOf(s).isStoppedBySelf());
        s = Robolectric.buildService(DeviceUpdateService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
