/*
 * Page-object helper for the account tests: it goes from the launcher to MainActivity's Me tab,
 * follows each started intent into a Robolectric-built screen and records every controller it
 * creates. Static helpers type, tap and wait for toasts; the SMS helpers count the server's
 * pushCode calls to tell a new code from an old one; closeAll lets late replies land, destroys the
 * screens newest first and clears the saved login.
 */
package com.belvaren.xmwb.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens as the app reaches them from its start. Keeps every screen it opens, so that closeAll() can
 * take them down again: they register on the app-wide EventBus and would otherwise hear the next test's events.
 */
final class AccountScreens {

    /**
     * Initialised per instance, so each test's helper resets the app's statics through
     * TestBackend.start().
     */
    final StubServer server = TestBackend.start();
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Kept so resumeMain and backToMain drive the same MainActivity instead of building another.
     */
    private ActivityController<MainActivity> mainController;
    MainActivity main;

    /** Launcher → MainActivity → the Me tab. */
    MainActivity startOnMeTab() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = track(Robolectric.buildActivity(WelcomeActivity.class, launch)).setup().get();
        // Two seconds of looper time must be enough for the launcher to start MainActivity;
        // otherwise next is null and the assertion after it throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainController = track(Robolectric.buildActivity(MainActivity.class, next)).setup();
        main = mainController.get();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        return main;
    }

    /** Back on the main screen: its onResume runs again, as when the screens above it close. */
    void resumeMain() {
        // Pause then resume re-runs onResume without recreating the activity.
        mainController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that `from` started last, which must be of this class; created and resumed. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return track(Robolectric.buildActivity(type, next)).setup().get();
    }

    /** Hands MainActivity (singleTask) the intent that `from` started it with: its onNewIntent. */
    Intent backToMain(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent on the existing controller matches singleTask; the intent is returned so
        // callers can read its extras.
        mainController.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    /** The Me tab's phone-login entry. */
    UserLoginActivity openLogin() {
        click(main, R.id.cel_login);
        return next(main, UserLoginActivity.class);
    }

    /** Logs in on the login screen and brings its result back to the Me tab. */
    void logIn(String mobile, String password) {
        UserLoginActivity login = openLogin();
        type(login, R.id.login_input_user, mobile);
        type(login, R.id.login_input_pwd, password);
        click(login, R.id.login_submit_btn);
        // The login screen finishing marks a completed login.
        TestBackend.waitUntil("login", login::isFinishing);
        // Robolectric does not deliver results by itself; receiveResult pairs the login intent
        // with its request code and calls MainActivity's onActivityResult.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /**
     * The WeChat app grants the sign-in: it answers the app's SendAuth request the way WeChat does, through the
     * opensdk's channel to the app's wxapi.WXEntryActivity, which the screen `from` then starts.
     */
    void weChatSignsIn(Activity from, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_third_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressed to the app's own package so the channel starts its WXEntryActivity.
        args.targetPkgName = from.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(from, args));
        // send() started WXEntryActivity from `from`; the built screen handles the response and
        // finishes itself.
        assertTrue(next(from, WXEntryActivity.class).isFinishing());
    }

    /** Taps the screen's get-code button; returns the SMS code the server stand-in then sent to the mobile. */
    String requestCode(Activity screen, int button, String mobile) {
        // Counting pushCode calls before the tap lets the wait below tell a fresh code from one
        // left by an earlier request for the same mobile.
        long sent = pushCodes();
        click(screen, button);
        TestBackend.waitUntil("SMS code for " + mobile, () -> pushCodes() > sent && server.smsCode(mobile) != null);
        return server.smsCode(mobile);
    }

    /** Gets a new SMS code on the screen and types it into the code field. */
    void typeNewCode(Activity screen, int button, int field, String mobile) {
        type(screen, field, requestCode(screen, button, mobile));
    }

    private long pushCodes() {
        return server.calls().stream().filter("rpc:pushCode"::equals).count();
    }

    /**
     * Sets the text directly; text watchers run synchronously, so no looper idle follows.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void click(Activity screen, int view) {
        // performClick runs the listener synchronously and idle then runs what it posted; a wrong
        // id throws NullPointerException here.
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen has shown a toast with this text (answers may come back in any order). */
    static void waitForToast(String text) {
        // showedToast looks at every toast shown in this test, not only the latest.
        TestBackend.waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    void closeAll() {
        // let answers still on their way arrive while their screens are there
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Newest first, the reverse of opening; a screen already destroyed throws and is skipped.
        for (int i = open.size() - 1; i >= 0; i--) {
            try {
                open.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        open.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the saved login and credentials so the next test starts logged out.
        UserLoginHelper.clearLoginState();
        UserLoginHelper.saveCredentials("", "");
        AppSession.getInstance().dismissProgress();
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        open.add(controller);
        return controller;
    }
}
