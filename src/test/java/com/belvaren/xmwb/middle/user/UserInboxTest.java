/*
 * Checks the inbox screen and the station-mail checker against the messages the test server stores
 * for a newly created, signed-in user. Each test starts the server, signs out and then signs in
 * its own fresh mobile number. It compares what the screens show with the server's message
 * records, filtered by their "type" field: type "2" rows fill the user list and type "1" rows fill
 * the system list. The static helpers texts and find walk a view tree, and the other user tests in
 * this package reuse them.
 */
package com.belvaren.xmwb.middle.user;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_center.InboxActivity;
import com.belvaren.xmwb.activity.user_setting.SettingActivity;
import com.belvaren.xmwb.common.application.StationEmail;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's inbox (user messages and system notices) against the server stand-in's messages. */
@RunWith(RobolectricTestRunner.class)
public class UserInboxTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The server is started before signing out, so every test begins without a session and
        // users from earlier tests never share a mobile number with this one.
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void inboxListsTheUsersMessagesAndDeletesOneBySwipe() {
        String mobile = MiddleUsers.freshMobile();
        String uid = server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        // The new user's first type "2" record is read before the screen opens; its "message" text
        // is what the single list row must show.
        Map<String, Object> notice = messages(uid, "2").get(0);

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().visible().get();
        SwipeMenuListView list = inbox.findViewById(R.id.lv_user);
        // The adapter fills only after the server replies, so the count is polled; the idle that
        // follows lets the row views exist before their text is read.
        TestBackend.waitUntil("the user messages", () -> list.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains(String.valueOf(notice.get("message"))));

        list.smoothOpenMenu(0);
        // the menu slides open as the row is drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing draws the row here, so computeScroll is called by hand to apply the scroller's
        // position and bring the menu's button into the row's view tree.
        list.getChildAt(0).computeScroll();
        find(list.getChildAt(0), "删除").performClick();
        // The deletion is checked on the server's record first, then on the adapter; the two type
        // "1" notices must be untouched by it.
        TestBackend.waitUntil("the delete", () -> messages(uid, "2").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(2, messages(uid, "1").size());

        // the system tab lists the notices
        inbox.findViewById(R.id.tv_sys).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sys = inbox.findViewById(R.id.lv_sys);
        // The system list has no adapter until the tab loads, so the null check must come before
        // getCount.
        TestBackend.waitUntil("the notices", () -> sys.getAdapter() != null && sys.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(sys).contains(String.valueOf(messages(uid, "1").get(0).get("message"))));
    }

    @Test
    public void unreadMessageIsAnnouncedOnceAndOpensTheInbox() throws ReflectiveOperationException {
        // a new process: no station-mail checker yet (a singleton the test JVM keeps)
        Field single = StationEmail.class.getDeclaredField("stationemail");
        single.setAccessible(true);
        single.set(null, null);
        String mobile = MiddleUsers.freshMobile();
        String uid = server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        Map<String, Object> notice = messages(uid, "2").get(0);

        // the home screen hands its context to the checker, which checks at once
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StationEmail.getInstence().setmContext(host, true);
        TestBackend.waitUntil("the announcement", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(texts(root).contains("收到一条新的消息") && texts(root).contains(String.valueOf(notice.get("message"))));
        find(root, "确定").performClick();
        // Confirming the dialog starts the inbox from the host activity whose context was handed
        // to the checker.
        assertEquals(InboxActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // checked again: the message was seen, no second announcement
        int calls = server.middleApi.calls().size();
        StationEmail.getInstence().reRunnableStart(true);
        TestBackend.waitUntil("the next check", () -> server.middleApi.calls().size() > calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Stops the repeating check so it does not keep running into later tests.
        StationEmail.getInstence().runnableStop();
    }

    /**
     * Only records whose "type" equals the given string are kept; a type stored as a non-string
     * value would never match and would be dropped.
     */
    private List<Map<String, Object>> messages(String uid, String type) {
        List<Map<String, Object>> out = server.messages(uid);
        out.removeIf(m -> !type.equals(m.get("type")));
        return out;
    }

    /**
     * Depth-first text of a view tree: each TextView adds its text and a newline, and its children
     * follow in order, so a group holding TextViews "a" and "b" gives "a\nb\n". Visibility is not
     * checked, so hidden views are included.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the given string
     * exactly, or null when none matches; a caller that calls performClick on the result then
     * fails with a NullPointerException.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
