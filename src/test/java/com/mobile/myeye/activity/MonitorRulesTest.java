/*
 * Checks the live view's rules through MonitorTestBase. Each test logs in, opens MonitorActivity
 * with channel entries, then compares the visible windows, the bound players' tags and the
 * selected window. Grid buttons and swipes drive paging. Stream type is read from players and from
 * GetStreamType under saved settings. The last tests follow login type 3 and a fisheye view opened
 * without correction.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.mobile.myeye.DataCenter;
import com.mobile.myeye.R;
import com.mobile.myeye.utils.SPUtil;
import com.vatics.dewarp.GL2JNIView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The rules the live view's jobs rest on: window count, rebuild, paging, stream choice, login type 3. */
public class MonitorRulesTest extends MonitorTestBase {

    /**
     * Even positions get D with channel i % 4, which is only ever 0 or 2, and odd positions get
     * F0, so n = 5 gives D0, F0, D2, F0, D0.
     */
    static String[] mixed(int n) {
        String[] e = new String[n];
        for (int i = 0; i < n; i++) e[i] = i % 2 == 0 ? "D" + i % 4 : "F0";
        return e;
    }

    @Test
    public void windowCountRoundsUpToAGridOfAtMost16() {
        // Each case is {entries, visible windows, players}. Windows round up to a 1, 4, 9 or 16
        // grid, while players follow the entry count up to 16, so 17 entries give 16 and 16.
        int[][] cases = {{1, 1, 1}, {3, 4, 3}, {5, 9, 5}, {9, 9, 9}, {10, 16, 10}, {17, 16, 16}};
        for (int[] k : cases) {
            open(mixed(k[0]));
            assertEquals(k[1], shown());
            assertEquals(k[2], ps().length);
        }
    }

    @Test
    public void oneDeviceIsRebuiltToAllItsChannels() {
        MyEyeMainActivity m = login();
        tapDev(m, 0);
        open(m, "D1", "D3");
        // Two channels of one device open four windows. The players carry tags 1 and 3, their
        // places in the device's full channel list, and player 1 plays channel 3.
        assertEquals(4, shown());
        assertEquals("13", tags());
        assertEquals(3, p(1).getCurrentPlayerChnnel());
        swipe(false);
        assertEquals("0123", tags());
        // Entries from two devices are kept as given: three players tagged 0 to 2.
        open("D0", "F0", "D1");
        assertEquals("012", tags());
        open("D0");
        click(R.id.btnWndSelect4);
        assertEquals(1, ps().length);
    }

    @Test
    public void pagingKeepsTheSelectionAndFullPages() {
        open(mixed(10));
        // At 480 px wide the 4x4 columns are 120 px each, so x = 300 is column 2. The window hit
        // is 6, which holds tag 6.
        tap(300, 188);
        assertEquals(6, p(w.getSelectedId()).getTag());
        click(R.id.btnWndSelect4);
        // Four windows show a full page ending on the selected entry, with the selection in window
        // 3. Nine windows put entry 6 back in window 6.
        assertEquals("3456", tags());
        assertEquals(3, w.getSelectedId());
        click(R.id.btnWndSelect9);
        assertEquals("012345678", tags());
        assertEquals(6, w.getSelectedId());
        click(R.id.btnWndSelect4);
        // "<" swipes to the previous group; after ":" the tag of the selected window
        String[] pages = {"6789:6", "6789:6", "<2345:5", "<0123:3", "<0123:3", "4567:4"};
        // The last page is shifted back to stay full, 6789 rather than 89, and a swipe past either
        // end changes nothing. Paging back selects the new page's last window and paging on
        // selects its first: from 4567, previous gives 0123 with 3 selected.
        for (String s : pages) {
            swipe(!s.startsWith("<"));
            assertEquals(s.replace("<", ""), tags() + ":" + p(w.getSelectedId()).getTag());
        }
        click(R.id.btnWndSelect1);
        assertEquals("4", tags());
        swipe(true);
        assertEquals("5", tags());
        swipe(false);
        assertEquals("4", tags());
        assertTrue(w.isSingleWnd());
    }

    @Test
    public void streamChoiceAndDewarpFlagPerEntry() {
        open("D0", "F0");
        // Opening the fisheye stores is_no_correct = 2 under its serial. The DVR player gets
        // stream type 0, the fisheye 1, and the stream button shows btn_sd.
        assertEquals(2, SPUtil.getInstance(a).getSettingParam(FISH + "is_no_correct", 0));
        assertEquals(0, p(0).getStreamType(0));
        assertEquals(1, p(1).getStreamType(0));
        assertEquals(R.drawable.btn_sd, icon(R.id.stream));
        DataCenter dc = DataCenter.Instance();
        assertEquals(1, a.GetStreamType(dc.GetDevInfo(FISH), 1));
        SPUtil.getInstance(a).setSettingParam("auto_dl_stream_type", 1);
        assertEquals(1, a.GetStreamType(dc.GetDevInfo(DVR), 1));
        SPUtil.getInstance(a).setSettingParam("auto_dl_stream_type", 2);
        assertEquals(0, a.GetStreamType(dc.GetDevInfo(FISH), 1));
        assertEquals(1, a.GetStreamType(dc.GetDevInfo(FISH), 4));
        assertEquals(0, a.GetStreamType(dc.GetDevInfo(DVR), 4));
    }

    @Test
    public void loginType3BackAndWifiLoss() {
        MyEyeMainActivity m = login();
        DataCenter.Instance().setmLoginSType(3);
        open(m, "D0");
        a.onBackPressed();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyEyeMainActivity.class.getName(), i.getComponent().getClassName());
        // With login type 3 set, back starts the main screen with only FLAG_ACTIVITY_CLEAR_TOP and
        // finishes the live view.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
        assertTrue(a.isFinishing());
        c.destroy();
        open(m, "D0");
        // A disconnected Wi-Fi NetworkInfo in a CONNECTIVITY_ACTION broadcast leads to a toast,
        // the login page, login type 0 and a finishing activity.
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
                        NetworkInfo.State.DISCONNECTED));
        a.sendBroadcast(lost);
        idle(0);
        assertEquals("Equipment_Break", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginPageActivity.class.getName(), started(a));
        assertEquals(0, DataCenter.Instance().getmLoginSType());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fisheyeCorrectionOnlyWhenEnabled() {
        MyEyeMainActivity m = login();
        ((ListView) m.findViewById(R.id.main_dev_list)).performItemClick(null, 1, 1);
        idle(0);
        // Only create() runs before the flag is set, so setNeedCorrectFishEye(false) reaches
        // player 0 before start and resume. List position 1 is the fisheye, as the serial check
        // confirms.
        c = Robolectric.buildActivity(MonitorActivity.class, shadowOf(m).getNextStartedActivity()).create();
        a = c.get();
        p(0).setNeedCorrectFishEye(false);
        c.start().resume().visible();
        idle(0);
        assertEquals(FISH, p(0).GetOptDevSN());
        assertFalse(p(0).getVideo().GetView(0) instanceof GL2JNIView);
    }
}
