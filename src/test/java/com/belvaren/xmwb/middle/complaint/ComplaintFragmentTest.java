/*
 * Signs a fresh user in, hosts FragmentComplaint in a bare activity, and before each test waits
 * until the form's address field shows the located place. chooseType keeps opening the type popup
 * until its wheel holds five entries, then sets the wheel to an index and confirms. The filing
 * test fills the form, accepts the choice dialog, follows the started intent into
 * ComplaintDetailsActivity and submits there. It then finds the stored complaint by the user's uid
 * on the stub hotline. The refusal test checks the toasts for a missing type and for a title over
 * 20 characters.
 */
package com.belvaren.xmwb.middle.complaint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.activity.hotline.FragmentComplaint;
import com.belvaren.xmwb.activity.user_center.ComplaintDetailsActivity;
import com.belvaren.xmwb.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import kankan.wheel.widget.WheelView;
import stubserver.HotlineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The complaint form as a fragment (hotline.FragmentComplaint, in a plain host): the located place, the server's
 * appeal types, the anonymous/reply/public choice, then the details screen files the complaint.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintFragmentTest {

    private HotlineApi hotline;
    private String uid;
    private FragmentActivity host;
    private View form;

    @Before
    public void setUp() {
        hotline = TestBackend.start().middleApi.hotline;
        // The returned uid is how mine tells this test's complaint apart from others on the shared
        // hotline.
        uid = ComplaintTestSupport.signIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentComplaint fragment = new FragmentComplaint();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // form is the fragment's root view, and every field lookup goes through it.
        form = fragment.getView();
        // Each test starts only after location has filled the address field, and the filed
        // complaint's location is later checked against this same text.
        TestBackend.waitUntil("the located place", () -> "黄浦区人民大道120号".equals(text(R.id.tv_address)));
    }

    @Test
    public void complaintFiledThroughTheFragmentForm() {
        // Index 0 on the wheel is the "--请选择--" placeholder, so index 2 is the second server type,
        // which is expected to be filed as appealType "2".
        chooseType(2);
        assertEquals("交通出行", text(R.id.tv_main));
        type(R.id.et_title, "站台漏雨");
        type(R.id.et_content, "公交站台的顶棚漏雨很久了");
        form.findViewById(R.id.submit_btn).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Accepting the choice dialog without changing anything is what leads to the expected
        // isPublic of "0".
        choice.findViewById(R.id.btn_toast_ok).performClick();

        Intent toDetails = shadowOf(host).getNextStartedActivity();
        assertEquals(ComplaintDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        // The details screen is built from the captured intent, so it works on exactly what the
        // fragment packed.
        ComplaintDetailsActivity details = Robolectric.buildActivity(ComplaintDetailsActivity.class, toDetails)
                .setup().get();
        details.findViewById(R.id.submit_btn).performClick();
        TestBackend.waitUntil("the filed complaint", () -> mine() != null);
        Map<String, Object> filed = mine();
        assertEquals("2", filed.get("appealType"));
        assertEquals("站台漏雨", filed.get("title"));
        assertEquals("黄浦区人民大道120号", filed.get("location"));
        assertEquals(XmBellApp.getUserPhone(), filed.get("phone")); // the signed-in user's
        assertEquals("0", filed.get("isPublic"));
    }

    @Test
    public void formWithoutTypeOrWithTooLongTitleIsRefused() {
        type(R.id.et_title, "站台漏雨");
        type(R.id.et_content, "内容");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写投诉类型", ShadowToast.getTextOfLatestToast());

        chooseType(2);
        // This title is 21 characters, one over the 20-character limit the toast names.
        type(R.id.et_title, "一二三四五六七八九十一二三四五六七八九十一");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("诉求标题不能超过20个字", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog); // no anonymous/reply/public choice
    }

    /** Opens the type picker (the server's appeal types after "--请选择--") and confirms the item at index. */
    private void chooseType(int index) {
        // The popup is opened again on each try because one opened before the types arrive doesn't
        // hold five entries (the placeholder plus four server types).
        TestBackend.waitUntil("the appeal types", () -> {
            form.findViewById(R.id.rl_main).performClick();
            return ((WheelView) popup().getContentView().findViewById(R.id.wheelview_type_id))
                    .getViewAdapter().getItemsCount() == 5;
        });
        ((WheelView) popup().getContentView().findViewById(R.id.wheelview_type_id)).setCurrentItem(index);
        // Confirm is clicked on the same latest popup whose wheel was just set.
        popup().getContentView().findViewById(R.id.btn_pop_confirm).performClick();
        // Idling lets the confirmed choice reach tv_main before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Map<String, Object> mine() {
        // Scans every complaint on the hotline and returns null until this user's complaint is
        // stored.
        for (Map<String, Object> c : hotline.complaints()) {
            if (uid.equals(c.get("uid"))) return c;
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
