/*
 * Drives the app's cold start under Robolectric against a stub backend, then checks what the start
 * chain fetches, shows and reports. Each test starts the stub server and calls Oldest.freshProcess
 * in setUp. It then goes through the guide into MainActivity, and uses Oldest.waitFor to poll
 * until asynchronous loads have landed. Expected values come from the stub server's own data and
 * recorders (columns, articles, calls, appDetails), so no content is hard-coded here. The adapter
 * helper unwraps the HeaderViewListAdapter that the news ListView hands back, to reach the news
 * adapter's item list.
 */
package com.belvaren.xmwb.oldest;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.ui.fragments.NewsItemFragment;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's start chain: WelcomeActivity (guide or flash), MainActivity with the news tabs, its reports. */
@RunWith(RobolectricTestRunner.class)
public class OldestStartTest {

    /**
     * Started fresh for each test; the assertions read its recorders, not fixed values.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Runs in setUp for every test, after the server is up and before any activity is built.
        Oldest.freshProcess();
    }

    @Test
    public void welcomeReachesMainWhoseNewsTabsShowTheServersChannelsAndItems() {
        MainActivity main = Oldest.startThroughGuide();
        // The tabs must come from the navigation-bar call, so it has to appear among the recorded
        // calls.
        assertTrue(server.oldApi.calls().contains("rpc:getNavigationBarByAndroid"));

        // tabs: the channels that are not HTML5 pages, in the server's order
        String tabs = Oldest.texts(main.findViewById(R.id.news_indicator));
        // Builds the expected tab text from the served columns, skipping style 7. For example,
        // columns named 头条 (style 1), A (style 7) and B (style 2) give "头条\nB\n" once joined and
        // the final newline is added.
        List<String> expected = new ArrayList<String>();
        for (Map<String, Object> c : server.oldApi.columns()) {
            if (((Number) c.get("style")).intValue() != 7) {
                expected.add(String.valueOf(c.get("name")));
            }
        }
        // Oldest.texts is compared as newline-terminated lines, so the joined names need a
        // trailing "\n".
        assertEquals(String.join("\n", expected) + "\n", tabs);

        // the first tab (头条) lists the channel's items from the server, the ad slot filled
        NewsItemFragment first = (NewsItemFragment) App.newsFragment.getChildFragmentManager().getFragments().get(0);
        // getRefreshableView is the inner ListView that holds the rows and the adapter.
        ListView list = first.getmXListView().getRefreshableView();
        // Both conditions are needed because the items arrive asynchronously, and adapter(list)
        // would throw while getAdapter is still null; && stops before that cast.
        Oldest.waitFor("the first tab's items", () -> list.getAdapter() != null && adapter(list).getmList().size() > 0);
        List<String> shown = new ArrayList<String>();
        for (NewsBean b : adapter(list).getmList()) {
            shown.add(b.getTitle());
        }
        List<String> served = new ArrayList<String>();
        for (Map<String, Object> a : server.articles()) {
            if ("toutiao".equals(a.get("channel"))) {
                served.add(String.valueOf(a.get("title")));
            }
        }
        // The first page holds at most ten items: 25 served items expect the first 10, and 4
        // served items expect all 4.
        assertEquals(served.subList(0, Math.min(10, served.size())), shown);
        assertEquals(3, App.getAdlist().size());
        // Needs at least four items shown, or get(3) throws. It checks that the fourth item's
        // title is actually rendered in the list.
        assertTrue(Oldest.texts(list).contains(shown.get(3)));
    }

    @Test
    public void aSecondStartShowsTheFlashInsteadOfTheGuide() {
        // The first start goes through the guide, so the activity built next sees a second start.
        Oldest.startThroughGuide();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A null guide pager proves the guide layout was not inflated this time.
        assertNull(again.findViewById(R.id.guide_pager));
        assertTrue(again.findViewById(R.id.flash_image).isShown());
        // Uses peek so the wait doesn't consume the started intent that the next line reads.
        Oldest.waitFor("the main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMainScreenReportsTheDeviceAndOffersANewerVersion() {
        // Raised above the version the tests otherwise use, so the app finds a newer version to
        // offer.
        server.setVersion("9.9.9");
        try {
            Oldest.startThroughGuide();
            Oldest.waitFor("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            // Restored in finally, so a failed prompt assertion does not leave the raised version
            // on the server.
            server.setVersion("1.0.0");
        }
        Oldest.waitFor("the device report", () -> !server.oldApi.appDetails().isEmpty());
        // The newest report is taken, because earlier reports may already be recorded.
        Map<String, Object> report = server.oldApi.appDetails().get(server.oldApi.appDetails().size() - 1);
        assertEquals("13", report.get("appChannel"));
        assertEquals("1", report.get("appPlatForm"));
    }

    /**
     * A ClassCastException here means the list has no header or footer wrapper, or holds a
     * different adapter.
     */
    private static NewsItemListViewAdapter adapter(ListView list) {
        return (NewsItemListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
