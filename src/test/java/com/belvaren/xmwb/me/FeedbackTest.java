/*
 * Tests the feedback screen reached from the Me tab against the stub server. setUp starts the
 * backend, registers and logs in a fresh account, opens the app on the Me tab and taps the advice
 * row to reach FeedbackActivity. Every test fills the two fields through submit and then checks
 * what the stub server stored and which toast came last. The ban test reopens the screen and
 * replaces the feedback field, so submit and input always act on the screen currently open.
 * tearDown clears the login state so the next test starts logged out.
 */
package com.belvaren.xmwb.me;

import android.os.Looper;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.user_setting.FeedbackActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.chaychan.library.BottomBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J20: feedback from the Me tab (FeedbackActivity, P3 feedback). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private StubServer server;
    /**
     * Id the stub server gave this account, as text; stored records hold it as a number.
     */
    private String uid;
    private MainActivity main;
    /**
     * Reassigned when a test reopens the screen, because submit and input read it on every call.
     */
    private FeedbackActivity feedback;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // A new number per setUp, so addUser never meets an account an earlier test already
        // registered.
        String mobile = AppScreens.newMobile();
        uid = server.addUser(mobile, "123456", "反馈者");
        // Logging in before the app starts means the Me tab is built for this account.
        AppScreens.logIn(mobile, "123456");
        main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        main.findViewById(R.id.item_advice).performClick();
        feedback = AppScreens.next(main, FeedbackActivity.class);
    }

    @After
    public void tearDown() {
        // The login is kept outside the activities, so without this the next test would start
        // already logged in.
        UserLoginHelper.clearLoginState();
    }

    @Test
    public void theServerStoresTheFeedback() {
        // Counting first lets the test find its own record at index before, whatever earlier tests
        // left on the server.
        int before = server.feedback().size();
        // Both values are padded with spaces; the assertions below show they are trimmed before
        // sending.
        submit("  夜间模式下字太小了  ", " reader@example.com ");
        // The upload can finish after submit returns, so the test polls the server instead of
        // checking at once.
        TestBackend.waitUntil("feedback stored", () -> server.feedback().size() == before + 1);
        Map<String, Object> stored = server.feedback().get(before);
        assertEquals("夜间模式下字太小了", stored.get("content"));
        assertEquals("reader@example.com", stored.get("contactifo"));
        // The stored uid may be any Number type; longValue then String.valueOf turns, for example,
        // 42 into "42" to compare with uid.
        assertEquals(uid, String.valueOf(((Number) stored.get("uid")).longValue()));
        // The fields are emptied only once the reply is handled, so this is polled too.
        TestBackend.waitUntil("inputs cleared", () -> input().getText().length() == 0);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextOrContactIsRefusedBeforeSending() {
        List<Map<String, Object>> before = server.feedback();
        // Text made only of spaces counts as empty and is refused with the content prompt.
        submit("   ", "reader@example.com");
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        // The content now passes, so the empty contact is the check that fails.
        submit("页面打不开", "");
        assertEquals("请输入QQ,电话或邮箱哦", ShadowToast.getTextOfLatestToast());
        // Neither refused submission reached the server, so the stored count has not moved.
        assertEquals(before.size(), server.feedback().size());
    }

    @Test
    public void feedbackOpenedJustBeforeABanLogsTheUserOutIsStillSent() {
        // Leaving the screen and switching to the first tab makes the next return to the Me tab
        // fetch the account's status again.
        feedback.findViewById(R.id.actionbar_common_left_ibtn).performClick();
        AppScreens.selectTab(main, 0);
        // The stub server changes this account's status, so the next status query logs the user
        // out.
        server.setUserStatus(uid, "-1", "1", "");
        // back on the Me tab the app asks for the account's status; 意见反馈 is tapped before the answer is in
        ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getChildAt(AppScreens.ME_TAB).performClick();
        main.findViewById(R.id.item_advice).performClick();
        feedback = AppScreens.next(main, FeedbackActivity.class);
        // The logout lands after the feedback screen is already open, which is the race this test
        // covers.
        TestBackend.waitUntil("logged out by the ban", () -> !AppSession.isLoggedIn());

        int before = server.feedback().size();
        submit("为什么我的账号被封了", "reader@example.com");
        TestBackend.waitUntil("feedback stored", () -> server.feedback().size() == before + 1);
        Map<String, Object> stored = server.feedback().get(before);
        assertEquals("为什么我的账号被封了", stored.get("content"));
        // With nobody logged in at send time, the record carries -1 as its uid.
        assertEquals(-1L, ((Number) stored.get("uid")).longValue());
        // The reply arrives later here, so the thank-you toast is polled for rather than read at
        // once.
        TestBackend.waitUntil("thanked", () -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills both fields, taps the send button and drains the main looper, so toasts from the
     * checks exist before the caller asserts.
     */
    private void submit(String text, String contact) {
        input().setText(text);
        ((EditText) feedback.findViewById(R.id.et_input_contact)).setText(contact);
        feedback.findViewById(R.id.actionbar_right_ibtn).performClick();
        // Without this idle, work posted to the main looper by the click could still be pending
        // when the caller reads the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText input() {
        return feedback.findViewById(R.id.et_input);
    }
}
