/*
 * Opens the xinmin article reader the way an lsapp view link does, through WelcomeActivity, with a
 * reader signed in on StubServer. The comment test follows the write-comment button to
 * XMWriteCommentActivity and submits text. It then finds that text as the last comment on the
 * article body, under the reader's uid. The collect test collects the article, finds the bookmark
 * on the server under the link's title, then finds the same title in UserStoreActivity's list; the
 * open helper builds the link, checks that WelcomeActivity forwards it to XMWebViewActivity and
 * returns that screen set up.
 */
package com.belvaren.xmwb.middle.article;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.WelcomeActivity;
import com.belvaren.xmwb.activity.user_store.UserStoreActivity;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.activity.xm_old.XMWriteCommentActivity;
import com.belvaren.xmwb.middle.user.MiddleUsers;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's xinmin article reader, opened by an lsapp link, and its comment editor. */
@RunWith(RobolectricTestRunner.class)
public class XinminReaderTest {

    @Test
    public void linkedArticleTakesACommentOfTheSignedInReader() {
        StubServer server = TestBackend.start();
        Map<String, Object> a = server.articles().get(0);
        // The body id of the server's first article goes into the link, and the comments are read
        // under the same id.
        String bodyId = String.valueOf(a.get("id"));
        String mobile = MiddleUsers.freshMobile();
        // The nickname takes the mobile's characters from index 7 on, so each run's reader
        // differs.
        server.addUser(mobile, "123456", "新民读者" + mobile.substring(7));
        String uid = MiddleUsers.signIn(mobile, "123456");

        XMWebViewActivity article = open(server, bodyId, "t");
        article.findViewById(R.id.text_write_comment_id).performClick();
        // The editor is started for a result, so its intent is read from the for-result queue.
        Intent write = shadowOf(article).getNextStartedActivityForResult().intent;
        XMWriteCommentActivity editor = Robolectric.buildActivity(XMWriteCommentActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.text_write_comment_id)).setText("新民评论一则");
        editor.findViewById(R.id.title_bar_submit_tv).performClick();
        // The editor finishing marks a completed submit, so the checks on the toast and the stored
        // comment wait for it.
        TestBackend.waitUntil("the comment", editor::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The newest comment is the last in the list, and it must carry the typed text and the
        // signed-in uid.
        Map<String, Object> c = server.comments(bodyId).get(server.comments(bodyId).size() - 1);
        assertEquals("新民评论一则", c.get("content"));
        assertEquals(uid, c.get("uid"));
    }

    @Test
    public void collectedArticleIsKeptAndListedInTheCollections() {
        StubServer server = TestBackend.start();
        String bodyId = String.valueOf(server.articles().get(1).get("id"));
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "123456", null);
        String uid = MiddleUsers.signIn(mobile, "123456");
        // Adding the mobile makes the title unique, so the collection list can match only this
        // run's bookmark.
        String title = "收藏的新民文章" + mobile;

        XMWebViewActivity article = open(server, bodyId, title);
        article.findViewById(R.id.btn_tool_collect_id).performClick();
        TestBackend.waitUntil("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The bookmark's title comes from the link's title parameter.
        assertEquals(title, server.bookmarks(uid).get(0).get("title"));

        // visible() also shows the screen's window before its list is read.
        UserStoreActivity store = Robolectric.buildActivity(UserStoreActivity.class).setup().visible().get();
        SwipeMenuListView list = store.findViewById(R.id.view_content);
        TestBackend.waitUntil("the collections", () -> list.getAdapter().getCount() == 2); // the row + the footer
        assertTrue(TestBackend.texts(list).contains(title));
    }

    /** Opens the article as an lsapp link does (WelcomeActivity hands it to the xinmin reader). */
    private static XMWebViewActivity open(StubServer server, String bodyId, String title) {
        // The title and the article URL are URL-encoded so their characters cannot break the
        // link's query; the article URL points at the server's page for this body id.
        Uri link = Uri.parse("lsapp://open?type=xinmin&title=" + Uri.encode(title) + "&contentIndexId=1&contentBodyId="
                + bodyId + "&link=" + Uri.encode(server.baseUrl() + "article/" + bodyId + ".html"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // The reader must be the next screen WelcomeActivity starts, checked by class name before
        // it is built.
        Intent reader = shadowOf(welcome).getNextStartedActivity();
        assertEquals(XMWebViewActivity.class.getName(), reader.getComponent().getClassName());
        return Robolectric.buildActivity(XMWebViewActivity.class, reader).setup().get();
    }
}
