/*
 * Tests the Me tab's favourites against StubServer with a freshly registered, logged-in user.
 * Bookmarks are made either through the article toolbar or directly through the collectContent
 * RPC, then UserCollectActivity is opened from the Me tab and its list is checked against
 * server.bookmarks(uid). The cases cover opening a favourite, swipe deletion, the list emptying
 * after unbookmarking in the article, and the login redirect when logged out. setUp logs a user in
 * before every test and tearDown clears it, so a test that needs no user clears the login itself.
 */
package com.belvaren.xmwb.me;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.userCenter.UserCollectActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.phprpc.PHPRPC_Client;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19/J7: the Me tab's favourites (UserCollectActivity + CollectListAdapter). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private StubServer server;
    private String uid;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // A new mobile per test keeps addUser from meeting an existing user; the returned uid keys
        // every bookmark lookup.
        String mobile = AppScreens.newMobile();
        uid = server.addUser(mobile, "123456", "收藏者");
        AppScreens.logIn(mobile, "123456");
    }

    @After
    public void tearDown() {
        UserLoginHelper.clearLoginState();
    }

    @Test
    public void listsWhatTheArticleScreenBookmarkedAndOpensIt() {
        MainActivity main = AppScreens.startApp();
        XMH5WebActivity article = AppScreens.openFirstVideo(main);
        NewsBeanOld news = (NewsBeanOld) article.getIntent().getSerializableExtra("Extra_Name_Info");
        article.findViewById(R.id.btn_tool_collect_id).performClick();
        // Waits for the server to hold the bookmark, so the favourites screen has something to
        // fetch.
        TestBackend.waitUntil("bookmark stored", () -> server.bookmarks(uid).size() == 1);

        UserCollectActivity favourites = openFavourites(main);
        ListView list = favourites.findViewById(R.id.lv_collect);
        TestBackend.waitUntil("favourites listed", () -> list.getAdapter().getCount() == 1);
        // populateItems makes the ListView create its rows, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        assertEquals(news.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_collect_title)).getText().toString());

        shadowOf(list).performItemClick(0);
        XMH5WebActivity reopened = AppScreens.next(favourites, XMH5WebActivity.class);
        NewsBeanOld opened = (NewsBeanOld) reopened.getIntent().getSerializableExtra("Extra_Name_Info");
        // The reopened article must carry the same content body id and link that were bookmarked.
        assertEquals(news.getContentBodyId(), opened.getContentBodyId());
        assertEquals(news.getLink(), opened.getLink());
    }

    @Test
    public void swipeDeleteRemovesTheBookmark() {
        List<Map<String, Object>> articles = server.articles();
        bookmark(articles.get(0));
        bookmark(articles.get(1));
        UserCollectActivity favourites = openFavourites(AppScreens.startApp());
        SwipeMenuListView list = favourites.findViewById(R.id.lv_collect);
        TestBackend.waitUntil("favourites listed", () -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        // Row 1's title is the one expected to survive deleting row 0.
        String kept = ((TextView) list.getChildAt(1).findViewById(R.id.tv_collect_title)).getText().toString();

        // Row 0's swipe menu is opened, given 500 ms of looper time to finish, then drawn onto a
        // 1080×1920 bitmap before its delete label is searched.
        AppScreens.layout(list);
        list.smoothOpenMenu(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // findText returns null when the label is not found, so a missing delete entry throws
        // here.
        findText(list.getChildAt(0), "删除").performClick();
        TestBackend.waitUntil("bookmark deleted", () -> server.bookmarks(uid).size() == 1);
        // The remaining server bookmark must be the row kept on screen.
        assertEquals(kept, server.bookmarks(uid).get(0).get("title"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void unbookmarkingInTheArticleEmptiesTheListOnReturn() {
        bookmark(server.articles().get(0));
        UserCollectActivity favourites = openFavourites(AppScreens.startApp());
        ListView list = favourites.findViewById(R.id.lv_collect);
        TestBackend.waitUntil("favourites listed", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        XMH5WebActivity article = AppScreens.next(favourites, XMH5WebActivity.class);
        // Waits until the article's bean reports the bookmark, so the following toolbar click acts
        // on a bookmarked article.
        TestBackend.waitUntil("article knows it is bookmarked", () -> {
            NewsBeanOld news = (NewsBeanOld) article.getIntent().getSerializableExtra("Extra_Name_Info");
            return news.iscollected();
        });

        article.findViewById(R.id.btn_tool_collect_id).performClick();
        TestBackend.waitUntil("bookmark deleted", () -> server.bookmarks(uid).isEmpty());
        article.findViewById(R.id.title_bar_left_btn).performClick();
        // The article's result code and intent are handed to the favourites screen by hand after
        // its back button, as if the favourites screen had been resumed with that result.
        shadowOf(favourites).receiveResult(article.getIntent(), shadowOf(article).getResultCode(),
                shadowOf(article).getResultIntent());
        // no_message_view shown marks the empty state; the adapter must then hold no items.
        TestBackend.waitUntil("empty favourites", () -> favourites.findViewById(R.id.no_message_view).isShown());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void loggedOutFavouritesAndFeedbackAskForLogin() {
        // Clears the login made in setUp, so this test runs logged out.
        UserLoginHelper.clearLoginState();
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        main.findViewById(R.id.item_fav).performClick();
        AppScreens.next(main, UserLoginActivity.class);
        // Both the favourites and the feedback entries must lead from main to UserLoginActivity.
        main.findViewById(R.id.item_advice).performClick();
        AppScreens.next(main, UserLoginActivity.class);
    }

    // ---- helpers ----

    private static UserCollectActivity openFavourites(MainActivity main) {
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        main.findViewById(R.id.item_fav).performClick();
        return AppScreens.next(main, UserCollectActivity.class);
    }

    /** What the article toolbar sends to bookmark an article (collectContent). */
    private void bookmark(Map<String, Object> article) {
        // Fields match those the article toolbar sends; the link follows the server's article URL
        // form and unixtime is sent as a string.
        Map<String, Object> args = new HashMap<>();
        args.put("uid", uid);
        args.put("bodyid", article.get("id"));
        args.put("title", article.get("title"));
        args.put("link", server.baseUrl() + "article/" + article.get("id") + ".html");
        args.put("image", "");
        args.put("unixtime", String.valueOf(article.get("unixtime")));
        try {
            // The RPC runs on the test thread before any screen opens, and an IOException fails
            // the test instead of leaving it without bookmarks.
            new PHPRPC_Client(ApiUrls.jsonServiceUrl).invoke("collectContent", new Object[]{new Gson().toJson(args)}, true);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first with an exact, untrimmed compare and no visibility check, unlike
     * HomeScreens.find, so views of the opened menu are searched whatever their visibility.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
