/*
 * Checks two-step registration under Robolectric. setUp opens the login screen from the Me tab and
 * taps register, so every test starts on the first step, held in step1, with a number that has no
 * account. The first step verifies the phone by SMS code, and the second takes the password and
 * the service checkbox. After registering, the main screen is reached again and leads to the login
 * screen, where the new account logs in.
 */
package com.belvaren.xmwb.account;

import android.widget.CheckBox;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.userCenter.UserRegisterActivityNew;
import com.belvaren.xmwb.ui.userCenter.UserRegisterNextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvaren.xmwb.account.AccountScreens.click;
import static com.belvaren.xmwb.account.AccountScreens.type;
import static com.belvaren.xmwb.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: register (UserRegisterActivityNew → UserRegisterNextActivity) from the Me tab's login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final AccountScreens app = new AccountScreens();
    private String mobile;
    private UserRegisterActivityNew step1;

    @Before
    public void setUp() {
        mobile = AppScreens.newMobile();
        // No user is added, because the number must be free for registering.
        app.startOnMeTab();
        UserLoginActivity login = app.openLogin();
        click(login, R.id.registerview);
        step1 = app.next(login, UserRegisterActivityNew.class);
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void registeredUserCanLogIn() {
        type(step1, R.id.register_input_phone, mobile);
        app.typeNewCode(step1, R.id.register_get_verification, R.id.register_input_verification, mobile);
        click(step1, R.id.register_next_btn);
        // The second step starts only after the code is accepted, so the test polls for it.
        TestBackend.waitUntil("step 2", () -> shadowOf(step1).peekNextStartedActivity() != null);
        UserRegisterNextActivity step2 = app.next(step1, UserRegisterNextActivity.class);

        type(step2, R.id.register_input_pwd, "pass_01");
        type(step2, R.id.register_pwd_again, "pass_01");
        ((CheckBox) step2.findViewById(R.id.cb_service)).setChecked(true);
        click(step2, R.id.register_submit_btn);
        // Polls first for the user to appear on the server, then for the return to main.
        TestBackend.waitUntil("registered", () -> app.server.user(mobile) != null);
        TestBackend.waitUntil("back to main", () -> shadowOf(step2).peekNextStartedActivity() != null);
        // The intent back to main must carry registerflag 3; 0 is returned when the extra is
        // missing.
        assertEquals(3, app.backToMain(step2).getIntExtra("registerflag", 0));

        // MainActivity opens the login screen for the new account
        UserLoginActivity login = app.next(app.main, UserLoginActivity.class);
        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, "pass_01");
        click(login, R.id.login_submit_btn);
        TestBackend.waitUntil("logged in", AppSession::isLoggedIn);
        // The session uid must be the one the server assigned at registration.
        assertEquals(app.server.user(mobile).get("uid"), AppSession.getUid());
    }

    @Test
    public void wrongCodeAndTakenPhoneAreRefused() {
        type(step1, R.id.register_input_phone, mobile);
        // "1" before the issued code makes a string that can never match it.
        type(step1, R.id.register_input_verification, "1" + app.requestCode(step1, R.id.register_get_verification, mobile));
        click(step1, R.id.register_next_btn);
        waitForToast("验证码错误");
        // A refused code starts no second step.
        assertNull(shadowOf(step1).peekNextStartedActivity());

        String taken = AppScreens.newMobile();
        // A number that already has an account is refused when the code is requested, and the
        // server stores no SMS code for it.
        app.server.addUser(taken, "123456", null);
        type(step1, R.id.register_input_phone, taken);
        click(step1, R.id.register_get_verification);
        waitForToast("用户已经存在");
        assertNull(app.server.smsCode(taken));
        // The first number, refused at the code step, was never registered.
        assertTrue(app.server.user(mobile) == null);
    }
}
