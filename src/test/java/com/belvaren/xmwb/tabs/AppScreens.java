/*
 * Helpers for the tab tests: starting the app to MainActivity, tapping a bottom-bar tab by index,
 * and following a started intent into a set-up activity. They also wait for the video tab's first
 * page, lay out its rows, and log in through TestBackend. Each helper runs the main looper itself
 * where it needs to, so openFirstVideo can chain videoList, row and next directly.
 */
package com.belvaren.xmwb.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.adapter.FragmentListPagerAdapter;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chaychan.library.BottomBarLayout;
import com.chaychan.uikit.NoScrollViewPager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (launcher to MainActivity), its bottom tabs, the screens a tap opens, and a logged-in session. */
public final class AppScreens {

    /**
     * Indexes of bottom-bar children. videoList also uses VIDEO_TAB as the pager adapter's item
     * index, so the two orders must agree.
     */
    public static final int VIDEO_TAB = 1;
    public static final int DIGITAL_TAB = 2;
    public static final int ME_TAB = 3;

    private AppScreens() {
    }

    /**
     * Starts the launcher and follows it to MainActivity, as the app's start does (after the splash, or after the
     * start-page ad's countdown once an earlier start has fetched the ad).
     */
    public static MainActivity startApp() {
        return TestBackend.startApp().get();
    }


    /** Taps the bottom bar's tab. */
    public static void selectTab(MainActivity main, int tab) {
        BottomBarLayout bar = main.findViewById(R.id.bottom_bar);
        bar.getChildAt(tab).performClick();
        // idle runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the screen started last, which must be of this class, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Unlike StartScreens.next, this also builds the started activity and returns it created
        // and resumed.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A mobile number no seeded or earlier test user has. */
    public static String newMobile() {
        // Microseconds from nanoTime modulo 100,000,000 are zero-padded to eight digits after 139,
        // giving 11 digits. For example, 123456789012 µs gives 56789012, so 13956789012.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
    }

    /** Logs in through the server the way UserLoginActivity does (LoginPresenter.login, then saveUserEntity). */
    public static UserEntity logIn(String mobile, String password) {
        return TestBackend.logIn(mobile, password);
    }

    /** The video tab's list, once its first page has arrived. */
    public static RecyclerView videoList(MainActivity main) {
        selectTab(main, VIDEO_TAB);
        NoScrollViewPager pager = main.findViewById(R.id.vp_content);
        // The adapter's item at VIDEO_TAB is the video fragment, whose view holds the list.
        Fragment video = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(VIDEO_TAB);
        RecyclerView list = video.getView().findViewById(R.id.rv_news);
        TestBackend.waitUntil("first page of videos", () -> {
            // Each check first moves the looper 1.1 s so that delayed loads and posted results
            // run. The adapter returns null for item 0 until the first page has arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0) != null;
        });
        return list;
    }

    /** The row at this adapter position, laid out on a 1080x1920 screen. */
    public static View row(RecyclerView list, int position) {
        // The first layout gives the list a size so that scrollToPosition can act. The second lays
        // out the rows at the new position so their view holder exists; without it,
        // findViewHolderForAdapterPosition returns null and itemView throws.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Exact 1080x1920 specs give the same row layout whatever screen the test device has.
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens the video tab's first row: its article screen. */
    public static XMH5WebActivity openFirstVideo(MainActivity main) {
        row(videoList(main), 0).performClick();
        // The row's click must start XMH5WebActivity from MainActivity, which is then set up and
        // returned.
        return next(main, XMH5WebActivity.class);
    }

    /** Visible text under the view, one line per TextView. */
    public static String texts(View view) {
        return TestBackend.texts(view);
    }
}
