/*
 * Drives RemotePlayActivity through its user jobs after a real login and device pick. The playback
 * cursor is read from the tv_tip label as HH:MM:SS, and the FunSDK log is searched for record,
 * stop and sound calls. The day's recordings come from DataCenter.mFileMap, one flag per minute.
 * Timeline gestures are sent to the HorizontalListView inside banner_fl, whose cells are a sixth
 * of the screen width, and time passes only when the main looper is idled.
 */
package com.mobile.myeye.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.R;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemotePlayJobsTest {
    static final String DVR = "DVR04CH000000001";
    RemotePlayActivity a;

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Logs in demo/demo1234 on the launcher page and taps device pos in the list; returns the live view's intent. */
    static Intent login(int pos) {
        LoginPageActivity l = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((EditText) l.findViewById(R.id.login_username)).setText("demo");
        ((EditText) l.findViewById(R.id.login_password)).setText("demo1234");
        l.findViewById(R.id.btnLogin).performClick();
        idle(10);
        MyEyeMainActivity m = Robolectric.buildActivity(MyEyeMainActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
        ((ListView) m.findViewById(R.id.main_dev_list)).performItemClick(null, pos, pos);
        idle(10);
        return shadowOf(m).getNextStartedActivity();
    }

    void open(Intent it) {
        a = Robolectric.buildActivity(RemotePlayActivity.class, it).setup().get();
        idle(100);
    }

    /**
     * Opens playback with an empty intent, so the activity relies on the DataCenter state left by
     * login(0), such as the device id that job6 overrides.
     */
    void open() {
        login(0);
        open(new Intent());
    }

    String tip() {
        return ((TextView) a.findViewById(R.id.tv_tip)).getText().toString();
    }

    /**
     * Parses the HH:MM:SS label into seconds: 01:02:03 gives 3723.
     */
    int secs() {
        String[] t = tip().split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    HorizontalListView timeline() {
        return (HorizontalListView) ((ViewGroup) a.findViewById(R.id.banner_fl)).getChildAt(0);
    }

    VideoWndCtrl wnd(int i) {
        // Window i's video control is the first child of the i-th child of mywndviews.
        return (VideoWndCtrl) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mywndviews)).getChildAt(i)).getChildAt(0);
    }

    static void touch(View v, int action, float x, float y) {
        // Each event gets its own down time equal to its event time, unlike the gesture-wide down
        // time in MonitorTestBase.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void touch(View v, int action, float x) {
        touch(v, action, x, 10);
    }

    String log() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FunSDK")) b.append(i.msg).append('\n');
        return b.toString();
    }

    @Test
    public void job1LiveViewPlaybackSearchesTheDayAndPlaysFromTheCursor() {
        MonitorActivity mon = Robolectric.buildActivity(MonitorActivity.class, login(0)).setup().get();
        idle(100);
        mon.findViewById(R.id.playback).performClick();
        open(shadowOf(mon).getNextStartedActivity());
        // Minutes 0 to 29, 481 and 730 hold recordings in this day's data; minutes 30, 40, 600 and
        // 745 do not.
        List<Boolean> map = DataCenter.Instance().mFileMap;
        assertEquals(1440, map.size());
        assertTrue(map.get(0) && map.get(29) && map.get(481) && map.get(730));
        assertFalse(map.get(30) || map.get(40) || map.get(600) || map.get(745));
        assertTrue(log().contains("record " + DVR + " 0 "));
        assertTrue(timeline().getChildCount() > 0);
        // The cursor starts at midnight and moves one second per idled second at normal speed.
        assertEquals("00:00:00", tip());
        idle(3000);
        assertEquals("00:00:03", tip());
    }

    @Test
    public void job2TimelineDragSeekFlingAndScale() {
        open();
        // cw is one timeline cell. At the default scale a cell is ten minutes, so a drag of four
        // cells reads 00:40:00.
        int cw = a.getResources().getDisplayMetrics().widthPixels / 6;
        HorizontalListView h = timeline();
        touch(h, MotionEvent.ACTION_DOWN, 300);
        touch(h, MotionEvent.ACTION_MOVE, 300 - cw * 4);
        assertEquals("00:40:00", tip());
        touch(h, MotionEvent.ACTION_UP, 300 - cw * 4);
        // Minute 40 has no recording in this map, and after release the cursor reads 00:00:02.
        idle(2000);
        assertEquals("00:00:02", tip());
        touch(h, MotionEvent.ACTION_DOWN, 300);
        // A 49-cell drag is 490 minutes, 08:10:00, and the cursor stays there while the finger is
        // down.
        touch(h, MotionEvent.ACTION_MOVE, 300 - cw * 49);
        assertEquals("08:10:00", tip());
        idle(3000);
        assertEquals("08:10:00", tip());
        touch(h, MotionEvent.ACTION_UP, 300 - cw * 49);
        idle(2000);
        assertEquals("08:10:02", tip());
        // One fling plus one idled second moves the cursor from 08:10:02 to 08:10:18.
        a.OnFling(true);
        idle(1000);
        assertEquals("08:10:18", tip());
        click(R.id.hours);
        // In hour mode eight cells are eight hours; in minute mode eight cells are 80 minutes.
        h.scrollTo(cw * 8);
        assertEquals("08:00:00", tip());
        click(R.id.minutes);
        h.scrollTo(cw * 8);
        assertEquals("01:20:00", tip());
    }

    @Test
    public void job3DatePickSearchesThatDay() {
        open();
        // Picks yesterday, then the day before. Each confirm relabels the picker as year-month-day
        // without zero padding, with the month shifted from Calendar's zero base, and stops
        // current playback.
        for (int back = 1; back <= 2; back++) {
            click(R.id.time_pick);
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -back);
            d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            d.getButton(BUTTON_POSITIVE).performClick();
            idle(100);
            assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH),
                    ((TextView) a.findViewById(R.id.time_pick)).getText().toString());
            assertTrue(log().contains("stop " + DVR + " 0 "));
            if (back == 1) {
                // Yesterday has minute 1230 recorded but not minute 0. The day before has no
                // recordings, which empties the map and toasts Video_Not_Found.
                assertTrue(DataCenter.Instance().mFileMap.get(1230));
                assertFalse(DataCenter.Instance().mFileMap.get(0));
            }
        }
        assertTrue(DataCenter.Instance().mFileMap.isEmpty());
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job4SpeedPauseSoundSnapshotRecord() {
        open();
        // Buttons run from slowest to fastest. Over 8 s of idling the cursor moves 1 << i seconds:
        // negative_speed_8 gives 1 s, positive_speed_1 8 s and positive_speed_8 64 s.
        int[] ids = {R.id.negative_speed_8, R.id.negative_speed_4, R.id.negative_speed_2, R.id.positive_speed_1,
                R.id.positive_speed_2, R.id.positive_speed_4, R.id.positive_speed_8};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            int s = secs();
            idle(8000);
            assertEquals((1 << i), secs() - s);
            assertEquals(((TextView) a.findViewById(ids[i])).getText(), ((TextView) a.findViewById(R.id.play_speed)).getText());
        }
        click(R.id.voice_switch);
        assertTrue(log().matches("(?s).*sound \\d+ 100\n.*"));
        click(R.id.capture_picture);
        assertEquals("Catch_image_success:" + MyEyeApplication.PATH_PHOTO, ShadowToast.getTextOfLatestToast());
        click(R.id.record_video);
        // A stop right after starting is rejected as too short. Backdating startRecordTime by 5000
        // ms lets the next click end with an .mp4 under PATH_VIDEO.
        click(R.id.record_video);
        assertEquals("Record_Time_Too_Short", ShadowToast.getTextOfLatestToast());
        ((PlayerAttribute) wnd(0).GetObject(0)).startRecordTime -= 5000;
        click(R.id.record_video);
        String t = ShadowToast.getTextOfLatestToast();
        assertTrue(t, t.startsWith("Record_success" + MyEyeApplication.PATH_VIDEO) && t.endsWith(".mp4"));
        // Pause freezes the cursor. Resuming keeps the last speed, 8x, so 3 s adds 24 s.
        click(R.id.control_play);
        int s = secs();
        idle(3000);
        assertEquals(s, secs());
        click(R.id.control_play);
        idle(3000);
        assertEquals(s + 24, secs());
        View w = a.findViewById(R.id.mywndviews);
        // Two single taps on the video, 500 ms apart, leave the cursor frozen afterwards.
        for (int i = 0; i < 2; i++) {
            touch(w, MotionEvent.ACTION_DOWN, 50, 50);
            touch(w, MotionEvent.ACTION_UP, 50, 50);
            idle(500);
        }
        s = secs();
        idle(3000);
        assertEquals(s, secs());
    }

    @Test
    public void job5SwitchWindowsAndPickChannelsOnAnEmptyWindow() {
        open();
        ViewGroup s = a.findViewById(R.id.mywndviews), fl = a.findViewById(R.id.fl);
        // fl's child count before switching, used to check that one child leaves fl and later
        // returns.
        int n = fl.getChildCount();
        click(R.id.switch_window);
        idle(100);
        assertEquals(View.VISIBLE, s.getChildAt(3).getVisibility());
        assertEquals(n - 1, fl.getChildCount());
        // The lower-right quarter is window 3, empty after the switch; tapping it opens a list of
        // seven channel names.
        touch(s, MotionEvent.ACTION_DOWN, s.getWidth() * 3 / 4, s.getHeight() * 3 / 4);
        touch(s, MotionEvent.ACTION_UP, s.getWidth() * 3 / 4, s.getHeight() * 3 / 4);
        idle(500);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        assertEquals(7, lv.getCount());
        assertEquals("Shop DVR CH2", lv.getItemAtPosition(1));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Clearing the log before confirming limits the check to the searches this pick starts,
        // for channels 1 and 0.
        ShadowLog.clear();
        d.getButton(BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(log(), log().contains("record " + DVR + " 1 ") && log().contains("record " + DVR + " 0 "));
        assertNotNull(wnd(1));
        click(R.id.switch_window);
        idle(100);
        assertEquals(View.GONE, s.getChildAt(1).getVisibility());
        assertEquals(n, fl.getChildCount());
    }

    @Test
    public void job6WrongDevicePasswordAsksAndSearchesAgain() {
        login(0);
        // Setting the gate device after login makes playback ask for its password before
        // searching.
        DataCenter.Instance().strOptDevID = "GATECAM000000003";
        open(new Intent());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(com.ui.libs.R.id.pwd_error_tips)).getText().toString().startsWith("Gate"));
        ((EditText) d.findViewById(com.ui.libs.R.id.pwd_error_input)).setText("gate8888");
        // With the right password the dialog closes and channel 0 is searched with stream 0;
        // minute 575 is recorded and 481 is not.
        d.findViewById(com.ui.libs.R.id.pwd_error_ok).performClick();
        idle(100);
        assertFalse(d.isShowing());
        assertTrue(DataCenter.Instance().mFileMap.get(575));
        assertFalse(DataCenter.Instance().mFileMap.get(481));
        assertTrue(log().matches("(?s).*record GATECAM000000003 0 stream 0 -> \\d+ 0\n.*"));
    }

    @Test
    public void timeAndPixelArithmetic() {
        open();
        HorizontalListView h = timeline();
        int cw = a.getResources().getDisplayMetrics().widthPixels / 6; // 320 px screen: 53 px cells
        // 3725 s is 01:02:05: cell 6 at ten minutes per cell plus 125 s, about 11 of the 53 px.
        // The list therefore starts at cell 6 with its left edge at -11.
        a.updateTime(3725);
        assertEquals(6, h.getFirstVisiblePosition());
        assertEquals(-11, h.getChildAt(0).getLeft());
        h.scrollTo(cw * 6 + 11);
        // Scrolling back to that pixel reads 01:02:03, short of the time set. The scroll parameter
        // 1.325 equals 53/40.
        assertEquals("01:02:03", tip());
        assertEquals(1.325f, a.getScrollParameter(), 1e-4);
        click(R.id.hours);
        // At one hour per cell the same time is cell 1 plus 125 s, about 1.8 px truncated to 1.
        // Scrolling 54 px reads 01:01:07, and the parameter drops six-fold to 53/240.
        a.updateTime(3725);
        assertEquals(1, h.getFirstVisiblePosition());
        assertEquals(-1, h.getChildAt(0).getLeft());
        h.scrollTo(cw + 1);
        assertEquals("01:01:07", tip());
        assertEquals(53f / 240, a.getScrollParameter(), 1e-4);
    }
}
