/*
 * Supplies the helpers that every test class in this package uses for users: unique phone numbers,
 * clearing the app's signed-in state, and signing in by driving the real login screen. A test
 * usually calls signedOut in its setup, then takes a freshMobile, registers it with the server,
 * and calls signIn to get the uid the session now holds.
 */
package com.belvaren.xmwb.middle.user;

import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.common.application.XmBellApp;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicLong;

/** Fresh users for the middle version's user screens, and signing in through its login screen. */
public final class MiddleUsers {

    /**
     * Seeded from the clock so that separate runs start from different numbers; the modulo keeps
     * the seed inside the eight-digit range that freshMobile formats.
     */
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 100_000_000L);

    private MiddleUsers() {
    }

    /** A phone number no test has used in this JVM. */
    public static String freshMobile() {
        // Eight zero-padded digits after the prefix make an 11-digit number, e.g. counter 42 gives
        // "13700000042"; the counter wraps at 100,000,000, so numbers stay unique only until that
        // many have been handed out.
        return "137" + String.format("%08d", NEXT.incrementAndGet() % 100_000_000L);
    }

    /** A new process: nobody signed in (the test JVM keeps the app's session singleton). */
    public static void signedOut() {
        // Both fields are reset because the session object outlives each test in the same JVM.
        XmBellApp.getInstence().isLogin = false;
        XmBellApp.getInstence().userEntity = null;
    }

    /** Signs in through UserLoginActivity; returns the uid. */
    public static String signIn(String mobile, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_input_user)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_input_pwd)).setText(password);
        login.findViewById(R.id.login_submit_btn).performClick();
        // The login screen finishes only after the server accepts the credentials, so the uid is
        // read only after that round trip and not from the earlier session.
        TestBackend.waitUntil("the login", login::isFinishing);
        return XmBellApp.getUserId();
    }
}
