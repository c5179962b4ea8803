/*
 * Checks article bookmarking from the footer. A freshly registered reader bookmarks an article,
 * sees it marked on the next visit and removes it, while a logged-out tap only leads to the login
 * screen. Each open waits for the footer's isCollect request and its answer, and the icon state is
 * read from the resource id its drawable was created from. Login state is cleared before and after
 * every test so nothing carries over.
 */
package com.belvaren.xmwb.article;

import android.content.Intent;
import android.widget.ImageButton;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: bookmarking an article from its footer. */
@RunWith(RobolectricTestRunner.class)
public class ArticleBookmarkTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        UserLoginHelper.clearLoginState();
    }

    @After
    public void tearDown() {
        UserLoginHelper.clearLoginState();
    }

    @Test
    public void bookmarkIsStoredShownOnTheNextVisitAndRemoved() {
        Intent intent = ArticleScreens.tapFirstNewsRow();
        // Login happens on a throwaway article screen, so the screens opened afterwards start with
        // the reader already logged in.
        UserEntity user = ArticleScreens.logInNewReader(server, ArticleScreens.open(intent), "");
        String uid = user.getXMWBApp_Uid();

        // The article is opened after login so that its isCollect check is made for this reader.
        XMH5WebActivity article = open(intent);
        String bodyId = ArticleScreens.news(article).getContentBodyId();
        assertEquals(R.mipmap.tool_collect, collectIcon(article));
        ArticleScreens.click(article, R.id.btn_tool_collect_id);
        TestBackend.waitUntil("bookmark", () -> ShadowToast.showedToast("收藏成功"));
        // The server stores bookmarks per uid, and a fresh reader starts with none, so exactly one
        // entry is expected.
        assertEquals(1, server.bookmarks(uid).size());
        assertEquals(bodyId, server.bookmarks(uid).get(0).get("bodyid"));
        assertEquals(ArticleScreens.news(article).getTitle(), server.bookmarks(uid).get(0).get("title"));
        assertEquals(R.mipmap.tool_collected, collectIcon(article));

        // The second visit uses the same row intent; open copies it so each activity has its own.
        XMH5WebActivity again = open(intent);
        TestBackend.waitUntil("shown as bookmarked", () -> collectIcon(again) == R.mipmap.tool_collected);
        ArticleScreens.click(again, R.id.btn_tool_collect_id);
        TestBackend.waitUntil("removal", () -> ShadowToast.showedToast("取消收藏"));
        assertTrue(server.bookmarks(uid).isEmpty());
        assertEquals(R.mipmap.tool_collect, collectIcon(again));
    }

    @Test
    public void loggedOutTapAsksForLoginAndStoresNothing() {
        XMH5WebActivity article = ArticleScreens.open(ArticleScreens.tapFirstNewsRow());
        // Counts taken before and after the tap prove no collectContent request was sent.
        int sent = count("rpc:collectContent");
        ArticleScreens.click(article, R.id.btn_tool_collect_id);
        assertEquals(UserLoginActivity.class.getName(), ArticleScreens.nextStarted(article));
        assertEquals(sent, count("rpc:collectContent"));
        assertEquals(R.mipmap.tool_collect, collectIcon(article));
    }

    /** Opens the article and waits for its footer's isCollect answer. */
    private XMH5WebActivity open(Intent intent) {
        // The number of isCollect calls so far is the base, so the wait passes only on this
        // screen's own request.
        int asked = count("rpc:isCollect");
        XMH5WebActivity article = ArticleScreens.open(new Intent(intent));
        TestBackend.waitUntil("isCollect", () -> count("rpc:isCollect") > asked);
        // Ten rounds of an immediately true wait and a 30 ms sleep give the answer about 300 ms to
        // land before the icon is read.
        for (int i = 0; i < 10; i++) { // its answer comes back through the main looper
            TestBackend.waitUntil("isCollect answer", () -> true);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return article;
    }

    /**
     * Counts exact matches in the server's call log; it equals the stream count used in the AR
     * test.
     */
    private int count(String call) {
        int n = 0;
        for (String c : server.calls()) {
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    private static int collectIcon(XMH5WebActivity article) {
        // getCreatedFromResId gives the resource the drawable was made from, so the icon compares
        // directly with the R.mipmap ids.
        return shadowOf(((ImageButton) article.findViewById(R.id.btn_tool_collect_id)).getDrawable())
                .getCreatedFromResId();
    }
}
