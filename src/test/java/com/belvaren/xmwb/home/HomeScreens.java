/*
 * Shared helpers that reach the home tab the way a user does, and move time forward on the main
 * looper. Access goes from MainActivity to HomeFragment (page 0 of the vp_content adapter), then
 * through a channel tab to that channel's page and its RecyclerView, idling the looper after each
 * step so posted work finishes before views are read. Looper time moves only through idle and
 * waitFor: idle advances the looper's clock, while waitFor also sleeps in real time so background
 * network replies can arrive. Row and text lookups work on laid-out TextViews, so rows must be
 * attached before they can be found.
 */
package com.belvaren.xmwb.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.adapter.ColumnPagerAdapter;
import com.belvaren.xmwb.ui.adapter.FragmentListPagerAdapter;
import com.belvaren.xmwb.ui.fragment.HomeFragment;
import com.belvaren.xmwb.view.PagerSlidingTabStrip;
import com.chaychan.uikit.NoScrollViewPager;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as the app reaches it: launcher, MainActivity, HomeFragment's channel pages and their lists. */
final class HomeScreens {

    private HomeScreens() {
    }

    /** Starts the launcher and follows it to MainActivity. */
    static MainActivity startApp() {
        return TestBackend.startApp().get();
    }

    static HomeFragment home(MainActivity main) {
        NoScrollViewPager tabs = main.findViewById(R.id.vp_content);
        // The home fragment is whatever the fragment list adapter holds at position 0 of the
        // content pager.
        return (HomeFragment) ((FragmentListPagerAdapter) tabs.getAdapter()).getItem(0);
    }

    /** Taps the channel's tab in the home tab's strip; returns the channel's page. */
    static View showChannel(View screen, String name) {
        PagerSlidingTabStrip strip = screen.findViewById(R.id.tabStrip_tt);
        // find only descends through visible views, so a hidden strip also gives null and fails
        // the assertion below.
        View tab = find(strip, name);
        assertNotNull("no tab " + name, tab);
        tab.performClick();
        idle(200);
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewPager_tt);
        // After the 200 ms idle the pager's current item is the clicked tab, and its fragment's
        // root view is returned as the page.
        return ((ColumnPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Waits until the page's list has been filled from the server (its "refreshed" tip) and drawn. */
    static RecyclerView loadedList(View page) {
        View tip = page.findViewById(R.id.tip_view);
        // Waiting for the refresh tip to become visible separates a list filled from the server
        // from one still empty.
        waitFor("the list's refresh tip", () -> tip.getVisibility() == View.VISIBLE);
        // The extra 1.2 s of looper time lets rows be laid out before callers read their text.
        idle(1200);
        return page.findViewById(R.id.rv_news);
    }

    /** Pulls the list down past the refresh header and lets go. */
    static void pullToRefresh(View page) {
        BGARefreshLayout layout = page.findViewById(R.id.refresh_layout);
        // All events share one down time; moves come 20 ms apart and the release at 100 ms.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Moving from y 20 to y 700 pulls the list 680 px down, which the helper relies on to get
        // past the refresh header.
        float[] ys = {20, 80, 300, 700};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }

    /** Scrolls the list to its last row. */
    static void scrollToEnd(RecyclerView list) {
        // With 11 adapter items this scrolls to position 10; it assumes the adapter is not empty.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(200);
    }

    /** Taps the list row that shows this title. */
    static void tapRow(RecyclerView list, String title) {
        row(list, title).performClick();
    }

    /** The list row that shows this title. */
    static View row(RecyclerView list, String title) {
        // Only children currently attached are searched; texts gives one line per TextView, so
        // appending a newline stops a title from matching the start of a longer line.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(title + "\n")) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in:\n" + texts(list));
    }

    /** Titles the server holds for these channels, newest first (the order getContentList serves). */
    static List<String> titles(StubServer server, String... channels) {
        List<String> wanted = Arrays.asList(channels);
        // Sorting by unixtime in reverse gives the newest-first order; an article whose unixtime
        // is missing or not a Number makes the comparator throw.
        return server.articles().stream()
                .filter(a -> wanted.contains(String.valueOf(a.get("channel"))))
                .sorted(Comparator.comparingLong((Map<String, Object> a) -> ((Number) a.get("unixtime")).longValue()).reversed())
                .map(a -> String.valueOf(a.get("title")))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    static String idOf(StubServer server, String title) {
        // Returns the id of the first article whose title matches exactly; duplicate titles always
        // resolve to the earlier entry.
        for (Map<String, Object> a : server.articles()) {
            if (title.equals(a.get("title"))) {
                return String.valueOf(a.get("id"));
            }
        }
        throw new AssertionError("no article " + title);
    }

    /** Runs the main looper, with its clock, until the condition holds (or fails after 10 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 10 s deadline runs on the wall clock, not on the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            // Each turn advances the looper by 50 ms, then sleeps 10 ms of real time so worker
            // threads can deliver results; a condition needing 1 s of looper time takes about 20
            // turns.
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling, so the deadline still ends the
                // wait.
                Thread.currentThread().interrupt();
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first visible view under root whose text is exactly this. */
    static View find(View root, String text) {
        // An invisible view hides its whole subtree from the search.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text is trimmed before the exact compare, so padding spaces around a tab's name
        // still match.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Visible text under the view, one line per TextView. */
    static String texts(View view) {
        return TestBackend.texts(view);
    }
}
