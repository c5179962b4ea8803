/*
 * Robolectric test of a cold start: the stub server comes up, WelcomeActivity runs until channels
 * are cached and MainActivity has been started, then MainActivity is built from that same intent
 * and its pager and tab strip are checked against what the server returned. print() writes each
 * reached screen's visible text to standard output, indented under its class name.
 */
package com.belvaren.xmwb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvaren.xmwb.app.MyApp;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.fragment.DigitalFragment1;
import com.belvaren.xmwb.ui.fragment.HomeFragment;
import com.belvaren.xmwb.ui.fragment.MeFragment;
import com.belvaren.xmwb.ui.fragment.VideoFragment;
import com.belvaren.xmwb.util.ChannelManager;
import com.chaychan.uikit.NoScrollViewPager;
import com.belvaren.xmwb.ui.adapter.FragmentListPagerAdapter;
import com.belvaren.xmwb.view.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README's start command runs it: the server stand-in, the Application, the launcher,
 * then the main screen with its four tabs. Prints the screens it reaches and what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherHandsOverToMainWithFourTabs() {
        StubServer server = TestBackend.start();
        // Robolectric creates the manifest's Application before the test, so this checks that
        // MyApp is the declared one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        print(welcome);
        // The channel reply arrives off the main thread; waitUntil keeps idling the main looper
        // until the cache is filled.
        TestBackend.waitUntil("the launcher's channels", () -> !ChannelManager.readCachedChannels().isEmpty());
        // Advances the looper clock two seconds so posts delayed up to then run;
        // getNextStartedActivity below also removes the intent from the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building from the launcher's own intent keeps any extras it set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NoScrollViewPager pager = main.findViewById(R.id.vp_content);
        FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) pager.getAdapter();
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof HomeFragment);
        assertTrue(adapter.getItem(1) instanceof VideoFragment);
        assertTrue(adapter.getItem(2) instanceof DigitalFragment1);
        assertTrue(adapter.getItem(3) instanceof MeFragment);
        // Runs work MainActivity posted during setup before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        print(main);

        // the home tab shows the channels that the server stand-in served
        assertTrue(server.calls().contains("rpc:getNavigationBarByAndroid"));
        // texts() gives one trimmed line per visible TextView, so contains() finds each channel
        // name among the tab titles.
        PagerSlidingTabStrip tabs = main.findViewById(R.id.tabStrip_tt);
        String shown = TestBackend.texts(tabs);
        for (Map<String, Object> channel : server.channels()) {
            assertTrue(channel.get("name") + " in " + shown, shown.contains(String.valueOf(channel.get("name"))));
        }
    }

    /** Prints the screen's visible texts. */
    public static void print(Activity activity) {
        String shown = TestBackend.texts(activity.getWindow().getDecorView());
        // The multiline ^ matches every line start, so each text line gets three leading spaces.
        System.out.print("== screen: " + activity.getClass().getSimpleName() + "\n" + shown.replaceAll("(?m)^", "   "));
    }
}
