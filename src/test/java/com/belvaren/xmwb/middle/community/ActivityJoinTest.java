/*
 * Calls the JS bridge methods of a community activity page, ActivityJoin and GrabTicket, directly
 * from the test rather than from a web page. setUp signs in a fresh user and builds the bridge on
 * a ProgressWebView in a plain host, with a NewsBean of the activity kind and a random id. Results
 * are read from the server's community records, which find matches on the signed-in uid and this
 * activity id. For tickets, the test also reads the API's call log.
 */
package com.belvaren.xmwb.middle.community;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.middle.user.MiddleUsers;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.listener.JsCallAndroidInterface;
import com.belvaren.xmwb.view.ProgressWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.CommunityApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30: a community activity's page (the article web view's JS bridge) joins the activity through the join dialog
 * and takes a ticket, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJoinTest {

    private StubServer server;
    private CommunityApi community;
    private FragmentActivity host;
    private JsCallAndroidInterface js;
    private String uid;
    private String activityId;

    @Before
    public void setUp() {
        server = TestBackend.start();
        community = server.middleApi.community;
        // A random id keeps this test's registrations and tickets apart from any others the server
        // holds.
        activityId = "act-" + UUID.randomUUID();
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "123456", "邻居");
        uid = MiddleUsers.signIn(mobile, "123456");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsBean news = new NewsBean();
        news.setId(activityId);
        news.setType("activity");
        ProgressWebView web = new ProgressWebView(host);
        host.setContentView(web);
        // The bridge gets the host, its web view and the NewsBean, whose id and type are those of
        // the activity being joined.
        js = new JsCallAndroidInterface(host, web, news);
    }

    private Dialog openJoinDialog() {
        // Idling the main looper lets queued work run, so the dialog is shown before the latest
        // one is fetched.
        js.ActivityJoin();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void activityJoinedWithDialogNameAndPhone() {
        Dialog dialog = openJoinDialog();
        ((EditText) dialog.findViewById(R.id.text_input_userid)).setText("王小明");
        ((EditText) dialog.findViewById(R.id.text_input_userphone)).setText("13911112222");
        dialog.findViewById(R.id.btn_submit_id).performClick();

        // The wait is for a record under this uid and this activity.
        TestBackend.waitUntil("the sign-up", () -> find(community.registrations()) != null);
        Map<String, String> r = find(community.registrations());
        assertEquals("王小明", r.get("name"));
        assertEquals("13911112222", r.get("phone"));
    }

    @Test
    public void emptyPhoneIsNotSent() {
        Dialog dialog = openJoinDialog();
        ((EditText) dialog.findViewById(R.id.text_input_userphone)).setText("");
        dialog.findViewById(R.id.btn_submit_id).performClick();
        // After idling, the dialog must still be open and no record may exist, so an empty phone
        // leaves the dialog up and records nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(null, find(community.registrations()));
    }

    @Test
    public void ticketTakenOnceOnly() {
        js.GrabTicket();
        TestBackend.waitUntil("the ticket", () -> find(community.tickets()) != null);
        // The count of ticket requests so far lets the test wait until the second request has been
        // sent.
        int before = tickets(server.middleApi.calls());
        js.GrabTicket();
        TestBackend.waitUntil("the second request", () -> tickets(server.middleApi.calls()) > before);
        // The idle lets the second reply be handled before the tickets are counted; whatever the
        // number of requests, this uid must hold exactly one ticket.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Map<String, String> t : community.tickets()) {
            if (uid.equals(t.get("uid"))) n++;
        }
        assertEquals(1, n);
    }

    /**
     * Counts the entries in the call log that exactly equal the ticket request's method and path.
     */
    private static int tickets(List<String> calls) {
        int n = 0;
        for (String c : calls) {
            if (c.equals("POST activity/ticket/get")) n++;
        }
        return n;
    }

    /**
     * Returns the first record that has both this test's uid and its activity id, or null when
     * there is none.
     */
    private Map<String, String> find(List<Map<String, String>> list) {
        for (Map<String, String> r : list) {
            if (uid.equals(r.get("uid")) && activityId.equals(r.get("activityId"))) return r;
        }
        return null;
    }
}
