/*
 * Walks the oldest version's e-paper from the main screen's left menu. It covers the page view,
 * the day's article list, article detail, the detail menu's text size and favourite, and the
 * stored list. openPaper() is the common start: it waits until the first page's label shows and
 * its progress bar is gone, so later steps see loaded pages. Expected values come from the stub
 * server's own records through pages() and article(). Each click is followed by idling the main
 * looper and reading the next started activity.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.StoreListActivity;
import com.belvaren.ui.activity.SzbDetailActivity;
import com.belvaren.ui.fragments.ShuzibaoFragment;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's e-paper (数字报): pages over SOAP, their article areas, the article list and an article. */
@RunWith(RobolectricTestRunner.class)
public class OldestPaperTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void thePaperShowsItsPagesAndItsListOpensAnArticle() {
        ShuzibaoFragment szb = openPaper();
        List<Map<String, Object>> pages = pages();

        // the list of the day: each page's header, then its articles' titles
        szb.getView().findViewById(R.id.middlelayout).performClick();
        StringBuilder expected = new StringBuilder();
        for (Map<String, Object> page : pages) {
            // Example: page 3 named A, with articles B and C, gives 第3版：A\nB\nC\n.
            expected.append("第").append(page.get("no")).append("版：").append(page.get("name")).append('\n');
            for (Object id : (List<?>) page.get("articles")) {
                expected.append(article(id).get("title")).append('\n');
            }
        }
        // The list fills asynchronously, so the wait is for any text at all before the whole text
        // is compared.
        Oldest.waitFor("the list", () -> szb.szb_middleFragment.getView() != null
                && Oldest.texts(szb.szb_middleFragment.getView()).length() > 0);
        assertEquals(expected.toString(), Oldest.texts(szb.szb_middleFragment.getView()));

