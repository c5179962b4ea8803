package com.belvaren.xmwb.middle.user;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_center.ApplySeedUserActivity;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's community liaison application (申请成为社区联络员) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApplySeedUserTest {

    private StubServer server;
    private String mobile;
    private ApplySeedUserActivity form;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The previous sign-in is cleared before signing in a fresh user, so the application is
        // stored on this test's account.
        MiddleUsers.signedOut();
        mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", "联络员");
        MiddleUsers.signIn(mobile, "secret1");
        form = Robolectric.buildActivity(ApplySeedUserActivity.class).setup().get();
        UserAccountTest.type(form, R.id.et_name, "张三");
        UserAccountTest.type(form, R.id.et_address, "上海市黄浦区九江路");
        UserAccountTest.type(form, R.id.et_dooraddress, "41号");
        form.findViewById(R.id.layout_education_select).performClick();
        PopupWindow pop = shadowOf(form.getApplication()).getLatestPopupWindow();
        // Confirming the popup without choosing anything keeps its default selection, which later
        // arrives at the server as "初中及以下".
        pop.getContentView().findViewById(R.id.btn_pop_confirm).performClick();
        ((TextView) form.findViewById(R.id.ch_protocol)).performClick();
    }

    @Test
    public void applicationIsStoredAndTheUserBecomesALiaison() {
        UserAccountTest.type(form, R.id.et_idcard, "310101198506120028");
        // The birthday is taken from the ID number's digits 7–14: 19850612 gives "1985-06-12".
        assertEquals("1985-06-12", ((TextView) form.findViewById(R.id.tv_birthday)).getText().toString());
        form.findViewById(R.id.submit_btn).performClick();
        TestBackend.waitUntil("the application", form::isFinishing);

        // On success the form finishes with result code 1220, which its caller receives.
        assertEquals(1220, shadowOf(form).getResultCode());
        Map<?, ?> stored = (Map<?, ?>) server.user(mobile).get("seedApplication");
        assertEquals("张三", stored.get("name"));
        assertEquals("310101198506120028", stored.get("idcard"));
        assertEquals("1985-06-12", stored.get("birthday"));
        assertEquals("41号", stored.get("dooraddress"));
        assertEquals("初中及以下", stored.get("education"));
        // A stored application turns the user's `usertype` into "1".
        assertEquals("1", server.user(mobile).get("usertype"));
    }

    @Test
    public void idCardWithAWrongCheckDigitIsRefused() {
        // This number differs from the accepted one only in its last digit, the check digit, so
        // the checksum alone makes it invalid.
        UserAccountTest.type(form, R.id.et_idcard, "310101198506120027");
        form.findViewById(R.id.submit_btn).performClick();

        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The refusal happens on the device, so the server holds no application.
        assertNull(server.user(mobile).get("seedApplication"));
    }
}
