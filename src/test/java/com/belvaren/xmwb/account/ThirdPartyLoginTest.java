/*
 * Checks third-party sign-in under Robolectric for QQ, WeChat and Weibo. An account that is not
 * yet bound leads to BindPhoneActivity. There, a free phone creates a new account and logs it in,
 * while a phone with an account goes through BindPhoneNextActivity and logs in as that account.
 * Results are read from the test server's SNS bindings, whose platform is asserted as "3" for QQ,
 * "4" for WeChat and "5" for Weibo, and from AppSession and the Me tab.
 */
package com.belvaren.xmwb.account;

import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.userCenter.BindPhoneActivity;
import com.belvaren.xmwb.ui.userCenter.BindPhoneNextActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.belvaren.xmwb.account.AccountScreens.click;
import static com.belvaren.xmwb.account.AccountScreens.type;
import static com.belvaren.xmwb.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: QQ, WeChat and Weibo sign-in (checkForSNS), and binding an unbound account to a phone in BindPhoneActivity
 * (→ BindPhoneNextActivity for a phone that has an account) with regForSNS.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private final AccountScreens app = new AccountScreens();
    private String mobile;

    @Before
    public void setUp() {
        mobile = AppScreens.newMobile();
        // No user is added here; only the WeChat test gives the phone an account before binding.
        app.startOnMeTab();
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void qqAccountIsBoundToANewPhoneThenLogsInDirectly() {
        // On a first QQ sign-in from the Me tab the bind screen is started, so the test polls for
        // it.
        click(app.main, R.id.fast_login_qq_btn);
        TestBackend.waitUntil("bind screen", () -> shadowOf(app.main).peekNextStartedActivity() != null);
        BindPhoneActivity bind = app.next(app.main, BindPhoneActivity.class);
        bindPhone(bind, mobile);
        // The new account's uid comes from the server and must match both the binding and the
        // session.
        String uid = (String) app.server.user(mobile).get("uid");
        assertEquals("3", bindingOf(uid).get("platform"));
        assertEquals(uid, AppSession.getUid());
        assertEquals(app.server.user(mobile).get("nickname"),
                ((TextView) app.main.findViewById(R.id.user_name_id)).getText().toString());

        // logged out, the same QQ account now logs straight in
        click(app.main, R.id.user_logout);
        TestBackend.waitUntil("logged out", () -> !AppSession.isLoggedIn());
        click(app.main, R.id.fast_login_qq_btn); // the QQ session is still valid: this signs out of QQ
        // The second tap signs in again; with the binding made above it logs straight in.
        click(app.main, R.id.fast_login_qq_btn);
        TestBackend.waitUntil("logged in", AppSession::isLoggedIn);
        assertEquals(uid, AppSession.getUid());
        // No bind screen is started the second time.
        assertNull(shadowOf(app.main).peekNextStartedActivity());
    }

    @Test
    public void weChatAccountIsBoundToAPhoneThatHasAnAccount() {
        String uid = app.server.addUser(mobile, "123456", "微信用户");
        UserLoginActivity login = app.openLogin();
        // The WeChat code is built from the phone, so each test's code differs.
        app.weChatSignsIn(login, "wxcode" + mobile);
        // The login screen finishes once WeChat signs in, and the bind screen is then started from
        // the main activity.
        assertTrue(login.isFinishing());
        TestBackend.waitUntil("bind screen", () -> shadowOf(app.main).peekNextStartedActivity() != null);
        BindPhoneActivity bind = app.next(app.main, BindPhoneActivity.class);

        type(bind, R.id.et_input_phone, mobile);
        app.typeNewCode(bind, R.id.tv_get_verification, R.id.et_input_code, mobile);
        click(bind, R.id.bind_submit_btn);
        // A phone that already has an account leads to the next screen instead of logging in at
        // once.
        TestBackend.waitUntil("phone has an account", () -> shadowOf(bind).peekNextStartedActivity() != null);
        BindPhoneNextActivity next = app.next(bind, BindPhoneNextActivity.class);
        assertEquals(mobile, ((TextView) next.findViewById(R.id.tv_phoneNum)).getText().toString());
        click(next, R.id.bind_phone_continue_btn);
        TestBackend.waitUntil("logged in", AppSession::isLoggedIn);
        // The intent back to main must carry isThirdLogin 2; 0 is returned when the extra is
        // missing.
        assertEquals(2, app.backToMain(next).getIntExtra("isThirdLogin", 0));

        // The session uses the existing account and its nickname instead of a new one.
        assertEquals(uid, AppSession.getUid());
        assertEquals("4", bindingOf(uid).get("platform"));
        assertEquals("微信用户", ((TextView) app.main.findViewById(R.id.user_name_id)).getText().toString());
    }

    @Test
    public void weiboAccountFromTheLoginScreenIsBoundToANewPhone() {
        UserLoginActivity login = app.openLogin();
        click(login, R.id.fast_login_weibo_btn);
        // Here the bind screen is started by the login activity itself, so the test polls the
        // login screen.
        TestBackend.waitUntil("bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        bindPhone(app.next(login, BindPhoneActivity.class), mobile);
        assertEquals("5", bindingOf((String) app.server.user(mobile).get("uid")).get("platform"));
    }

    @Test
    public void wrongCodeBindsNothing() {
        click(app.main, R.id.fast_login_qq_btn);
        TestBackend.waitUntil("bind screen", () -> shadowOf(app.main).peekNextStartedActivity() != null);
        BindPhoneActivity bind = app.next(app.main, BindPhoneActivity.class);
        type(bind, R.id.et_input_phone, mobile);
        // Prefixing "1" makes a code that cannot match the one issued.
        type(bind, R.id.et_input_code, "1" + app.requestCode(bind, R.id.tv_get_verification, mobile));
        click(bind, R.id.bind_submit_btn);
        waitForToast("验证码错误");
        // No account is created for the phone and no one is logged in.
        assertNull(app.server.user(mobile));
        assertFalse(AppSession.isLoggedIn());
    }

    /** Phone and SMS code on the bind screen; a free phone gets a new account and the user is logged in. */
    private void bindPhone(BindPhoneActivity bind, String phone) {
        // Needs the bind screen to be showing and the phone to be free; it waits for the login,
        // then checks the intent back to main.
        type(bind, R.id.et_input_phone, phone);
        app.typeNewCode(bind, R.id.tv_get_verification, R.id.et_input_code, phone);
        click(bind, R.id.bind_submit_btn);
        TestBackend.waitUntil("logged in", AppSession::isLoggedIn);
        assertEquals(2, app.backToMain(bind).getIntExtra("isThirdLogin", 0));
    }

    /**
     * Returns the first binding whose uid matches; fails the test with an AssertionError when none
     * does.
     */
    private Map<String, Object> bindingOf(String uid) {
        for (Map<String, Object> b : app.server.snsBindings()) {
            if (uid.equals(b.get("uid"))) {
                return b;
            }
        }
        throw new AssertionError("no binding for " + uid);
    }
}
