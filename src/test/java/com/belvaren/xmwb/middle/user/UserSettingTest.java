/*
 * Checks the settings screen: logging out, which must end the session both on the server and on
 * the device; the logout button's visibility; clearing the cache after a confirm dialog; and the
 * push switch. Each test starts the server and begins signed out, and only the logout test signs
 * in.
 */
package com.belvaren.xmwb.middle.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.user_setting.SettingActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's settings screen: logging out against the server stand-in, and the push switch. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        MiddleUsers.signedOut();
    }

    @Test
    public void logOutEndsTheServerSessionAndTheLocalOne() {
        String mobile = MiddleUsers.freshMobile();
        server.addUser(mobile, "secret1", null);
        MiddleUsers.signIn(mobile, "secret1");
        // A token must exist before logging out, so that its later absence proves the server ended
        // the session.
        assertNotNull(server.user(mobile).get("token"));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.submit_btn).performClick();
        // The wait is on the device's login flag; the server's token is checked only after that.
        TestBackend.waitUntil("the logout", () -> !XmBellApp.isUserLogin());
        assertNull(server.user(mobile).get("token"));
        Intent main = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void logOutIsOfferedOnlyWhenLoggedIn() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without a session the button stays in the layout but is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesItAfterConfirmation() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cached = new File(setting.getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        // The screen is built again because the cache size is read when the screen is created;
        // 4096 bytes / 1024 gives the "4.00KB" shown.
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_cache);
        assertEquals("4.00KB", size.getText().toString());
        setting.findViewById(R.id.rl_cache).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        UserInboxTest.find(dialog, "确定").performClick();
        assertFalse(cached.exists());
        // After the cache is cleared, the size label reads "0K", a different format from the "KB"
        // one used for the non-empty size.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        // Push is set on first, so the first click turns it off and the second turns it back on.
        XmBellApp.getInstence().isPush = true;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.iv_switch).performClick();
        // Each default passed to getBoolean is the opposite of the expected value, so a missing
        // "ispush" key fails the check.
        assertFalse(SPUtil.getInstance().getBoolean("ispush", true));
        assertTrue(JPushInterface.isPushStopped(setting));

        setting.findViewById(R.id.iv_switch).performClick();
        assertTrue(SPUtil.getInstance().getBoolean("ispush", false));
        assertFalse(JPushInterface.isPushStopped(setting));
    }
}
