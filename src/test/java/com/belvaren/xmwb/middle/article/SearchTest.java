/*
 * Drives the key search and the hot search through their action-bar field and button, and reads
 * the results from the pull-to-refresh list. Each test seeds MiddleCms with a title carrying a
 * unique tag, searches for that tag and matches the row's id with the one addItem returned.
 * Clicking the row must start ArticleActivity with that item as a NewsBean extra. The hot-search
 * test then opens a second screen to find the key kept in the history and offered among the hot
 * keywords, and the vote test follows a found vote to the URL its article page loads;
 * DateSearchTest shares the static ids helper.
 */
package com.belvaren.xmwb.middle.article;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.HotSearchActivity;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.activity.hd_key_search.KeySearchActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the community's activities by key (KeySearchActivity) and the hot search (HotSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void keySearchListsTheMatchingActivitiesOnly() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String tag = "K" + System.nanoTime();
        // Only this activity holds the tag; the reading-club activity fails the key and the tagged
        // article is not an activity, so a single row proves both filters.
        String hit = cms.addItem("activity", "亲子" + tag + "手工课", "", "2026-10-01");
        cms.addItem("activity", "读书会", "", "2026-10-02");
        cms.addItem("article", "亲子" + tag + "文章", "", "2026-10-03"); // not an activity

        KeySearchActivity search = Robolectric.buildActivity(KeySearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.actionbar_search_tx)).setText(tag);
        // The click sends the typed text and the rows come later, hence the wait on the count of
        // NewsBean rows.
        search.findViewById(R.id.actionbar_search_btn).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview_hd)).getRefreshableView();
        TestBackend.waitUntil("the results", () -> ids(list).size() == 1);
        assertEquals(hit, ids(list).get(0));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        // getNextStartedActivity returns, through the activity's shadow, the intent that the row
        // click started.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(hit, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());
    }

    @Test
    public void hotSearchFindsArticlesKeepsHistoryAndOffersTheMostSearchedKey() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String tag = "H" + System.nanoTime();
        String hit = cms.addItem("article", "热点" + tag, "", "2026-09-01");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotSearchActivity.class)
                .putExtra("column_id", "1002");

        HotSearchActivity search = Robolectric.buildActivity(HotSearchActivity.class, intent).setup().get();
        // An empty field is answered with a toast; only the toast text is checked here.
        search.findViewById(R.id.actionbar_search_btn).performClick();
        assertEquals("请输入搜索内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.actionbar_search_tx)).setText(tag);
        search.findViewById(R.id.actionbar_search_btn).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        // Hot-search rows are LinHotBean items, not NewsBean, so ids() would find none; the wait
        // is on the type of the first data row instead.
        TestBackend.waitUntil("the results", () -> list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof LinHotBean);
        LinHotBean found = (LinHotBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(hit, found.getId());
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        // The row's LinHotBean id carries over into the NewsBean the article screen receives.
        assertEquals(hit, ((NewsBean) shadowOf(search).getNextStartedActivity()
                .getSerializableExtra("Extra_Name_Info")).getId());

        // the next visit shows the key in the history and among the hot keywords
        HotSearchActivity again = Robolectric.buildActivity(HotSearchActivity.class, intent).setup().get();
        // A new screen built from the same intent shows what the first one kept: the searched key
        // as the first history entry.
        android.view.ViewGroup history = again.findViewById(R.id.hot_search_history);
        assertEquals(tag, ((android.widget.TextView) history.getChildAt(0)).getText().toString());
        android.view.ViewGroup hot = again.findViewById(R.id.hot_serach);
        // The hot keywords are read only once some are shown, and the loop then accepts the tag at
        // any position.
        TestBackend.waitUntil("the hot keywords", () -> hot.getChildCount() > 0);
        boolean offered = false;
        for (int i = 0; i < hot.getChildCount(); i++) {
            offered |= tag.equals(((android.widget.TextView) hot.getChildAt(i)).getText().toString());
        }
        org.junit.Assert.assertTrue(offered);
    }

    @Test
    public void foundVoteTopicOpensItsOwnPage() throws Exception {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String tag = "V" + System.nanoTime();
        // The item is added with the topicVote kind, and the article page built for it must load a
        // detail URL naming that kind.
        String vote = cms.addItem("topicVote", "评选" + tag, "", "2026-09-02");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotSearchActivity.class)
                .putExtra("column_id", "1001"); // a column other than the news one: all kinds
        HotSearchActivity search = Robolectric.buildActivity(HotSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.actionbar_search_tx)).setText(tag);
        search.findViewById(R.id.actionbar_search_btn).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        TestBackend.waitUntil("the results", () -> list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof LinHotBean);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();

        // The intent the row click started is used to build the article screen itself, so its web
        // view loads the page.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.articleinfo_wapweb)).getLastLoadedUrl();
        // The expected prefix ends at "uid=", so whatever user id follows is not checked.
        org.junit.Assert.assertTrue(url, url.startsWith(com.belvaren.xmwb.common.application.AppConstant.HTML5_URL
                + "detail?id=" + vote + "&type=topicVote&uid="));
        // Fetches the loaded URL and requires the page to contain the vote's title;
        // try-with-resources closes the stream even when the read or the assertion fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            org.junit.Assert.assertTrue(new String(in.readAllBytes(), "UTF-8").contains("评选" + tag));
        }
    }

    /**
     * Collects, in adapter order, the ids of the items that are NewsBean, skipping headers,
     * footers and other item kinds; an empty adapter gives an empty list. Callers compare its size
     * and first element.
     */
    static List<String> ids(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof NewsBean) {
                out.add(((NewsBean) o).getId());
            }
        }
        return out;
    }
}
