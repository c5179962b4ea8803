/*
 * Drives the newer article page, ArticleActivity_new, under Robolectric against a stub server each
 * test starts for itself. One test takes a signed-in reader through the page load, the comment
 * editor round trip, a like and the collect toggle, and checks each against the server's CMS
 * records. The other checks that a signed-out reader's footer taps only bring up a dialog and send
 * nothing. open builds the activity with a LinHotBean that carries the detail link, and waitUntil
 * polls for results that arrive off the test thread.
 */
package com.belvaren.xmwb.middle.article;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity_new;
import com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity_new;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.middle.user.MiddleUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.MiddleCms;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The middle version's newer article page (ArticleActivity_new, opened with a LinHotBean under "Extra_Name_Info"):
 * its H5 page from the server and its footer (CommentToolBar): comment, like, collect.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleNewTest {

    /**
     * Static, so suffixes keep rising across both tests and titles and reader names stay distinct
     * within a run.
     */
    private static final AtomicInteger N = new AtomicInteger();

    @Test
    public void articleIsReadCommentedLikedAndCollected() {
        StubServer server = TestBackend.start();
        MiddleCms cms = server.middleApi.cms;
        String id = cms.addItem("article", "新版文章" + N.incrementAndGet(), "正文", "2026-12-13");
        String uid = signIn(server);
        ArticleActivity_new article = open(id);
        String url = shadowOf((WebView) article.findViewById(R.id.articleinfo_wapweb)).getLastLoadedUrl();
        // The page loaded is the article's detail page for this id; the URL is the failure
        // message.
        assertTrue(url, url.startsWith(AppConstant.HTML5_URL + "zxdetail?id=" + id));

        // 写评论 → the comment editor; its result tells the page
        article.findViewById(R.id.text_write_comment_id).performClick();
        Intent intent = shadowOf(article).getNextStartedActivityForResult().intent;
        WriteCommentActivity_new write = Robolectric.buildActivity(WriteCommentActivity_new.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.text_write_comment_id)).setText("新版页的评论");
        write.findViewById(R.id.title_bar_submit_tv).performClick();
        TestBackend.waitUntil("the comment", write::isFinishing);
        // The editor's result is handed to the article by hand, as Robolectric does not route it
        // between separately built activities.
        shadowOf(article).receiveResult(intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        Map<String, Object> c = cms.comments(id).get(0);
        assertEquals("新版页的评论", c.get("content"));
        assertEquals(uid, c.get("uid"));
        assertEquals("javascript:WriteCommentSuccess()",
                shadowOf((WebView) article.findViewById(R.id.articleinfo_wapweb)).getLastLoadedUrl());

        // a like counts once: the button is then shown pressed and off
        article.findViewById(R.id.btn_tool_admire_id).performClick();
        // Passes once the server counts one thumb-up and the footer shows 1.
        TestBackend.waitUntil("the like", () -> cms.thumbUps(id) == 1
                && "1".equals(((TextView) article.findViewById(R.id.admire_count)).getText().toString()));
        // A disabled button blocks a second like from the same reader.
        assertFalse(article.findViewById(R.id.btn_tool_admire_id).isEnabled());

        // collect, and a second tap removes it
        article.findViewById(R.id.btn_tool_collect_id).performClick();
        TestBackend.waitUntil("kept", () -> cms.favorites(uid).contains(id));
        TestBackend.waitUntil("the toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        article.findViewById(R.id.btn_tool_collect_id).performClick();
        // The collect button toggles, so the second tap removes the item.
        TestBackend.waitUntil("removed", () -> !cms.favorites(uid).contains(id));
    }

    @Test
    public void signedOutFooterAsksToSignInAndSendsNothing() {
        StubServer server = TestBackend.start();
        MiddleCms cms = server.middleApi.cms;
        String id = cms.addItem("article", "未登录新版" + N.incrementAndGet(), "", "2026-12-14");
        // Signed out by setting the app's state directly, with an empty UserEntity.
        XmBellApp.getInstence().isLogin = false;
        XmBellApp.getInstence().userEntity = new UserEntity();
        ArticleActivity_new article = open(id);
        article.findViewById(R.id.btn_tool_admire_id).performClick();
        article.findViewById(R.id.text_write_comment_id).performClick();
        // Both taps are stopped at a dialog: no editor is started and no thumb-up is stored.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(article).getNextStartedActivity());
        assertEquals(0, cms.thumbUps(id));
    }

    private static String signIn(StubServer server) {
        int n = N.incrementAndGet();
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "123456", "新版读者" + n);
        // Returns the new reader's uid, checked against the stored comment's "uid".
        return MiddleUsers.signIn(mobile, "123456");
    }

    private static ArticleActivity_new open(String id) {
        LinHotBean item = new LinHotBean();
        item.setId(id);
        item.setType("article");
        // The detail link has the same form the first test expects the page URL to start with.
        item.setDetaillink(AppConstant.HTML5_URL + "zxdetail?id=" + id + "&type=article");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity_new.class)
                .putExtra("Extra_Name_Info", item);
        return Robolectric.buildActivity(ArticleActivity_new.class, intent).setup().get();
    }
}
