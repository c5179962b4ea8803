/*
 * Files a complaint through ComplaintActivity, its choice dialog and ComplaintDetailsActivity,
 * then opens UserComplaintActivity and waits for the complaint in the "我的投诉" tab. Each next screen
 * is built from the intent its predecessor recorded, because Robolectric only records started
 * activities. The stored complaint is found in the hotline stub by the signed-in uid, and its
 * fields are checked against what was typed and chosen. The list row is matched both by title and
 * by the stored incidentDate, which ties it to this complaint.
 */
package com.belvaren.xmwb.middle.complaint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.activity.user_center.ComplaintActivity;
import com.belvaren.xmwb.activity.user_center.ComplaintDetailsActivity;
import com.belvaren.xmwb.activity.user_center.ComplaintResultsActivity;
import com.belvaren.xmwb.activity.user_center.FragmentUserComplaint;
import com.belvaren.xmwb.activity.user_center.UserComplaintActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import kankan.wheel.widget.WheelView;
import stubserver.HotlineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older complaint flow of activity.user_center: a complaint filed through ComplaintActivity (form, the
 * anonymous/reply/public dialog, ComplaintDetailsActivity's submit) is stored by the server stand-in and shows in
 * UserComplaintActivity's "我的投诉" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterComplaintTest {

    @Test
    public void complaintFiledThroughTheFormShowsInMyComplaints() {
        HotlineApi hotline = TestBackend.start().middleApi.hotline;
        String uid = ComplaintTestSupport.signIn();
        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        // The address comes from the location lookup; the wait holds the test until the form shows
        // the nearest place's address.
        TestBackend.waitUntil("the located place", () -> "黄浦区人民大道120号".equals(text(form, R.id.tv_address)));
        // the server's appeal types in the picker, after "--请选择--"
        TestBackend.waitUntil("the appeal types", () -> {
            form.findViewById(R.id.rl_main).performClick();
            return ((WheelView) popup().getContentView().findViewById(R.id.wheelview_type_id))
                    .getViewAdapter().getItemsCount() == 5;
        });
        ((WheelView) popup().getContentView().findViewById(R.id.wheelview_type_id)).setCurrentItem(2);
        // Item 2 is confirmed; with the placeholder at 0 it is the second server type, and it is
        // sent as appealType "2" below.
        popup().getContentView().findViewById(R.id.btn_pop_confirm).performClick();
        assertEquals("交通出行", text(form, R.id.tv_main));
        ((EditText) form.findViewById(R.id.et_title)).setText("站台漏雨");
        ((EditText) form.findViewById(R.id.et_content)).setText("公交站台的顶棚漏雨很久了");

        form.findViewById(R.id.submit_btn).performClick();
        // The submit click opens the choice dialog; ticking iv_public and confirming sends
        // isPublic "1", while the untouched anonymous choice leaves isAnonymous at "0".
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.iv_public).performClick();
        choice.findViewById(R.id.btn_toast_ok).performClick();
        // The dialog's confirm records the start of the details screen, which is then built from
        // that intent to show the preview.
        Intent toDetails = shadowOf(form).getNextStartedActivity();
        assertEquals(ComplaintDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        ComplaintDetailsActivity details = Robolectric.buildActivity(ComplaintDetailsActivity.class, toDetails).setup().get();
        // the preview shows what is about to be sent
        assertEquals("交通出行", text(details, R.id.tv_main));
        assertEquals("站台漏雨", text(details, R.id.tv_title));
        assertEquals("是", text(details, R.id.tv_public));
        details.findViewById(R.id.submit_btn).performClick();
        // Filing finishes asynchronously after the details submit, so the store is polled by uid.
        TestBackend.waitUntil("the filed complaint", () -> mine(hotline, uid) != null);
        Map<String, Object> filed = mine(hotline, uid);
        assertEquals("2", filed.get("appealType"));
        assertEquals("站台漏雨", filed.get("title"));
        assertEquals("黄浦区人民大道120号", filed.get("location")); // the nearest place's address
        assertEquals(XmBellApp.getUserPhone(), filed.get("phone")); // the signed-in user's
        assertEquals("1", filed.get("isPublic"));
        assertEquals("0", filed.get("isAnonymous"));
        // peekNextStartedActivity leaves the intent queued, so the results screen is only checked,
        // not consumed.
        TestBackend.waitUntil("the results screen", () -> {
            Intent next = shadowOf(details).peekNextStartedActivity();
            return next != null && ComplaintResultsActivity.class.getName().equals(next.getComponent().getClassName());
        });

        UserComplaintActivity mineScreen = Robolectric.buildActivity(UserComplaintActivity.class).setup().get();
        // Clicking the complaint tab and idling lets the fragment transaction commit before the
        // fragment list is searched.
        mineScreen.findViewById(R.id.tv_complaint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentUserComplaint tab = null;
        // If several FragmentUserComplaint instances are present, the last one in the manager's
        // list is the one used.
        for (Fragment f : mineScreen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentUserComplaint) tab = (FragmentUserComplaint) f;
        }
        assertNotNull(tab);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_complanit)).getRefreshableView();
        // Each poll idles the looper first, so the list's adapter updates are applied before its
        // texts are read.
        TestBackend.waitUntil("the complaint in my complaints", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ComplaintTestSupport.texts(list).contains("站台漏雨");
        });
        assertTrue(ComplaintTestSupport.texts(list).contains(String.valueOf(filed.get("incidentDate"))));
    }

    /**
     * Returns the PopupWindow that the application's shadow saw shown most recently.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the first complaint filed by the given uid, or null when there is none yet.
     */
    private static Map<String, Object> mine(HotlineApi hotline, String uid) {
        for (Map<String, Object> c : hotline.complaints()) {
            if (uid.equals(c.get("uid"))) return c;
        }
        return null;
    }

    /**
     * Reads the shown text of the TextView with this id in the given activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
