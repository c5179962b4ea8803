/*
 * Walks the home title's column popup from a fresh app start. Opening the popup lists the server's
 * channels; tapping a channel fills the sub-column grid from that channel's "subchannel" entries;
 * tapping a sub-column starts either SubItemHeadActivity or, for a sub-column with a page,
 * XMH5WebActivity. The tests read each started intent and build the next screen from it by hand.
 * The first test then checks the sub-column screen's tabs, its list's paging and pull refresh, a
 * row tap, and the labels that link rows of the "全部" tab back to their own sub-columns.
 */
package com.belvaren.xmwb.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.SubItemHeadActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.belvaren.xmwb.home.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the title's column popup, its sub-columns and the sub-column screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ColumnPopupTest {

    @Test
    public void aSubColumnOpensTheColumnsTabsWithItsOwnListSelected() {
        StubServer server = TestBackend.start();
        MainActivity main = startApp();
        PopupWindow popup = openPopup(main);
        AdapterView<?> channels = popup.getContentView().findViewById(R.id.lv_main);
        // Both sides are turned into ordered name lists, so the popup must list exactly the
        // server's channels in the server's order.
        assertEquals(names(server.channels()), names(channels.getAdapter()));

        tap(channels, "上海");
        AdapterView<?> subs = popup.getContentView().findViewById(R.id.gv_sub);
        // Assumes the channel tapped above is the server's second entry; the grid is compared with
        // that entry's sub-columns.
        Map<String, Object> shanghai = server.channels().get(1);
        List<Map<String, Object>> subColumns = subchannels(shanghai);
        assertEquals(names(subColumns), names(subs.getAdapter()));

        tap(subs, "社会");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SubItemHeadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("shehui", ((Column) open.getSerializableExtra("column")).getChannel());
        // The column extra holds the tapped sub-column, while XM_Main_Item carries the id of the
        // parent channel.
        assertEquals("shanghai", open.getStringExtra("XM_Main_Item"));

        SubItemHeadActivity screen = Robolectric.buildActivity(SubItemHeadActivity.class, open).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("上海", String.valueOf(((android.widget.TextView) root.findViewById(R.id.title_bar_title_tv)).getText()));
        // Expected tabs are one leading "全部" tab followed by every sub-column, so a channel with 3
        // sub-columns gives 4 pages.
        List<String> tabs = new ArrayList<>();
        tabs.add("全部");
        tabs.addAll(names(subColumns));
        ViewPager pager = root.findViewById(R.id.viewPager_tt);
        assertEquals(tabs.size(), pager.getAdapter().getCount());
        // The pager must open on the tapped sub-column's tab, not on the first tab.
        assertEquals("社会", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));

        View page = ((com.belvaren.xmwb.ui.adapter.ColumnPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        RecyclerView list = loadedList(page);
        // titles are newest first, so titles.get(0) is the row expected at the top of the loaded
        // list.
        List<String> titles = titles(server, "shehui");
        assertTrue(texts(list).contains(titles.get(0)));
        waitFor("end of the list", () -> texts(list).contains("没有更多了"));
        idle(3000);
        // The getContentList count is taken after the list has settled, so only calls made by the
        // pull can raise it.
        long asked = server.calls().stream().filter("rpc:getContentList"::equals).count();
        pullToRefresh(page);
        loadedList(page);
        assertTrue(server.calls().stream().filter("rpc:getContentList"::equals).count() > asked);
        // The newest title is tapped because row only searches attached children, and the top row
        // is attached after the refresh.
        tapRow(list, titles.get(0));
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(XMH5WebActivity.class.getName(), article.getComponent().getClassName());

        // "全部" lists the whole column; a row from a sub-column carries its label, which opens that sub-column
        RecyclerView all = loadedList(showChannel(root, "全部"));
        String shown = texts(all);
        for (String title : titles(server, "shizheng", "shehui", "chengjian")) {
            assertTrue(title + " in\n" + shown, shown.contains(title));
        }
        // The first shizheng row must show its sub-column's label; clicking the label's container
        // must open that sub-column with the parent column passed alongside as mainColumn.
        View row = row(all, titles(server, "shizheng").get(0));
        assertEquals("时政", String.valueOf(((android.widget.TextView) row.findViewById(R.id.lable_special)).getText()));
        row.findViewById(R.id.ll_lable_special).performClick();
        Intent label = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubItemHeadActivity.class.getName(), label.getComponent().getClassName());
        assertEquals("shizheng", ((Column) label.getSerializableExtra("column")).getChannel());
        assertEquals("shanghai", ((Column) label.getSerializableExtra("mainColumn")).getChannel());
    }

    @Test
    public void aSubColumnWithAPageOpensItInTheWebScreen() {
        StubServer server = TestBackend.start();
        MainActivity main = startApp();
        PopupWindow popup = openPopup(main);
        tap(popup.getContentView().findViewById(R.id.lv_main), "上海");
        tap(popup.getContentView().findViewById(R.id.gv_sub), "民调");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(XMH5WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.baseUrl() + "special/survey.html", open.getStringExtra("not_detail_url"));
        assertTrue(open.getBooleanExtra("not_detail_news", false));
    }

    private static PopupWindow openPopup(MainActivity main) {
        // The 100 ms idle lets work posted by the click run before the latest popup is read.
        home(main).getView().findViewById(R.id.title_bar_left_btn).performClick();
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Taps the entry with this name, as a finger on its row or cell would. */
    private static void tap(AdapterView<?> view, String name) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        // Positions come from names, which follows adapter order, so a missing name gives -1 and
        // fails the assertion with that name.
        int position = names(adapter).indexOf(name);
        assertTrue(name + " listed", position >= 0);
        // The row view is built from the adapter, and the position doubles as the item id, as a
        // real tap would report.
        view.performItemClick(adapter.getView(position, null, view), position, position);
        idle(100);
    }

    /**
     * Builds the ordered name list of an adapter so it can be compared with server data; every
     * item must be a Column or the cast throws.
     */
    private static List<String> names(android.widget.Adapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((Column) adapter.getItem(i)).getName());
        }
        return out;
    }

    /**
     * Server columns are maps; String.valueOf turns a missing "name" into the text "null" instead
     * of throwing.
     */
    private static List<String> names(List<Map<String, Object>> columns) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> c : columns) {
            out.add(String.valueOf(c.get("name")));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> subchannels(Map<String, Object> column) {
        return (List<Map<String, Object>>) column.get("subchannel");
    }
}
