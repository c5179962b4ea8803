/*
 * Robolectric tests of the video tab. setUp starts the backend, calls GSYVideoPlayer.z(), launches
 * the app and takes the video RecyclerView and its VideoAdapter from AppScreens. The tests compare
 * the adapter's titles with the server's shipin articles, newest first. They click a row's start
 * button or the row itself, scroll to the end to page, pull to refresh and switch tabs, reading
 * b_2.a().m() and l() after each step. shownTitles advances the main looper 1100 ms before every
 * read, so delayed loads have landed.
 */
package com.belvaren.xmwb.tabs;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.adapter.VideoAdapter;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the video tab (VideoFragment + VideoAdapter, inline GSYVideoPlayer). */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    private StubServer server;
    private MainActivity main;
    private RecyclerView list;
    private VideoAdapter adapter;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Runs before startApp, so it comes ahead of anything the app does with players.
        GSYVideoPlayer.z();
        main = AppScreens.startApp();
        list = AppScreens.videoList(main);
        adapter = (VideoAdapter) list.getAdapter();
    }

    @Test
    public void listsPlaysAndOpensTheVideoChannel() {
        List<String> expected = serverVideoTitles();
        // The first page holds the ten newest titles; the server must hold at least ten, else
        // subList throws.
        assertEquals(expected.subList(0, 10), shownTitles());

        GSYVideoPlayer player = row(0).findViewById(R.id.video_item_player);
        assertEquals(expected.get(0), player.getTitleTextView().getText().toString());
        startButton(player).performClick();
        assertEquals(0, b_2.a().m());
        assertEquals("VideoAdapter", b_2.a().l());

        row(1).performClick();
        XMH5WebActivity article = AppScreens.next(main, XMH5WebActivity.class);
        // Row 1's bean reaches XMH5WebActivity as a serializable extra under Extra_Name_Info.
        NewsBeanOld opened = (NewsBeanOld) article.getIntent().getSerializableExtra("Extra_Name_Info");
        assertEquals(expected.get(1), opened.getTitle());
        // The view log is sent asynchronously; it must carry the row's title and the video
        // channel's node name.
        TestBackend.waitUntil("view log of the opened video", () -> {
            for (Map<String, Object> log : server.viewLogs()) {
                if (expected.get(1).equals(log.get("title")) && "视频".equals(log.get("appnodeName"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndReleasesTheOffScreenPlayer() {
        List<String> expected = serverVideoTitles();
        startButton(row(0).findViewById(R.id.video_item_player)).performClick();
        assertEquals(0, b_2.a().m());

        scrollToEnd();
        // m() read 0 after the start click; scrolling the first row out of view must turn it into
        // -1.
        assertEquals("the player scrolled out of view stops", -1, b_2.a().m());
        // The wait ends only when both pages together equal the server's whole list, so the server
        // holds exactly two pages.
        TestBackend.waitUntil("second page of videos", () -> shownTitles().size() == expected.size());
        assertEquals(expected, shownTitles());

        // the server has no third page: the footer ends the list
        scrollToEnd();
        // footerText gives "" until the footer row is bound, so the wait keeps polling until the
        // end text appears.
        TestBackend.waitUntil("end of the list", () -> "没有更多了".equals(footerText()));
        assertEquals(expected.size(), shownTitles().size());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        scrollToEnd();
        TestBackend.waitUntil("second page of videos", () -> shownTitles().size() > 10);
        // Marks the call log's length so only calls made by the refresh are searched below.
        int before = server.calls().size();

        ((BGARefreshLayout) list.getParent()).a();
        // A refresh drops the second page, so the count falls back to exactly ten.
        TestBackend.waitUntil("refreshed first page", () -> shownTitles().size() == 10);
        assertEquals(serverVideoTitles().subList(0, 10), shownTitles());
        assertTrue(server.calls().subList(before, server.calls().size()).contains("rpc:getContentList"));
    }

    @Test
    public void leavingTheTabStopsThePlayingVideo() {
        startButton(row(0).findViewById(R.id.video_item_player)).performClick();
        assertEquals(0, b_2.a().m());
        AppScreens.selectTab(main, AppScreens.DIGITAL_TAB);
        assertEquals(-1, b_2.a().m());
    }

    // ---- helpers ----

    /** Titles of the shipin channel, newest first, as the server stand-in holds them. */
    private List<String> serverVideoTitles() {
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> a : server.articles()) {
            if ("shipin".equals(a.get("channel"))) {
                videos.add(a);
            }
        }
        // Descending by unixtime: 200 sorts before 100; reading through Number accepts Integer or
        // Long values.
        videos.sort((x, y) -> Long.compare(((Number) y.get("unixtime")).longValue(), ((Number) x.get("unixtime")).longValue()));
        List<String> titles = new ArrayList<>();
        for (Map<String, Object> v : videos) {
            titles.add(String.valueOf(v.get("title")));
        }
        return titles;
    }

    private List<String> shownTitles() {
        // idleFor advances Robolectric's clock by 1.1 s and runs every task posted within it,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        List<String> titles = new ArrayList<>();
        // Stops at the first null item, so it relies on getItem giving null past the end rather
        // than throwing.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    private View row(int position) {
        return AppScreens.row(list, position);
    }

    private void scrollToEnd() {
        layout();
        // scrollToPosition only takes effect on the next layout, hence a layout on each side; the
        // first ensures children exist.
        list.scrollToPosition(adapter.getItemCount() - 1);
        layout();
    }

    private String footerText() {
        layout();
        // The last adapter position is the footer; while it has no bound holder the text is "".
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        return footer == null ? "" : ((TextView) ((ViewGroup) footer.itemView).getChildAt(0)).getText().toString();
    }

    private void layout() {
        AppScreens.layout(list);
    }

    /** The player's start / pause button (the stand-in's centre button). */
    private static View startButton(GSYVideoPlayer player) {
        return player.getChildAt(2);
    }
}
