/*
 * Adds a tagged headline flagged "top" and a tagged article to the stub CMS. It then hosts the
 * community news fragment in a bare activity and waits for both items to arrive. The window and
 * the carousel are laid out by hand so the carousel's page views exist as children. The test
 * clicks the first page and then the article's row, and uses opened to check that each click
 * starts the article screen with that item's id.
 */
package com.belvaren.xmwb.middle.community;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.fragment.fragment_zx.FragmentHome_ZX;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J26: the community news home (FragmentHome_ZX, in a plain host): the headline carousel and the article list. */
@RunWith(RobolectricTestRunner.class)
public class CommunityNewsTest {

    @Test
    public void headlinesAndArticlesListedAndOpened() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String tag = UUID.randomUUID().toString().substring(0, 8);
        // The value setField returns is used as the item's id, so headline is the id of the item
        // flagged "top".
        String headline = cms.setField(cms.addItem("article", "头条" + tag, "", "2027-03-01"), "top", "1");
        String article = cms.addItem("article", "社区新闻" + tag, "", "2027-03-01");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome_ZX()).commitNow();

        ListView list = ((PullToRefreshListView) host.findViewById(R.id.listview_zx)).getRefreshableView();
        // TopicHomeTest.rows builds every adapter row afresh, so this waits on the adapter's data
        // rather than on what happens to be drawn.
        TestBackend.waitUntil("the articles", () -> TopicHomeTest.rows(list).contains("社区新闻" + tag));
        ViewPager carousel = (ViewPager) host.findViewById(R.id.view_pager_zx_head).findViewById(R.id.head_line_pager_view_pv);
        TestBackend.waitUntil("the headlines", () -> carousel.getAdapter().getCount() > 0);
        list.setSelection(0);// the header, with the carousel, in the laid-out list
        // The decor view and then the carousel are measured and laid out so the pager creates its
        // page views and getChildAt(0) can be read and clicked.
        ActivityHomeTest.layout(host.getWindow().getDecorView());
        ActivityHomeTest.layout(carousel);
        // Only the first text line of the first page is compared, so other texts on the page don't
        // affect the check.
        assertEquals("头条" + tag, TestBackend.texts(carousel.getChildAt(0)).split("\n")[0]);
        carousel.getChildAt(0).performClick();
        assertEquals(headline, opened(host));

        // Every adapter item is scanned because the header and other backend articles sit at
        // unknown positions; a fresh view is built and clicked only for the NewsBean with this
        // test's id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsBean && article.equals(((NewsBean) item).getId())) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        assertEquals(article, opened(host));
    }

    /**
     * Takes the next started intent, so each call consumes one launch. It checks that the target
     * is ArticleActivity and returns the id of the NewsBean passed under "Extra_Name_Info".
     */
    private static String opened(FragmentActivity host) {
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        return ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId();
    }
}
