/*
 * Checks the middle version's user centre, built directly through Robolectric, against the stub
 * server. Each test signs a fresh user in through MiddleUsers, seeds favourites in the server's
 * CMS, and builds UserCenterNewActivity. It then waits until the ExpandableListView's adapter
 * holds one date group before reading rows or clicking them. Clicks are checked by the activity
 * they start, read back with shadowOf. setUp signs out, so a test that signs nobody in sees the
 * logged-out path.
 */
package com.belvaren.xmwb.middle.user;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.user_center.ApplySeedUserActivity;
import com.belvaren.xmwb.activity.user_center.InboxActivity;
import com.belvaren.xmwb.activity.user_center.InformationActivity;
import com.belvaren.xmwb.activity.user_center.UserCenterNewActivity;
import com.belvaren.xmwb.common.entity.NewsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's user centre (UserCenterNewActivity): the user's header, favourites by date, its entries. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterNewTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void showsTheUserAndOpensAFavourite() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", "中心用户");
        String uid = MiddleUsers.signIn(mobile, "secret1");
        // The id returned here is the one the opened article must carry.
        String id = server.middleApi.cms.addItem("article", "收藏的文章" + mobile, "", "2026-12-01");
        server.middleApi.cms.addFavorite(uid, id);

        UserCenterNewActivity center = Robolectric.buildActivity(UserCenterNewActivity.class).setup().get();
        ExpandableListView list = center.findViewById(android.R.id.list);
        // A single favourite on one date yields exactly one group.
        TestBackend.waitUntil("the records", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("中心用户", ((TextView) center.findViewById(R.id.txt_user_name_id)).getText().toString());

        // Item clicks go by flat position, so child 0 of group 0 is converted through its packed
        // position; it sits after its group header.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, child, 0);
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The article screen receives the favourite as a NewsBean under Extra_Name_Info.
        NewsBean news = (NewsBean) opened.getSerializableExtra("Extra_Name_Info");
        assertEquals(id, news.getId());
        assertEquals("收藏的文章" + mobile, news.getTitle());
    }

    @Test
    public void aFavouriteOfNoTypeShowsAsANormalRow() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        String uid = MiddleUsers.signIn(mobile, "secret1");
        // An empty type is the case under test, and the row must still show its title.
        server.middleApi.cms.addFavorite(uid, server.middleApi.cms.addItem("", "无类型的收藏" + mobile, "", "2026-12-01"));

        UserCenterNewActivity center = Robolectric.buildActivity(UserCenterNewActivity.class).setup().get();
        ExpandableListView list = center.findViewById(android.R.id.list);
        TestBackend.waitUntil("the records", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        // The list is measured and laid out at 480×2000 so that it creates row views for
        // TestBackend.texts to read; a ListView has no child rows before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertTrue(TestBackend.texts(list).contains("无类型的收藏" + mobile));
    }

    @Test
    public void entriesOpenTheirScreens() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        UserCenterNewActivity center = Robolectric.buildActivity(UserCenterNewActivity.class).setup().get();
        center.findViewById(R.id.ll_user_set).performClick();
        assertEquals(InformationActivity.class.getName(), next(center));
        center.findViewById(R.id.actionbar_common_right_email).performClick();
        assertEquals(InboxActivity.class.getName(), next(center));
        center.findViewById(R.id.txt_seeder_apply_id).performClick();
        assertEquals(ApplySeedUserActivity.class.getName(), next(center));
    }

    @Test
    public void asksToLogInWhenNobodyIs() {
        // The call count is taken before the activity is built, so the check below shows that no
        // request was sent.
        int calls = server.middleApi.calls().size();
        Robolectric.buildActivity(UserCenterNewActivity.class).setup();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.middleApi.calls().size());
    }

    /**
     * Returns the class name of the next started activity, consuming it, or null when nothing was
     * started.
     */
    private static String next(UserCenterNewActivity center) {
        Intent intent = shadowOf(center).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
