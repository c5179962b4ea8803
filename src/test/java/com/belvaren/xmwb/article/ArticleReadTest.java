/*
 * Exercises the article screen XMH5WebActivity, reached from the home news list, against the stub
 * server. Each test taps a news row through ArticleScreens, opens the activity that tap started,
 * and inspects its WebView: the URL it loaded, the page served for that URL, its text size and its
 * JavaScript bridge. The font size is kept in the shared PrefsHelper store, so the store and the
 * login state are reset around every test. Opening the same intent a second time shows that a new
 * article picks up the stored size.
 */
package com.belvaren.xmwb.article;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: reading an article in XMH5WebActivity (page, font size, live header, JS bridge). */
@RunWith(RobolectricTestRunner.class)
public class ArticleReadTest {

    private StubServer server;

    @Before
    public void setUp() {
        // tearDown also runs before each test, so every test starts logged out with text size 0
        // whatever ran before it.
        server = TestBackend.start();
        tearDown();
    }

    @After
    public void tearDown() {
        UserLoginHelper.clearLoginState();
        PrefsHelper.getInstance().putInt("textsize", 0).putBoolean("showAdd", true).putBoolean("showPlus", false)
                .commit();
    }

    @Test
    public void newsRowOpensTheServersArticleAndTheFontGrows() throws Exception {
        XMH5WebActivity article = ArticleScreens.open(ArticleScreens.tapFirstNewsRow());
        NewsBeanOld news = ArticleScreens.news(article);
        WebView web = article.findViewById(R.id.articleinfo_wapweb);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the news link followed by a ?tt= query, so only that prefix is
        // checked.
        assertTrue(loaded, loaded.startsWith(news.getLink() + "?tt="));
        assertTrue(web.getSettings().getUserAgentString().contains("xinmin_app_android"));
        // Fetches the page from the server and matches it against the server's own record, found
        // by the news's content body id.
        String page = ArticleScreens.fetch(loaded);
        assertTrue(page.contains(news.getTitle()));
        assertTrue(page.contains(String.valueOf(article(news.getContentBodyId()).get("body"))));
        assertEquals(View.VISIBLE, article.findViewById(R.id.foot_tool_comment).getVisibility());

        ArticleScreens.click(article, R.id.title_bar_plus_font_btn);
        // One tap up from the stored 0 gives LARGER and stores 1.
        assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
        assertEquals(1, PrefsHelper.getInstance().getInt("textsize"));
    }

    @Test
    public void fontSizeStepsBetweenNormalAndLargestAndIsKeptForTheNextArticle() {
        Intent intent = ArticleScreens.tapFirstNewsRow();
        XMH5WebActivity article = ArticleScreens.open(intent);
        WebSettings settings = ((WebView) article.findViewById(R.id.articleinfo_wapweb)).getSettings();
        assertEquals(WebSettings.TextSize.NORMAL, settings.getTextSize());
        for (int i = 0; i < 3; i++) { // the third tap is past the largest size
            ArticleScreens.click(article, R.id.title_bar_plus_font_btn);
        }
        // At the top size the plus button switches to its _nor icon.
        assertEquals(WebSettings.TextSize.LARGEST, settings.getTextSize());
        assertEquals(R.mipmap.font_size_bigger_nor, icon(article, R.id.title_bar_plus_font_btn));
        // A new activity opened from the same intent reads the stored size, so LARGEST carries
        // over.
        assertEquals(WebSettings.TextSize.LARGEST, textSizeOf(ArticleScreens.open(intent)));

        // Three taps down mirror the climb: the third again goes past the end and leaves the size
        // at NORMAL.
        for (int i = 0; i < 3; i++) {
            ArticleScreens.click(article, R.id.title_bar_small_font_btn);
        }
        assertEquals(WebSettings.TextSize.NORMAL, settings.getTextSize());
        // Back at NORMAL, both buttons show their ordinary icons.
        assertEquals(R.mipmap.font_size_smaller, icon(article, R.id.title_bar_small_font_btn));
        assertEquals(R.mipmap.font_size_bigger, icon(article, R.id.title_bar_plus_font_btn));
        assertEquals(WebSettings.TextSize.NORMAL, textSizeOf(ArticleScreens.open(intent)));
    }

    @Test
    public void liveItemShowsTheVideoHeaderAndThePageReadsTheUserThroughTheBridge() throws Exception {
        Intent intent = ArticleScreens.tapFirstNewsRow();
        XMH5WebActivity plain = ArticleScreens.open(intent);
        assertEquals(View.GONE, plain.findViewById(R.id.web_top_layout_video).getVisibility());
        // Logged out, the bridge reports an empty uid.
        assertTrue(userInfo(plain).contains("\"XMWBApp_Uid\":\"\""));

        UserEntity user = ArticleScreens.logInNewReader(server, plain, "直播读者");
        Map<String, Object> live = null; // the server's live article of the home list
        for (Map<String, Object> a : server.articles()) {
            // The ternary keeps the last matching article in server order. If none matches, live
            // stays null and the next line fails.
            live = "1".equals(a.get("isLiveFlag")) && "toutiao".equals(a.get("channel")) ? a : live;
        }
        XMH5WebActivity liveArticle = ArticleScreens.open(ArticleScreens.tapNewsRow(String.valueOf(live.get("title"))));
        assertEquals(View.VISIBLE, liveArticle.findViewById(R.id.web_top_layout_video).getVisibility());
        // The server record holds the live URL as a path, and the app puts the server's base URL
        // in front of it.
        assertEquals(server.baseUrl() + live.get("liveUrl"), ArticleScreens.news(liveArticle).getLiveUrl());
        assertTrue(userInfo(liveArticle).contains("\"XMWBApp_Uid\":\"" + user.getXMWBApp_Uid() + "\""));
        assertTrue(userInfo(liveArticle).contains("\"XMWBApp_Unickname\":\"直播读者\""));
    }

    /**
     * Ids are compared as text, so a numeric id in the server record still matches; throws when no
     * article has the id.
     */
    private Map<String, Object> article(String id) {
        for (Map<String, Object> a : server.articles()) {
            if (String.valueOf(a.get("id")).equals(id)) {
                return a;
            }
        }
        throw new AssertionError("no article " + id);
    }

    private static WebSettings.TextSize textSizeOf(XMH5WebActivity article) {
        return ((WebView) article.findViewById(R.id.articleinfo_wapweb)).getSettings().getTextSize();
    }

    private static int icon(XMH5WebActivity article, int id) {
        // The drawable's source resource id tells which icon the button is showing.
        return shadowOf(((ImageButton) article.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the page's script gets from window.xinminUserInterface.getUserInfo(). */
    private static String userInfo(XMH5WebActivity article) throws Exception {
        Object bridge = shadowOf((WebView) article.findViewById(R.id.articleinfo_wapweb))
                .getJavascriptInterface("xinminUserInterface");
        // getUserInfo is looked up by name. setAccessible lets it be invoked even when the
        // bridge's class is not public.
        Method m = bridge.getClass().getMethod("getUserInfo");
        m.setAccessible(true);
        return (String) m.invoke(bridge);
    }
}
