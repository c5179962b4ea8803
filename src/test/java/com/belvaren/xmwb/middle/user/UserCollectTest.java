/*
 * Tests the collection list against bookmarks seeded directly on the server. Unlike the other
 * classes here it does not sign in through the login screen. signedInSession instead saves a
 * UserEntity through UserLoginHelper, which is where the screen reads the user from. One test
 * removes a bookmark by opening the second row's swipe menu, and the other checks the empty hint.
 */
package com.belvaren.xmwb.middle.user;

import android.os.Looper;
import android.view.View;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_center.UserCollectActivity;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The middle version's collection list against the server stand-in's bookmarks. The screen reads the signed-in user
 * of the app session (the current version's login), as its code does.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCollectTest {

    private StubServer server;

    @Before
    public void setUp() {
        // There is no signedOut call, because each test writes its own session through
        // signedInSession.
        server = TestBackend.start();
    }

    @Test
    public void collectionsAreListedAndOneIsRemovedBySwipe() {
        String uid = signedInSession();
        // The bookmark ids include the uid so they stay distinct from those of other tests' users.
        server.addBookmark(uid, "b-" + uid + "-1", "第一篇收藏");
        server.addBookmark(uid, "b-" + uid + "-2", "第二篇收藏");

        UserCollectActivity collect = Robolectric.buildActivity(UserCollectActivity.class).setup().visible().get();
        SwipeMenuListView list = collect.findViewById(R.id.lv_collect);
        TestBackend.waitUntil("the collections", () -> list.getAdapter().getCount() == 2);
        // Idling lets the rows lay out before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserInboxTest.texts(list).contains("第二篇收藏"));

        // Opening the menu animates, so the test advances the main looper by a second and calls
        // computeScroll to settle the row, leaving the "删除" button in place to be clicked.
        list.smoothOpenMenu(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(1).computeScroll();
        UserInboxTest.find(list.getChildAt(1), "删除").performClick();
        TestBackend.waitUntil("the removal", () -> server.bookmarks(uid).size() == 1);
        // The bookmark left is the one added second, so row 1 held the one added first: the list
        // shows the bookmarks in reverse order of adding.
        assertEquals("b-" + uid + "-2", server.bookmarks(uid).get(0).get("bodyid"));
    }

    @Test
    public void noCollectionsShowsTheEmptyHint() {
        signedInSession();
        UserCollectActivity collect = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
        View empty = collect.findViewById(R.id.no_message_view);
        // The empty hint becomes visible only after the load returns no bookmarks.
        TestBackend.waitUntil("the empty hint", () -> empty.getVisibility() == View.VISIBLE);
    }

    /** A fresh user signed in to the app session. */
    private String signedInSession() {
        String mobile = MiddleUsers.freshMobile();
        // The uid comes from the server so that the bookmarks and the saved session refer to the
        // same user.
        String uid = server.addUser(mobile, "secret1", null);
        UserEntity user = new UserEntity();
        user.setXMWBApp_Uid(uid);
        user.setXMWBApp_Uname(mobile);
        UserLoginHelper.saveUserEntity(user, "true");
        return uid;
    }
}
