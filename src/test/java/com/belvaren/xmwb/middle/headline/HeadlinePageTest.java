/*
 * Hosts FragmentHome_TT inside a real MainActivity and checks it against the stub server. The
 * first test lets WelcomeActivity save the server's channels, expects each one as a tab, opens a
 * carousel story and then a 上海 row, and waits for the row's view log. The second test saves its
 * own two channels, opens the 数字报 tab, checks the paper's web page and its view log, and checks
 * that the page pager refuses swipes until 夜光杯 is picked. Titles carry System.nanoTime(), so
 * articles left in the shared server by other tests cannot match them.
 */
package com.belvaren.xmwb.middle.headline;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.WelcomeActivity;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.util.ChannelManager;
import com.belvaren.xmwb.common.util.ChannelUtil;
import com.belvaren.xmwb.fragment.fragment_tt.FragmentHome_TT;
import com.belvaren.xmwb.fragment.fragment_tt.WebViewFragment;
import com.belvaren.xmwb.view.autoscrollview_xm.XmBannerAdapter;
import com.belvaren.xmwb.widget.IndexViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The middle version's headline page (FragmentHome_TT, no route in the app: hosted here in its MainActivity, whose
 * channel position it keeps): my channels as tabs, a channel's top stories and articles from the server, a row
 * opening its article; the digital-newspaper channel's page (FragmentSub_SZB).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlinePageTest {

    @Test
    public void channelTabListsTheServersArticlesAndARowOpensItsArticle() {
        StubServer server = TestBackend.start();
        // The nanoTime suffix makes this title unique, so finding it in the list proves the row
        // came from this test's article.
        String title = "头条页新稿" + System.nanoTime();
        String id = server.addArticle("shanghai", title, 2);
        // the start page keeps the server's channels, all of them mine at the first start
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Polls until channel list 1 is stored and non-empty; the later tab checks read this same
        // list.
        TestBackend.waitUntil("my channels", () -> ChannelUtil.getXMChannel(1) != null
                && !ChannelUtil.getXMChannel(1).isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Column> mine = ChannelUtil.getXMChannel(1);

        FragmentHome_TT page = new FragmentHome_TT();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup tabs = page.getView().findViewById(R.id.tabStrip_tt);
        String tabTexts = TestBackend.texts(tabs);
        // Each saved channel name must appear somewhere in the tab strip's combined texts; the
        // message lists the texts on failure.
        for (Column c : mine) {
            assertTrue(c.getName() + " in " + tabTexts, tabTexts.contains(c.getName()));
        }

        // the first channel's top stories: a tap on the carousel opens the story shown
        TestBackend.waitUntil("the carousel", () -> page.getView().findViewById(R.id.head_line_pager_view_pv) != null
                && ((ViewGroup) page.getView().findViewById(R.id.head_line_pager_view_pv)).getChildCount() > 0);
        ViewPager carousel = page.getView().findViewById(R.id.head_line_pager_view_pv);
        carousel.getChildAt(0).performClick();
        // The expected story is taken from the adapter at the pager's current item, so the check
        // holds whichever page the carousel shows.
        NewsBeanOld top = ((XmBannerAdapter) carousel.getAdapter()).getDataList().get(carousel.getCurrentItem());
        // Articles are started for result; reading the intent this way removes it from the queue,
        // so the next read gets the row's article.
        Intent story = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(XMWebViewActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(top.getContentBodyId(), ((NewsBeanOld) story.getSerializableExtra("Extra_Name_Info")).getContentBodyId());

        find(tabs, "上海").performClick();
        // Tapping 上海 loads that channel's list asynchronously; the wait ends when the unique title
        // appears anywhere in the page.
        TestBackend.waitUntil("the 上海 list", () -> TestBackend.texts(page.getView()).contains(title));
        View row = find(page.getView(), title);
        // find returns the title's TextView; climbing parents until the direct child of a ListView
        // yields the row view that is clicked.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent article = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(XMWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(id, ((NewsBeanOld) article.getSerializableExtra("Extra_Name_Info")).getContentBodyId());
        // The article intent must also name its channel key in xinminSubType.
        assertEquals("shanghai", article.getStringExtra("xinminSubType"));
        // The view log is written asynchronously; logged() matches it by title and the 上海 node
        // name.
        TestBackend.waitUntil("the view log", () -> logged(server, title));
    }

    @Test
    public void newspaperChannelShowsThePaperStopsSwipingAndListsTheEveningSelection() {
        StubServer server = TestBackend.start();
        String title = "夜光杯精粹" + System.nanoTime();
        server.addArticle("yeguangbeijingcui", title, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two channels are saved only after the server's channels are known, so these two are
        // in place when the page is added.
        TestBackend.waitUntil("the server's channels", () -> ChannelManager.getChannels() != null);
        // my channels: one news channel and the digital newspaper
        ChannelManager.saveChannels(Arrays.asList(column("shanghai", "上海"), column("shuzibao", "数字报")),
                new ArrayList<Column>());

        FragmentHome_TT page = new FragmentHome_TT();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        find(page.getView().findViewById(R.id.tabStrip_tt), "数字报").performClick();
        // The paper's WebViewFragment is added after the tab click; the wait also needs its view,
        // because the URL is read from its WebView.
        TestBackend.waitUntil("the paper", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WebViewFragment && f.getView() != null));
        WebViewFragment paper = (WebViewFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebViewFragment).findFirst().get();
        assertEquals("http://epaper.example/evening/h5",
                shadowOf((WebView) paper.getView().findViewById(R.id.webview_id)).getLastLoadedUrl());
        // Opening the paper must also write a view log under the 新民报系 node.
        TestBackend.waitUntil("the paper's view log", () -> server.viewLogs().stream()
                .anyMatch(l -> "新民报系".equals(l.get("appnodeName"))));
        IndexViewPager pager = page.getView().findViewById(R.id.viewPager_tt);
        // A single down event at (10,10); false here shows that the pager refuses touches while
        // the paper is shown, and the same event is reused below.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onTouchEvent(down));

        // 夜光杯: the selection's list from the server, and the pager swipes again
        main.findViewById(R.id.middlelayout).performClick();
        TestBackend.waitUntil("the selection", () -> TestBackend.texts(main.findViewById(R.id.szb_root)).contains(title));
        // After 夜光杯 is picked, the same down event is handled again.
        assertTrue(pager.onTouchEvent(down));
    }

    /**
     * Builds a Column with a channel key, a display name, and fixed style 2 and type 1.
     */
    private static Column column(String channel, String name) {
        Column c = new Column();
        c.setChannel(channel);
        c.setName(name);
        c.setStyle(2);
        c.setType(1);
        return c;
    }

    /**
     * True once any view log carries this title under the 上海 node; false until then.
     */
    private static boolean logged(StubServer server, String title) {
        for (Map<String, Object> log : server.viewLogs()) {
            if (title.equals(log.get("title")) && "上海".equals(log.get("appnodeName"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search that returns the first TextView whose text contains the given text rather
     * than equalling it. Children are visited in order, so an earlier partial match wins; returns
     * null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
