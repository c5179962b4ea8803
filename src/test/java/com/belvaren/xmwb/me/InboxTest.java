/*
 * Tests the Me tab's inbox against the messages the stub server holds for a freshly registered,
 * logged-in account. The server's messages(uid) list is the reference: count gives the unread
 * messages of one type, and byTitle finds a message by the "message" field that a list row shows
 * as its title. The tests open the inbox from the Me tab, then open, read or delete a message in
 * InboxDetailActivity. They hand the detail's result back to the inbox by hand and check the
 * counts, read marks and empty views that follow. rpc calls the server directly, bypassing the
 * app, to set up an empty inbox.
 */
package com.belvaren.xmwb.me;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.userCenter.InboxActivity;
import com.belvaren.xmwb.ui.userCenter.InboxDetailActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.phprpc.PHPRPC_Client;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J18: the Me tab's inbox (InboxActivity with SysInfoFragment / PriceFragment, InboxDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private StubServer server;
    private String uid;

    @Before
    public void setUp() {
        server = TestBackend.start();
        String mobile = AppScreens.newMobile();
        // The tests below expect this account to hold messages, since they read the first list row
        // and the badge.
        uid = server.addUser(mobile, "123456", "收件人");
        AppScreens.logIn(mobile, "123456");
    }

    @After
    public void tearDown() {
        UserLoginHelper.clearLoginState();
    }

    @Test
    public void readingAMessageClearsItsUnreadMark() {
        // Kept as the state before anything is read, so later counts are taken from this snapshot.
        List<Map<String, Object>> stored = server.messages(uid);
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        TextView badge = main.findViewById(R.id.tv_inbox_count);
        // The badge must both be visible and show the total number of messages in the snapshot,
        // e.g. "4" for four stored messages.
        TestBackend.waitUntil("inbox badge", () -> badge.isShown()
                && String.valueOf(stored.size()).equals(badge.getText().toString()));

        main.findViewById(R.id.tv_user_inbox).performClick();
        InboxActivity inbox = AppScreens.next(main, InboxActivity.class);
        TextView sysCount = inbox.findViewById(R.id.tv_sys_count);
        // Type "1" unread messages make up the system count and type "2" unread messages the
        // action count.
        assertEquals(String.valueOf(count(stored, "1")), sysCount.getText().toString());
        assertEquals(String.valueOf(count(stored, "2")), ((TextView) inbox.findViewById(R.id.tv_action_count)).getText().toString());

        ListView list = inbox.findViewById(R.id.lv_user);
        // Builds the list's rows so getChildAt(0) returns a view.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        // The first row starts unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_read_mark).getVisibility());
        String title = ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
        // The row shows the "message" field, so its text is the key for finding the stored record.
        Map<String, Object> message = byTitle(stored, title);

        shadowOf(list).performItemClick(0);
        TestBackend.waitUntil("message marked read on the server",
                () -> "1".equals(byTitle(server.messages(uid), title).get("status")));
        // The rows are built again so the changed read mark shows up.
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_read_mark).getVisibility());

        InboxDetailActivity detail = AppScreens.next(inbox, InboxDetailActivity.class);
        assertEquals(message.get("content"), ((TextView) detail.findViewById(R.id.tv_inbox_detail_content)).getText().toString());
        detail.findViewById(R.id.iv_finish).performClick();
        // Delivers the detail's result to the inbox as onActivityResult would. Reading one system
        // message drops the count by one, e.g. 3 unread become "2"; the first row is taken from
        // the system list the inbox opens on.
        shadowOf(inbox).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertEquals(String.valueOf(count(stored, "1") - 1), sysCount.getText().toString());
    }

    @Test
    public void deletingInTheDetailRemovesTheMessageAndReloadsTheTab() {
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        TextView badge = main.findViewById(R.id.tv_inbox_count);
        // Waiting for the badge means the inbox data has loaded before it is opened.
        TestBackend.waitUntil("inbox badge", badge::isShown);
        main.findViewById(R.id.tv_user_inbox).performClick();
        InboxActivity inbox = AppScreens.next(main, InboxActivity.class);

        // Switches to the tab held by the fragment tagged "priceFragment"; the idle lets the
        // fragment transaction run.
        inbox.findViewById(R.id.rl_price).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = inbox.getSupportFragmentManager().findFragmentByTag("priceFragment").getView().findViewById(R.id.lv_user);
        // That tab lists as many rows as there are unread type "2" messages.
        assertEquals(count(server.messages(uid), "2"), list.getAdapter().getCount());
        shadowOf(list).populateItems();
        String title = ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
        shadowOf(list).performItemClick(0);
        InboxDetailActivity detail = AppScreens.next(inbox, InboxDetailActivity.class);

        detail.findViewById(R.id.tv_delete_detail).performClick();
        // Polls until no message with the opened title remains on the server.
        TestBackend.waitUntil("message deleted on the server", () -> {
            for (Map<String, Object> m : server.messages(uid)) {
                if (title.equals(m.get("message"))) {
                    return false;
                }
            }
            return true;
        });
        // Unlike the reading test, this passes the detail's result intent, which the inbox needs
        // to reload the tab.
        shadowOf(inbox).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        View empty = inbox.getSupportFragmentManager().findFragmentByTag("priceFragment").getView().findViewById(R.id.no_message_view);
        // The empty view appears only after the tab reloads and finds no message left.
        TestBackend.waitUntil("the other-messages tab reloaded empty", empty::isShown);
        // The action count is hidden rather than showing zero.
        assertEquals(View.GONE, inbox.findViewById(R.id.tv_action_count).getVisibility());
    }

    @Test
    public void anEmptyInboxHidesTheBadgeWithoutAnError() {
        // Deletes every message through the server's own call, so the app starts with an empty
        // inbox.
        for (Map<String, Object> m : server.messages(uid)) {
            rpc("delMessageBox", "{\"id\":\"" + m.get("id") + "\"}");
        }
        // Only calls made after this point are searched, so a messageBox call from an earlier test
        // cannot satisfy the wait.
        int before = server.calls().size();
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        TestBackend.waitUntil("inbox asked", () -> server.calls().subList(before, server.calls().size()).contains("rpc:messageBox"));
        // Nothing marks the reply as handled, so the test waits 500 ms of wall time after the
        // request.
        long replied = System.currentTimeMillis() + 500;
        TestBackend.waitUntil("reply handled", () -> System.currentTimeMillis() > replied);
        assertEquals(View.GONE, main.findViewById(R.id.tv_inbox_count).getVisibility());
        // An empty inbox hides the badge and shows no toast, so it is not reported as an error.
        assertNull(ShadowToast.getLatestToast());
    }

    private static void rpc(String function, String json) {
        try {
            // A failing call throws IOException, which is turned into an AssertionError so the
            // test fails at this step.
            new PHPRPC_Client(ApiUrls.regServiceUrl).invoke(function, new Object[]{json}, true);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts messages of the given type whose status is "0"; an empty list gives 0.
     */
    private static int count(List<Map<String, Object>> messages, String type) {
        int n = 0;
        for (Map<String, Object> m : messages) {
            if (type.equals(m.get("type")) && "0".equals(m.get("status"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the first message whose "message" field equals the title and throws when none
     * matches, so a missing message fails the test by name.
     */
    private static Map<String, Object> byTitle(List<Map<String, Object>> messages, String title) {
        for (Map<String, Object> m : messages) {
            if (title.equals(m.get("message"))) {
                return m;
            }
        }
        throw new AssertionError("no message " + title);
    }
}
