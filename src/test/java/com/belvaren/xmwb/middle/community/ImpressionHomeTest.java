/*
 * Tests two impression homes, each hosted in a bare FragmentActivity against the stub CMS. Every
 * item gets a random tag and the IMPRESSIONS category, so a list can be searched for this run's
 * items and checked against items of another category or kind. The layout helper idles the main
 * looper and then gives a view a fixed 480 by 1600 size, which makes pager pages and list children
 * exist before they are looked up. The photo-home test moves through the pager's pages, waiting
 * for each page's items and checking the ids that clicks hand to the article screen. The last test
 * feeds a picked path list back to the fragment and checks that it reaches the photo editor.
 */
package com.belvaren.xmwb.middle.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.fragment.fragment_yx.FragmentHome_YX;
import com.belvaren.xmwb.fragment.fragment_yx_new.FragmentHome_YX_new;
import com.belvaren.xmwb.fragment.fragment_yx_new.PhotoEditorActivity_YX;
import com.belvaren.xmwb.widget.VertViewPager.PullToRefreshVerticalViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.UUID;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J33: the impressions homes in a plain host — FragmentHome_YX (the impression topics) and FragmentHome_YX_new (its
 * photographers', vision, street-photo and competition pages, each listing its kind, and the plus button's picked
 * photos going on to the photo editor).
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressionHomeTest {

    /**
     * The category id every impression item here carries; FragmentHome_YX is expected to list only
     * topics with it.
     */
    private static final String IMPRESSIONS = "6c92e43080374c70a3edcb15197d9557";

    private MiddleCms cms;
    private String tag;
    private FragmentActivity host;

    @Before
    public void setUp() {
        cms = TestBackend.start().middleApi.cms;
        tag = UUID.randomUUID().toString().substring(0, 8);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void impressionTopicsListedAndOpened() {
        String topic = cms.setField(cms.addItem("topic", "印象话题" + tag, "", "2026-12-03"), "categoryid", IMPRESSIONS);
        // A topic with another category proves the filter: it must not appear in the impression
        // list.
        cms.setField(cms.addItem("topic", "别的话题" + tag, "", "2026-12-03"), "categoryid", "other");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome_YX()).commitNow();
        assertEquals(View.GONE, host.findViewById(R.id.tabStrip_yx).getVisibility());// one heading: no tabs

        // The pager is laid out first so the page holding listview_yx exists before findViewById
        // looks for it.
        layout(host.findViewById(R.id.viewPager_yx));
        ListView list = ((PullToRefreshListView) layout(host.findViewById(R.id.listview_yx))).getRefreshableView();
        TestBackend.waitUntil("the impression topics", () -> TopicHomeTest.rows(list).contains("印象话题" + tag));
        assertFalse(TopicHomeTest.rows(list).contains("别的话题" + tag));
        // The first row after the headers is clicked, and the check expects this test's topic to
        // be listed there.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(topic, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());
    }

    @Test
    public void eachPhotoPageListsItsKind() {
        // impression returns the item's id; only the photographers' and street items are clicked
        // later, so only their ids are kept.
        String ugc = impression("impression_shutterbug", "摄友作品" + tag);
        impression("impression_visual", "视觉作品" + tag);
        String street = impression("impression_street_snap", "街拍作品" + tag);
        impression("impression_competition", "赛事作品" + tag);
        ViewPager pager = startPhotoHome();
        // Four pages, visited in this order: photographers' grid, vision list, street list and
        // competition pager.
        assertEquals(4, pager.getAdapter().getCount());

        // The photographers' grid is searched for the releasePeople value that impression derives;
        // for example, a title starting with the photographers' prefix gives that prefix plus the
        // tag.
        GridView grid = ((PullToRefreshGridView) layout(host.findViewById(R.id.pull_refresh_grid))).getRefreshableView();
        TestBackend.waitUntil("the photographers' photos", () -> cells(grid).contains("摄友" + tag));
        // The street item's releasePeople prefix must be absent, which shows the grid filters by
        // impressionType.
        assertFalse(cells(grid).contains("街拍" + tag));
        grid.getAdapter().getView(0, null, grid).performClick();// newest first: this test's
        assertEquals(ugc, ((NewsBean) shadowOf(host).getNextStartedActivity().getSerializableExtra("Extra_Name_Info")).getId());

        // The vision list on page 1 is found without switching pages, since a ViewPager keeps the
        // page beside the current one created.
        ListView vision = ((PullToRefreshListView) layout(host.findViewById(R.id.listview_yx_vision))).getRefreshableView();
        TestBackend.waitUntil("the vision photos", () -> TopicHomeTest.rows(vision).contains("视觉作品" + tag));

        // Switching without smooth scrolling and then idling creates page 2 at once, before its
        // list is looked up.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView streets = ((PullToRefreshListView) layout(host.findViewById(R.id.listview_yx_streetphoto))).getRefreshableView();
        TestBackend.waitUntil("the street photos", () -> TopicHomeTest.rows(streets).contains("街拍作品" + tag));
        assertFalse(TopicHomeTest.rows(streets).contains("视觉作品" + tag));
        // Skipping the header views makes the click land on the first data row, which must be this
        // test's street item.
        int row = streets.getHeaderViewsCount();
        streets.getAdapter().getView(row, null, streets).performClick();
        assertEquals(street, ((NewsBean) shadowOf(host).getNextStartedActivity().getSerializableExtra("Extra_Name_Info")).getId());

        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Competition items are shown in a vertical pager rather than adapter rows, so their texts
        // are read from the whole laid-out view.
        PullToRefreshVerticalViewPager events = (PullToRefreshVerticalViewPager) host.findViewById(R.id.pull_refresh_viewpager);
        TestBackend.waitUntil("the competition pages", () -> TestBackend.texts(layout(events)).contains("赛事作品" + tag));
    }

    @Test
    public void pickedPhotosGoToTheEditor() {
        // Storage permissions are granted first, so the plus button goes on to launch the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentHome_YX_new home = new FragmentHome_YX_new();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager_yx_new);
        layout(pager);
        // The plus icon is looked up under the grid's parent, so the click goes to the
        // photographers' page's own icon.
        View ugcPage = (View) host.findViewById(R.id.pull_refresh_grid).getParent();
        ugcPage.findViewById(R.id.plus_images_icon).performClick();

        // the picker (library stand-in) answers as the real one does; the host hands the result to the home
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The created selector's result intent is filled with this test's path and handed straight
        // to the fragment's onActivityResult, as the host would deliver it.
        ActivityController<ImageSelectorActivity> picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick).create();
        Intent result = shadowOf(picker.get()).getResultIntent();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/sdcard/DCIM/photo-" + tag + ".jpg");
        result.putStringArrayListExtra(ImageSelectorActivity.EXTRA_OUTPUT_LIST, paths);
        home.onActivityResult(ImageSelectorActivity.REQUEST_IMAGE, Activity.RESULT_OK, result);

        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoEditorActivity_YX.class.getName(), editor.getComponent().getClassName());
        // The editor must get the same path list under "impressionselectorpicture", the key
        // ImpressionPhotoTest also uses to start the editor.
        assertEquals(paths, editor.getStringArrayListExtra("impressionselectorpicture"));
    }

    /**
     * Adds a cmsImpression item with the shared category, the given kind, a subtitle and a
     * releasePeople value made from the title's first two characters plus the tag. It returns the
     * id that the last setField gives back.
     */
    private String impression(String kind, String title) {
        String id = cms.addItem("cmsImpression", title, "", "2027-01-01");
        cms.setField(id, "categoryid", IMPRESSIONS);
        cms.setField(id, "impressionType", kind);
        cms.setField(id, "subtitle", title + "副题");
        return cms.setField(id, "releasePeople", title.substring(0, 2) + tag);
    }

    private ViewPager startPhotoHome() {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome_YX_new()).commitNow();
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager_yx_new);
        layout(pager);
        return pager;
    }

    /** The grid's cells' texts. */
    private static String cells(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(TestBackend.texts(grid.getAdapter().getView(i, null, grid)));
        }
        return out.toString();
    }

    private static View layout(View view) {
        // Idling first lets posted work, such as fragment views and arrived data, finish before
        // the view is measured.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }
}
