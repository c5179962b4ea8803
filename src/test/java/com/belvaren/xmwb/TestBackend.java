/*
 * Harness shared by the Robolectric tests: start() lazily launches one StubServer on a free port
 * and points every host setting of the app at its base URL, after newProcess() has reset statics
 * that would carry over between tests in the same JVM. The app's network replies come back through
 * the main looper, so waitUntil polls a condition while idling it; startApp, logIn and texts build
 * on that to drive screens and read what they show.
 */
package com.belvaren.xmwb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.StartPageAd;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.google.gson.Gson;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.util.ChannelManager;
import com.belvaren.xmwb.util.PrefsHelper;
import com.tencent.tar.cloud.CloudManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in, started once per test JVM on a free port of this machine, and the app's host settings (the
 * app's backend and the AR cloud) pointed at it. Also waits for the app's background calls, whose results come back
 * on the main looper.
 */
public final class TestBackend {

    /**
     * One server for the whole JVM, created on the first start() under the class lock and never
     * stopped here.
     */
    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer start() {
        // Runs on every call, even when the server already exists, so each test begins with reset
        // statics.
        newProcess();
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; baseUrl() reports the chosen one.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reassigned on every call, so a host an earlier test changed points back at the server.
        ApiUrls.setHost(server.baseUrl());
        CloudManager.setHost(server.baseUrl());
        com.belvaren.utils.AppConstant.setHost(server.baseUrl());
        com.belvaren.xmwb.common.application.AppConstant.setHost(server.baseUrl());
        // the map, location and cloud-upload stand-ins (stubs/java) find the server by this property
        System.setProperty("xmwb.host", server.baseUrl());
        return server;
    }

    /**
     * The app's start as a user meets it: the launcher (with its channel fetch answered, unless a test pointed the
     * app away from the server stand-in), then the MainActivity it hands over to (after the splash, or after a
     * start-page ad's countdown), created and resumed.
     */
    public static ActivityController<MainActivity> startApp() {
        // Reuses the running server without calling start(), so host settings a test changed stay
        // as they are.
        StubServer backend = server != null ? server : start(); // a test may have pointed the app elsewhere
        newProcess();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The second clause ends the wait once ApiUrls.HOST is no longer the server's URL, since
        // no channel reply would come then.
        waitUntil("the launcher's channels", () -> !ChannelManager.readCachedChannels().isEmpty()
                || !ApiUrls.HOST.equals(backend.baseUrl()));
        waitUntil("the launcher to hand over", () -> {
            // Each poll advances the looper 500 ms so delayed posts run; peek leaves the intent
            // queued for getNextStartedActivity below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * What a new process of the app has: the test JVM keeps statics from one test to the next (the preferences
     * singleton of the previous test's application, the start-up flags, ButterKnife's click debounce).
     */
    private static void newProcess() {
        try {
            // Reflection reaches fields the test cannot assign directly; re-arming the debounce
            // flag lets a test's first click through.
            setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
            // Clearing these singletons drops objects bound to an earlier test's application.
            setStatic(PrefsHelper.class, "instance", null);
            setStatic(StartPageAd.class, "lastRequestTime", 0L);
            setStatic(com.belvaren.xmwb.common.application.XmBellApp.class, "xmBellApp", null);
            setStatic(com.belvaren.xmwb.common.util.HttpClient.class, "client", null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving old state
            // behind.
            throw new IllegalStateException(e);
        }
        AppSession.loggingEnabled = true;
        AppSession.offlineMode = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (or fails after 30 s). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The 30 s deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            // Idling runs callbacks that background threads posted; the sleep gives those threads
            // time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs work posted by the callback that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Visible text under the view, one line per TextView. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, out);
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest trimmed, so the output has no empty lines.
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out);
            }
        }
    }

    /** Logs in through the server the way UserLoginActivity does (LoginPresenter.login, then saveUserEntity). */
    public static UserEntity logIn(String mobile, String password) {
        // A bare Activity gives the presenter a host without opening any app screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<UserEntity> user = new AtomicReference<>();
        new LoginPresenter(new ShareCallback() {
            @Override
            public void onShare(String msg) {
                // Taken as a refusal; the AssertionError is thrown while the main looper runs and
                // fails the test from waitUntil's idle.
                throw new AssertionError("login refused: " + msg);
            }

            @Override
            public void onShareDone(String json, int type, String s) {
                UserEntity u = new Gson().fromJson(json, UserEntity.class);
                // Marks a phone login under the given mobile before saving.
                u.setXMWBApp_ThirdLogin(false);
                u.setXMWBApp_Uname(mobile);
                UserLoginHelper.saveUserEntity(u, "true");
                // AtomicReference because the callback writes it and the polling lambda reads it.
                user.set(u);
            }
        }).login(host, mobile, password);
        waitUntil("login", () -> user.get() != null);
        return user.get();
    }
}
