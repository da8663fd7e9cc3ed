/*
 * Shared Robolectric harness for live-view tests on a 480x800 mdpi screen. reset() gives each test
 * a fresh DataCenter and clears two singletons so login and device data do not carry over. login()
 * and open() go through the real login page, main screen and MonitorActivity.actionStart, and
 * show() builds the started activity into c, a and w. The other helpers read state back through
 * reflection and views, and drive touch gestures on the multi-window layout while advancing the
 * main looper by hand.
 */
package com.mobile.myeye.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.myeye.DataCenter;
import com.mobile.myeye.R;
import com.mobile.myeye.data.fisheye.SpecialFunction;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.monitor.MonitorPlayer;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.widget.NewMultiWinLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** Opens the live view as the app does and drives it: taps, swipes, window labels, FunSDK log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
abstract class MonitorTestBase {
    /**
     * Serials of the DVR, fisheye and gate devices that open() maps entry letters to.
     */
    static final String DVR = "DVR04CH000000001", FISH = "FISH360000000002", GATE = "GATECAM000000003";
    ActivityController<MonitorActivity> c;
    MonitorActivity a;
    NewMultiWinLayout w;
    /**
     * Down time of the current gesture, shared by every event until the next ACTION_DOWN.
     */
    long down;

    @Before
    public void reset() {
        DataCenter.s_instance = new DataCenter();
        ReflectionHelpers.setStaticField(FileUpdate.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SpecialFunction.class, "sInstance", null);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Cloud login on the launcher page; returns the main screen it opens. */
    static MyEyeMainActivity login() {
        LoginPageActivity l = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((EditText) l.findViewById(R.id.login_username)).setText("demo");
        ((EditText) l.findViewById(R.id.login_password)).setText("demo1234");
        l.findViewById(R.id.btnLogin).performClick();
        idle(0);
        return Robolectric.buildActivity(MyEyeMainActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
    }

    /** Taps device n of the main list, which opens the live view of its channel 0. */
    void tapDev(MyEyeMainActivity m, int n) {
        ((ListView) m.findViewById(R.id.main_dev_list)).performItemClick(null, n, n);
        idle(0);
        show(m);
    }

    /** Entries like "D2" (DVR channel 2), "F0" (fisheye), "G0" (gate), through actionStart. */
    void open(MyEyeMainActivity m, String... entries) {
        ArrayList<PlayInfo> list = new ArrayList<>();
        for (String e : entries) {
            // The first character picks the device, with any letter other than D or F meaning the
            // gate. The second is a single-digit channel, so "D2" is DVR channel 2 and only
            // channels 0 to 9 can be written.
            list.add(new PlayInfo(e.charAt(1) - '0', e.charAt(0) == 'D' ? DVR : e.charAt(0) == 'F' ? FISH : GATE));
        }
        MonitorActivity.actionStart(m, list);
        show(m);
    }

    void open(String... entries) {
        open(login(), entries);
    }

    private void show(Activity from) {
        // Builds whichever activity was started last, so this must follow a call that started
        // MonitorActivity. setup() runs create through resume before the looper is idled.
        c = Robolectric.buildActivity(MonitorActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        a = c.get();
        w = a.findViewById(R.id.mywndviews);
        idle(0);
    }

    MonitorPlayer[] ps() {
        // Read by reflection from MonitorActivity's mMonitorPlayers, so renaming that field breaks
        // every test here.
        return ReflectionHelpers.getField(a, "mMonitorPlayers");
    }

    MonitorPlayer p(int i) {
        return ps()[i];
    }

    /** Tags (entry indices) of the bound players, e.g. "3456". */
    String tags() {
        StringBuilder s = new StringBuilder();
        // Tags are joined without separators, so tags 3 to 6 read "3456" and two-digit tags run
        // together.
        for (MonitorPlayer p : ps()) s.append(p.getTag());
        return s.toString();
    }

    int shown() {
        int n = 0;
        // Counts only visible windows, which is how a 4, 9 or 16 grid differs from the number of
        // bound players.
        for (int i = 0; i < w.getChildCount(); i++) if (w.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /** The state label of player i's window. */
    String label(int i) {
        ViewGroup wnd = (ViewGroup) p(i).getVideo().getChildAt(0);
        int k = 0;
        while (!(wnd.getChildAt(k) instanceof TextView)) k++;
        return ((TextView) wnd.getChildAt(k)).getText().toString();
    }

    static boolean log(String s) {
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FunSDK")) if (i.msg.contains(s)) return true;
        return false;
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    int icon(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    static String started(Activity act) {
        Intent i = shadowOf(act).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    void touch(View v, int action, float x, float y) {
        // Only ACTION_DOWN sets down, so move and up events must follow a down to share its
        // gesture time.
        if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A single tap, confirmed after the double-tap timeout. */
    void tap(float x, float y) {
        touch(w, MotionEvent.ACTION_DOWN, x, y);
        touch(w, MotionEvent.ACTION_UP, x, y);
        idle(350);
    }

    void doubleTap(float x, float y) {
        touch(w, MotionEvent.ACTION_DOWN, x, y);
        touch(w, MotionEvent.ACTION_UP, x, y);
        // The second press comes 50 ms after the first, inside the double-tap window, and tap()
        // then waits out the timeout.
        idle(50);
        tap(x, y);
    }

    /** Finger right to left (next) or left to right (previous). */
    void swipe(boolean next) {
        // Each swipe travels 300 px horizontally through x = 250 in 20 ms steps, then idles 350 ms
        // like tap().
        touch(w, MotionEvent.ACTION_DOWN, next ? 400 : 100, 100);
        idle(20);
        touch(w, MotionEvent.ACTION_MOVE, 250, 100);
        idle(20);
        touch(w, MotionEvent.ACTION_UP, next ? 100 : 400, 100);
        idle(350);
    }
}
