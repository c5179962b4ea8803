/*
 * Exercises UserBLActivity from end to end. setUp waits until the location lookup has named the
 * form's site. The main test then fills the title and content, picks a type in the wheel popup,
 * and round-trips MapActivity to replace the site. It uploads a photo, submits, and reads the
 * stored contribution back from the hotline stub by uid. MapActivity is built by hand from the
 * intent the form recorded, and its result is fed back through receiveResult, because Robolectric
 * only records started activities. The refusal test checks the toast after each bad submit and
 * that nothing was sent.
 */
package com.belvaren.xmwb.middle.complaint;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_write_news.MapActivity;
import com.belvaren.xmwb.activity.user_write_news.UserBLActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import stubserver.HotlineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29 and J34: the tip-off form (UserBLActivity) finds where the user is (the location stand-in's fixed test place,
 * named by the server stand-in's place search), takes a photo uploaded to the server's photo store and a place picked
 * on its map screen, and sends the tip-off; it refuses a form without title or type.
 */
@RunWith(RobolectricTestRunner.class)
public class TipOffTest {

    private HotlineApi hotline;
    private String uid;
    private UserBLActivity form;

    @Before
    public void setUp() {
        hotline = TestBackend.start().middleApi.hotline;
        uid = ComplaintTestSupport.signIn();
        // The activity is built after sign-in, so it starts with a signed-in session.
        form = Robolectric.buildActivity(UserBLActivity.class).setup().get();
        // the device's fix, named by the nearest place
        TestBackend.waitUntil("the located place", () -> "人民广场".equals(site()));
    }

    @Test
    public void tipOffWithAPhotoAndAPlacePickedOnTheMapIsSent() throws Exception {
        type(R.id.text_input_title, "路灯不亮");
        type(R.id.text_input_content, "西藏南路口的路灯一周没亮了");
        // Index 1 is the first real type, since index 0 is the "--请选择--" placeholder; its label is
        // sent as tags, which is checked against 社会民生 below.
        chooseTag(1);

        // a place picked on the map screen comes back to the form
        form.findViewById(R.id.layout_site_select).performClick();
        // The click only records the start intent; MapActivity runs only when it is built from
        // that intent on the next lines.
        Intent toMap = shadowOf(form).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        ListView places = ((PullToRefreshListView) map.findViewById(R.id.listview_map)).getRefreshableView();
        // Nearby places arrive asynchronously, so the lookup is polled; row() lays the list out on
        // each call, because an unmeasured ListView has no children to search.
        TestBackend.waitUntil("the nearby places", () -> row(places, "大世界") != null);
        View row = row(places, "大世界");
        // The row click must finish the map screen; its result code and intent are then handed
        // back to the form.
        places.performItemClick(row, places.getPositionForView(row), 0);
        assertTrue(map.isFinishing());
        // Delivering the map's result to the form is what changes the site from the located 人民广场
        // to 大世界.
        shadowOf(form).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("大世界", site());

        ComplaintTestSupport.pickPhotos(form, form.findViewById(R.id.upload_view),
                ComplaintTestSupport.photo(ComplaintTestSupport.colors()[0]));
        // Submit waits until the photo grid counts one entry.
        TestBackend.waitUntil("the uploaded photo", () -> photos() == 1);

        form.findViewById(R.id.actionbar_submit_right_ibtn).performClick();
        TestBackend.waitUntil("the tip-off", form::isFinishing);
        assertEquals(1200, shadowOf(form).getResultCode());
        Map<String, String> sent = mine();
        assertNotNull(sent);
        assertEquals("路灯不亮", sent.get("title"));
        assertEquals("西藏南路口的路灯一周没亮了", sent.get("sourceMaterialData.content"));
        assertEquals("社会民生", sent.get("tags"));
        assertEquals("大世界", sent.get("location"));
        // The coordinates arrive as strings; they are parsed and compared within 1e-9, so 31.2292
        // and 121.4806 must match in full.
        assertEquals(31.2292, Double.parseDouble(sent.get("pointx")), 1e-9);
        assertEquals(121.4806, Double.parseDouble(sent.get("pointy")), 1e-9);
        JSONArray images = new JSONArray(sent.get("images"));
        assertEquals(1, images.length());
        // the photo's url and file id are the store's, which keeps the picture
        String fileId = images.getJSONObject(0).getString("fileid");
        assertNotNull(hotline.file(fileId));
        assertTrue(images.getJSONObject(0).getString("fileurl").endsWith("/cos/files/" + fileId));
    }

    @Test
    public void formWithoutTitleOrTypeIsRefused() {
        type(R.id.text_input_content, "内容");
        chooseTag(1);
        form.findViewById(R.id.actionbar_submit_right_ibtn).performClick();
        // Title is checked before type: with content and a type but no title, the title toast is
        // the one shown.
        assertEquals("请输入爆料标题", ShadowToast.getTextOfLatestToast());

        type(R.id.text_input_title, "标题");
        chooseTag(0); // "--请选择--": no type
        form.findViewById(R.id.actionbar_submit_right_ibtn).performClick();
        // With a title now present, the type check is reached and refuses the placeholder at index
        // 0.
        assertEquals("请选择爆料类型", ShadowToast.getTextOfLatestToast());

        // Runs pending main-thread work, so a late finish or send would be caught by the check
        // below.
        idle();
        assertTrue(!form.isFinishing() && mine() == null);
    }

    /** Opens the type picker (the server's tip-off labels after "--请选择--") and confirms the item at index. */
    private void chooseTag(int index) {
        form.findViewById(R.id.layout_tag_select).performClick();
        // The popup comes from the application's shadow, which tracks the most recently shown
        // PopupWindow; polling until it is showing covers a popup that opens after asynchronous
        // work.
        TestBackend.waitUntil("the type picker", () -> latestPopup() != null && latestPopup().isShowing());
        // Setting the wheel's item directly replaces a scroll; the confirm button then applies
        // whatever item is current.
        View pop = latestPopup().getContentView();
        ((WheelView) pop.findViewById(R.id.wheelview_type_id)).setCurrentItem(index);
        pop.findViewById(R.id.btn_pop_confirm).performClick();
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the first contribution from the signed-in uid, or null, so entries left by other
     * tests never match.
     */
    private Map<String, String> mine() {
        for (Map<String, String> c : hotline.contributions()) {
            if (uid.equals(c.get("uid"))) return c;
        }
        return null;
    }

    /**
     * Counts the entries in the photo grid's adapter; it reads 1 once the uploaded photo is
     * listed.
     */
    private int photos() {
        return ((android.widget.GridView) form.findViewById(R.id.gridview_photo)).getAdapter().getCount();
    }

    private String site() {
        return ((TextView) form.findViewById(R.id.list_cell_site_id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Searches only the rows the list has laid out. It idles the looper so that adapter updates
     * land, forces a 480×1600 measure and layout so that children exist, then matches each row's
     * title cell against name. Rows below the 1600 px height are not created and cannot be found;
     * returns null when no row matches.
     */
    private static View row(ListView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.list_cell_title_id);
            if (title != null && name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
