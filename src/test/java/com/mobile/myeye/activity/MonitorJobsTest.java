/*
 * Covers each job of the live view, built on MonitorTestBase, which provides the activity a, its
 * controller c, the window group w, players through p and ps, and the open, tap, touch, click,
 * label, log and idle helpers. Tests either enter from the main screen through login and tapDev,
 * or open devices directly with open. They check play states, window selection, stream and sound,
 * talk, PTZ, capture, recording, full screen, fisheye modes, device-password prompts and back
 * handling. Device actions are checked through FunSDK log lines, and saved files through the
 * FileUpdate log read by saved.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.R;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.setting.DevSettingActivity;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.widget.SwitchFishEyeView;
import com.sytavel.vrsoft.VRSoftGLView;
import com.ui.media.PlayerAttribute;
import com.vatics.dewarp.GL2JNIView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** One test per job of the live view, opened from the main screen or with actionStart. */
public class MonitorJobsTest extends MonitorTestBase {

    /**
     * Calls surfaceDestroyed on every callback registered on window 0's fake surface holder, as if
     * its surface had been lost.
     */
    void loseSurface() {
        SurfaceView s = p(0).getVideo().GetView(0);
        for (SurfaceHolder.Callback cb : shadowOf(s).getFakeSurfaceHolder().getCallbacks()) cb.surfaceDestroyed(s.getHolder());
    }

    /**
     * Returns the last child of R.id.fl when that child is a SwitchFishEyeView, or null when it is
     * not. Tests use null to show the fisheye switcher was removed.
     */
    View fishView() {
        ViewGroup fl = a.findViewById(R.id.fl);
        View v = fl.getChildAt(fl.getChildCount() - 1);
        return v instanceof SwitchFishEyeView ? v : null;
    }