        // an article from the list
        Map<String, Object> last = article(((List<?>) pages.get(pages.size() - 1).get("articles")).get(0));
        clickText(szb.szb_middleFragment.getView(), String.valueOf(last.get("title")));
        Intent open = shadowOf(szb.getActivity()).getNextStartedActivity();
        assertEquals(SzbDetailActivity.class.getName(), open.getComponent().getClassName());
        SzbDetailActivity detail = Robolectric.buildActivity(SzbDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.szb_detail_webView);
        // The article arrives as HTML through loadDataWithBaseURL once the detail request has
        // answered.
        Oldest.waitFor("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>" + last.get("title") + "</h1>"));
        assertTrue(html.contains(String.valueOf(last.get("description"))));
        // Example: a body of <p>A</p><p>B</p> gives A, which the page must show followed by <br
        // />.
        String firstParagraph = String.valueOf(last.get("body")).split("</p>")[0].replace("<p>", "");
        assertTrue(html.contains(firstParagraph + "<br />"));
    }

    @Test
    public void anArticleTakesTheChosenTextSizeAndIsStoredForTheRightPanelsList() {
        ShuzibaoFragment szb = openPaper();
        szb.getView().findViewById(R.id.middlelayout).performClick();
        Map<String, Object> first = article(((List<?>) pages().get(0).get("articles")).get(0));
        Oldest.waitFor("the list", () -> szb.szb_middleFragment.getView() != null
                && Oldest.texts(szb.szb_middleFragment.getView()).length() > 0);
        clickText(szb.szb_middleFragment.getView(), String.valueOf(first.get("title")));
        Intent open = shadowOf(szb.getActivity()).getNextStartedActivity();
        SzbDetailActivity detail = Robolectric.buildActivity(SzbDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.szb_detail_webView);
        Oldest.waitFor("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // 100 is the zoom before any size is picked; choosing small sets it to 80.
        assertEquals(100, page.getSettings().getTextZoom());

        // menu → 字体 → small
        detail.findViewById(R.id.newsdetails_title_pl).performClick();
        // The menu and the size picker are popup windows, so each step reads the content of the
        // latest popup.
        latestPopup().findViewById(R.id.pop_ziti_img).performClick();
        latestPopup().findViewById(R.id.text_size_popu_smail_root_id).performClick();
        assertEquals(80, page.getSettings().getTextZoom());

        // menu → 收藏; the right panel's 收藏 lists it and opens it
        detail.findViewById(R.id.newsdetails_title_pl).performClick();
        latestPopup().findViewById(R.id.pop_shoucang_img).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The right panel's store entry is opened from the main activity, not from the detail
        // screen.
        szb.getActivity().findViewById(R.id.storelayout).performClick();
        Intent list = shadowOf(szb.getActivity()).getNextStartedActivity();
        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class, list).setup().get();
        PullToRefreshListView rows = store.findViewById(R.id.storelistview);
        Oldest.waitFor("the stored article", () -> rows.getRefreshableView().getAdapter().getCount() == 3);
        rows.getRefreshableView().performItemClick(null, 1, 1);
        // Clicking the row and then choosing the context menu item with id 0 starts the article
        // screen with the stored NewsBean.
        store.onContextItemSelected(new RoboMenuItem(0));
        NewsBean stored = (NewsBean) shadowOf(store).getNextStartedActivity().getSerializableExtra("newbean");
        assertEquals(first.get("title"), stored.getTitle());
        // The stored link ends with the key the detail screen was opened with.
        assertTrue(stored.getLink().endsWith(open.getStringExtra("ky")));
    }

    @Test
    public void anArticleAreaOfThePageOpensThatArticle() {
        ShuzibaoFragment szb = openPaper();
        List<?> onFirstPage = (List<?>) pages().get(0).get("articles");
        View mask = szb.szb_leftFragment.getView().findViewById(R.id.map_mask);
        // The mask becomes clickable only once the article areas are set.
        Oldest.waitFor("the article areas", mask::isClickable);

        // the page is split into one band per article, top to bottom: tap the second band
        float y = mask.getHeight() * (1.5f / onFirstPage.size());
        tap(mask, mask.getWidth() / 2f, y);
        Intent open = shadowOf(szb.getActivity()).getNextStartedActivity();
        assertEquals(SzbDetailActivity.class.getName(), open.getComponent().getClassName());
        SzbDetailActivity detail = Robolectric.buildActivity(SzbDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.szb_detail_webView);
        Oldest.waitFor("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains("<h1>" + article(onFirstPage.get(1)).get("title") + "</h1>"));

        // outside every area (the page margin) nothing opens
        tap(mask, 2, y);
        assertNull(shadowOf(szb.getActivity()).getNextStartedActivity());
    }

    @Test
    public void anUnknownArticleKeyLoadsNothingAndStopsTheProgress() {
        // A key the server has no article for.
        SzbDetailActivity detail = Robolectric.buildActivity(SzbDetailActivity.class,
                new Intent().putExtra("ky", "20000101_Z99_0")).setup().get();
        View progress = detail.findViewById(R.id.szb_itembar);
        // Waits until the request has been made and the progress bar is hidden, so the WebView is
        // not read too early.
        Oldest.waitFor("the answer", () -> server.oldApi.calls().contains("soap:getDataWithKY")
                && progress.getVisibility() == View.GONE);
        assertNull(shadowOf((WebView) detail.findViewById(R.id.szb_detail_webView)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void closingTheAppWhileThePagesLoadIsNoCrash() throws InterruptedException {
        Oldest.startThroughGuide();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Oldest.waitForNews();
        // The number of page list requests so far, so the wait below can tell when this test's
        // request has been answered.
        long asked = pageLists();
        // The menu click and the teardown run while this thread holds the monitor of
        // server.oldApi, so any server code that synchronizes on it cannot finish before the
        // activity is destroyed.
        synchronized (server.oldApi) {
            controller.get().findViewById(R.id.left_menu_szb).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        Oldest.waitFor("the pages' answer", () -> pageLists() == asked + 1);
        // The pause and the idle let any callback the answer posts run against the destroyed
        // screen; the test fails only if that throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ helpers

    private long pageLists() {
        // Counts every getBcListXM call the old API recorded, repeats included.
        return server.oldApi.calls().stream().filter("soap:getBcListXM"::equals).count();
    }

    /** The main screen's left menu → 数字报, until the first page is shown. */
    private ShuzibaoFragment openPaper() {
        MainActivity main = Oldest.startThroughGuide();
        Oldest.waitForNews();
        main.findViewById(R.id.left_menu_szb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is read from the App's static field, not looked up in the activity.
        ShuzibaoFragment szb = App.shuzibaoFragment;
        assertTrue(szb.isVisible());
        // Example: a first page numbered 1 gives the label 版面1版.
        String first = "版面" + pages().get(0).get("no") + "版";
        Oldest.waitFor("the first page", () -> first.equals(
                String.valueOf(((android.widget.TextView) szb.getView().findViewById(R.id.bm_textView)).getText()))
                && szb.getView().findViewById(R.id.szb_progressbar).getVisibility() == View.GONE);
        assertTrue(server.oldApi.calls().contains("soap:getBcListXM"));
        // Fails when the latest toast starts with 没有, but only if any toast was shown at all.
        assertFalse(ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast().startsWith("没有"));
        return szb;
    }

    /** The pages of the paper the e-paper service prints (oldest.json "epaper": xmwb). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pages() {
        for (Map<String, Object> p : server.papers()) {
            // Throws when no paper carries the tag.
            if ("xmwb".equals(p.get("tag"))) {
                return (List<Map<String, Object>>) p.get("pages");
            }
        }
        throw new AssertionError("no paper xmwb");
    }

    private Map<String, Object> article(Object id) {
        for (Map<String, Object> a : server.articles()) {
            // The id is compared as text against the record's id, so a record whose id is not
            // stored as a String never matches.
            if (String.valueOf(id).equals(a.get("id"))) {
                return a;
            }
        }
        throw new AssertionError("no article " + id);
    }

    /**
     * Clicks the first view showing exactly this text, then idles so the click's posted work runs;
     * fails when no view shows it.
     */
    private static void clickText(View root, String text) {
        View found = find(root, text);
        assertTrue("no view shows " + text, found != null);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first, the view itself before its children and the children in order, so the
     * first match in layout order wins. The text must match exactly.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View latestPopup() {
        // The shadow application keeps track of the latest popup window shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * A down and an up at one point, 50 ms apart, are dispatched straight to the view. The main
     * looper then idles so handlers posted by the tap run.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
