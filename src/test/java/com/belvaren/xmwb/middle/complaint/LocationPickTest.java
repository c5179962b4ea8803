/*
 * Covers the address picker and its map search. The first test waits for the located place, opens
 * MapActivity through the search button, types a keyword and taps a result. It then feeds the
 * map's result back into the picker, which shows the place, stores it as the user's location and
 * finishes. The second test logs in a newly created user through the login screen, taps the unset
 * home row, and checks that the picked place updates the row and is saved in the server's user
 * record. Results cross screens only through receiveResult, so each test builds both activities
 * itself.
 */
package com.belvaren.xmwb.middle.complaint;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_login.UserLoginActivity;
import com.belvaren.xmwb.activity.user_map_sel.MapActivity;
import com.belvaren.xmwb.activity.user_map_sel.UserMapSelActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34: the address picker (UserMapSelActivity) shows where the user is (the location stand-in's fixed place, named
 * by the server stand-in); its address search (user_map_sel.MapActivity) finds places by name through the server
 * stand-in, and the picked place comes back and becomes the user's location; an unset home place opens the map and
 * the place picked there is kept on the server and shown in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPickTest {

    @Before
    public void setUp() {
        // start() runs the backend before signIn needs it.
        TestBackend.start();
        ComplaintTestSupport.signIn();
    }

    @Test
    public void placeFoundByNameOnTheMapScreenComesBackAsTheUsersLocation() {
        UserMapSelActivity picker = Robolectric.buildActivity(UserMapSelActivity.class).setup().get();
        // The picker names its current location asynchronously; the wait ends when the text
        // matches.
        TestBackend.waitUntil("the located place", () -> "人民广场".equals(
                ((TextView) picker.findViewById(R.id.user_location_id)).getText().toString()));

        picker.findViewById(R.id.btn_address_search_id).performClick();
        Intent toMap = shadowOf(picker).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        // Building MapActivity from the started intent gives it the picker's extras.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        ((EditText) map.findViewById(R.id.actionbar_search_tx)).setText("博物馆");
        ListView found = ((PullToRefreshListView) map.findViewById(R.id.listview_map)).getRefreshableView();
        // No search button is clicked here, so setting the keyword text alone is what leads to the
        // results being listed.
        TestBackend.waitUntil("the places found", () -> row(found, "上海博物馆") != null);
        row(found, "上海博物馆").performClick();
        // Waiting on isFinishing means the tapped place has been set as the map's result.
        TestBackend.waitUntil("the picked place", map::isFinishing);

        // Robolectric does not route a finished activity's result to its caller, so the result
        // code and intent are passed on by hand.
        shadowOf(picker).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("上海博物馆", ((TextView) picker.findViewById(R.id.text_address_id)).getText().toString());
        // Getting a place back also finishes the picker.
        assertTrue(picker.isFinishing());
        assertEquals("上海博物馆", XmBellApp.geUserLocation().getAddress());
        // The latitude must match within 1e-9, so it is carried from the search result unchanged.
        assertEquals(31.2285, XmBellApp.geUserLocation().getLat(), 1e-9);
    }

    @Test
    public void unsetHomePlaceOpensTheMapAndThePickedPlaceIsKept() {
        // A 139 prefix plus the last eight digits of nanoTime, zero-padded, gives an eleven-digit
        // number; for example, nanoTime 1234567890123 gives 13967890123.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
        StubServer server = TestBackend.start();
        server.addUser(mobile, "secret1", "居民");
        // The new user is created with no saved places and logged in through the login screen; the
        // wait ends when that screen finishes.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_input_user)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_input_pwd)).setText("secret1");
        login.findViewById(R.id.login_submit_btn).performClick();
        TestBackend.waitUntil("the login", login::isFinishing);
        UserMapSelActivity picker = Robolectric.buildActivity(UserMapSelActivity.class).setup().get();
        ListView rows = (ListView) picker.findViewById(R.id.user_map_listview_id);
        // getView builds row 0 straight from the adapter, with no layout pass; row 0 is the home
        // place and shows the unset prompt.
        View home = rows.getAdapter().getView(0, null, rows);
        assertEquals("设置家地址", ((TextView) home.findViewById(R.id.list_cell_address_id)).getText().toString());

        home.findViewById(R.id.user_location_id).performClick();
        // The unset home row starts the map instead of finishing the picker.
        assertFalse(picker.isFinishing());
        Intent toMap = shadowOf(picker).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        ((EditText) map.findViewById(R.id.actionbar_search_tx)).setText("博物馆");
        ListView found = ((PullToRefreshListView) map.findViewById(R.id.listview_map)).getRefreshableView();
        TestBackend.waitUntil("the places found", () -> row(found, "上海博物馆") != null);
        row(found, "上海博物馆").performClick();
        TestBackend.waitUntil("the kept place", map::isFinishing);

        shadowOf(picker).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The row is rebuilt from the adapter after the result so it reflects the updated home
        // place.
        home = rows.getAdapter().getView(0, null, rows);
        assertEquals("上海博物馆", ((TextView) home.findViewById(R.id.list_cell_address_id)).getText().toString());
        Object kept = server.user(mobile).get("locations");
        // The server's stored locations are checked through their string form, which must contain
        // the home entry; the message shows the whole value on failure.
        assertTrue(String.valueOf(kept), String.valueOf(kept).contains("type=home, address=上海博物馆"));
    }

    @Test
    public void searchWithoutAKeywordIsRefused() {
        // Built straight from an intent carrying a location with an empty type, so no picker is
        // needed to reach the empty-search check.
        Intent toMap = new Intent().putExtra("location", new UserLocationEntity("", 0));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        // The keyword field is still empty when search is tapped.
        map.findViewById(R.id.actionbar_search_btn).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
    }

    /**
     * Idles the looper, lays the list out at 480 by 1600, and returns the first child whose
     * list_cell_title_id text equals the string exactly. Children without that view are skipped.
     */
    private static View row(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.list_cell_title_id);
            if (title != null && text.equals(title.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
