/*
 * Robolectric tests of the digital newspaper tab against the test backend. setUp starts the app,
 * selects the tab, takes DigitalFragment1 from the main pager's adapter and waits for
 * NewsSeriesFragment's RecyclerView to list editions. Tests tap editions, read the WebView's URL,
 * and call methods of its "xinminUserInterface" JavaScript interface through reflection, as the
 * page's scripts would. They then check which activity was started, what the bridge returns or
 * what the backend logged. Pages are fetched over HTTP from the backend to find article links and
 * check content.
 */
package com.belvaren.xmwb.tabs;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.UseHelpActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.adapter.FragmentListPagerAdapter;
import com.belvaren.xmwb.ui.fragment.DigitalFragment1;
import com.belvaren.xmwb.ui.fragment.NewsSeriesFragment;
import com.chaychan.uikit.NoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the digital newspaper tab (DigitalFragment1 hosting NewsSeriesFragment and its WebViewFragment). */
@RunWith(RobolectricTestRunner.class)
public class DigitalTabTest {

    private StubServer server;
    private MainActivity main;
    private DigitalFragment1 digital;
    /**
     * The edition list; its rows are the tap targets for tapEdition.
     */
    private RecyclerView faces;

    @Before
    public void setUp() {
        server = TestBackend.start();
        main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.DIGITAL_TAB);
        NoScrollViewPager pager = main.findViewById(R.id.vp_content);
        // The pager adapter's getItem at the tab index gives the tab's fragment.
        digital = (DigitalFragment1) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(AppScreens.DIGITAL_TAB);
        faces = series().getView().findViewById(R.id.rc_view);
        TestBackend.waitUntil("editions", () -> faces.getAdapter() != null && faces.getAdapter().getItemCount() > 0);
    }

    @Test
    public void showsTheEditionsSwitchesThemAndOpensAPagesArticle() {
        List<Map<String, Object>> papers = server.papers();
        // The editions must be shown in the same order as the backend lists its papers.
        assertEquals(names(papers), shownEditions());

        tapEdition(0);
        WebView page = pageView();
        String firstEdition = page.getUrl();
        // Only a prefix is checked; the URL may carry more after "h5".
        assertTrue(firstEdition, firstEdition.startsWith(server.baseUrl() + "paper/" + papers.get(0).get("tag") + "/h5"));
        assertTrue(page.isShown());
        // Opening an edition must log a view under the paper's name as node name.
        TestBackend.waitUntil("open statistic of the edition", () -> viewLogged(String.valueOf(papers.get(0).get("name"))));

        // back to the list, another edition
        digital.getView().findViewById(R.id.leftlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(faces.isShown());
        tapEdition(1);
        assertTrue(pageView().getUrl().startsWith(server.baseUrl() + "paper/" + papers.get(1).get("tag") + "/h5"));

        // the edition page opens one of its page's articles through the page bridge
        String article = articleLinks(pageView().getUrl()).get(0);
        goPage(pageView(), article);
        XMH5WebActivity opened = AppScreens.next(main, XMH5WebActivity.class);
        assertEquals(article, opened.getIntent().getStringExtra("not_detail_url"));
        assertTrue(opened.getIntent().getBooleanExtra("digitle", false));

        // a second tap within the guard time opens nothing more
        goPage(pageView(), article);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEditionPageReadsTheLoggedInUsersNickname() throws ReflectiveOperationException {
        // A random mobile number such as "13712345678" avoids clashing with users added by earlier
        // runs; %08d pads the remainder to eight digits.
        String mobile = String.format("137%08d", System.nanoTime() % 100000000L);
        server.addUser(mobile, "abcdef", "数字报读者");
        TestBackend.logIn(mobile, "abcdef");
        tapEdition(0);
        Object bridge = shadowOf(pageView()).getJavascriptInterface("xinminUserInterface");
        Method userInfo = bridge.getClass().getMethod("getUserInfo");
        // Needed when the bridge's class is not public, since invoking its method by reflection
        // would otherwise be refused.
        userInfo.setAccessible(true);
        // getUserInfo returns a JSON string that must hold the logged-in user's nickname.
        assertTrue(((String) userInfo.invoke(bridge)).contains("\"XMWBApp_Unickname\":\"数字报读者\""));
    }

    @Test
    public void theSaleButtonOpensTheSubscriptionPage() {
        digital.getView().findViewById(R.id.title_bar_right_btn).performClick();
        UseHelpActivity sale = AppScreens.next(main, UseHelpActivity.class);
        assertEquals("数字报", ((TextView) sale.findViewById(R.id.actionbar_common_title)).getText().toString());
        String url = shadowOf((WebView) sale.findViewById(R.id.articleinfo_wapweb)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "goods/detail.html"));
        // Fetching the URL confirms that the backend serves the subscription page.
        assertTrue(fetch(url).contains("main-title"));
    }

    // ---- helpers ----

    private NewsSeriesFragment series() {
        // Returns the first NewsSeriesFragment in the activity's fragment manager; a test fails if
        // none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsSeriesFragment) {
                return (NewsSeriesFragment) f;
            }
        }
        throw new AssertionError("no NewsSeriesFragment shown");
    }

    private WebView pageView() {
        // Idling first lets pending fragment work finish before the current page fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return series().getCurrentFragment().getView().findViewById(R.id.webview_id);
    }

    /**
     * An exact 1080 by 3000 layout creates view holders for the laid-out positions;
     * findViewHolderForAdapterPosition returns null for positions that are not laid out.
     */
    private void layout() {
        faces.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        faces.layout(0, 0, 1080, 3000);
    }

    private List<String> shownEditions() {
        layout();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < faces.getAdapter().getItemCount(); i++) {
            View cell = faces.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) cell.findViewById(R.id.item_title)).getText().toString());
        }
        return names;
    }

    private void tapEdition(int position) {
        layout();
        faces.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<Map<String, Object>> papers) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> p : papers) {
            names.add(String.valueOf(p.get("name")));
        }
        return names;
    }

    private boolean viewLogged(String node) {
        for (Map<String, Object> log : server.viewLogs()) {
            if (node.equals(log.get("appnodeName"))) {
                return true;
            }
        }
        return false;
    }

    /** Absolute addresses of the article links on the edition page the WebView shows. */
    private static List<String> articleLinks(String pageUrl) {
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href='(/article/[^']+)'").matcher(fetch(pageUrl));
        while (m.find()) {
            links.add(pageUrl.substring(0, pageUrl.indexOf('/', "http://".length())) + m.group(1));
        }
        assertTrue("edition page without articles", !links.isEmpty());
        return links;
    }

    /** What the page's script does on a link: xinminUserInterface.goPage(this.href). */
    private static void goPage(WebView view, String url) {
        Object bridge = shadowOf(view).getJavascriptInterface("xinminUserInterface");
        try {
            Method goPage = bridge.getClass().getMethod("goPage", String.class);
            goPage.setAccessible(true);
            goPage.invoke(bridge, url);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idling runs whatever the bridge posted to the main thread, such as starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String fetch(String url) {
        // Reads the whole body as UTF-8; an IOException fails the test through AssertionError.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
