/*
 * Exercises the home tab's channel pages from an app start against StubServer. Each test opens a
 * channel by its tab, waits for the list to load, then compares the rows with the server's
 * newest-first titles and with the calls the server recorded. Tests that point ApiUrls at a host
 * where requests fail call TestBackend.start again in finally, so later steps do not keep that
 * host. assertOpened checks that a tap started XMH5WebActivity with the matching NewsBeanOld and
 * that the server received a view log for that title.
 */
package com.belvaren.xmwb.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.util.ChannelManager;
import com.belvaren.xmwb.api.ApiUrls;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import stubserver.StubServer;

import static com.belvaren.xmwb.home.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the home tab's channel pages, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeChannelShowsCarouselAndRowsRefreshesPagesAndOpensAnArticle() {
        StubServer server = TestBackend.start();
        MainActivity main = startApp();
        View page = home(main).getView();
        RecyclerView list = loadedList(showChannel(page, "头条"));
        List<String> titles = titles(server, "toutiao");

        // style 1: the five newest in the carousel, the rest as rows
        ViewPager carousel = list.findViewById(R.id.head_line_pager_view_pv);
        // The carousel holds exactly 5 items and the rows are checked from index 5 on, so with 12
        // titles the other 7 must appear as rows.
        assertEquals(5, carousel.getAdapter().getCount());
        assertTrue(texts(carousel).contains(titles.get(0)));
        String rows = texts(list);
        for (String title : titles.subList(5, titles.size())) {
            assertTrue(title + " in\n" + rows, rows.contains(title));
        }
        // the next page is asked for at the list's end; the server has no more
        scrollToEnd(list);
        waitFor("end of the list", () -> texts(list).contains("没有更多了"));

        // Pull refresh only starts from the top of the list, hence the scroll back first.
        list.scrollToPosition(0); // back to the top, where a pull refreshes
        idle(3000);
        // The call count is read before the pull, so any growth is caused by the refresh.
        int calls = count(server, "rpc:getContentList");
        // The list's grandparent must hold refresh_layout and tip_view, since pullToRefresh and
        // loadedList look those up by id.
        pullToRefresh((View) list.getParent().getParent());
        loadedList((View) list.getParent().getParent());
        assertTrue(count(server, "rpc:getContentList") > calls);
        // The refresh tip must report every title of the channel; with 12 titles it must read the
        // count 12.
        assertTrue(texts(list.getRootView()).contains("刷新了" + titles.size() + "条数据"));

        // The oldest title, at the list's end, is tapped as a row; the carousel item is then found
        // by the tag of its current position.
        String last = titles.get(titles.size() - 1);
        tapRow(list, last);
        assertOpened(main, server, last);
        View shown = carousel.findViewWithTag(carousel.getCurrentItem());
        shown.performClick();
        assertOpened(main, server, ((TextView) shown.findViewById(R.id.top_pager_item_title)).getText().toString());
    }

    @Test
    public void secondChannelPagesThroughAllItemsAndRefreshShowsANewOne() {
        StubServer server = TestBackend.start();
        MainActivity main = startApp();
        View page = showChannel(home(main).getView(), "体育");
        RecyclerView list = loadedList(page);
        List<String> titles = titles(server, "tiyu");
        assertTrue("seeded for two pages", titles.size() > 10);
        // The adapter counts one item beyond the articles, so 11 items means a first page of 10
        // articles.
        assertEquals(10, list.getAdapter().getItemCount() - 1);
        assertTrue(texts(list).contains(titles.get(0)));

        scrollToEnd(list);
        // Once page 2 arrives every title is loaded, so the item count minus one equals
        // titles.size().
        waitFor("page 2", () -> list.getAdapter().getItemCount() - 1 == titles.size());
        idle(1200);
        scrollToEnd(list);
        waitFor("end of the list", () -> texts(list).contains("没有更多了"));
        assertTrue(texts(list).contains(titles.get(titles.size() - 1)));

        // nanoTime keeps the title unique, so contains cannot match an article from another run.
        String fresh = "体育频道刷新测试 " + System.nanoTime();
        server.addArticle("tiyu", fresh, 2);
        list.scrollToPosition(0);
        idle(3000);
        pullToRefresh(page);
        loadedList(page);
        assertTrue(texts(list).contains(fresh));
        tapRow(list, fresh);
        assertOpened(main, server, fresh);
    }

    @Test
    public void aChannelShowsTheListItLastLoadedWhenTheServerCannotBeReached() {
        StubServer server = TestBackend.start();
        List<String> titles = titles(server, "tiyu");
        // The first start loads the channel while the server answers normally.
        loadedList(showChannel(home(startApp()).getView(), "体育"));

        // Every request from the second start is expected to fail, so it can only show the 10 rows
        // the first start loaded.
        ApiUrls.setHost("http://localhost:9/");
        try {
            View page = showChannel(home(startApp()).getView(), "体育");
            RecyclerView list = page.findViewById(R.id.rv_news);
            BGARefreshLayout refresh = page.findViewById(R.id.refresh_layout);
            // The refresh tip is not awaited here; the refresh layout returning to IDLE marks that
            // the load attempt has ended.
            waitFor("the refresh to give up", () -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.c.IDLE);
            idle(500);
            assertEquals(10, list.getAdapter().getItemCount() - 1);
            assertTrue(texts(list).contains(titles.get(0)));
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void webChannelLoadsItsPageAndItsLinksOpenTheArticleScreen() throws Exception {
        StubServer server = TestBackend.start();
        MainActivity main = startApp();
        View page = showChannel(home(main).getView(), "专题");
        WebView web = page.findViewById(R.id.webview_id);
        assertEquals(server.baseUrl() + "special/index.html", shadowOf(web).getLastLoadedUrl());

        // the page's goPage(url), as its script calls it
        Object bridge = shadowOf(web).getJavascriptInterface("xinminUserInterface");
        // The bridge is the object registered under that JavaScript name; setAccessible lets
        // reflection call goPage whatever its access modifiers.
        Method goPage = bridge.getClass().getMethod("goPage", String.class);
        goPage.setAccessible(true);
        goPage.invoke(bridge, server.baseUrl() + "article/1002.html");
        idle(100);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(XMH5WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "article/1002.html", next.getStringExtra("not_detail_url"));
        assertTrue(next.getBooleanExtra("not_detail_news", false));
    }

    @Test
    public void withoutCachedChannelsTheRetryViewFetchesThemAndShowsTheTabs() {
        StubServer server = TestBackend.start();
        // Emptying the channel cache and pointing at a failing host makes startApp come up with no
        // channels, leaving the retry view shown.
        ChannelManager.saveChannelsToCache("");
        ApiUrls.setHost("http://localhost:9/");
        MainActivity main;
        try {
            main = startApp();
        } finally {
            // The backend is restarted before the retry click, so the retry's fetch reaches the
            // server.
            TestBackend.start();
        }
        View page = home(main).getView();
        View retry = page.findViewById(R.id.rl_show_digitle);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.viewPager_tt).getVisibility());

        retry.performClick();
        waitFor("channel tabs", () -> page.findViewById(R.id.viewPager_tt).getVisibility() == View.VISIBLE);
        String tabs = texts(page.findViewById(R.id.tabStrip_tt));
        for (java.util.Map<String, Object> c : server.channels()) {
            assertTrue(tabs.contains(String.valueOf(c.get("name"))));
        }
        RecyclerView list = loadedList(showChannel(page, "头条"));
        assertTrue(texts(list).contains(titles(server, "toutiao").get(0)));
    }

    /**
     * Consumes the next started activity, so each call must follow exactly one tap; the link must
     * be baseUrl plus article/<id>.html for the tapped title.
     */
    static void assertOpened(MainActivity main, StubServer server, String title) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(XMH5WebActivity.class.getName(), next.getComponent().getClassName());
        NewsBeanOld news = (NewsBeanOld) next.getSerializableExtra("Extra_Name_Info");
        assertEquals(title, news.getTitle());
        assertEquals(server.baseUrl() + "article/" + idOf(server, title) + ".html", news.getLink());
        waitFor("view log of " + title, () -> server.viewLogs().stream().anyMatch(l -> title.equals(l.get("title"))));
    }

    private static int count(StubServer server, String call) {
        // Counts exact matches among the call names the server recorded.
        return (int) server.calls().stream().filter(call::equals).count();
    }
}
