/*
 * Adds one topic in the ALL category and one in the E_TALK category to the stub CMS, hosts
 * FragmentHome_HT, and checks that the pager has five tabs. shownList lays out the pager, picks
 * the page whose left edge matches the scroll position, and sizes that page's list. The test waits
 * for each of the first two tabs to list its own topic and checks that the other topic is absent.
 * It then clicks the E_TALK topic and reads its id from the started article intent. rows is also
 * used by the other community tests.
 */
package com.belvaren.xmwb.middle.community;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.fragment.fragment_ht.FragmentHome_HT;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J33: the topic home (FragmentHome_HT, in a plain host): each heading's tab lists its category's topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicHomeTest {

    /**
     * Category ids the first and second tabs are expected to list.
     */
    private static final String ALL = "ffbcbf47ba9547debcccc3650201b395";
    private static final String E_TALK = "3e1cdeea445a490caefc83e97da220e4";

    @Test
    public void tabsListTheirCategorysTopicsAndOpenOne() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String tag = UUID.randomUUID().toString().substring(0, 8);
        cms.setField(cms.addItem("topic", "全部话题" + tag, "", "2026-12-01"), "categoryid", ALL);
        String talk = cms.setField(cms.addItem("topic", "E讲话题" + tag, "", "2026-12-02"), "categoryid", E_TALK);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome_HT()).commitNow();
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager_ht);
        assertEquals(5, pager.getAdapter().getCount());

        ListView first = shownList(pager);
        TestBackend.waitUntil("the first tab's topics", () -> rows(first).contains("全部话题" + tag));
        assertFalse(rows(first).contains("E讲话题" + tag));

        // Switching without smooth scrolling and then idling makes page 1 current and created
        // before shownList searches for it.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView second = shownList(pager);
        TestBackend.waitUntil("the E讲 tab's topics", () -> rows(second).contains("E讲话题" + tag));
        assertFalse(rows(second).contains("全部话题" + tag));

        // Skipping the header views, the click expects the first data row to be this test's E_TALK
        // topic.
        int row = second.getHeaderViewsCount();
        second.getAdapter().getView(row, null, second).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(talk, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());
    }

    /** The texts of all the list's rows (headers and footers too). */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so rows that are
            // off screen or not yet drawn are included.
            out.append(TestBackend.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** The list of the pager's current page. */
    private static ListView shownList(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is in view when its left edge minus the pager's scrollX is zero; for example,
            // with no page margin and a width of 480, page 1 has left 480 and, once current,
            // scrollX is also 480.
            if (page.getLeft() - pager.getScrollX() == 0) {
                ListView list = ((PullToRefreshListView) page.findViewById(R.id.listview_ht)).getRefreshableView();
                // The list gets a fixed 480 by 2000 size inside the page before it is returned.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        // No child lines up with the scroll position when the pager has not created the current
        // page.
        throw new AssertionError("no page shown");
    }
}
