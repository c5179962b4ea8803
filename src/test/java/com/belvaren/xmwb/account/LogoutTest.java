/*
 * Checks logging out under Robolectric, both through the logout button and when the server marks
 * the account banned. setUp adds a user and logs it in from the Me tab, so each test starts logged
 * in. The uid is kept so the second test can change that user's status.
 */
package com.belvaren.xmwb.account;

import android.view.View;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvaren.xmwb.account.AccountScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: log out from the Me tab; a banned account is logged out when the Me tab is opened. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private final AccountScreens app = new AccountScreens();
    private String uid;

    @Before
    public void setUp() {
        String mobile = AppScreens.newMobile();
        uid = app.server.addUser(mobile, "123456", null);
        app.startOnMeTab();
        app.logIn(mobile, "123456");
    }

    @After
    public void tearDown() {
        app.closeAll();
    }

    @Test
    public void logoutClearsTheSessionAndTheMeTab() {
        // The logout item is confirmed visible first, so its later GONE state shows the change
        // made by logging out.
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.user_logout).getVisibility());
        click(app.main, R.id.user_logout);
        TestBackend.waitUntil("logged out", () -> !AppSession.isLoggedIn());
        // The logout is also sent to the server as "rpc:loginOut", and the saved login info is
        // emptied.
        assertTrue(app.server.calls().contains("rpc:loginOut"));
        assertEquals("", UserLoginHelper.getLoginInfo());
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.first_login_head).getVisibility());
        assertEquals(View.GONE, app.main.findViewById(R.id.user_logout).getVisibility());
        // The change-password item is hidden with the logout item, so it cannot be reached while
        // logged out.
        assertEquals(View.GONE, app.main.findViewById(R.id.item_changepwd).getVisibility());
    }

    @Test
    public void bannedAccountIsLoggedOutWhenTheMeTabOpens() {
        // These status values mark the account banned; switching to tab 0 and back re-enters the
        // Me tab, and that is when the status is checked and the session dropped.
        app.server.setUserStatus(uid, "-1", "1", "");
        AppScreens.selectTab(app.main, 0);
        AppScreens.selectTab(app.main, AppScreens.ME_TAB);
        TestBackend.waitUntil("logged out", () -> !AppSession.isLoggedIn());
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.first_login_head).getVisibility());
    }
}
