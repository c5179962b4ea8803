/*
 * Tests the password-change screen end to end against StubServer. In the first test a signed-in
 * user requests an SMS code, fills in the old password, the new one twice and the code, and the
 * stored password changes. The second test checks a refusal made on the device and a refusal made
 * by the server. Each test starts the backend and clears the session, then signs in a fresh number
 * so that users never collide.
 */
package com.belvaren.xmwb.middle.user;

import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.fragment.fragment_me.ModifyPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The middle version's change-password screen (settings → 修改密码): SMS code, then XM_USER updatePassword. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The returned handle is used to seed users and to inspect calls, issued SMS codes and
        // stored records.
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void changePasswordWithSmsCode() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(screen, R.id.input_phone, mobile);
        screen.findViewById(R.id.get_verification).performClick();
        // The toast confirms that the code request reached the server; only after that does
        // smsCode(mobile) return a code to type in.
        TestBackend.waitUntil("the SMS code", () -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.old_pwd, "secret1");
        type(screen, R.id.new_pwd, "newpass2");
        type(screen, R.id.repeat_pwd, "newpass2");
        type(screen, R.id.input_verification, server.smsCode(mobile));
        screen.findViewById(R.id.submit_btn).performClick();
        // The screen finishes only when the server accepts the change, so the assertion on the
        // stored password runs after the update.
        TestBackend.waitUntil("the password change", screen::isFinishing);
        assertEquals("newpass2", server.user(mobile).get("password"));
    }

    @Test
    public void refusesMismatchedRepeatAndWrongCode() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(screen, R.id.old_pwd, "secret1");
        type(screen, R.id.new_pwd, "newpass2");
        type(screen, R.id.repeat_pwd, "newpass3");
        type(screen, R.id.input_verification, "123456");
        // The call count taken before the click lets the later assertion prove that no request was
        // sent.
        int calls = server.calls().size();
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("新密码两次输入的不一致", ShadowToast.getTextOfLatestToast());
        // An unchanged count means the mismatched repeat was rejected on the device before any
        // request.
        assertEquals(calls, server.calls().size());

        type(screen, R.id.repeat_pwd, "newpass2");
        screen.findViewById(R.id.submit_btn).performClick();
        // The code "123456" was never issued for this number, so the server refuses it; the screen
        // stays open and the old password is kept.
        TestBackend.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("secret1", server.user(mobile).get("password"));
    }

    /**
     * setText replaces the field's content, so a field can be retyped between submissions, as the
     * refusal test does with repeat_pwd.
     */
    private static void type(ModifyPwdActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
