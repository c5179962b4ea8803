/*
 * Checks the main screen's two sliding menus, reached through Oldest.startThroughGuide, by
 * clicking the title bar buttons and reading the menu and fragments held as static fields on App.
 * The left-menu test opens the menu, switches to one fragment and back, and expects exactly one of
 * the two fragments to be visible each time. The right-menu test opens the secondary menu, waits
 * for a picture from the server and follows the login entry. It then expects back to close the
 * menu. Every click is followed by idling the main looper so the menu toggle and fragment
 * transaction have run before anything is asserted.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest main screen's sliding menus: the left one switches the content, the right one is the account panel. */
@RunWith(RobolectricTestRunner.class)
public class OldestMenusTest {

    @Before
    public void setUp() {
        // Only started here; these tests read no data from the stub.
        TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void theLeftMenuSwitchesTheContent() {
        MainActivity main = Oldest.startThroughGuide();
        View news = main.findViewById(R.id.left_menu_news);
        // isShown also checks ancestors, so the entry counts as hidden while its menu is closed.
        assertFalse(news.isShown());

        main.findViewById(R.id.main_title_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.mSlidingMenu.isMenuShowing());
        assertTrue(news.isShown());

        main.findViewById(R.id.left_menu_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing an entry both closes the menu and swaps the visible fragment.
        assertFalse(App.mSlidingMenu.isMenuShowing());
        assertTrue(App.weixinFragment.isVisible());
        assertTrue(App.newsFragment.isHidden());
        assertTrue(Oldest.texts(App.weixinFragment.getView()).contains("微信"));

        main.findViewById(R.id.left_menu_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.newsFragment.isVisible());
        assertTrue(App.weixinFragment.isHidden());
    }

    @Test
    public void theRightMenuOpensWithTheServersNoticeAndLeadsToTheLogin() {
        MainActivity main = Oldest.startThroughGuide();
        View login = main.findViewById(R.id.loginview);
        assertFalse(login.isShown());

        main.findViewById(R.id.main_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.mSlidingMenu.isSecondaryMenuShowing());
        assertTrue(login.isShown());
        // The picture arrives asynchronously from the server, so it is polled rather than asserted
        // at once.
        Oldest.waitFor("the activity notice picture", () -> main.findViewById(R.id.middleimageview).isShown());

        login.performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        main.onBackPressed();
        // Back closes the open secondary menu instead of leaving the screen.
        assertFalse(App.mSlidingMenu.isSecondaryMenuShowing());
        assertFalse(login.isShown());
    }
}
