/*
 * Checks phone-and-password login under Robolectric. A successful login updates AppSession and the
 * Me tab and saves encrypted credentials, and those credentials later refill the login screen.
 * Empty fields and a wrong password are refused. Each test adds one user with the nickname 登录者 to
 * the test server and starts on the Me tab, and tearDown closes the screens.
 */
package com.belvaren.xmwb.account;

import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.tabs.AppScreens;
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
import static org.junit.Assert.assertTrue;

/** J9: log in with phone and password from the Me tab (UserLoginActivity + LoginPresenter.login). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AccountScreens app = new AccountScreens();
    private String mobile;

    @Before
    public void setUp() {
        mobile = AppScreens.newMobile();
        app.server.addUser(mobile, "secret1", "登录者");
        app.startOnMeTab();
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void loginShowsTheUserOnTheMeTabAndIsPrefilledNextTime() {
        app.logIn(mobile, "secret1");

        assertTrue(AppSession.isLoggedIn());
        // The session uid must be the one the server assigned to this user.
        assertEquals(app.server.user(mobile).get("uid"), AppSession.getUid());
        assertEquals("登录者", ((TextView) app.main.findViewById(R.id.user_name_id)).getText().toString());
        // The saved login info is JSON for LoginBeen; its password field is encrypted and must
        // decrypt with the app's AES key to the typed password.
        LoginBeen saved = new Gson().fromJson(UserLoginHelper.getLoginInfo(), LoginBeen.class);
        assertEquals("secret1", AesUtils.decrypt(saved.getPassword(), "YOUR_AES_KEY_123"));

        // the next login screen is filled in from the AES-encrypted credentials
        UserLoginHelper.clearLoginState();
        UserLoginActivity again = app.openLogin();
        assertEquals(mobile, ((EditText) again.findViewById(R.id.login_input_user)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.login_input_pwd)).getText().toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        // Counts "rpc:login" entries already in the server's call log, so the comparison below
        // sees only calls made by this test's clicks.
        long logins = app.server.calls().stream().filter("rpc:login"::equals).count();
        UserLoginActivity login = app.openLogin();
        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, "");
        click(login, R.id.login_submit_btn);
        // The empty password is refused with a toast even though the phone is filled in.
        waitForToast("密码不能为空");

        type(login, R.id.login_input_user, "");
        type(login, R.id.login_input_pwd, "secret1");
        click(login, R.id.login_submit_btn);
        // The empty phone is refused in the same way with the password filled in.
        waitForToast("请输入手机号码");
        // Equal counts show both refusals happened in the app without calling the login endpoint.
        assertEquals(logins, app.server.calls().stream().filter("rpc:login"::equals).count());

        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, "secret2");
        click(login, R.id.login_submit_btn);
        // A wrong password does reach the server; the session stays logged out and the login
        // screen stays open for another try.
        waitForToast("密码错误");
        assertFalse(AppSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }
}
