/*
 * Helpers for the oldest version's tests. freshProcess clears the statics that version keeps, so
 * each test starts as if in a new process. waitFor runs the main looper until a condition holds.
 * startThroughGuide walks from the welcome guide to the main screen. waitForNews waits for the
 * news tab's first column to show its list. Call freshProcess in setUp before startThroughGuide,
 * and call startThroughGuide before waitForNews, which reads App.newsFragment.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.db.DBManager;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the oldest version's tests: a fresh start of its holders, the walk to its main screen, screen text. */
final class Oldest {

    private Oldest() {
    }

    /**
     * One process of the app holds one old database and one preferences file; each test is a new process, so the
     * holders the oldest version keeps in statics are let go.
     */
    static void freshProcess() {
        // Dropping the database helper and the cached fragments means the next screens build their
        // own instead of reusing ones bound to an earlier test's activities.
        DBManager.getInstance().setHelper(null);
        App.shuzibaoFragment = null;
        App.albumFragment = null;
        App.voteFragment = null;
        App.weixinFragment = null;
        App.weiboFragment = null;
        App.mFlagChageTitle = false;
        try {
            // SPUtil's private static "msp" is cleared by reflection so the preferences holder is
            // made again; a missing field becomes an IllegalStateException.
            Field msp = SPUtil.class.getDeclaredField("msp");
            msp.setAccessible(true);
            msp.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, letting its clock go on, until the condition holds (or fails after 10 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        // The limit is measured in real time. Each round moves the looper clock on 100 ms and
        // sleeps 20 ms so work on other threads can finish. For example, a condition that never
        // holds fails after about 10 s of real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the loop goes on; only the timeout ends a
                // wait that never succeeds.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs whatever the final round's work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First start of the installed version: the guide, its last page's button, then the main screen. */
    static MainActivity startThroughGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The guide is paged only after the channels are saved to the database, which the main
        // screen reads.
        waitFor("the channels saved", () -> DBManager.getInstance().getUserChannel().size() > 0);
        ViewPager guide = welcome.findViewById(R.id.guide_pager);
        // Jumping straight to the last page, without smooth scrolling, makes the page with the
        // enter button current.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.guide_enter).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Until the news tab's first column shows its list: the news page refreshes that column shortly after it starts,
     * so the content is switched only once the column is there.
     */
    static void waitForNews() {
        waitFor("the first column", () -> {
            List<android.support.v4.app.Fragment> columns = App.newsFragment.getChildFragmentManager().getFragments();
            // A first column whose list view is still null has not been created yet, so switching
            // content earlier would race with its refresh.
            return !columns.isEmpty() && ((com.belvaren.ui.fragments.NewsItemFragment) columns.get(0)).getmXListView() != null;
        });
    }

    /** The shown text under a view, one line per TextView. */
    static String texts(View view) {
        return TestBackend.texts(view);
    }
}
