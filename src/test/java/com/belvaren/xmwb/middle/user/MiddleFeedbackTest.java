package com.belvaren.xmwb.middle.user;

import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_setting.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The middle version's feedback screen (user_setting.FeedbackActivity): XM_NEWS feedback. */
@RunWith(RobolectricTestRunner.class)
public class MiddleFeedbackTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void feedbackOfTheSignedInUserIsStored() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        // `signIn` returns the uid as a string, and the stored feedback must carry the same value
        // as a number.
        String uid = MiddleUsers.signIn(mobile, "secret1");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        String content = "意见" + mobile;
        ((EditText) screen.findViewById(R.id.et_input)).setText(content);
        ((EditText) screen.findViewById(R.id.et_input_contact)).setText("qq 12345");
        screen.findViewById(R.id.actionbar_right_ibtn).performClick();
        // The cleared input field is the success signal that the wait relies on.
        TestBackend.waitUntil("the feedback", () -> ((EditText) screen.findViewById(R.id.et_input)).length() == 0);

        Map<String, Object> stored = null;
        // The matching entry is found by its content text, which includes the fresh phone number
        // and so is unique to this run. If no entry matches, the null map makes the next line
        // fail.
        for (Map<String, Object> f : server.feedback()) {
            if (content.equals(f.get("content"))) {
                stored = f;
            }
        }
        assertEquals("qq 12345", stored.get("contactifo"));
        assertEquals(Long.parseLong(uid), ((Number) stored.get("uid")).longValue());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contentAndContactAreRequired() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The feedback count before any submit is recorded, so the test can show that neither
        // refusal stores anything.
        int before = server.feedback().size();
        ((EditText) screen.findViewById(R.id.et_input_contact)).setText("qq 12345");
        screen.findViewById(R.id.actionbar_right_ibtn).performClick();
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_input)).setText("意见");
        ((EditText) screen.findViewById(R.id.et_input_contact)).setText(" ");
        // A contact made only of a space counts as empty, so the submit is refused.
        screen.findViewById(R.id.actionbar_right_ibtn).performClick();
        assertEquals("请输入QQ,电话或邮箱哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.feedback().size());
    }
}
