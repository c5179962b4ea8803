/*
 * Opens MapActivity_New with an intent carrying a location of type 家, then searches by typing into
 * the title bar and tapping its button. Tapping a found place finishes the screen with result code
 * 1300 and a UserLocationEntity. Its address and latitude come from the place, while its type is
 * kept from the incoming location. An empty keyword shows a toast and leaves the screen open.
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
import com.belvaren.xmwb.activity.user_map_sel.MapActivity_New;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newer map search screen (user_map_sel.MapActivity_New): a keyword search answered by the server stand-in's
 * place search lists the places, and the tapped one goes back as the caller's location; an empty keyword is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchNewTest {

    private MapActivity_New map;

    @Before
    public void setUp() {
        TestBackend.start();
        ComplaintTestSupport.signIn();
        // The type set here must come back unchanged in the picked location.
        Intent in = new Intent().putExtra("location", new UserLocationEntity("家", 0));
        map = Robolectric.buildActivity(MapActivity_New.class, in).setup().get();
    }

    @Test
    public void placeFoundByKeywordGoesBackAsTheLocation() {
        search("博物馆");
        ListView found = ((PullToRefreshListView) map.findViewById(R.id.listview_map)).getRefreshableView();
        // row() idles the looper on each poll, letting the search reply reach the list.
        TestBackend.waitUntil("the places found", () -> row(found, "上海博物馆") != null);
        row(found, "上海博物馆").performClick();

        // The result is read from this activity's shadow, since no caller activity is built here.
        assertTrue(map.isFinishing());
        assertEquals(1300, shadowOf(map).getResultCode());
        UserLocationEntity picked = (UserLocationEntity) shadowOf(map).getResultIntent()
                .getSerializableExtra("Extra_Name_Info");
        assertEquals("上海博物馆", picked.getAddress());
        assertEquals("家", picked.getType());
        assertEquals(31.2285, picked.getLat(), 1e-9);
    }

    @Test
    public void emptyKeywordIsRefused() {
        search("");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
    }

    /**
     * Types the keyword into the title-bar field and taps the title-bar search button.
     */
    private void search(String keyword) {
        ((EditText) map.findViewById(R.id.title_bar_search_et)).setText(keyword);
        map.findViewById(R.id.title_bar_search_btn).performClick();
    }

    /**
     * Idles, lays the list out at 480 by 1600, and returns the first child whose title view text
     * equals the string exactly, or null.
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
