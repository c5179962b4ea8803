/*
 * Drives the article screen under Robolectric against a stub server started for each test, and
 * checks that footer taps and calls on the page's "android" JavaScript interface end up as rows in
 * the server's CMS records. Each test seeds an item with cms.addItem, usually signs a new reader
 * in, opens the activity with a NewsBean, then acts. Because the app's network replies arrive off
 * the test thread, results are polled with TestBackend.waitUntil rather than asserted at once. The
 * helpers at the end open the screen, run the comment editor round trip, reach the web view's
 * shadow and bridge, and fetch pages over HTTP.
 */
package com.belvaren.xmwb.middle.article;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MapLocationActivity;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.middle.user.MiddleUsers;
import com.belvaren.xmwb.common.listener.JsCallAndroidInterface;
import com.belvaren.xmwb.view.ImagePreview.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.MiddleCms;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The middle version's article screen (ArticleActivity, as list rows and the JS bridge open it with a NewsBean under
 * "Extra_Name_Info"): its H5 page from the server, the footer's 写评论 → WriteCommentActivity, and the page's bridge
 * calls (like, reply, vote, selection, pictures) reaching the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {

    /**
     * Static, so it keeps counting across every test in the class; each call gives a suffix not
     * used before in the run (the first call returns 1), which keeps item titles and reader names
     * distinct.
     */
    private static final AtomicInteger N = new AtomicInteger();
    private StubServer server;
    private MiddleCms cms;

    @Before
    public void setUp() {
        // A server is started before every test, and its middle CMS is kept in cms so tests can
        // seed items and read back comments, likes, votes, shares and reports.
        server = TestBackend.start();
        cms = server.middleApi.cms;
    }

    @Test
    public void articleOpensItsPageWithTheStoredComments() throws Exception {
        String id = cms.addItem("article", "社区新闻" + N.incrementAndGet(), "正文内容", "2026-12-01");
        signIn();
        ArticleActivity article = open(id, "article");
        // The URL the web view last loaded is the article's H5 page; the test later fetches the
        // same URL itself to see what the server renders.
        String url = web(article).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows what was actually loaded.
        assertTrue(url, url.startsWith(com.belvaren.xmwb.common.application.AppConstant.HTML5_URL + "zxdetail?id=" + id));

        // a comment posted through the footer shows on the article's page
        post(article, "写得真好");
        // Fetched after the post, so the page must now hold the title, the new comment and a count
        // of one.
        String page = fetch(url);
        assertTrue(page, page.contains("社区新闻") && page.contains("写得真好") && page.contains("评论 1"));
    }

    @Test
    public void postedCommentIsStoredAndTheArticleToldEmptyIsRefused() {
        String id = cms.addItem("article", "评论测试" + N.incrementAndGet(), "", "2026-12-02");
        String uid = signIn();
        ArticleActivity article = open(id, "article");

        // Whitespace-only text: post skips the wait and the result hand-back because text.trim()
        // is empty, so the editor must stay open, show the toast and store nothing.
        WriteCommentActivity write = post(article, "   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertTrue(cms.comments(id).isEmpty());

        post(article, "第一条评论");
        Map<String, Object> c = cms.comments(id).get(0);
        assertEquals(uid, c.get("uid"));
        assertEquals("article", c.get("entityType"));
        // Once the editor's result reaches the article, the article tells its page by loading this
        // javascript: URL into the web view.
        assertEquals("javascript:WriteCommentSuccess()", web(article).getLastLoadedUrl());
    }

    @Test
    public void commentSentWithATokenNoLoginIssuedIsRefused() {
        String id = cms.addItem("article", "冒用" + N.incrementAndGet(), "", "2026-12-04");
        signIn();
        ArticleActivity article = open(id, "article");
        // Swaps the signed-in user's token for one the server never issued, so the comment request
        // goes out under an unknown session.
        XmBellApp.getInstence().userEntity.setToken("not-a-session");
        // The editor steps are done by hand because post would wait for the editor to finish, and
        // here it never does.
        article.findViewById(R.id.text_write_comment_id).performClick();
        Intent intent = shadowOf(article).getNextStartedActivityForResult().intent;
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.text_write_comment_id)).setText("冒用的评论");
        write.findViewById(R.id.actionbar_submit_right_ibtn).performClick();
        // The sign-out is the only visible sign that the refusal was handled; after it, the store
        // must still hold no comment.
        TestBackend.waitUntil("the refusal", () -> !XmBellApp.isUserLogin()); // the app signs out on code 2
        assertTrue(cms.comments(id).isEmpty());
    }

    @Test
    public void sharedArticleIsRecorded() {
        String id = cms.addItem("article", "分享" + N.incrementAndGet(), "", "2026-12-05");
        signIn();
        ArticleActivity article = open(id, "article");
        article.findViewById(R.id.btn_tool_share_id).performClick();
        // The share panel is a PopupWindow, read as the latest one the application's shadow saw.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView platforms = pop.getContentView().findViewById(R.id.foot_tool_share_gv);
        platforms.performItemClick(null, 3, 3); // QQ
        // The share is recorded asynchronously; the wait passes only when the server counts
        // exactly one share for this item.
        TestBackend.waitUntil("the share record", () -> cms.shares(id) == 1);
    }

    @Test
    public void mapOfAnAddressAloneShowsTheMarkerOfThatPlace() throws Exception {
        String id = cms.addItem("article", "地图" + N.incrementAndGet(), "", "2026-12-06");
        ArticleActivity article = open(id, "article");
        // As the test name says, the place comes from the address alone: the other arguments are
        // empty or "0".
        bridge(article).showMap("人民广场", "上海市黄浦区人民大道120号", "", "0", "0");
        // Bridge calls post their work to the main looper; idling it runs that work so the map
        // screen's start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent map = shadowOf(article).getNextStartedActivityForResult().intent;
        MapLocationActivity screen = Robolectric.buildActivity(MapLocationActivity.class, map).setup().get();
        // mMarkerMap is private and is read by reflection; its keys are the markers on the map.
        Field field = MapLocationActivity.class.getDeclaredField("mMarkerMap");
        field.setAccessible(true);
        Map<?, ?> markers = (Map<?, ?>) field.get(screen);
        // The marker appears only after the address is looked up, so the map is polled until it is
        // non-empty.
        TestBackend.waitUntil("the address's marker", () -> !markers.isEmpty());
        LatLng at = ((Marker) markers.keySet().iterator().next()).getPosition();
        // The 1e-6 tolerance means the coordinates must match to six decimal places.
        assertEquals(31.2317, at.latitude, 1e-6); // the server stand-in's place 人民广场
        assertEquals(121.4752, at.longitude, 1e-6);
    }

    @Test
    public void pageLikeAndReplyReachTheServerOncePerUser() {
        String id = cms.addItem("article", "点赞" + N.incrementAndGet(), "", "2026-12-03");
        signIn();
        ArticleActivity article = open(id, "article");
        post(article, "被赞的评论");
        // The comment's id is read from the first stored comment and turned into a string, the
        // form the bridge methods take.
        String commentId = String.valueOf(cms.comments(id).get(0).get("id"));

        bridge(article).InfoLike(commentId);
        // Waits only for the callback to begin, then checks its exact form: the comment id and a
        // like count of 1.
        TestBackend.waitUntil("the like", () -> web(article).getLastLoadedUrl().startsWith("javascript:SetLikes"));
        assertEquals("javascript:SetLikes('" + commentId + "',1)", web(article).getLastLoadedUrl());
        bridge(article).InfoLike(commentId);
        // A second like from the same reader is refused with a toast, and the store must still
        // count one.
        TestBackend.waitUntil("the refusal", () -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cms.likes(commentId));

        // 回复 opens the comment editor for that comment; the reply is stored under it
        bridge(article).InfoReply(commentId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = shadowOf(article).getNextStartedActivity();
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, reply).setup().get();
        ((EditText) write.findViewById(R.id.text_write_comment_id)).setText("回复一下");
        write.findViewById(R.id.actionbar_submit_right_ibtn).performClick();
        // A reply is stored with the comment's id as its parent, which is why comments are looked
        // up under commentId rather than the article id.
        TestBackend.waitUntil("the reply", () -> !cms.comments(commentId).isEmpty());
        assertEquals("comment", cms.comments(commentId).get(0).get("entityType"));
    }

    @Test
    public void pageOpensACommentsRepliesAndReportsIt() throws Exception {
        String id = cms.addItem("article", "回复页" + N.incrementAndGet(), "", "2026-12-09");
        String uid = signIn();
        ArticleActivity article = open(id, "article");
        post(article, "楼主评论");
        String commentId = String.valueOf(cms.comments(id).get(0).get("id"));

        bridge(article).OpenReplyWebView(commentId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(article).getNextStartedActivity();
        // The replies open as a second ArticleActivity built from the started intent, so the same
        // helpers work on it.
        ArticleActivity replies = Robolectric.buildActivity(ArticleActivity.class, detail).setup().get();
        String url = web(replies).getLastLoadedUrl();
        post(replies, "楼下回复");
        // Posting from the replies screen tells that page with BindReplys, carrying the parent
        // comment's id and 1.
        assertEquals("javascript:BindReplys('" + commentId + "',1)", web(replies).getLastLoadedUrl());
        String page = fetch(url);
        assertTrue(page, page.contains("楼主评论") && page.contains("楼下回复"));

        bridge(article).commentReport(commentId);
        shadowOf(Looper.getMainLooper()).idle();
        // The report dialog's entries are found by text: click searches the dialog's view tree for
        // 人身攻击.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "人身攻击");
        // Only the last report in the list is checked, so an earlier report for another comment
        // cannot satisfy the wait.
        TestBackend.waitUntil("the report", () -> !cms.reports().isEmpty()
                && commentId.equals(cms.reports().get(cms.reports().size() - 1).get("primaryId")));
        Map<String, Object> report = cms.reports().get(cms.reports().size() - 1);
        assertEquals("人身攻击", report.get("reportType"));
        assertEquals(uid, report.get("uid"));
    }

    @Test
    public void pkVoteAndSelectionAreCountedOncePerUser() {
        String id = cms.addItem("topicPk", "PK话题" + N.incrementAndGet(), "", "2026-12-04");
        signIn();
        ArticleActivity article = open(id, "topicPk");

        bridge(article).InfoVote(id, "yes");
        TestBackend.waitUntil("the vote", () -> web(article).getLastLoadedUrl().startsWith("javascript:WriteVoteInfo"));
        // The page gets WriteVoteInfo with 1, 0 and the side just voted.
        assertEquals("javascript:WriteVoteInfo(1,0,'yes')", web(article).getLastLoadedUrl());
        bridge(article).InfoVote(id, "no");
        TestBackend.waitUntil("the refusal", () -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
        // pkVotes gives two counts; a sum of 1 means the refused "no" vote landed on neither side.
        assertEquals(1, cms.pkVotes(id)[0] + cms.pkVotes(id)[1]);

        bridge(article).InfoSelection("opt2");
        // A selection is answered with the one-argument WriteVoteInfo form, and the option is
        // counted once.
        TestBackend.waitUntil("the selection", () -> web(article).getLastLoadedUrl().equals("javascript:WriteVoteInfo(1)"));
        assertEquals(1, cms.selections(id, "opt2"));
    }

    @Test
    public void footerCollectKeepsTheItemAndASecondTapRemovesIt() {
        String id = cms.addItem("article", "收藏" + N.incrementAndGet(), "", "2026-12-07");
        String uid = signIn();
        ArticleActivity article = open(id, "article");
        article.findViewById(R.id.btn_tool_collect_id).performClick();
        TestBackend.waitUntil("kept", () -> cms.favorites(uid).contains(id));
        // The toast is waited for on its own, since it can show after the favorite is already
        // stored.
        TestBackend.waitUntil("the toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // tapping again removes it
        article.findViewById(R.id.btn_tool_collect_id).performClick();
        // The same button toggles, so the second tap must take the item out of the reader's
        // favorites.
        TestBackend.waitUntil("removed", () -> !cms.favorites(uid).contains(id));
    }

    @Test
    public void footerThumbUpCountsOncePerMember() throws Exception {
        String id = cms.addItem("cmsSimilar", "相似" + N.incrementAndGet(), "", "2026-12-08");
        signIn();
        ArticleActivity article = open(id, "cmsSimilar");
        // toolbar_view on ArticleActivity and thumbUpNum on FootToolBarView are private and read
        // by reflection.
        java.lang.reflect.Field toolbar = ArticleActivity.class.getDeclaredField("toolbar_view");
        toolbar.setAccessible(true);
        java.lang.reflect.Field count = com.belvaren.xmwb.view.FootToolBarView.class.getDeclaredField("thumbUpNum");
        count.setAccessible(true);
        // Waits until the server's count has arrived as "0", so the tap below starts from a known
        // count.
        TestBackend.waitUntil("the count", () -> {
            try {
                return "0".equals(count.get(toolbar.get(article)));
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so a reflection failure is rethrown
                // as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });

        article.findViewById(R.id.btn_tool_admire_id).performClick();
        TestBackend.waitUntil("the thumb-up", () -> cms.thumbUps(id) == 1
                && "1".equals(((TextView) article.findViewById(R.id.admire_count)).getText().toString()));
        // After one thumb-up the button is disabled, so a second tap cannot be made.
        assertFalse(article.findViewById(R.id.btn_tool_admire_id).isEnabled());
    }

    @Test
    public void footerThumbUpAfterTheCountWasRefusedShowsOne() {
        // opened signed out: member/getCmsThumbUp is refused (请重新登录, the app signs out afresh), so no count came
        String id = cms.addItem("cmsSimilar", "相似" + N.incrementAndGet(), "", "2026-12-09");
        MiddleUsers.signedOut();
        // Calls logged before the screen opens are skipped, so only this screen's requests are
        // searched.
        int before = server.middleApi.calls().size();
        ArticleActivity article = open(id, "cmsSimilar");
        // Passes once the getCmsThumbUp request is among the new calls and the app again holds a
        // user entity after the refusal.
        TestBackend.waitUntil("the refused count", () -> XmBellApp.getUserEntity() != null && server.middleApi.calls()
                .subList(before, server.middleApi.calls().size()).contains("POST member/getCmsThumbUp"));

        // the reader signs in, as the prompt offers, and likes the item: it is counted once and the footer shows 1
        signIn();
        article.findViewById(R.id.btn_tool_admire_id).performClick();
        // The disabled button is the sign that the tap's reply has been handled.
        TestBackend.waitUntil("the thumb-up", () -> !article.findViewById(R.id.btn_tool_admire_id).isEnabled());
        assertEquals(1, cms.thumbUps(id));
        assertEquals("1", ((TextView) article.findViewById(R.id.admire_count)).getText().toString());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLikeAsksToSignInFirst() {
        String id = cms.addItem("article", "未登录" + N.incrementAndGet(), "", "2026-12-05");
        // Signed out by setting the app's state directly, with an empty UserEntity in place of a
        // reader.
        XmBellApp.getInstence().isLogin = false;
        XmBellApp.getInstence().userEntity = new UserEntity();
        ArticleActivity article = open(id, "article");
        bridge(article).InfoLike(id);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reaches the server while signed out, so no like is stored.
        assertEquals(0, cms.likes(id));
    }

    @Test
    public void pagePicturesOpenTheImagePreviewAtTheTappedOne() {
        String id = cms.addItem("article", "图片" + N.incrementAndGet(), "", "2026-12-06");
        ArticleActivity article = open(id, "article");
        String a = server.baseUrl() + "img/a-40x30.png";
        String b = server.baseUrl() + "img/b-40x30.png";
        // Index 1 with two URLs joined by "&&&", so the preview must hold two pages and open at
        // the second.
        bridge(article).OpenImages(1, a + "&&&" + b);
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(article).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());

        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, preview).setup().get();
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager)
                ((android.view.ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        // a tap on the picture closes the preview
        vp.getChildAt(vp.getChildCount() - 1).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void pageLinksOpenTheWebPageAndTheLinkedArticle() {
        String id = cms.addItem("article", "链接" + N.incrementAndGet(), "", "2026-12-10");
        String linked = cms.addItem("activity", "相关活动" + N.incrementAndGet(), "", "2026-12-11");
        ArticleActivity article = open(id, "article");

        bridge(article).OpenWebView("活动规则", "rules.html");
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(article).getNextStartedActivity();
        assertEquals(com.belvaren.xmwb.activity.WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A relative page name is resolved against HTML5_URL and passed on as the "url" extra.
        assertEquals(com.belvaren.xmwb.common.application.AppConstant.HTML5_URL + "rules.html", web.getStringExtra("url"));
        com.belvaren.xmwb.activity.WebViewActivity page =
                Robolectric.buildActivity(com.belvaren.xmwb.activity.WebViewActivity.class, web).setup().get();
        // The web screen loads the URL with a "?tt=" query added.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.articleinfo_wapweb)).getLastLoadedUrl()
                .startsWith(web.getStringExtra("url") + "?tt="));

        String link = com.belvaren.xmwb.common.application.AppConstant.HTML5_URL + "activedetail?id=" + linked + "&type=activity";
        // A link to another item opens another ArticleActivity; the link already has a query, so
        // "&tt=" is appended instead.
        bridge(article).H5JumpLink(link, "相关活动", "activity", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        ArticleActivity next = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        assertTrue(web(next).getLastLoadedUrl().startsWith(link + "&tt="));
    }

    @Test
    public void newCommentEditorStoresTheCommentWithItsPictures() {
        String id = cms.addItem("article", "新编辑器" + N.incrementAndGet(), "", "2026-12-12");
        String uid = signIn();
        com.belvaren.xmwb.common.entity.LinHotBean item = new com.belvaren.xmwb.common.entity.LinHotBean();
        item.setId(id);
        item.setType("article");
        // The newer editor is opened directly with a LinHotBean rather than through an article's
        // footer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity_new.class).putExtra("Extra_Name_Info", item);
        com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity_new write = Robolectric.buildActivity(
                com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity_new.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.text_write_comment_id)).setText("新版评论");
        write.findViewById(R.id.title_bar_submit_tv).performClick();
        // On a timeout the failure is rethrown with the latest toast and the server's call log,
        // which show why the comment did not go through.
        try {
            TestBackend.waitUntil("the comment", write::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast() + " calls: " + server.middleApi.calls(), e);
        }
        // The editor must set 1000 as its result code before it finishes.
        assertEquals(1000, shadowOf(write).getResultCode());
        Map<String, Object> c = cms.comments(id).get(0);
        assertEquals("新版评论", c.get("content"));
        assertEquals(uid, c.get("uid"));
    }

    // ------------------------------------------------------------------ helpers

    private String signIn() {
        // n makes each reader's display name distinct.
        int n = N.incrementAndGet();
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "123456", "读者" + n);
        // Returns the signed-in reader's uid, which tests compare with the "uid" stored on
        // comments and reports.
        return MiddleUsers.signIn(mobile, "123456");
    }

    private ArticleActivity open(String id, String type) {
        NewsBean news = new NewsBean();
        news.setId(id);
        news.setType(type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("Extra_Name_Info", news);
        // setup() runs create, start and resume, so the page load has already begun when the
        // activity is returned.
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    /** 写评论 in the footer, type the text, 提交; on success the editor's result goes back to the article. */
    private WriteCommentActivity post(ArticleActivity article, String text) {
        article.findViewById(R.id.text_write_comment_id).performClick();
        Intent intent = shadowOf(article).getNextStartedActivityForResult().intent;
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.text_write_comment_id)).setText(text);
        write.findViewById(R.id.actionbar_submit_right_ibtn).performClick();
        // Blank text is refused and the editor never finishes, so only non-blank text waits and
        // hands a result back.
        if (!text.trim().isEmpty()) {
            TestBackend.waitUntil("the comment saved", write::isFinishing);
            // Robolectric does not route the editor's result to the article on its own, so it is
            // delivered by hand with the editor's code and data.
            shadowOf(article).receiveResult(intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        }
        return write;
    }

    /**
     * Searches depth first and clicks the first TextView whose text matches; a match whose
     * performClick returns false does not stop the search in the enclosing group.
     */
    private static boolean click(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ShadowWebView web(ArticleActivity article) {
        return shadowOf((android.webkit.WebView) article.findViewById(R.id.articleinfo_wapweb));
    }

    private static JsCallAndroidInterface bridge(ArticleActivity article) {
        // The page's bridge is the object the web view registered under the name "android".
        return (JsCallAndroidInterface) web(article).getJavascriptInterface("android");
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws on an error status, so a page the server refuses fails the test;
        // the body is read whole as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
