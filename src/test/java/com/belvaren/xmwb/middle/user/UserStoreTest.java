/*
 * Checks the stored-items screen against favorites the server holds for a signed-in user. The test
 * adds two articles and stores both for the user. It then opens the screen, checks the listed rows
 * and the item a row opens, and removes one row by swiping its menu open. The removal is then
 * checked both in the server's favorites and in the list's adapter.
 */
package com.belvaren.xmwb.middle.user;

import android.content.Intent;
import android.os.Looper;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_store.UserStoreActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's stored items (user_store.UserStoreActivity): member/listFavorite.json, removed by swipe. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void storedItemsAreListedOpenedAndOneIsRemovedBySwipe() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        String uid = MiddleUsers.signIn(mobile, "secret1");
        // Titles include the mobile number, so rows from earlier tests cannot match the text
        // checks.
        String first = server.middleApi.cms.addItem("article", "先存的" + mobile, "", "2026-12-01");
        String second = server.middleApi.cms.addItem("article", "后存的" + mobile, "", "2026-12-02");
        server.middleApi.cms.addFavorite(uid, first);
        server.middleApi.cms.addFavorite(uid, second);

        UserStoreActivity store = Robolectric.buildActivity(UserStoreActivity.class).setup().visible().get();
        SwipeMenuListView list = store.findViewById(R.id.view_content);
        TestBackend.waitUntil("the stored items", () -> list.getAdapter().getCount() == 3); // 2 rows + the footer
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserInboxTest.texts(list).contains("后存的" + mobile));

        // Row 0 opens the item stored second, so the list shows the latest stored item first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(store).getNextStartedActivity();
        assertEquals(second, ((NewsBean) opened.getSerializableExtra("Extra_Name_Info")).getId());

        // Row 1 holds the item stored first; removing it must leave only the second on the server.
        list.smoothOpenMenu(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(1).computeScroll();
        UserInboxTest.find(list.getChildAt(1), "删除").performClick();
        TestBackend.waitUntil("the removal", () -> server.middleApi.cms.favorites(uid).size() == 1);
        assertEquals(Collections.singletonList(second), server.middleApi.cms.favorites(uid));
        // The adapter count goes from 3 to 2, because the footer stays.
        TestBackend.waitUntil("the row gone", () -> list.getAdapter().getCount() == 2);
    }
}