    @Test
    public void playersShowStateAndRebuildTheDevice() {
        tapDev(login(), 0);
        assertEquals(1, ps().length);
        assertTrue(w.isSingleWnd());
        assertEquals("Playing", label(0));
        assertTrue(log("live " + DVR + " 0 stream 0"));
        // Opening the DVR stores 2 under its is_no_correct key, while the fisheye test below
        // expects 1.
        assertEquals(2, SPUtil.getInstance(a).getSettingParam(DVR + "is_no_correct", 0));
        loseSurface();
        // Losing the surface while playing sets state 13 and the Tap_To_Restart label, and a tap
        // on the window plays again.
        assertEquals(13, p(0).getPlayState(0));
        assertEquals("Tap_To_Restart", label(0));
        tap(100, 100);
        assertEquals("Playing", label(0));
        c.pause();
        assertEquals("Paused", label(0));
        c.stop();
        assertEquals("Stopped", label(0));
        // A stopped player stays Stopped when the surface goes, so losing the surface only changes
        // a player that is running.
        loseSurface();
        assertEquals("Stopped", label(0));
        c.restart().resume();
        idle(0);
        assertEquals("Playing", label(0));
        click(R.id.btnWndSelect4);
        idle(0);
        // Four-window mode gives tags "0123", with window i on channel i and every window playing.
        assertEquals("0123", tags());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, p(i).getCurrentPlayerChnnel());
            assertEquals("Playing", label(i));
        }
    }

    @Test
    public void windowsSelectToggleSwipeAndEmptyTap() {
        open("D0", "F0");
        assertEquals(4, shown());
        assertEquals(0, w.getSelectedId());
        // A tap at (300, 60) selects window 1, and the selected device becomes
        // DataCenter.strOptDevID.
        tap(300, 60);
        assertEquals(1, w.getSelectedId());
        assertEquals(FISH, DataCenter.Instance().strOptDevID);
        // A double tap turns the selected window into a single full-width window, and the fisheye
        // switcher shows for the fisheye device.
        doubleTap(300, 60);
        assertTrue(w.isSingleWnd());
        assertEquals(w.getWidth(), w.getChildAt(1).getWidth());
        assertEquals(View.VISIBLE, fishView().getVisibility());
        // A swipe in single mode moves to window 0 and hides the switcher, and single mode is
        // kept.
        swipe(false);
        assertEquals(0, w.getSelectedId());
        assertEquals(DVR, DataCenter.Instance().strOptDevID);
        assertTrue(w.isSingleWnd());
        assertEquals(View.GONE, fishView().getVisibility());
        // Back in multi-window mode the switcher is removed, so fishView returns null.
        doubleTap(100, 100);
        assertFalse(w.isSingleWnd());
        assertNull(fishView());
        assertFalse(a.isFinishing());
        // This tap, in a window that open left without a device, finishes the activity.
        tap(60, 300);
        assertTrue(a.isFinishing());
        click(R.id.btnWndSelect1);
        swipe(true);
        assertEquals(FISH, DataCenter.Instance().strOptDevID);
    }

    @Test
    public void streamSoundTalkAndPtz() {
        open("D0", "F0");
        assertEquals(0, p(0).getStreamType(0));
        // The stream button switches window 0 from stream 0 to 1 and sets the SD icons on both the
        // bar and the tool button.
        click(R.id.stream);
        idle(0);
        assertEquals(1, p(0).getStreamType(0));
        assertEquals(R.drawable.btn_sd, icon(R.id.stream));
        assertEquals(R.drawable.btn_tool_sd, icon(R.id.fl_hd_sd));
        click(R.id.fl_hd_sd);
        assertEquals("Can_not_use_HD_in_this_mode", ShadowToast.getTextOfLatestToast());
        // In single-window mode the stream button reopens the player, so the label reads Opening
        // until idle(0) lets playback resume on stream 0.
        doubleTap(60, 60);
        click(R.id.stream);
        assertEquals("Opening", label(0));
        idle(0);
        assertEquals(0, p(0).getStreamType(0));
        assertEquals(R.drawable.btn_hd, icon(R.id.stream));
        assertEquals("Playing", label(0));
        doubleTap(60, 60);
        click(R.id.btn_voice);
        assertTrue(p(0).isVoice());
        assertEquals(R.drawable.btn_voice_selected, icon(R.id.btn_voice));
        assertEquals(R.drawable.btn_tool_voice_highlighted, icon(R.id.fl_sound));
        // Selecting another window turns sound off for player 0.
        tap(300, 60);
        assertFalse(p(0).isVoice());
        assertEquals(R.drawable.btn_voice_normal, icon(R.id.btn_voice));
        click(R.id.intercom);
        assertEquals(View.VISIBLE, vis(R.id.talk_back_layout));
        View talk = a.findViewById(R.id.talk_back_btn);
        // Pressing talk starts talk with the device and switches to speaking. While talk is open,
        // the menu button starts no activity.
        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(log("talk start " + FISH));
        assertTrue(log("talk " + FISH + " speaking"));
        assertEquals(R.drawable.voice_mail_talk_selected, shadowOf(talk.getBackground()).getCreatedFromResId());
        click(R.id.btn_menu);
        assertNull(started(a));
        touch(talk, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(log("talk " + FISH + " listening"));
        click(R.id.talk_back_close);
        assertTrue(log("talk stop " + FISH));
        assertEquals(View.GONE, vis(R.id.talk_back_layout));
        click(R.id.ptz);
        assertEquals(View.VISIBLE, vis(R.id.ptz_layout));
        View up = a.findViewById(R.id.ptz_up);
        // Each PTZ press logs a start on down and a stop on up for the selected device.
        touch(up, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(log("PTZ " + FISH + " 0 0 start"));
        touch(up, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(log("PTZ " + FISH + " 0 0 stop"));
    }

    @Test
    public void snapshotAndRecord() {
        tapDev(login(), 0);
        // A capture while paused is refused with a toast and saves no file.
        c.pause();
        click(R.id.btn_capture);
        assertEquals("capture_failure_pause", ShadowToast.getTextOfLatestToast());
        c.resume();
        idle(0);
        click(R.id.btn_capture);
        idle(0);
        List<String> files = saved();
        assertEquals(1, files.size());
        assertTrue(files.get(0).startsWith(MyEyeApplication.PATH_PHOTO) && files.get(0).endsWith(".jpg"));
        assertTrue(new File(files.get(0)).exists());
        click(R.id.btn_record);
        assertTrue(p(0).isRecord(0));
        assertEquals(R.drawable.btn_recording, icon(R.id.btn_record));
        assertEquals(R.drawable.btn_tool_record_highlighted, icon(R.id.fl_record));
        // A second press right after starting is refused as too short, and recording goes on.
        click(R.id.btn_record);
        assertEquals("Record_Time_Too_Short", ShadowToast.getTextOfLatestToast());
        assertTrue(p(0).isRecord(0));
        ((PlayerAttribute) p(0).getVideo().GetObject(0)).startRecordTime -= 5000;
        click(R.id.fl_record);
        idle(0);
        assertFalse(p(0).isRecord(0));
        assertEquals(R.drawable.btn_record, icon(R.id.btn_record));
        files = saved();
        assertEquals(2, files.size());
        assertTrue(files.get(1).startsWith(MyEyeApplication.PATH_VIDEO) && files.get(1).endsWith(".mp4"));
        assertTrue(new File(files.get(1)).exists());
    }

    /** The files FileUpdate was told of, from its log. */
    static List<String> saved() {
        List<String> files = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FileUpdate")) {
            files.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return files;
    }

    @Test
    public void fullScreenAndFlip() {
        tapDev(login(), 0);
        click(R.id.full_wnd_btn);
        // Requesting landscape does not change the configuration by itself, so the test sends the
        // landscape change through c.configurationChange.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        idle(0);
        assertEquals(View.VISIBLE, vis(R.id.fl_reversal));
        assertEquals(R.drawable.btn_tool_reversal, icon(R.id.fl_reversal));
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        assertEquals(View.GONE, vis(R.id.title));
        assertEquals(View.VISIBLE, vis(R.id.float_fucs));
        // The floating tool bar hides after idle(400), and a tap on the video shows it again.
        idle(400);
        assertEquals(View.INVISIBLE, vis(R.id.float_fucs));
        tap(100, 100);
        assertEquals(View.VISIBLE, vis(R.id.float_fucs));
        click(R.id.fl_ptz);
        assertEquals(View.VISIBLE, vis(R.id.ptz_rl));
        touch(a.findViewById(R.id.fl_left), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(log("PTZ " + DVR + " 0 2 start"));
        touch(a.findViewById(R.id.fl_left), MotionEvent.ACTION_UP, 5, 5);
        assertTrue(log("PTZ " + DVR + " 0 2 stop"));
        click(R.id.fl_reversal);
        idle(0);
        assertEquals(R.drawable.btn_tool_reversal_highlighted, icon(R.id.fl_reversal));
        // Leaving full screen keeps the flip setting, so its highlighted icon stays.
        click(R.id.full_wnd_btn);
        idle(0);
        assertEquals(R.drawable.btn_tool_reversal_highlighted, icon(R.id.fl_reversal));
        // Back from landscape requests portrait and hides the floating bar and PTZ panel.
        click(R.id.img_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, vis(R.id.title));
        assertEquals(View.GONE, vis(R.id.float_fucs));
        assertEquals(View.GONE, vis(R.id.ptz_rl));
    }

    @Test
    public void fisheyeViewsAndNoDewarpList() {
        MyEyeMainActivity m = login();
        // Gives the FISH device a SystemInfo reply before it is opened, so it is treated as a
        // no-dewarp device: is_no_correct 1, isDontDewarp true and a GL2JNIView player.
        FunSDK.DevSetConfigByJson(0, FISH, "SystemInfo", "{\"Name\":\"SystemInfo\",\"SessionID\":\"0x00000001\",\"SystemInfo\":"
                + "{\"SerialNo\":\"NC000001\",\"HardWare\":\"FISH_NC_V1\",\"BuildTime\":\"2017-06-01 08:00:00\",\"ChannelNum\":1}}", -1, 5000, 0);
        tapDev(m, 1);
        assertEquals(1, SPUtil.getInstance(a).getSettingParam(FISH + "is_no_correct", 0));
        assertTrue(SpecialFunction.getInstance().isDontDewarp(FISH));
        assertTrue(p(0).getVideo().GetView(0) instanceof GL2JNIView);
        View f = fishView();
        assertEquals(View.VISIBLE, f.getVisibility());
        // On the switcher, an up at x 20 and then at x 100 sets shape 1, and an up at x 20 and
        // then at x 220 sets mount 1.
        touch(f, MotionEvent.ACTION_UP, 20, 20);
        touch(f, MotionEvent.ACTION_UP, 100, 20);
        assertEquals(1, p(0).getShape());
        touch(f, MotionEvent.ACTION_UP, 20, 20);
        touch(f, MotionEvent.ACTION_UP, 220, 20);
        assertEquals(1, p(0).getMount());
        idle(1000);
        assertDeviceTime(0);
        click(R.id.full_wnd_btn);
        idle(0);
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        // The flip button is hidden in landscape for this fisheye device.
        assertEquals(View.GONE, vis(R.id.fl_reversal));
        tapDev(m, 3);
        // Device 3 plays in a VRSoftGLView, and its time label runs 90 seconds ahead of the phone
        // clock.
        assertTrue(p(0).getVideo().GetView(0) instanceof VRSoftGLView);
        idle(1000);
        assertDeviceTime(90000);
        // A drag downward from y 100 to y 200, followed by idle(300), leaves the view's mCurAngleX
        // below zero.
        touch(w, MotionEvent.ACTION_DOWN, 100, 100);
        idle(20);
        touch(w, MotionEvent.ACTION_MOVE, 100, 160);
        touch(w, MotionEvent.ACTION_UP, 100, 200);
        idle(300);
        Object turn = ReflectionHelpers.getField(p(0).getVideo().GetView(0), "mEvent");
        assertTrue((double) ReflectionHelpers.getField(turn, "mCurAngleX") < 0);
    }

    /** Window 0's time label shows the clock of a device offsetMs ahead, as of this second or the one before. */
    void assertDeviceTime(long offsetMs) {
        // The time label is the last child of window 0's view group.
        ViewGroup wnd = (ViewGroup) p(0).getVideo().getChildAt(0);
        String shown = ((TextView) wnd.getChildAt(wnd.getChildCount() - 1)).getText().toString();
        long now = System.currentTimeMillis() + offsetMs;
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // Also accepts the second before, because the label may have been drawn just before the
        // current second began.
        assertTrue(shown, shown.equals(f.format(new Date(now))) || shown.equals(f.format(new Date(now - 1000))));
    }

    @Test
    public void wrongDevicePasswordAskedAndReplayed() {
        // Windows 0 and 2 show the same device, so one prompt covers both. A wrong password brings
        // a new dialog, and the right one plays both windows.
        open("G0", "D0", "G0");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.sweet_input)).setText("bad");
        d.findViewById(R.id.sweet_confirm).performClick();
        idle(0);
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertNotSame(d, d2);
        assertTrue(d2.isShowing());
        ((EditText) d2.findViewById(R.id.sweet_input)).setText("gate8888");
        d2.findViewById(R.id.sweet_confirm).performClick();
        idle(0);
        assertEquals("Playing", label(0));
        assertEquals("Playing", label(2));
        assertFalse(d2.isShowing());
    }

    @Test
    public void menuPlaybackAndBack() {
        open("D0", "D2");
        // After the tap selects window 1 (D2), the menu opens device settings with DVR and channel
        // 2 set as the current device and channel.
        tap(300, 60);
        click(R.id.btn_menu);
        assertEquals(DevSettingActivity.class.getName(), started(a));
        assertEquals(DVR, DataCenter.Instance().strOptDevID);
        assertEquals(2, DataCenter.Instance().nOptChannel);
        click(R.id.playback);
        assertEquals(RemotePlayActivity.class.getName(), started(a));
        a.onBackPressed();
        click(R.id.intercom);
        // Back closes the open talk or PTZ panel first. The activity finishes only on a back press
        // when no panel is open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, vis(R.id.talk_back_layout));
        click(R.id.ptz);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, vis(R.id.ptz_layout));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }
}
