/*
 * Checks the oldest version's album list against the albums the server returns, then opens one
 * album. The test goes from the guide to the main screen and waits for the news column. It then
 * switches to the album menu and waits until the list's wrapped adapter holds as many rows as the
 * server has albums. The album page's HTML is fetched from the same link the detail screen loads,
 * to check every photo description.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.AlbumDetailActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's albums (图集): the list of the server's albums and an album's page. */
@RunWith(RobolectricTestRunner.class)
public class OldestAlbumTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void theAlbumListShowsTheServersAlbumsAndOpensOne() throws Exception {
        MainActivity main = Oldest.startThroughGuide();
        Oldest.waitForNews();
        main.findViewById(R.id.left_menu_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) App.albumFragment.getView().findViewById(R.id.img_listview_id))
                .getRefreshableView();
        List<Map<String, Object>> albums = server.oldApi.albums();
        // The list view wraps its adapter with header rows, so the album rows are counted on the
        // wrapped adapter.
        Oldest.waitFor("the albums", () -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == albums.size());

        // newest first: title, description and the number of photos
        StringBuilder expected = new StringBuilder();
        // Expected text in server order. For example, an album titled "A", described "x", with 3
        // photos adds "A\nx\n3\n"; the rows must appear one after another in this order.
        for (Map<String, Object> a : albums) {
            expected.append(a.get("title")).append('\n').append(a.get("description")).append('\n')
                    .append(((List<?>) a.get("photos")).size()).append('\n');
        }
        // A 4000 px tall layout gives every row a child view, so all the albums' text can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertTrue(Oldest.texts(list).contains(expected.toString()));

        // the second album: its page in the album screen
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        NewsBean bean = (NewsBean) open.getSerializableExtra("bean");
        assertEquals(albums.get(1).get("title"), bean.getTitle());
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.detail_webview);
        assertEquals(bean.getLink(), shadowOf(page).getLastLoadedUrl());
        String html;
        // The page is read straight from the link, so its text can be checked as well as the URL
        // the WebView loaded.
        try (InputStream in = new URL(bean.getLink()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Object photo : (List<?>) albums.get(1).get("photos")) {
            assertTrue(html.contains(String.valueOf(((Map<?, ?>) photo).get("desc"))));
        }
    }
}
