/*
 * Shared steps for the start tests, used through static import. They reset the process-wide state
 * a real new process would have, launch WelcomeActivity as the launcher does, and start the app
 * through TestBackend. They also read the next started screen and run the main looper's clock
 * while waiting.
 */
package com.belvaren.xmwb.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.StartPageAd;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start as a new process makes it: the launcher screen, then MainActivity. */
final class StartScreens {

    private StartScreens() {
    }

    /**
     * What a new process has: the start-up flag set and no ad request made yet (both are process-wide statics,
     * which the test JVM keeps from one test to the next).
     */
    static void newProcess() {
        AppSession.loggingEnabled = true;
        try {
            // lastRequestTime is a private static on StartPageAd, so it is reached by reflection
            // and zeroed as a static field with a null target.
            Field last = StartPageAd.class.getDeclaredField("lastRequestTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or removed, every caller fails here instead of silently
            // skipping the reset.
            throw new IllegalStateException(e);
        }
    }

    /** The launcher screen, created and resumed. */
    static WelcomeActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity to resumed, so whatever it does on create has already
        // happened when this returns.
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    /** Launcher, then the MainActivity it hands over to. */
    static ActivityController<MainActivity> startApp() {
        return TestBackend.startApp();
    }

    /** The intent of the screen this one started last, which must be of the class. */
    static Intent next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each call reads a different
        // start and returns null once the queue is empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper, with its clock, until the condition holds (or fails after 10 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 10-second limit is wall-clock time. Each round also moves the looper's clock 50 ms,
        // and the 10 ms sleep gives work on other threads real time to finish.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void idle(long millis) {
        // idleFor advances the main looper's clock and runs every task due within that span. For
        // example, idle(400) fires a 300 ms delay but not a 500 ms one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
