/*
 * Checks writing a comment from an article's footer. A logged-out tap goes to login; once logged
 * in, the tap opens WriteCommentActivity, whose trimmed text the server stores under the reader's
 * nickname and the article page then shows. Blank text is refused on the spot, and a muted
 * reader's comment is turned down by the server while the screen stays open and usable. Login
 * state is cleared around every test.
 */
package com.belvaren.xmwb.article;

import android.content.Intent;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.WriteCommentActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: writing a comment from the article's footer. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {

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
    public void loggedOutReaderLogsInThenPostsACommentThatTheArticleLists() throws Exception {
        XMH5WebActivity article = ArticleScreens.open(ArticleScreens.tapFirstNewsRow());
        NewsBeanOld news = ArticleScreens.news(article);
        ArticleScreens.click(article, R.id.text_write_comment_id);
        // The first tap only leads to login; the comment screen is reached by the second tap,
        // after logging in.
        assertEquals(UserLoginActivity.class.getName(), ArticleScreens.nextStarted(article));

        ArticleScreens.logInNewReader(server, article, "江边读者");
        ArticleScreens.click(article, R.id.text_write_comment_id);
        Intent write = shadowOf(article).getNextStartedActivity();
        assertEquals(WriteCommentActivity.class.getName(), write.getComponent().getClassName());

        WriteCommentActivity screen = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
        // The nanoTime suffix makes the text unique, so finding it in the page proves this comment
        // is listed rather than an earlier one.
        String text = "说得在理 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.text_write_comment_id)).setText("  " + text + "  ");
        // The screen finishing is taken as the sign the server accepted the comment.
        ArticleScreens.click(screen, R.id.actionbar_right_ibtn);
        TestBackend.waitUntil("comment stored", () -> screen.isFinishing());
        assertTrue(ShadowToast.showedToast("评论成功"));
        List<Map<String, Object>> stored = server.comments(news.getContentBodyId());
        // New comments go to the end of the article's list, so the last entry is this one.
        Map<String, Object> last = stored.get(stored.size() - 1);
        // The text was padded with two spaces on each side, so equality shows the stored content
        // was trimmed.
        assertEquals(text, last.get("content"));
        assertEquals("江边读者", last.get("nickname"));
        // The article's own page, fetched from its link, must now contain the comment.
        assertTrue(ArticleScreens.fetch(news.getLink()).contains(text));
    }

    @Test
    public void emptyCommentIsRefusedAndAServerRefusalKeepsTheScreen() {
        Intent intent = ArticleScreens.tapFirstNewsRow();
        XMH5WebActivity article = ArticleScreens.open(intent);
        String uid = ArticleScreens.logInNewReader(server, article, "").getXMWBApp_Uid();
        // The write screen is started directly with the row intent's extras instead of through the
        // footer tap, carrying the article's data.
        Intent write = new Intent(article, WriteCommentActivity.class).putExtras(intent);
        WriteCommentActivity screen = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
        // This is the total over all articles, so any comment stored by either attempt would show.
        int before = server.comments().size();

        ((EditText) screen.findViewById(R.id.text_write_comment_id)).setText("   ");
        ArticleScreens.click(screen, R.id.actionbar_right_ibtn);
        // Whitespace-only input gets the empty-content toast from the screen itself.
        assertTrue(ShadowToast.showedToast("请输入评论内容"));

        server.setUserStatus(uid, "1", "0", "");  // the server mutes the user
        ((EditText) screen.findViewById(R.id.text_write_comment_id)).setText("说两句");
        ArticleScreens.click(screen, R.id.actionbar_right_ibtn);
        TestBackend.waitUntil("refusal", () -> ShadowToast.showedToast("您已被禁言，暂时不能评论"));
        assertFalse(screen.isFinishing());
        // After a refusal the send button must be clickable again so the reader can retry.
        assertTrue(screen.findViewById(R.id.actionbar_right_ibtn).isClickable());
        assertEquals(before, server.comments().size());
    }
}
