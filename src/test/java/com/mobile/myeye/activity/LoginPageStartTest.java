/*
 * Checks that MyEyeApplication is the app, that the launcher intent resolves to LoginPageActivity,
 * and that the started page shows its entry points but refuses a login with an empty username.
 */
package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.R;
import com.ui.controls.XCRoundRectImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPageStartTest {

    @Test
    public void launcherOpensLoginPageAndEmptyNameIsRefused() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyEyeApplication);
        // Limiting the launcher query to this package makes resolveActivity return this app's
        // entry activity only.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(LoginPageActivity.class.getName(), info.activityInfo.name);

        // setup() takes the activity through create, start and resume and makes it visible, so
        // isShown is true for views in the layout.
        Activity login = Robolectric.buildActivity(LoginPageActivity.class, launch).setup().get();
        AutoCompleteTextView user = login.findViewById(R.id.login_username);
        EditText password = login.findViewById(R.id.login_password);
        XCRoundRectImageView cloud = login.findViewById(R.id.btnLogin);
        for (int id : new int[]{R.id.img_eye, R.id.register_user, R.id.forget_password,
                R.id.Local_login, R.id.direct_login, R.id.weixin_login}) {
            assertTrue(login.findViewById(id).isShown());
        }

        // A username that is empty while the password is filled is refused with a toast, and no
        // activity is started.
        user.setText("");
        password.setText("demo1234");
        cloud.performClick();
        assertEquals("UserNameEmpty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
