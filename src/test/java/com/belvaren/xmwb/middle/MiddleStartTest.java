/*
 * Drives the WelcomeActivity and MainActivity from the activity package against the stub server,
 * with tabs built from fragments in the ui package. The start helper builds the welcome screen,
 * waits for ChannelManager to hold the server's channels, and lets the looper run until the
 * welcome screen starts main. It then builds main from that intent and waits for its version
 * check. Tests compare the channel panel, tabs, sub-column pages, start-page ad and update dialog
 * with the server's data. setUp resets the StartPageAd static, so each test begins as if no ad
 * request had been made.
 */
package com.belvaren.xmwb.middle;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.WelcomeActivity;
import com.belvaren.xmwb.activity.XMH5WebViewActivity;
import com.belvaren.xmwb.app.StartPageAd;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.util.ChannelManager;
import com.belvaren.xmwb.fragment.fragment_tt.SubItemHeadActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.fragment.DigitalFragment1;
import com.belvaren.xmwb.ui.fragment.MeFragment;
import com.belvaren.xmwb.ui.fragment.NewsListFragment;
import com.belvaren.xmwb.ui.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The middle version's start: its WelcomeActivity (started by name; the launcher is the current version's) loads the
 * server's channels and hands over to its MainActivity, whose tabs are the current version's fragments; the main
 * screen fetches the start-page ad for the next start and checks for a new version.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleStartTest {

    private StubServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        server = TestBackend.start();
        // a new process: no ad request made yet (a process-wide static the test JVM keeps)
        Field last = StartPageAd.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        // A static field, so the receiver is null; 0 counts as never requested.
        last.setLong(null, 0L);
    }

    @Test
    public void welcomeReachesMainWithCurrentTabsAndServerChannels() {
        MainActivity main = start();
        // Tab fragments are tagged "Fragment_" plus the tab title.
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("Fragment_头条");
        assertTrue(news instanceof NewsListFragment);
        // the 头条 tab lists the first of the server's channels
        TestBackend.waitUntil("the first channel's list", () -> server.calls().contains("rpc:getContentList"));

        // the title opens the column panel with the server's channels, all of them mine after the first start
        main.findViewById(R.id.title_bar_title_tv).performClick();
        // The column panel is a popup window; its content view holds the channel list.
        ListView mainList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_main);
        // The panel lists the server's channel names in the server's order.
        assertEquals(names(server.channels()), names(mainList.getAdapter()));

        main.findViewById(R.id.rb_bottom_lin).performClick();
        main.findViewById(R.id.rb_bottom_action).performClick();
        main.findViewById(R.id.rb_bottom_me).performClick();
        // Draining the looper commits the fragment transactions the three tab taps started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Fragment_视频") instanceof VideoFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Fragment_数字报") instanceof DigitalFragment1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Fragment_我的") instanceof MeFragment);
    }

    @Test
    public void theNewsTabOpenedBeforeTheChannelsArrivedFetchesThemAndListsTheFirst() {
        // Built without the welcome screen, so the news tab starts before any channels were
        // fetched through it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("Fragment_头条");
        String title = titleIn(String.valueOf(server.channels().get(0).get("channel")));
        // waitForText can time out silently; the assertion after it reports what the view showed
        // instead.
        waitForText(news.getView(), title);
        assertTrue(title + " in " + texts(news.getView()), texts(news.getView()).contains(title));
        // The navigation bar must be requested before the first content list.
        assertTrue(server.calls().indexOf("rpc:getNavigationBarByAndroid") < server.calls().indexOf("rpc:getContentList"));
    }

    @Test
    public void theServersStartAdIsShownAtTheNextStartAndSkipGoesToMain() {
        // The first of the server's start ads, kept to match the article the picture opens.
        Map<String, Object> ad = server.startAds().get(0);
        // The first start only fetches the ad and keeps its picture, so the ad shows at the next
        // start.
        start();
        TestBackend.waitUntil("the ad picture in the cache", StartPageAd::isAdStarted);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 400 ms of looper time gives the welcome screen time to decide to show the kept ad.
        idle(400);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_adpage).getVisibility());
        Button skip = welcome.findViewById(R.id.userguide_close);
        assertTrue(skip.getText().toString().endsWith("| 跳过"));
        welcome.findViewById(R.id.iv_adpage).performClick();
        Intent article = shadowOf(welcome).getNextStartedActivity();
        assertEquals(XMH5WebActivity.class.getName(), article.getComponent().getClassName());
        // The started article carries a NewsBeanOld extra whose content body id is the ad's
        // adBodyid.
        assertEquals(ad.get("adBodyid"),
                ((com.belvaren.xmwb.model.bean.NewsBeanOld) article.getSerializableExtra("Extra_Name_Info")).getContentBodyId());

        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(400);
        skipped.findViewById(R.id.userguide_close).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        // Skipping both starts main and finishes the welcome screen.
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void theStartAdsCountdownRunningOutOpensMainOnce() {
        start();
        TestBackend.waitUntil("the ad picture in the cache", StartPageAd::isAdStarted);
        // screens started before this one's own start are not counted
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(400);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_adpage).getVisibility());
        // no tap on skip: the countdown (the ad's seconds + 1) runs out
        idle(10_000);
        assertTrue(welcome.isFinishing());
        int mains = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            mains++;
        }
        // Exactly one main is started, so the countdown's end does not open it twice.
        assertEquals(1, mains);
    }

    @Test
    public void mainOffersTheServersNewerVersionOnly() {
        // Kept so the finally block restores the server's version for later tests.
        String current = server.version();
        try {
            start();
            // The app's own version is not newer, so no dialog appears.
            assertNull(ShadowDialog.getLatestDialog());

            // A higher version on the server must bring up the update dialog naming it.
            server.setVersion("9.9.9");
            start();
            TestBackend.waitUntil("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
            String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown, shown.contains("更新提示") && shown.contains("最新版本号9.9.9"));
        } finally {
            server.setVersion(current);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theColumnPanelOpensASubColumnsPagesOrItsWebPage() {
        MainActivity main = start();
        main.findViewById(R.id.title_bar_title_tv).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView mainList = panel.findViewById(R.id.lv_main);
        // The second channel, which the test expects to have sub-channels.
        Map<String, Object> shanghai = server.channels().get(1);
        shadowOf(mainList).performItemClick(1);
        GridView subGrid = panel.findViewById(R.id.gv_sub);
        List<Map<String, Object>> subs = (List<Map<String, Object>>) shanghai.get("subchannel");
        assertEquals(subs.size(), subGrid.getAdapter().getCount());

        // a sub-column without a url: its channel's pages, the chosen one shown
        shadowOf(subGrid).performItemClick(0);
        Intent pages = shadowOf(main).getNextStartedActivity();
        assertEquals(SubItemHeadActivity.class.getName(), pages.getComponent().getClassName());
        SubItemHeadActivity head = Robolectric.buildActivity(SubItemHeadActivity.class, pages).setup().get();
        ViewPager pager = head.findViewById(R.id.viewPager_tt);
        // The pager holds one page more than there are sub-channels, e.g. 3 sub-channels give 4
        // pages.
        assertEquals(subs.size() + 1, pager.getAdapter().getCount());
        // The tapped sub-channel's page is the current one.
        assertEquals(subs.get(0).get("name"), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        View shown = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        String title = titleIn(String.valueOf(subs.get(0).get("channel")));
        waitForText(shown, title);
        assertTrue(title + " in " + texts(shown), texts(shown).contains(title));

        // a sub-column with a url: its web page
        int web = subs.size() - 1;
        assertTrue(String.valueOf(subs.get(web).get("url")).length() > 0);
        shadowOf(subGrid).performItemClick(web);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(XMH5WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url extra ends with "/" and the sub-channel's url, so it is joined onto a base.
        assertTrue(page.getStringExtra("url").endsWith("/" + subs.get(web).get("url")));
    }

    /** The middle WelcomeActivity, then the MainActivity it hands over to (once the server's channels are kept). */
    private MainActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Main is handed over only once the channels are kept, so this is waited for first.
        TestBackend.waitUntil("the server's channels", () -> ChannelManager.getChannels() != null);
        // straight on after the splash, or after a kept start-page ad's countdown
        for (int i = 0; i < 100 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
            idle(50);
        }
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // A new call on the server after main is built is taken as the version check.
        int checks = server.middleApi.calls().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestBackend.waitUntil("the version check", () -> server.middleApi.calls().size() > checks);
        // Nothing marks the version reply as handled, so the test allows 500 ms of wall time.
        long end = System.currentTimeMillis() + 500;
        TestBackend.waitUntil("its reply", () -> System.currentTimeMillis() > end);
        return main;
    }

    /** The title of an article of the channel. */
    private String titleIn(String channel) {
        // Returns the first article of the channel in the server's order and throws when the
        // channel has none.
        for (Map<String, Object> article : server.articles()) {
            if (channel.equals(article.get("channel"))) {
                return String.valueOf(article.get("title"));
            }
        }
        throw new AssertionError("no article in " + channel);
    }

    /** Runs the main looper, with its clock, until the view shows the text (at most 10 s). */
    private static void waitForText(View view, String text) {
        // Returns without failing after 10 s of wall time; callers assert on the text afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (!texts(view).contains(text) && System.currentTimeMillis() < end) {
            idle(100);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * String.valueOf turns a missing name into "null", which then fails the comparison.
     */
    private static List<String> names(List<Map<String, Object>> channels) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> channel : channels) {
            out.add(String.valueOf(channel.get("name")));
        }
        return out;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The panel's adapter holds Column items; only their names are compared.
            out.add(((Column) adapter.getItem(i)).getName());
        }
        return out;
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by a newline;
     * buttons count as TextViews, so their labels are included.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
