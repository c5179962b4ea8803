/*
 * Drives the two hot-line list fragments against the test backend. setUp files three complaints
 * through the server's add endpoint, each under a fresh user: two public and one not. Each test
 * attaches a fragment to a bare FragmentActivity, waits for rows to load, and checks three things:
 * the private case never shows, the last-filed public case appears as the head rather than as a
 * plain row, and clicks start ArticleActivity with a NewsBean whose id matches the server's
 * record. row() idles the main looper and forces a layout pass on every call, so it can be polled
 * from waitUntil.
 */
package com.belvaren.xmwb.middle.complaint;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.middle.user.MiddleUsers;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.hotline.FragmentHotLine;
import com.belvaren.xmwb.activity.hotline.FragmentHotLineNew;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import stubserver.HotlineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hot-line case lists (FragmentHotLine with its head pager, FragmentHotLineNew with AdapterListView_HotLine) show
 * the public complaints stored by the server stand-in, newest first as the head, and a case opens as an article.
 */
@RunWith(RobolectricTestRunner.class)
public class HotLineListTest {

    /**
     * Server-side complaint list; idOf reads filed complaints back from it to learn the ids the
     * app should pass on.
     */
    private HotlineApi hotline;
    private FragmentActivity host;
    /**
     * Titles filed in setUp in the order older, hidden, newer; hidden is filed with isPublic 0 and
     * must never appear in either list.
     */
    private String older, newer, hidden;

    @Before
    public void setUp() throws Exception {
        hotline = TestBackend.start().middleApi.hotline;
        // An eight-character prefix of a random UUID makes this run's titles distinct, so the text
        // lookups match only the cases filed here.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        // Filing order matters: newer is filed last so it is the newest public case, and hidden
        // sits between the two public ones.
        older = file("井盖缺失" + tag, "1");
        hidden = file("不公开的投诉" + tag, "0");
        newer = file("路灯不亮" + tag, "1");
        // A plain FragmentActivity is enough as host, since each test adds its own fragment into
        // android.R.id.content.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void publicCasesListedWithTheNewestAsHeadAndOpenedAsArticles() {
        FragmentHotLine fragment = new FragmentHotLine();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = list(fragment);
        // The list fills asynchronously; row() idles the main looper on each poll so posted list
        // updates get to run.
        TestBackend.waitUntil("the cases", () -> row(list, older) != null);
        assertNull(row(list, hidden));
        assertNull(row(list, newer)); // the newest is the head page, not a row
        ViewPager head = fragment.getView().findViewById(R.id.head_line_pager_view_pv);
        // Exactly one head page is expected, holding only the newest public case.
        assertEquals(1, head.getAdapter().getCount());
        assertEquals(newer, ComplaintTestSupport.texts(head.getChildAt(0)).trim());

        View row = row(list, older);
        // getPositionForView gives the adapter position, which counts header views, matching what
        // the item-click listener receives.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertOpened(older);
        // Each assertOpened consumes one started intent, so the head click is checked against the
        // next intent in order.
        head.getChildAt(0).performClick();
        assertOpened(newer);
    }

    @Test
    public void newListShowsTheNewestCaseAsHeadCardAndOpensRows() {
        FragmentHotLineNew fragment = new FragmentHotLineNew();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = list(fragment);
        TestBackend.waitUntil("the cases", () -> row(list, older) != null);
        assertNull(row(list, hidden));
        // The first child after the header views is the head card; only it is checked for iv_top.
        View head = list.getChildAt(list.getHeaderViewsCount());
        assertNotNull(head.findViewById(R.id.iv_top));
        assertEquals(newer, ComplaintTestSupport.texts(head).trim());

        row(list, older).performClick();
        assertOpened(older);
        head.performClick();
        assertOpened(newer);
    }

    @Test
    public void newListLoadsTheNextPageFromTheRowsItHolds() throws Exception {
        // Nine more public cases plus older and newer make eleven public cases, so a first page of
        // ten leaves older, the oldest, for the next page.
        for (int i = 0; i < 9; i++) {
            file("第" + i + "件" + UUID.randomUUID(), "1");
        }
        FragmentHotLineNew fragment = new FragmentHotLineNew();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = list(fragment);
        // Data rows are counted by taking header and footer views off the adapter count; the wait
        // ends at exactly ten.
        TestBackend.waitUntil("the first page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 10);
        assertNull(row(list, older)); // the eleventh newest

        PullToRefreshListView pull = fragment.getView().findViewById(R.id.lv_hotline);
        // The mode is set before setRefreshing so the refresh that fires is the one at the list's
        // end.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing(false); // pulled up at the list's end
        TestBackend.waitUntil("the next page", () -> row(list, older) != null);
        // The private case stays out of later pages too.
        assertNull(row(list, hidden));
    }

    /**
     * Takes the next started activity from the host's shadow and checks that it targets
     * ArticleActivity with a NewsBean of type complain_select whose title and id match the filed
     * case.
     */
    private void assertOpened(String title) {
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        NewsBean news = (NewsBean) open.getSerializableExtra("Extra_Name_Info");
        assertEquals("complain_select", news.getType());
        assertEquals(title, news.getTitle());
        assertEquals(idOf(title), news.getId());
    }

    /**
     * Linear search of the server's complaints by exact title; returns null when none matches.
     */
    private String idOf(String title) {
        for (Map<String, Object> c : hotline.complaints()) {
            if (title.equals(c.get("title"))) return (String) c.get("id");
        }
        return null;
    }

    /** Files a complaint on the server stand-in as a signed-in citizen would; returns its title. */
    private static String file(String title, String isPublic) throws Exception {
        // Each filing registers and logs in a new user, so the uid and token sent belong to the
        // same account.
        String mobile = MiddleUsers.freshMobile();
        String uid = TestBackend.start().addUser(mobile, "123456", null);
        TestBackend.logIn(mobile, "123456"); // the session token the complaint is sent with
        // The query carries uid and token, appeal type 2, the public flag and URL-encoded title,
        // content, place and incident time; content is the title plus a fixed suffix.
        String q = "uid=" + uid + "&token=" + TestBackend.start().user(mobile).get("token") + "&appealType=2&content=" + enc(title + "，请处理") + "&location="
                + enc("人民广场") + "&phone=13800138000&isPublic=" + isPublic + "&title=" + enc(title)
                + "&incidentDate=" + enc("2026-12-01 10:00:00");
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.HOST_URL + "Complain/addComplain.json?" + q)
                .openConnection();
        // Reading the reply to its end makes the request complete before the title is returned; an
        // HTTP error status throws from getInputStream and fails setUp.
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
                // the reply's message only
            }
        }
        return title;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * lv_hotline is a PullToRefreshListView; its refreshable view is the ListView that holds the
     * rows.
     */
    private static ListView list(Fragment fragment) {
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_hotline)).getRefreshableView();
    }

    /**
     * Idles the main looper, then measures and lays the list out at 480 by 4800 so the ListView
     * creates child views. It then scans the children after the header count and returns the first
     * whose text contains the string, or null.
     */
    private static View row(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4800);
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            if (ComplaintTestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
