/*
 * Covers both password screens under Robolectric: the forgotten-password reset reached from the
 * login screen, and the change screen reached from the Me tab while logged in. Each test adds a
 * user with the password old_pw1. Success is shown by the password stored on the test server and
 * by logging in with the new password. Refusals are shown by the toast and by the stored password
 * staying old_pw1.
 */
package com.belvaren.xmwb.account;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.userCenter.ForgetPWDActivity;
import com.belvaren.xmwb.ui.userCenter.ModifyPwdActivityNew;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.util.AesUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvaren.xmwb.account.AccountScreens.click;
import static com.belvaren.xmwb.account.AccountScreens.type;
import static com.belvaren.xmwb.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** J12 reset a forgotten password (ForgetPWDActivity), J13 change the password while logged in (ModifyPwdActivityNew). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final AccountScreens app = new AccountScreens();
    private String mobile;

    @Before
    public void setUp() {
        mobile = AppScreens.newMobile();
        app.server.addUser(mobile, "old_pw1", null);
        app.startOnMeTab();
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        UserLoginActivity login = app.openLogin();
        click(login, R.id.forgetpasswordview);
        ForgetPWDActivity reset = app.next(login, ForgetPWDActivity.class);
        type(reset, R.id.input_phone, mobile);
        // typeNewCode fills in a code the server accepts for this phone; tests that need a wrong
        // code use requestCode instead.
        app.typeNewCode(reset, R.id.get_verification, R.id.input_verification, mobile);
        type(reset, R.id.new_pwd, "new_pw2");
        type(reset, R.id.repeat_pwd, "new_pw2");
        click(reset, R.id.submit_btn);
        // The reset screen finishes on success, which leaves the same login screen opened above in
        // front for the login below.
        TestBackend.waitUntil("reset", reset::isFinishing);
        assertEquals("new_pw2", app.server.user(mobile).get("password"));

        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, "new_pw2");
        click(login, R.id.login_submit_btn);
        // Logging in with the new password proves the reset took effect on the server.
        TestBackend.waitUntil("logged in", AppSession::isLoggedIn);
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndUnequalPasswords() {
        UserLoginActivity login = app.openLogin();
        click(login, R.id.forgetpasswordview);
        ForgetPWDActivity reset = app.next(login, ForgetPWDActivity.class);
        String unknown = AppScreens.newMobile();
        type(reset, R.id.input_phone, unknown);
        // Requesting a code for a phone with no account is refused, and the server stores no code
        // for that number.
        click(reset, R.id.get_verification);
        waitForToast("此用户不存在");
        assertNull(app.server.smsCode(unknown));

        type(reset, R.id.input_phone, mobile);
        // This code was never issued for the phone; the mismatch toast shows the unequal passwords
        // are refused and the stored password stays unchanged.
        type(reset, R.id.input_verification, "123456");
        type(reset, R.id.new_pwd, "new_pw2");
        type(reset, R.id.repeat_pwd, "new_pw3");
        click(reset, R.id.submit_btn);
        waitForToast("两次次输入的密码不一致");
        assertEquals("old_pw1", app.server.user(mobile).get("password"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        app.logIn(mobile, "old_pw1");
        ModifyPwdActivityNew change = openChangePassword();
        type(change, R.id.input_phone, mobile);
        app.typeNewCode(change, R.id.get_verification, R.id.input_verification, mobile);
        type(change, R.id.new_pwd, "new_pw2");
        type(change, R.id.repeat_pwd, "new_pw2");
        click(change, R.id.submit_btn);
        TestBackend.waitUntil("changed", change::isFinishing);
        assertEquals("new_pw2", app.server.user(mobile).get("password"));
        // Changing the password also rewrites the saved login info, and its encrypted password
        // must now decrypt to the new one.
        LoginBeen saved = new Gson().fromJson(UserLoginHelper.getLoginInfo(), LoginBeen.class);
        assertEquals("new_pw2", AesUtils.decrypt(saved.getPassword(), "YOUR_AES_KEY_123"));

        // Logging out and back in shows the server refuses the old password and accepts only the
        // new one.
        click(app.main, R.id.user_logout);
        TestBackend.waitUntil("logged out", () -> !AppSession.isLoggedIn());
        UserLoginActivity login = app.openLogin();
        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, "old_pw1");
        click(login, R.id.login_submit_btn);
        waitForToast("密码错误");
        type(login, R.id.login_input_pwd, "new_pw2");
        click(login, R.id.login_submit_btn);
        TestBackend.waitUntil("logged in", AppSession::isLoggedIn);
    }

    @Test
    public void changeRefusesAnotherPhoneAndAWrongCode() {
        app.logIn(mobile, "old_pw1");
        ModifyPwdActivityNew change = openChangePassword();
        String other = AppScreens.newMobile();
        app.server.addUser(other, "123456", null);
        // The change screen takes only the phone of the logged-in account; another registered
        // number gets a toast and no SMS code.
        type(change, R.id.input_phone, other);
        click(change, R.id.get_verification);
        waitForToast("请输入登录时的手机号码");
        assertNull(app.server.smsCode(other));

        type(change, R.id.input_phone, mobile);
        // The "1" prefix makes a longer string than the issued code, so the code check must fail.
        type(change, R.id.input_verification, "1" + app.requestCode(change, R.id.get_verification, mobile));
        type(change, R.id.new_pwd, "new_pw2");
        type(change, R.id.repeat_pwd, "new_pw2");
        click(change, R.id.submit_btn);
        waitForToast("验证码错误");
        // After a wrong code the screen stays open and the password is unchanged.
        assertFalse(change.isFinishing());
        assertEquals("old_pw1", app.server.user(mobile).get("password"));
    }

    /**
     * Callers log in first, since the change-password item on the Me tab is hidden once logged
     * out, as LogoutTest checks.
     */
    private ModifyPwdActivityNew openChangePassword() {
        click(app.main, R.id.item_changepwd);
        return app.next(app.main, ModifyPwdActivityNew.class);
    }
}
