/*
 * Covers login, registration and password reset through their activities against StubServer. On
 * success paths the test waits for the activity to finish, then checks the app session or the
 * stored user. Refusal paths check the toast and that the activity stays open. For checks made
 * only on the device, they also check that no request was sent. The static type helper fills one
 * EditText by id on any activity.
 */
package com.belvaren.xmwb.middle.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.activity.user_password.ForgetPasswordActivity;
import com.belvaren.xmwb.activity.user_register.UserRegisterActivity;
import com.belvaren.xmwb.common.application.XmBellApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The middle version's account screens against the server stand-in: log in, register, find and reset the password.
 * The user store is the one the current version uses.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        String mobile = MiddleUsers.freshMobile();
        // addUser returns the uid the server assigned, which is compared later with the session's
        // uid.
        String uid = server.addUser(mobile, "secret1", "读者");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, "secret1");
        login.findViewById(R.id.login_submit_btn).performClick();

        TestBackend.waitUntil("the login", login::isFinishing);
        // The login screen reports success to the activity that started it with result code 805.
        assertEquals(805, shadowOf(login).getResultCode());
        assertTrue(XmBellApp.isUserLogin());
        assertEquals(uid, XmBellApp.getUserId());
        // The session's token must be exactly the one the server issued for this user.
        assertEquals(server.user(mobile).get("token"), XmBellApp.getUserToken());

        // the next login form is filled in with the kept account
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals(mobile, ((EditText) again.findViewById(R.id.login_input_user)).getText().toString());
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyFields() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The fields are cleared explicitly because the login form can be prefilled with a
        // remembered account, as the first test shows.
        type(login, R.id.login_input_user, "");
        type(login, R.id.login_input_pwd, "");
        int calls = server.calls().size();
        login.findViewById(R.id.login_submit_btn).performClick();
        assertEquals(login.getString(R.string.text_input_username_and_password), ShadowToast.getTextOfLatestToast());
        // An unchanged call count shows that empty fields are rejected before any request.
        assertEquals(calls, server.calls().size());

        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, "wrong12");
        login.findViewById(R.id.login_submit_btn).performClick();
        // With a wrong password the server refuses the login and the screen shows the server's
        // message.
        TestBackend.waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login leaves the session signed out, as setUp left it.
        assertFalse(XmBellApp.isUserLogin());
    }

    @Test
    public void registerWithTheTextedCode() {
        String mobile = MiddleUsers.freshMobile();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.register_input_phone, mobile);
        register.findViewById(R.id.register_get_verification).performClick();
        // The test waits for the server to issue a code rather than for a toast, because it only
        // needs the code itself.
        TestBackend.waitUntil("the texted code", () -> server.smsCode(mobile) != null);
        type(register, R.id.register_input_verification, server.smsCode(mobile));
        type(register, R.id.register_input_pwd, "newpass1");
        register.findViewById(R.id.register_submit_btn).performClick();

        // Registration finishes the screen only on success; after that the store must hold the new
        // number with the chosen password.
        TestBackend.waitUntil("the registration", register::isFinishing);
        Map<String, Object> user = server.user(mobile);
        assertNotNull(user);
        assertEquals("newpass1", user.get("password"));
    }

    @Test
    public void registerRefusesTakenPhoneBadPasswordAndWrongCode() {
        String taken = MiddleUsers.freshMobile();
        server.addUser(taken, "secret1", null);
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.register_input_phone, taken);
        register.findViewById(R.id.register_get_verification).performClick();
        // A number that is already registered is refused at the code request, so the server never
        // issues a code for it.
        TestBackend.waitUntil("the refusal", () -> "用户已经存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.smsCode(taken));

        String mobile = MiddleUsers.freshMobile();
        type(register, R.id.register_input_phone, mobile);
        type(register, R.id.register_input_verification, "123456");
        // "abc12" has five characters and is rejected on the device with no wait, while "abc123"
        // below, with six characters, passes that check and reaches the server.
        type(register, R.id.register_input_pwd, "abc12");
        register.findViewById(R.id.register_submit_btn).performClick();
        assertEquals("请输入有效的密码！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_input_pwd, "abc123");
        register.findViewById(R.id.register_submit_btn).performClick();
        TestBackend.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves no user record for the new number.
        assertNull(server.user(mobile));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "oldpass1", null);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.forgetpasswordview).performClick();
        // The reset screen is built from the intent that the login screen's link started, so it
        // gets whatever extras the link passes.
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        type(forget, R.id.input_phone, mobile);
        forget.findViewById(R.id.get_verification).performClick();
        TestBackend.waitUntil("the texted code", () -> server.smsCode(mobile) != null);
        type(forget, R.id.input_verification, server.smsCode(mobile));
        type(forget, R.id.new_pwd, "newpass2");
        type(forget, R.id.repeat_pwd, "newpass2");
        forget.findViewById(R.id.submit_btn).performClick();

        TestBackend.waitUntil("the reset", forget::isFinishing);
        assertEquals("newpass2", server.user(mobile).get("password"));
    }

    @Test
    public void passwordResetRefusesUnknownPhoneAndDifferentRepeat() {
        // Built without an intent, unlike the previous test, to show that the reset screen works
        // when opened directly.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        String unknown = MiddleUsers.freshMobile();
        type(forget, R.id.input_phone, unknown);
        forget.findViewById(R.id.get_verification).performClick();
        TestBackend.waitUntil("the refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown number gets no code.
        assertNull(server.smsCode(unknown));

        type(forget, R.id.input_verification, "123456");
        type(forget, R.id.new_pwd, "newpass2");
        type(forget, R.id.repeat_pwd, "newpass3");
        forget.findViewById(R.id.submit_btn).performClick();
        // The mismatch toast is checked straight after the click with no wait, so this check
        // happens on the device.
        assertEquals("二次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
