/*
 * Runs the user-centre list adapter inside a bare Activity, so the adapter's own loading, header
 * and click handling are tested without its usual screen. A signed-in user with one favourited
 * topicCommon item should give one list entry and the user's name in the header. The favourites
 * entry in the header should open UserStoreActivity.
 */
package com.belvaren.xmwb.middle.user;

import android.app.Activity;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_center.AdapterListView;
import com.belvaren.xmwb.activity.user_store.UserStoreActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's action list (user_center.AdapterListView, topic/list.json) in a plain host screen. */
@RunWith(RobolectricTestRunner.class)
public class UserActionListTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void listsTheUsersItemsUnderTheHeader() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", "动作用户");
        String uid = MiddleUsers.signIn(mobile, "secret1");
        // addItem returns the new item's id; favouriting it for this uid puts it into that user's
        // action list.
        String id = server.middleApi.cms.addItem("topicCommon", "参与的话题" + mobile, "", "2026-12-01");
        server.middleApi.cms.addFavorite(uid, id);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(host);
        host.setContentView(list);
        // The host's content is only the bare list, so the header views found below come from what
        // the adapter adds to the list once it is constructed with it.
        AdapterListView adapter = new AdapterListView(host, 10, list);
        list.setAdapter(adapter);
        // A count of 1 means exactly the favourited item was loaded; the wait ends as soon as it
        // arrives.
        TestBackend.waitUntil("the items", () -> adapter.getCount() == 1);
        assertEquals(id, adapter.getList().get(0).getId());
        assertEquals("动作用户", ((TextView) host.findViewById(R.id.txt_user_name_id)).getText().toString());

        host.findViewById(R.id.layout_sc_id).performClick();
        assertEquals(UserStoreActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
