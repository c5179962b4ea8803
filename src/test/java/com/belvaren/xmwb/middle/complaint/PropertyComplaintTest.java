/*
 * Tests the property complaint activity against the test backend. setUp signs in and waits for the
 * located address to fill the form. The map test taps the address row, picks a nearby place on
 * user_write_news.MapActivity and forwards its result back to the form. The refusal test triggers
 * each missing-field toast in turn. The valid test waits for ComplaintResultsActivity to start and
 * then reads the last complaint the server holds.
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
import com.belvaren.xmwb.activity.live.PropertyComplaintActivity;
import com.belvaren.xmwb.activity.user_center.ComplaintResultsActivity;
import com.belvaren.xmwb.activity.user_write_news.MapActivity;
import com.belvaren.xmwb.common.entity.PoiEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The property complaint form (live.PropertyComplaintActivity): the located place fills the address, a place picked
 * on the map screen replaces it, the form refuses a missing owner name or content, and a valid one is filed.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyComplaintTest {

    private PropertyComplaintActivity form;
    private StubServer server;
    private String uid;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The uid is later compared with the filed complaint's uid.
        uid = ComplaintTestSupport.signIn();
        form = Robolectric.buildActivity(PropertyComplaintActivity.class).setup().get();
        // All tests start from the located address, and the valid filing expects it as the filed
        // location.
        TestBackend.waitUntil("the located place", () -> "黄浦区人民大道120号".equals(text(R.id.tv_address)));
    }

    @Test
    public void placePickedOnTheMapBecomesTheAddress() {
        form.findViewById(R.id.rl_address).performClick();
        Intent toMap = shadowOf(form).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        ListView places = ((PullToRefreshListView) map.findViewById(R.id.listview_map)).getRefreshableView();
        // This map screen lists nearby places without any keyword search.
        TestBackend.waitUntil("the nearby places", () -> row(places, "大世界") != null);
        View row = row(places, "大世界");
        // performItemClick fires the list's item listener with the row's adapter position.
        places.performItemClick(row, places.getPositionForView(row), 0);

        // The map's result is forwarded by hand; the form then shows the picked place's address,
        // not its name.
        shadowOf(form).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        PoiEntity picked = (PoiEntity) shadowOf(map).getResultIntent().getSerializableExtra("Extra_Name_Info");
        assertEquals("大世界", picked.getName());
        assertEquals(picked.getAddress(), text(R.id.tv_address));
    }

    @Test
    public void formWithoutOwnerNameOrContentIsRefused() {
        type(R.id.et_content, "电梯坏了一周");
        // Only content is filled, so the owner-name toast shows.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写业主姓名", ShadowToast.getTextOfLatestToast());

        type(R.id.et_name, "李四");
        type(R.id.et_content, "");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写投诉内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validFormIsFiledAndTheResultShown() {
        type(R.id.et_name, "李四");
        type(R.id.et_content, "电梯坏了一周");
        form.findViewById(R.id.submit_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next assertion can still take
        // it.
        TestBackend.waitUntil("the filed complaint", () -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(ComplaintResultsActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The server list's last element is taken as this form's filing, and the uid check
        // confirms it came from this user.
        Map<String, Object> filed = server.middleApi.hotline.complaints().get(server.middleApi.hotline.complaints().size() - 1);
        assertEquals(uid, filed.get("uid"));
        assertEquals("李四", filed.get("name"));
        assertEquals("电梯坏了一周", filed.get("content"));
        assertEquals("黄浦区人民大道120号", filed.get("location"));
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Idles, lays the list out at 480 by 1600, and returns the first child whose title view text
     * equals the name exactly, or null.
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
}
