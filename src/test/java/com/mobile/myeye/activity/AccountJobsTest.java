/*
 * Drives the login, registration and password activities end to end under Robolectric. It observes
 * the app through fake Wi-Fi state, the main looper's virtual clock and log lines written under
 * the FunSDK tag. Each test starts from a fresh DataCenter singleton. Helpers open the launcher
 * page, type into fields, click and then run pending main-thread tasks. next() follows the
 * started-activity queue, checking each target class and bringing the activity up. Assertions
 * cover stored login data, activity flow and the texts shown.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobile.myeye.DataCenter;
import com.mobile.myeye.R;
import com.mobile.myeye.entity.PlayInfo;
import com.mobile.myeye.entity.User;
import com.mobile.myeye.utils.SPUtil;
import com.ui.controls.ButtonCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;

/** The account jobs, each started from the launcher page as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccountJobsTest {
    /**
     * DVR is the id of the first listed cloud device, and AP is the id the direct login gives the
     * camera.
     */
    static final String DVR = "DVR04CH000000001", AP = "192.168.10.1:34567";

    @Before
    public void reset() {
        // A new instance before every test keeps devices and login type from an earlier test out
        // of this one.
        DataCenter.s_instance = new DataCenter();
    }

    static void idle(long ms) {
        // Advances the virtual clock by ms and runs every main-looper task due by then; 0 runs
        // only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Lets handlers and messages posted by the click run before the test checks the result.
        idle(0);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so successive calls walk the
        // started activities in order.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        // Builds the target from the intent the app sent, so its extras reach it, and takes it
        // through setup().
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    static LoginPageActivity page() {
        return Robolectric.buildActivity(LoginPageActivity.class).setup().get();
    }

    static void cloud(Activity l, String user, String pwd) {
        set(l, R.id.login_username, user);
        set(l, R.id.login_password, pwd);
        click(l, R.id.btnLogin);
    }

    static MyEyeMainActivity main() {
        LoginPageActivity l = page();
        // Cloud login with the demo account, returning the main screen it opens.
        cloud(l, "demo", "demo1234");
        return next(l, MyEyeMainActivity.class);
    }

    static boolean logged(String start, String end) {
        // Looks only at log entries tagged FunSDK; a line matches when both its start and its end
        // match.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FunSDK")) {
            if (i.msg.startsWith(start) && i.msg.endsWith(end)) return true;
        }
        return false;
    }

    /** The phone on the Wi-Fi network ssid. */
    static void wifi(String ssid) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Direct login on the camera's network: the device asks for its password, then the live view opens. */
    static MonitorActivity direct(LoginPageActivity l) {
        click(l, R.id.direct_login);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog title holds the key Invalid_Password, and the input field is shown for the
        // device password.
        assertEquals("Invalid_Password", text(d.findViewById(R.id.sweet_title)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.sweet_input).getVisibility());
        ((EditText) d.findViewById(R.id.sweet_input)).setText("apcam123");
        d.findViewById(R.id.sweet_confirm).performClick();
        idle(0);
        // Confirming with a password closes the dialog before the live view starts.
        assertFalse(d.isShowing());
        return next(l, MonitorActivity.class);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void cloudLoginStoresDevicesAndRemembersTheUser() {
        LoginPageActivity l = page();
        cloud(l, "demo", "demo1234");
        MyEyeMainActivity m = next(l, MyEyeMainActivity.class);
        // The launcher page finishes itself after a successful cloud login.
        assertTrue(l.isFinishing());
        assertEquals(4, DataCenter.Instance().GetDevList().size());
        assertEquals(1, DataCenter.Instance().getmLoginSType());
        SPUtil sp = SPUtil.getInstance(m);
        assertEquals("demo", sp.getSettingParam("user_username", ""));
        assertEquals("demo1234", sp.getSettingParam("user_password", ""));
        // The user id and login type 1 are saved with the credentials, and the login-state flag is
        // set.
        assertEquals(1001, sp.getSettingParam("user_id", 0));
        assertEquals(1, sp.getSettingParam("user_login_type", 0));
        assertTrue(sp.getSettingParam("USER_lOGIN_STATE", false));
        assertEquals("demo1234", User.findByUserName("demo").password);

        // A second launcher page shows the saved account prefilled.
        l = page();
        assertEquals("demo", text(l, R.id.login_username));
        assertEquals("demo1234", text(l, R.id.login_password));
        set(l, R.id.login_username, "de");
        // Changing the name to one that is not saved clears the password field; restoring the
        // saved name fills it again from the stored user.
        assertEquals("", text(l, R.id.login_password));
        set(l, R.id.login_username, "demo");
        AutoCompleteTextView name = l.findViewById(R.id.login_username);
        // The name field's autocomplete adapter offers exactly the one remembered account.
        assertEquals(1, name.getAdapter().getCount());
        assertEquals("demo", name.getAdapter().getItem(0));
        assertEquals("demo1234", text(l, R.id.login_password));
        // The password reveal icon is hidden on the prefilled page.
        assertEquals(View.GONE, l.findViewById(R.id.img_eye).getVisibility());
    }

    @Test
    public void localLoginListsTheDevicesSavedOnThePhone() {
        wifi("IPC_gate");
        LoginPageActivity l = page();
        // A direct login comes first, which puts the camera's device on the phone.
        direct(l);
        // A new DataCenter drops everything held in memory, so the list below can only come from
        // what was stored on the phone.
        DataCenter.s_instance = new DataCenter();
        click(l, R.id.Local_login);
        MyEyeMainActivity m = next(l, MyEyeMainActivity.class);
        ListView list = m.findViewById(R.id.main_dev_list);
        assertEquals(1, list.getCount());
        // The listed device carries the Wi-Fi SSID in its text.
        assertTrue(list.getItemAtPosition(0).toString().contains("IPC_gate"));
        // st_0_Devmac is a fixed-size byte array; String.trim drops every leading and trailing
        // character up to U+0020, which removes NUL padding.
        assertEquals(AP, new String(DataCenter.Instance().getCurrentSDBDeviceInfo(0).st_0_Devmac).trim());
        assertEquals(2, SPUtil.getInstance(m).getSettingParam("user_login_type", 0));
        // Local login is saved as login type 2 with user id 0; the default of -1 shows the value
        // was written.
        assertEquals(0, SPUtil.getInstance(m).getSettingParam("user_id", -1));
    }

    @Test
    public void directLoginAsksTheDevicePasswordThenOpensChannel0() {
        wifi("IPC_gate");
        MonitorActivity a = direct(page());
        // The live view activity is still running after setup.
        assertFalse(a.isFinishing());
        assertEquals(AP, DataCenter.Instance().strOptDevID);
        // The direct login selects the camera's id and channel 0, reports a single channel and
        // records login type 3.
        assertEquals(0, DataCenter.Instance().nOptChannel);
        assertEquals(1, DataCenter.Instance().GetDBDeviceInfo(AP).getChannel().nChnCount);
        assertEquals(3, DataCenter.Instance().getmLoginSType());
        // A FunSDK log line that starts with live, the device id and channel 0, and ends in 0,
        // shows channel 0 was opened for live view.
        assertTrue(logged("live " + AP + " 0 ", " 0"));
    }

    @Test
    public void mainScreenOpensADeviceAndThePasswordScreen() {
        MyEyeMainActivity m = main();
        ListView list = m.findViewById(R.id.main_dev_list);
        // Robolectric's ListView does not create item views by itself; populateItems makes them,
        // so getChildAt(0) is not null for the click.
        shadowOf(list).populateItems();
        assertEquals("Shop DVR", list.getItemAtPosition(0));
        assertEquals(4, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(0);
        // peek leaves the intent queued so next() below can still consume it; the bundle carries
        // one PlayInfo for the first device.
        ArrayList<PlayInfo> p = shadowOf(m).peekNextStartedActivity().getBundleExtra("bundle").getParcelableArrayList("devIds");
        assertEquals(1, p.size());
        // DVR + 0 is the string DVR followed by 0, compared with the id and channel joined the
        // same way.
        assertEquals(DVR + 0, p.get(0).getDevId() + p.get(0).getChannel());
        next(m, MonitorActivity.class);
        assertEquals(DVR, DataCenter.Instance().strOptDevID);
        // The DVR reports four channels, and live view starts on channel 0.
        assertEquals(4, DataCenter.Instance().GetDBDeviceInfo(DVR).getChannel().nChnCount);
        assertTrue(logged("live " + DVR + " 0 ", " 0"));
        // The main screen's password button opens the account password screen.
        click(m, R.id.main_modify_pwd);
        next(m, ModifyUserPwdActivity.class);
    }

    @Test
    public void registrationByPhoneReturnsTheNewName() {
        LoginPageActivity l = page();
        click(l, R.id.register_user);
        // The request intent is kept so the result can be delivered back to the launcher page
        // later; peek leaves it for next().
        Intent req = shadowOf(l).peekNextStartedActivityForResult().intent;
        RegitsterActivity r = next(l, RegitsterActivity.class);
        ViewFlipper f = r.findViewById(R.id.viewflipper);
        set(r, R.id.register_mobile, "13900001111");
        click(r, R.id.btn_get_code);
        // Requesting the code moves the flipper to page 1 and disables the resend button during
        // the countdown.
        assertEquals(1, f.getDisplayedChild());
        assertEquals("RegCode_Send_To13900001111", text(r, R.id.tvSendInfo));
        assertFalse(r.findViewById(R.id.btnTimeout).isEnabled());
        idle(1000);
        // One second later the resend button shows 119 seconds left.
        assertEquals("ReGetRegCode(119s)", text(r, R.id.btnTimeout));
        String code = null;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FunSDK")) {
            // The code is read from the last matching FunSDK log line; 22 is the length of the
            // matched prefix.
            if (i.msg.startsWith("code for 13900001111: ")) code = i.msg.substring(22);
        }
        set(r, R.id.etRegCode, code);
        click(r, R.id.btn_next_step);
        // The right code moves the flipper on to page 2, the account details.
        assertEquals(2, f.getDisplayedChild());
        set(r, R.id.et_reg_username, "newuser1");
        ButtonCheck mark = r.findViewById(R.id.btnUserCheck);
        // Two seconds of virtual time pass before the name check is asserted; it ends with the
        // ButtonCheck visible and checked.
        idle(2000);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(mark.IsChecked());
        set(r, R.id.register_passwd, "abc12345");
        set(r, R.id.register_passwd2, "abc12345");
        click(r, R.id.register_ok_btn);
        assertTrue(r.isFinishing());
        // Registration finishes with result code 1002 and a success toast.
        assertEquals(1002, shadowOf(r).getResultCode());
        assertEquals("Register_Success", ShadowToast.getTextOfLatestToast());

        set(l, R.id.login_password, "x");
        // The password was set to x first, so the assert below shows that receiving the result
        // clears it; the new name is filled in.
        shadowOf(l).receiveResult(req, 1002, shadowOf(r).getResultIntent());
        assertEquals("newuser1", text(l, R.id.login_username));
        assertEquals("", text(l, R.id.login_password));
        // The new account can then sign in at once.
        cloud(l, "newuser1", "abc12345");
        next(l, MyEyeMainActivity.class);
    }

    @Test
    public void forgetPasswordChangesTheAccountPassword() {
        LoginPageActivity l = page();
        // The forgot-password link opens ModifypwdActivity, which takes the user name and old
        // password.
        click(l, R.id.forget_password);
        ModifypwdActivity p = next(l, ModifypwdActivity.class);
        set(p, R.id.username, "demo");
        set(p, R.id.oldpasswd, "demo1234");
        set(p, R.id.newpasswd, "fresh999");
        set(p, R.id.surepwd, "fresh999");
        click(p, R.id.ok_btn);
        // A success toast and a finished page follow, and the new password then works for cloud
        // login on the launcher page, which is still open.
        assertEquals("Modify_pwd_success", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        cloud(l, "demo", "fresh999");
        next(l, MyEyeMainActivity.class);
    }

    @Test
    public void userPasswordScreenTogglesEyesAndSavesTheNewPassword() {
        MyEyeMainActivity m = main();
        click(m, R.id.main_modify_pwd);
        ModifyUserPwdActivity p = next(m, ModifyUserPwdActivity.class);
        // The account name is prefilled from the logged-in user.
        assertEquals("demo", text(p, R.id.modify_username));
        // Pairs of an eye icon id and the password field it controls.
        int[][] eyes = {{R.id.modify_show_old_pwd_iv, R.id.modify_old_pwd}, {R.id.modify_show_new_pwd_iv, R.id.modify_new_pwd},
                {R.id.modify_show_sure_pwd_iv, R.id.modify_sure_pwd}};
        for (int[] e : eyes) {
            EditText et = p.findViewById(e[1]);
            assertTrue(et.getTransformationMethod() instanceof PasswordTransformationMethod);
            // Each click flips the masking: masked, shown, then masked again.
            p.findViewById(e[0]).performClick();
            assertFalse(et.getTransformationMethod() instanceof PasswordTransformationMethod);
            p.findViewById(e[0]).performClick();
            assertTrue(et.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        set(p, R.id.modify_old_pwd, "demo1234");
        set(p, R.id.modify_new_pwd, "abcd5678");
        set(p, R.id.modify_sure_pwd, "abcd5678");
        click(p, R.id.modify_ok_btn);
        // After a successful change, the new password replaces the saved one in SPUtil.
        assertEquals("abcd5678", SPUtil.getInstance(p).getSettingParam("user_password", ""));
        assertEquals("Modify_pwd_success", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }
}
