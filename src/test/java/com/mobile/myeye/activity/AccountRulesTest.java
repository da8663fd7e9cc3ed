/*
 * Drives the login, register and password screens under Robolectric with the helpers statically
 * imported from AccountJobsTest (page, cloud, click, set, next, text, idle, wifi, main). Each step
 * checks the toast, error label, started activity, flipper page or result that a refusal or reply
 * leaves. Every test begins with a new DataCenter singleton from reset, so device and user state
 * from one test cannot reach the next. Dialog replies go through answer, and the register tests go
 * through register, shown and pwds, which open the screen, read the flipper page and submit both
 * password fields.
 */
package com.mobile.myeye.activity;

import static com.mobile.myeye.activity.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.basic.G;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.R;
import com.mobile.myeye.entity.User;
import com.mobile.myeye.utils.SPUtil;
import com.ui.controls.ButtonCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Refusals, error replies and side paths of the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Runs before each test and replaces the shared DataCenter.s_instance, so that
     * DataCenter.Instance() in the tests returns this new object.
     */
    @Before
    public void reset() {
        DataCenter.s_instance = new DataCenter();
    }

    /**
     * Returns the text of the most recent toast, so each assertion sees only the message from the
     * step just before it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Requires a dialog to be showing already, because it fails on isShowing first. It types pwd
     * into the dialog's input, presses confirm and calls idle(0) so the reply is handled before
     * the caller checks it. The dialog is returned so the caller can tell whether a wrong answer
     * led to a new dialog.
     */
    static Dialog answer(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.sweet_input)).setText(pwd);
        d.findViewById(R.id.sweet_confirm).performClick();
        idle(0);
        return d;
    }

    @Test
    public void cloudLoginRefusesEmptyPasswordAndWrongPassword() {
        // An empty password is refused first, then a wrong one. After both, nothing has started,
        // the page is still open, no "demo" user is stored and the last dialog is closed.
        LoginPageActivity l = page();
        cloud(l, "demo", "");
        assertEquals("Password_empty", toast());
        cloud(l, "demo", "demo9999");
        assertEquals("EE_ACCOUNT_PASSWORD_ERROR", toast());
        assertNull(shadowOf(l).getNextStartedActivity());
        assertFalse(l.isFinishing());
        assertNull(User.findByUserName("demo"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void directLoginJoinsTheStrongestCameraNetworkOrFindsNone() {
        // Runs AsyncTask work inline on the calling thread, so the Wi-Fi scan and join have
        // finished by the time click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        wifi("HOME");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Signal levels are -20 for HOME, -70 for CAM_far and -40 for IPC_near. The test expects
        // IPC_near, so HOME is not picked even though it is strongest, and -40 beats -70 between
        // the other two.
        shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HOME", "b0", "", -20, 2412),
                ShadowScanResult.newInstance("CAM_far", "b1", "", -70, 2412), ShadowScanResult.newInstance("IPC_near", "b2", "", -40, 2412)));
        LoginPageActivity l = page();
        click(l, R.id.direct_login);
        // Wi-Fi configurations hold the SSID in double quotes, so the joined network reads
        // "\"IPC_near\"".
        assertEquals("\"IPC_near\"", wm.getConfiguredNetworks().get(0).SSID);
        assertEquals("IPC_near", G.ToString(DataCenter.Instance().GetDBDeviceInfo(AP).st_1_Devname));
        Dialog d = answer("wrong");
        assertNull(shadowOf(l).getNextStartedActivity());
        // The wrong password opened a new dialog, so the second answer goes to a different dialog
        // than the first. Only the right password starts MonitorActivity.
        assertNotSame(d, answer("apcam123"));
        assertEquals(MonitorActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

        // With only HOME in range, no network is chosen, so a NO_DEVICE toast is shown and nothing
        // is started.
        shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HOME", "b0", "", -20, 2412)));
        click(l, R.id.direct_login);
        assertEquals("NO_DEVICE", toast());
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    /**
     * Opens the register screen from a new login page and returns the RegitsterActivity that the
     * click started.
     */
    static RegitsterActivity register() {
        LoginPageActivity l = page();
        click(l, R.id.register_user);
        return next(l, RegitsterActivity.class);
    }

    /**
     * Index of the flipper page in view: 0 is the phone or mail entry, 1 is the code entry and 2
     * is the username and password page. These are the values the tests move between.
     */
    static int shown(RegitsterActivity r) {
        return ((ViewFlipper) r.findViewById(R.id.viewflipper)).getDisplayedChild();
    }

    /**
     * Fills the password and its repeat and then submits. Any refusal text is left in tvErrorInfo.
     */
    static void pwds(RegitsterActivity r, String a, String b) {
        set(r, R.id.register_passwd, a);
        set(r, R.id.register_passwd2, b);
        click(r, R.id.register_ok_btn);
    }

    @Test
    public void registerRefusesBadInputAndRegistersWithoutCode() {
        RegitsterActivity r = register();
        set(r, R.id.register_mobile, "12ab");
        click(r, R.id.btn_get_code);
        // "12ab" is refused as a phone number before any request is made.
        assertEquals("moblie_error", text(r, R.id.tvErrorInfo));
        set(r, R.id.register_mobile, "13800138000");
        click(r, R.id.btn_get_code);
        assertEquals("EE_ACCOUNT_ADDRESS_IS_USED", text(r, R.id.tvErrorInfo));
        assertEquals(0, shown(r));
        // Going past the code step jumps from page 0 straight to page 2.
        click(r, R.id.btn_jump_code);
        assertEquals(2, shown(r));
        set(r, R.id.et_reg_username, "ab");
        assertEquals("illegal_username", text(r, R.id.tvErrorInfo));
        set(r, R.id.et_reg_username, "alice");
        ButtonCheck mark = r.findViewById(R.id.btnUserCheck);
        // The existing-name reply only shows up after idle(2000), so the username check runs after
        // a delay and not on every keystroke.
        idle(2000);
        assertEquals("EE_ACCOUNT_USERNAME_IS_EXIST", text(r, R.id.tvErrorInfo));
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertFalse(mark.IsChecked());
        set(r, R.id.et_reg_username, "bob_22");
        // Three refusals in turn: letters only, a space inside, and two fields that differ. Each
        // one leaves its message in tvErrorInfo.
        pwds(r, "abcdefgh", "abcdefgh");
        assertEquals("edit_pwd_error5", text(r, R.id.tvErrorInfo));
        pwds(r, "abc 12345", "abc 12345");
        assertEquals("edit_pwd_error5", text(r, R.id.tvErrorInfo));
        pwds(r, "abc12345", "abc12346");
        assertEquals("EE_ACCOUNT_PASSWORD_NOT_SAME", text(r, R.id.tvErrorInfo));
        EditText p1 = r.findViewById(R.id.register_passwd), p2 = r.findViewById(R.id.register_passwd2);
        // The two show-password toggles are linked. Pressing the first unmasks both fields and
        // checks the second, and pressing the second masks them again.
        r.findViewById(R.id.register_show_password_iv).performClick();
        assertFalse(p1.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(p2.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(((ButtonCheck) r.findViewById(R.id.register_show_password_iv2)).IsChecked());
        r.findViewById(R.id.register_show_password_iv2).performClick();
        assertTrue(p1.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Back on the last page goes to page 0 and does not close the screen.
        r.onBackPressed();
        assertEquals(0, shown(r));
        click(r, R.id.btn_jump_code);
        pwds(r, "abc12345", "abc12345");
        // A registration without a code finishes with result code 1002 and the new username as the
        // "username" extra.
        assertEquals(1002, shadowOf(r).getResultCode());
        assertEquals("bob_22", shadowOf(r).getResultIntent().getStringExtra("username"));
    }

    @Test
    public void emailCodeCountsDownResendsAndRefusesAWrongCode() {
        RegitsterActivity r = register();
        set(r, R.id.register_mobile, "new@example.com");
        // An address with '@' moves to the code page (1) right away.
        click(r, R.id.btn_get_code);
        assertEquals(1, shown(r));
        // After 125 seconds the countdown has ended. The resend button is enabled again with its
        // new label, and the skip button is visible.
        idle(125000);
        assertTrue(r.findViewById(R.id.btnTimeout).isEnabled());
        assertEquals("ReGetRegCode", text(r, R.id.btnTimeout));
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_jump_code1).getVisibility());
        click(r, R.id.btnTimeout);
        assertFalse(r.findViewById(R.id.btnTimeout).isEnabled());
        // Counts FunSDK log lines after the resend, so the count taken after going back and asking
        // again shows that no second request was sent.
        int sent = ShadowLog.getLogsForTag("FunSDK").size();
        r.onBackPressed();
        click(r, R.id.btn_get_code);
        assertEquals(1, shown(r));
        assertEquals(sent, ShadowLog.getLogsForTag("FunSDK").size());
        click(r, R.id.btn_next_step);
        // Next with an empty code is refused. With the seven-digit code it goes on, and the code
        // is only rejected at the final submit.
        assertEquals("hint_captcha", text(r, R.id.tvErrorInfo));
        set(r, R.id.etRegCode, "1234567");
        click(r, R.id.btn_next_step);
        set(r, R.id.et_reg_username, "carol_1");
        pwds(r, "abc12345", "abc12345");
        assertEquals("EE_ACCOUNT_CODE_ERROR", text(r, R.id.tvErrorInfo));
        assertFalse(r.isFinishing());
    }

    @Test
    public void passwordScreensRefuseBadInputAndWrongOldPassword() {
        LoginPageActivity l = page();
        click(l, R.id.forget_password);
        ModifypwdActivity p = next(l, ModifypwdActivity.class);
        // Columns are username, old password, new password, confirm and the expected toast. The
        // rows cover an empty name, a short name, an empty old password, a mismatch and a wrong
        // old password.
        String[][] cases = {{"", "demo1234", "n1", "n1", "UserNameEmpty"}, {"ab", "demo1234", "n1", "n1", "Invalid_Username"},
                {"demo", "", "n1", "n1", "Password_empty"}, {"demo", "demo1234", "n1", "n2", "Password_not_same"},
                {"demo", "bad12345", "new12345", "new12345", "EE_ACCOUNT_PASSWORD_ERROR"}};
        int[] ids = {R.id.username, R.id.oldpasswd, R.id.newpasswd, R.id.surepwd};
        for (String[] c : cases) {
            // All four fields are set again for each row, so no value carries over from the row
            // before.
            for (int i = 0; i < 4; i++) set(p, ids[i], c[i]);
            click(p, R.id.ok_btn);
            assertEquals(c[4], toast());
        }
        assertFalse(p.isFinishing());
        click(p, R.id.cancel_btn);
        assertTrue(p.isFinishing());

        MyEyeMainActivity m = main();
        click(m, R.id.main_modify_pwd);
        ModifyUserPwdActivity u = next(m, ModifyUserPwdActivity.class);
        // Columns are old password, new password, confirm and the expected toast. The first row is
        // refused for having letters only.
        String[][] cases2 = {{"demo1234", "abcdefgh", "abcdefgh", "edit_pwd_error5"}, {"demo1234", "abcd5678", "abcd5679", "Password_not_same"},
                {"", "abcd5678", "abcd5678", "Password_empty"}, {"bad12345", "abcd5678", "abcd5678", "EE_ACCOUNT_PASSWORD_ERROR"}};
        int[] ids2 = {R.id.modify_old_pwd, R.id.modify_new_pwd, R.id.modify_sure_pwd};
        for (String[] c : cases2) {
            for (int i = 0; i < 3; i++) set(u, ids2[i], c[i]);
            click(u, R.id.modify_ok_btn);
            assertEquals(c[3], toast());
        }
        // None of the refused changes wrote to the stored user_password, so it still holds the
        // login password.
        assertEquals("demo1234", SPUtil.getInstance(u).getSettingParam("user_password", ""));
        click(u, R.id.user_modify_back);
        assertTrue(u.isFinishing());
    }
}
