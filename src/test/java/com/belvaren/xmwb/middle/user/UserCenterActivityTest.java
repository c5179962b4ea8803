/*
 * Tests the user-centre screen with header records. After the user signs in and favourites one
 * article, the list shows the record with its action label and the user's name in the header.
 * Clicking the record opens ArticleActivity with a NewsBean of that id, and each header entry
 * starts its own screen. next reads and removes the next started intent, returning null if nothing
 * was started.
 */
package com.belvaren.xmwb.middle.user;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.user_center.ApplySeedUserActivity;
import com.belvaren.xmwb.activity.user_center.InboxActivity;
import com.belvaren.xmwb.activity.user_center.InformationActivity;
import com.belvaren.xmwb.activity.user_center.UserCenterActivity;
import com.belvaren.xmwb.activity.user_center.UserCenterNewActivity;
import com.belvaren.xmwb.activity.user_store.UserStoreActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older user centre (user_center.UserCenterActivity): header, the user's records, the entries. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void listsTheRecordsAndOpensOne() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", "记录用户");
        String uid = MiddleUsers.signIn(mobile, "secret1");
        String id = server.middleApi.cms.addItem("article", "收藏记录" + mobile, "", "2026-12-01");
        server.middleApi.cms.addFavorite(uid, id);

        // visible() attaches the window so the list lays out its rows; getChildAt below needs rows
        // that are already laid out.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.listview_useraction)).getRefreshableView();
        // UserInboxTest.texts collects the strings shown in the list; waiting for the unique title
        // orders the checks after the load.
        TestBackend.waitUntil("the records", () -> UserInboxTest.texts(list).contains("收藏记录" + mobile));
        assertEquals("记录用户", ((TextView) center.findViewById(R.id.txt_user_name_id)).getText().toString());
        // The record row also shows its action kind, "收藏".
        assertTrue(UserInboxTest.texts(list).contains("收藏"));

        // Header rows come first in the ListView, so the first record sits at the position equal
        // to the header count.
        int row = list.getHeaderViewsCount();
        // Passing the row view, its position and an id of 0 fires the item click listener as a tap
        // would.
        list.performItemClick(list.getChildAt(row), row, 0);
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The article travels as a serialized NewsBean under "Extra_Name_Info".
        assertEquals(id, ((NewsBean) opened.getSerializableExtra("Extra_Name_Info")).getId());
    }

    @Test
    public void entriesOpenTheirScreens() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup before the entries are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        center.findViewById(R.id.layout_sc_id).performClick();
        // Each call to next removes one intent, so every click is checked against the screen it
        // started itself.
        assertEquals(UserStoreActivity.class.getName(), next(center));
        center.findViewById(R.id.ll_complaint).performClick();
        assertEquals(UserCenterNewActivity.class.getName(), next(center));
        center.findViewById(R.id.img_user_headphoto_id).performClick();
        assertEquals(InformationActivity.class.getName(), next(center));
        center.findViewById(R.id.txt_seeder_apply_id).performClick();
        assertEquals(ApplySeedUserActivity.class.getName(), next(center));
        center.findViewById(R.id.actionbar_common_right_email).performClick();
        assertEquals(InboxActivity.class.getName(), next(center));
    }

    private static String next(UserCenterActivity center) {
        Intent intent = shadowOf(center).getNextStartedActivity();
        // Returning null instead of dereferencing makes an entry that starts nothing fail on the
        // equality check and not with a NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
