/*
 * Stores three news items through the reader's popup menu, then lists, opens and deletes them in
 * StoreListActivity. After each change it checks the on-screen adapter and DBManager's stored rows
 * against each other. The single test depends on its order of steps: items are stored in list
 * order, so the third item is the newest and the store list should show them reversed. The store
 * helper opens the reader's popup and taps its store icon. The adapter helper unwraps the news
 * list's HeaderViewListAdapter, and titles turns beans into titles so lists can be compared with
 * assertEquals.
 */
package com.belvaren.xmwb.oldest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.adapter.StoreItemListViewAdapter;
import com.belvaren.db.DBManager;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.NewsDetailActivity;
import com.belvaren.ui.activity.ShareDetailActivity;
import com.belvaren.ui.activity.StoreListActivity;
import com.belvaren.ui.fragments.NewsItemFragment;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's stored items (收藏): stored from the reader, kept in its SQLite database, listed newest first, opened, deleted one or all. */
@RunWith(RobolectricTestRunner.class)
public class OldestStoreTest {

    @Before
    public void setUp() {
        // Only the side effect is needed: the app must reach a running backend, and nothing here
        // reads the server's records.
        TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void storedItemsAreListedNewestFirstAndDeletedFromTheDatabase() {
        MainActivity main = Oldest.startThroughGuide();
        NewsItemFragment first = (NewsItemFragment) App.newsFragment.getChildFragmentManager().getFragments().get(0);
        ListView news = first.getmXListView().getRefreshableView();
        // At least three items are required, or the subList(0, 3) below throws.
        Oldest.waitFor("the first tab's items", () -> news.getAdapter() != null && adapter(news).getmList().size() >= 3);
        // Copied out of the sublist view, so later changes to the adapter's list cannot alter or
        // invalidate the three items under test.
        List<NewsBean> items = new ArrayList<NewsBean>(adapter(news).getmList().subList(0, 3));
        // each read, its menu's 收藏 (a second time it is already stored)
        ShareDetailActivity reader = null;
        for (NewsBean b : items) {
            // A new reader per item, each handed its bean under the "newbean" extra.
            reader = Robolectric.buildActivity(ShareDetailActivity.class,
                    new Intent(main, ShareDetailActivity.class).putExtra("newbean", b)).setup().get();
            store(reader);
            assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        }
        // Storing the last item a second time should be refused, with the already-stored toast and
        // no new row. The count of three checked below confirms this.
        store(reader);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        // the right menu's 收藏
        main.findViewById(R.id.storelayout).performClick();
        // getNextStartedActivity consumes the intent, so the store screen is built from that very
        // intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), open.getComponent().getClassName());
        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class, open).setup().get();
        PullToRefreshListView list = store.findViewById(R.id.storelistview);
        StoreItemListViewAdapter shown = (StoreItemListViewAdapter) ((android.widget.HeaderViewListAdapter)
                list.getRefreshableView().getAdapter()).getWrappedAdapter();
        // Waits for exactly three rows; a fourth would mean the duplicate store added a row.
        Oldest.waitFor("the stored items", () -> shown.getmList() != null && shown.getmList().size() == 3);
        // Newest first: stored in the order 0, 1, 2, so the rows read item 2, then 1, then 0.
        assertEquals(titles(items.get(2), items.get(1), items.get(0)), titles(shown.getmList()));

        // the first row: 打开
        list.getRefreshableView().performItemClick(null, 1, 1);
        // Position 1 is the first data row, past the list's header at position 0, so it maps to
        // getmList index 0, which is item 2. Menu item id 0 opens it.
        store.onContextItemSelected(new RoboMenuItem(0));
        Intent read = shadowOf(store).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), read.getComponent().getClassName());
        // The opened bean is matched by link, because the detail intent carries a bean rebuilt
        // from storage.
        assertEquals(items.get(2).getLink(), ((NewsBean) read.getSerializableExtra("newbean")).getLink());

        // the second row: 删除
        list.getRefreshableView().performItemClick(null, 2, 2);
        // Position 2 is the second row, item 1, and menu item id 1 deletes it, leaving items 2 and
        // 0 in that order.
        store.onContextItemSelected(new RoboMenuItem(1));
        assertEquals(titles(items.get(2), items.get(0)), titles(shown.getmList()));
        // The database must agree with the adapter, so the delete reached storage and not only the
        // screen.
        assertEquals(titles(items.get(2), items.get(0)), titles(DBManager.getInstance().querystore(10, 0)));

        // 全删除, confirmed
        store.findViewById(R.id.rightbutton).performClick();
        // Per the existing comment, the neutral button is the one that confirms deleting
        // everything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs work posted by the click handler before the assertions read the lists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown.getmList().size());
        assertEquals(0, DBManager.getInstance().querystore(10, 0).size());
    }

    /**
     * Tapping the title bar's menu button opens a popup; the latest popup window is looked up
     * through the application's shadow to reach its store icon.
     */
    private static void store(ShareDetailActivity reader) {
        reader.findViewById(R.id.newsdetails_title_pl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_shoucang_img).performClick();
    }

    private static NewsItemListViewAdapter adapter(ListView list) {
        return (NewsItemListViewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(NewsBean... beans) {
        return titles(java.util.Arrays.asList(beans));
    }

    /**
     * Keeps the order of the input, so comparing two lists of titles also checks their order.
     */
    private static List<String> titles(List<NewsBean> beans) {
        List<String> out = new ArrayList<String>();
        for (NewsBean b : beans) {
            out.add(b.getTitle());
        }
        return out;
    }
}
