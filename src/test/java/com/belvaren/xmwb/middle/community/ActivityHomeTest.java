/*
 * Tests the activities home fragment, hosted in a plain FragmentActivity, over two activities
 * seeded in setUp with different type tags, one of them marked top. The tests wait for the list to
 * fill. They then check that the carousel and the rows open the right ArticleActivity, that a type
 * picked in the popup grid narrows the list, and that the header's date and key buttons start
 * their searches. Helpers read the next started intent (opened), find an item's adapter position
 * (rowOf), and measure and lay out a view at a fixed size (layout).
 */
package com.belvaren.xmwb.middle.community;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.hd_date_search.CalendarSearchActivity;
import com.belvaren.xmwb.activity.list_comp.ArticleListActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.fragment.fragment_hd.FragmentHome_HD;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30: the activities home (FragmentHome_HD, in a plain host): the carousel of top activities and the activity
 * list, filtered by the type picked, and the buttons to the date and key searches. (Joining and tickets happen on
 * the activity's page: ActivityJoinTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    private MiddleCms cms;
    private String tag;
    private FragmentActivity host;
    private String family;
    private String sports;

    @Before
    public void setUp() {
        cms = TestBackend.start().middleApi.cms;
        // An eight-character UUID prefix makes both titles unique to this test, so other seeded
        // items never match.
        tag = UUID.randomUUID().toString().substring(0, 8);
        // setField returns the item's id, which is kept to check what the clicks open. Only the
        // family activity is marked top, and it is the one expected first in the carousel.
        family = cms.setField(cms.addItem("activity", "亲子活动" + tag, "", "2027-02-01"), "tags", "亲子");
        cms.setField(family, "top", "1");
        sports = cms.setField(cms.addItem("activity", "文体活动" + tag, "", "2027-02-01"), "tags", "文体");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before setUp returns, so every test can look up its
        // views at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome_HD()).commitNow();
    }

    /**
     * The activity list is the inner ListView of the pull-to-refresh view, looked up afresh on
     * each call.
     */
    private ListView list() {
        return ((PullToRefreshListView) host.findViewById(R.id.listview_hd)).getRefreshableView();
    }

    @Test
    public void carouselAndListShowActivitiesAndOpenThem() {
        ListView list = list();
        TestBackend.waitUntil("the activities", () -> TopicHomeTest.rows(list).contains("文体活动" + tag)
                && TopicHomeTest.rows(list).contains("亲子活动" + tag));

        ViewPager carousel = (ViewPager) host.findViewById(R.id.view_pager_hd_head).findViewById(R.id.head_line_pager_view_pv);
        // The carousel's pages are waited for separately from the rows.
        TestBackend.waitUntil("the carousel", () -> carousel.getAdapter().getCount() > 0);
        list.setSelection(0);// the header, with the carousel, in the laid-out list
        // The decor view and then the carousel are laid out at 480 by 800, so the pager has child
        // pages to read and click.
        layout(host.getWindow().getDecorView());
        layout(carousel);
        // Only the first line of the page's texts is compared, which is the title of the top
        // activity.
        assertEquals("亲子活动" + tag, TestBackend.texts(carousel.getChildAt(0)).split("\n")[0]);
        carousel.getChildAt(0).performClick();
        assertEquals(family, opened(ArticleActivity.class));

        // The sports row is found by its id, whatever its position.
        int row = rowOf(list, sports);
        list.getAdapter().getView(row, null, list).performClick();
        assertEquals(sports, opened(ArticleActivity.class));
    }

    @Test
    public void pickedTypeListsOnlyItsActivities() {
        ListView list = list();
        TestBackend.waitUntil("the activities", () -> TopicHomeTest.rows(list).contains("文体活动" + tag));
        Button type = (Button) host.findViewById(R.id.btn_type_id);
        type.performClick();
        TestBackend.waitUntil("the type picker", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView types = (GridView) pop.getContentView().findViewById(R.id.gridview_type);
        // Every grid entry whose texts contain the family type is clicked; each getView call
        // builds a new view for that position.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (TestBackend.texts(types.getAdapter().getView(i, null, types)).contains("亲子")) {
                types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
            }
        }
        assertEquals("亲子", type.getText().toString());
        // The wait is for the sports activity to leave the list, and the family one must still be
        // listed.
        TestBackend.waitUntil("the family activities only", () -> !TopicHomeTest.rows(list).contains("文体活动" + tag));
        assertEquals(true, TopicHomeTest.rows(list).contains("亲子活动" + tag));
    }

    @Test
    public void dateAndKeyButtonsOpenTheirSearches() {
        // The buttons sit in the list's header, so the test first waits for the date button to
        // exist.
        TestBackend.waitUntil("the list's header", () -> host.findViewById(R.id.btn_date_id) != null);
        host.findViewById(R.id.btn_date_id).performClick();
        assertEquals(CalendarSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.btn_search_id).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), search.getComponent().getClassName());
        // The key search is ArticleListActivity in the same list mode that DateSearchTest drives.
        assertEquals("AdapterList_HD", search.getStringExtra("Extra_Info_Type"));
    }

    /**
     * Takes the next intent the host started, checks its target screen and returns the id of the
     * NewsBean it carries. Each call consumes one started intent, so two clicks need two calls, in
     * order.
     */
    private String opened(Class<?> screen) {
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId();
    }

    /** The adapter position of the item's row. */
    private static int rowOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsBean && id.equals(((NewsBean) item).getId())) {
                return i;
            }
        }
        throw new AssertionError("no row of " + id);
    }

    /**
     * Runs the main looper's pending tasks first, so queued view work is done, then measures the
     * view at exactly 480 by 800 and lays it out over that box; it returns the same view.
     */
    static View layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }
}
