/*
 * Tests the start-page ad across two starts. One start of MainActivity fetches the ad from the
 * stub server and caches its picture. A later launch of WelcomeActivity, after newProcess resets
 * the process-wide statics, then shows the ad with a skip button and a countdown. Other tests
 * cover the server dropping the ad, a launch from the background that skips it, and how
 * StartPageAdHandler opens an ad by its link type.
 */
package com.belvaren.xmwb.start;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.StartPageAd;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.bean.StartPageADEntity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.util.StartPageAdHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.belvaren.xmwb.start.StartScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the start-page ad, fetched from the server stand-in at one start and shown at the next. */
@RunWith(RobolectricTestRunner.class)
public class StartPageAdTest {

    /**
     * Set anew in setUp; a test that replaces its ad list restores it in a finally block.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The JVM keeps statics between tests, so each test begins as a cold start.
        newProcess();
    }

    @Test
    public void theServersAdIsShownAtTheNextStartAndItsTapOpensItsArticle() {
        Map<String, Object> ad = server.startAds().get(0);
        startApp();
        // This first start only fetches the ad. waitFor runs the looper until StartPageAd reports
        // the picture cached, which the next launch needs.
        waitFor("the ad picture in the cache", StartPageAd::isAdStarted);

        newProcess();
        WelcomeActivity welcome = launch();
        // 1300 ms of main-looper time run before the ad's views are read.
        idle(1300);
        ImageView picture = welcome.findViewById(R.id.iv_adpage);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Checks that the drawable is a bitmap of the served picture's width, not only that the
        // view is visible.
        assertEquals(720, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        Button skip = welcome.findViewById(R.id.userguide_close);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString().endsWith("| 跳过"));

        picture.performClick();
        Intent open = next(welcome, XMH5WebActivity.class);
        NewsBeanOld news = (NewsBeanOld) open.getSerializableExtra("Extra_Name_Info");
        // The ad's fields map onto the reader's bean: adBodyid to contentBodyId, adTitle to title,
        // and adLink, relative to the server, to the full link.
        assertEquals(ad.get("adBodyid"), news.getContentBodyId());
        assertEquals(ad.get("adTitle"), news.getTitle());
        assertEquals(server.baseUrl() + ad.get("adLink"), news.getLink());
        // An ad tap is marked the same way as a push, with ispush set to "true".
        assertEquals("true", open.getStringExtra("ispush"));
    }

    @Test
    public void skipAndTheEndOfTheCountdownBothGoOnToMain() {
        startApp();
        waitFor("the ad picture in the cache", StartPageAd::isAdStarted);

        newProcess();
        WelcomeActivity skipped = launch();
        // After 400 ms the ad is showing but the countdown has not run out, so the skip tap is
        // what starts MainActivity.
        idle(400);
        skipped.findViewById(R.id.userguide_close).performClick();
        next(skipped, MainActivity.class);
        assertTrue(skipped.isFinishing());

        newProcess();
        WelcomeActivity waited = launch();
        idle(400);
        assertEquals(View.VISIBLE, waited.findViewById(R.id.iv_adpage).getVisibility());
        // Nothing has started after 400 ms, so the hand-over comes from the countdown; the 5000 ms
        // that follow let it expire.
        assertNull(shadowOf(waited).getNextStartedActivity());
        idle(5000);
        next(waited, MainActivity.class);
        assertTrue(waited.isFinishing());
    }

    @Test
    public void whenTheServerDropsTheAdTheNextStartGoesStraightToMain() {
        List<Map<String, Object>> seeded = server.startAds();
        try {
            ActivityController<MainActivity> main = startApp();
            waitFor("the ad picture in the cache", StartPageAd::isAdStarted);
            server.setStartAds(new ArrayList<>());
            newProcess();
            // With lastRequestTime zeroed, pausing and resuming MainActivity leads to a new ad
            // request. The wait passes once the empty ad list has switched the ad off.
            main.pause().resume();
            waitFor("the ad switched off", () -> !StartPageAd.isAdStarted());
        } finally {
            // Restored even when the wait fails, so the server's seeded ads are back for whatever
            // runs next.
            server.setStartAds(seeded);
        }
        newProcess();
        WelcomeActivity welcome = launch();
        idle(400);
        assertTrue(welcome.findViewById(R.id.iv_adpage).getVisibility() != View.VISIBLE);
        // After 1200 ms in all, MainActivity must have been started without any ad being shown.
        idle(800);
        next(welcome, MainActivity.class);
    }

    @Test
    public void aStartAfterTheAppWentToTheBackgroundStillOpensMain() {
        ActivityController<MainActivity> main = startApp();
        // The app's own process is reported to the shadow activity manager, as cached while
        // MainActivity stops and as foreground at the relaunch.
        ShadowActivityManager system = shadowOf((ActivityManager) main.get().getSystemService(Context.ACTIVITY_SERVICE));
        RunningAppProcessInfo app = new RunningAppProcessInfo(main.get().getPackageName(), Process.myPid(), null);
        app.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        system.setProcesses(Collections.singletonList(app));
        main.pause().stop(); // home pressed: the app goes to the background
        // Stopping MainActivity in the background clears the start-up flag that newProcess had
        // set.
        assertFalse(AppSession.loggingEnabled);

        app.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        system.setProcesses(Collections.singletonList(app));
        // loggingEnabled is still false here. This launch must show no ad and must go on to
        // MainActivity and finish.
        WelcomeActivity welcome = launch(); // the launcher icon, same process
        idle(400);
        assertTrue(welcome.findViewById(R.id.iv_adpage).getVisibility() != View.VISIBLE);
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anAdOpensAWebPageOrTheBrowserByItsLinkType() {
        // get() without setup returns an activity that is built but not created. It serves only as
        // the context the handler starts screens from.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
        StartPageADEntity page = new StartPageADEntity();
        // Link type 2 opens the link as a page in XMH5WebActivity, with ad_tag 1.
        page.setAdLinkType(2);
        page.setAdLink(server.baseUrl() + "special/index.html");
        new StartPageAdHandler(welcome, page).onAdClick();
        Intent web = next(welcome, XMH5WebActivity.class);
        assertEquals(page.getAdLink(), web.getStringExtra("not_detail_url"));
        assertTrue(web.getBooleanExtra("not_detail_news", false));
        assertEquals(1, web.getIntExtra("ad_tag", -1));

        StartPageADEntity outside = new StartPageADEntity();
        outside.setAdLinkType(3);
        outside.setAdLink("www.example.org/offer");
        new StartPageAdHandler(welcome, outside).onAdClick();
        Intent browser = shadowOf(welcome).getNextStartedActivity();
        // The browser intent is queued first, then MainActivity's; the handler leaves the welcome
        // screen unfinished.
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/offer", browser.getDataString());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(welcome.isFinishing());
    }
}
