/*
 * Tests the left menu inside the main activity. The menu is wired by hand: a `SlidingMenu` is
 * attached to the activity, the menu fragment's view becomes its left view, and the adapter loads
 * the header. `setUp` resets the app's login state and `openMenu` must run after any sign-in,
 * because the header reads that state when it loads. One test covers a signed-in user, where the
 * header shows name and server weather and the avatar opens the user center. The other covers a
 * signed-out user, where the avatar opens login and station mail only asks.
 */
package com.belvaren.xmwb.middle.leftmenu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.user_center.UserCenterNewActivity;
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.user_setting.FeedbackActivity;
import com.belvaren.xmwb.adapter.AdapterLeftMenu;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.fragment.left_menu.FragmentHome_Menu;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.CommunityApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The left menu (fragment.left_menu.FragmentHome_Menu's view, main_left_menu, with adapter.AdapterLeftMenu) in a
 * sliding menu of the middle version's MainActivity, set up as SlidingMenuActivity does: the user and the server's weather in its header, its entries opening their
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

    private CommunityApi community;
    private MainActivity main;
    private SlidingMenu menu;

    @Before
    public void setUp() {
        community = TestBackend.start().middleApi.community;
        // The app-wide singleton keeps login state across tests, so it is cleared here to make
        // each test start signed out.
        XmBellApp.getInstence().isLogin = false;
        XmBellApp.getInstence().userEntity = null;
    }

    private void openMenu() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = new SlidingMenu(main);
        menu.setMode(SlidingMenu.LEFT);
        menu.attachToActivity(main, SlidingMenu.SLIDING_CONTENT);
        // the menu fragment's view is the sliding menu's left view
        FragmentHome_Menu fragment = new FragmentHome_Menu();
        // A view-less add with `commitNow` still creates the fragment's view synchronously, so it
        // can be taken and reparented into the sliding menu.
        main.getSupportFragmentManager().beginTransaction().add(fragment, "menu").commitNow();
        assertTrue(fragment.getView().findViewById(R.id.listview_zx) instanceof PullToRefreshListView);
        menu.setMenu(fragment.getView());
        menu.showMenu();
        // The adapter is built on the menu's left view and asked to load the header explicitly,
        // because nothing else in this wiring triggers that load.
        new AdapterLeftMenu(main, menu.getMenu(), menu).LoadHeadData();
    }

    private String text(int id) {
        return ((TextView) menu.getMenu().findViewById(id)).getText().toString();
    }

    private String next() {
        // Returns the class name of the next started activity, or null when the last action
        // started none. Each call consumes one intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void headerShowsUserAndWeatherAndAvatarOpensUserCenter() {
        String name = "邻居" + UUID.randomUUID().toString().substring(0, 6);
        UserEntity user = new UserEntity();
        user.setUid("u-" + UUID.randomUUID());
        user.setToken("tk");
        user.setUsername(name);
        user.setPhoto("");
        // `userLoginSuccess` must report success, or the header would show the signed-out name.
        assertTrue(UserUtil.userLoginSuccess(user, "true"));
        Map<String, Object> weather = new LinkedHashMap<String, Object>();
        weather.put("tmp", 23);
        weather.put("aqi", 120);
        weather.put("tip_aqi", "轻度污染");
        community.setWeather(weather);

        openMenu();
        // The header formats temperature 23 as "23℃". The weather arrives asynchronously, so the
        // test polls for it.
        TestBackend.waitUntil("the weather", () -> text(R.id.head_weather_tmp_id).equals("23℃"));
        assertEquals("轻度污染", text(R.id.head_weather_aqi_id));
        assertEquals(name, text(R.id.txt_user_name_id));

        // When the user is signed in, the avatar opens the user center and also closes the menu.
        menu.getMenu().findViewById(R.id.img_user_headphoto_id).performClick();
        assertEquals(UserCenterNewActivity.class.getName(), next());
        assertFalse(menu.isMenuShowing());
        // The menu is reopened because the avatar click closed it, and the feedback entry must be
        // reachable.
        menu.showMenu();
        menu.getMenu().findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next());
    }

    @Test
    public void signedOutAvatarGoesToLoginAndStationMailAsks() {
        openMenu();
        // With no user, the name line shows the signed-out label.
        assertEquals("尚未登录", text(R.id.txt_user_name_id));
        menu.getMenu().findViewById(R.id.img_user_headphoto_id).performClick();
        assertEquals(UserLoginActivity.class.getName(), next());
        // Unlike the signed-in case, the login launch leaves the menu open.
        assertTrue(menu.isMenuShowing());

        menu.getMenu().findViewById(R.id.btn_station_msg_id).performClick();
        // The dialog is shown through the main looper, so pending work is run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        // Station mail only asks through the dialog and starts no screen.
        assertNull(next());
        assertTrue(menu.isMenuShowing());
    }
}
