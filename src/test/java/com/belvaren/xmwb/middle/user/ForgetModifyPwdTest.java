package com.belvaren.xmwb.middle.user;

import android.content.Intent;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_password.ForgetModifyPwdActivity;
import com.belvaren.xmwb.activity.user_password.ForgetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Setting a new password for a phone that was sent an SMS code (user_password.ForgetModifyPwdActivity, resetPass). */
@RunWith(RobolectricTestRunner.class)
public class ForgetModifyPwdTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The tests clear any signed-in user, so the reset runs as it would for a signed-out user.
        MiddleUsers.signedOut();
    }

    @Test
    public void newPasswordIsSetAfterTheTextedCode() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "oldpass1", null);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget.findViewById(R.id.input_phone), mobile);
        forget.findViewById(R.id.get_verification).performClick();
        TestBackend.waitUntil("the texted code", () -> server.smsCode(mobile) != null);

        ForgetModifyPwdActivity screen = open(mobile);
        type(screen.findViewById(R.id.new_pwd), "new_pw2");
        type(screen.findViewById(R.id.repeat_pwd), "new_pw2");
        screen.findViewById(R.id.submit_btn).performClick();
        TestBackend.waitUntil("the reset", screen::isFinishing);
        assertEquals("new_pw2", server.user(mobile).get("password"));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesBadPasswordsAndAPhoneWithoutCode() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "oldpass1", null);
        ForgetModifyPwdActivity screen = open(mobile);
        // The server call count is recorded, so the test can prove that the three refusals below
        // never reach the network.
        int calls = server.middleApi.calls().size();
        // A hyphen makes the new password unacceptable, while the same text with an underscore
        // passes.
        type(screen.findViewById(R.id.new_pwd), "new-pw2");
        type(screen.findViewById(R.id.repeat_pwd), "new-pw2");
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        // The new password is now valid, but the repeat field still holds the invalid "new-pw2",
        // so the repeat check fails next.
        type(screen.findViewById(R.id.new_pwd), "new_pw2");
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.repeat_pwd), "new_pw3");
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("二次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // All three refusals were decided on the device, so the count is unchanged.
        assertEquals(calls, server.middleApi.calls().size());

        type(screen.findViewById(R.id.repeat_pwd), "new_pw2");
        screen.findViewById(R.id.submit_btn).performClick();
        // Passwords that pass every local check still reach the server, which refuses them because
        // no code was requested for this phone.
        TestBackend.waitUntil("the refusal", () -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("oldpass1", server.user(mobile).get("password"));
    }

    private static ForgetModifyPwdActivity open(String mobile) {
        // The screen takes the phone number from the "phone" extra.
        Intent intent = new Intent().putExtra("phone", mobile);
        return Robolectric.buildActivity(ForgetModifyPwdActivity.class, intent).setup().get();
    }

    private static void type(android.view.View field, String text) {
        ((EditText) field).setText(text);
    }
}
