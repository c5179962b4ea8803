/*
 * Runs the hotline complaint form inside HotComplaintActivity end to end against the test backend.
 * setUp signs a user in, then waits for the form's four type chips and its located address before
 * any test types. The filing test finds its record on the server by the signed-in uid and waits
 * for the activity to switch to its my-complaints tab. It then opens the row's detail in
 * MyComplaintDetailActivity, where a reply is sent and listed. The refusal test checks that each
 * bad field stops submission with a toast and that nothing reaches the server.
 */
package com.belvaren.xmwb.middle.complaint;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.activity.hotline.FragmentMyComplaint;
import com.belvaren.xmwb.activity.hotline.HotComplaintActivity;
import com.belvaren.xmwb.activity.hotline.MyComplaintDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.HotlineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28: the hotline complaint form (HotComplaintActivity with FragmentHotComplaint) files a complaint with its type,
 * the located place and two photos uploaded to the server's photo store; the complaint shows in "my complaints"
 * with its state and opens with its detail, where a reply is added; the form refuses missing or wrong fields.
 */
@RunWith(RobolectricTestRunner.class)
public class HotlineComplaintTest {

    /**
     * Server's complaint list and photo store; mine() and the photo checks read it.
     */
    private HotlineApi hotline;
    /**
     * Uid of the user signed in by setUp, used to pick this test's complaint out of all the server
     * holds.
     */
    private String uid;
    private HotComplaintActivity host;
    private View form;

    @Before
    public void setUp() {
        hotline = TestBackend.start().middleApi.hotline;
        uid = ComplaintTestSupport.signIn();
        host = Robolectric.buildActivity(HotComplaintActivity.class).setup().get();
        // The form lives in the activity's fragmentSeletedCase fragment, so its views are looked
        // up from that fragment's view.
        form = host.fragmentSeletedCase.getView();
        // the server's appeal types as chips, the device's place named by the nearest one
        TestBackend.waitUntil("the appeal types", () -> ((ViewGroup) form.findViewById(R.id.rl_main)).getChildCount() == 4);
        // Both the chips and the address arrive from asynchronous loads, so both waits must finish
        // before a test fills the form.
        TestBackend.waitUntil("the located place", () -> "人民广场".equals(text(form, R.id.tv_address)));
    }

    @Test
    public void complaintWithTwoPhotosIsFiledListedAndOpenedWithItsState() throws Exception {
        ((ViewGroup) form.findViewById(R.id.rl_main)).getChildAt(1).performClick(); // 交通出行
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_content, "公交站台的顶棚漏雨很久了，请尽快修理");
        // A single click on iv_public makes the complaint public, as the filed isPublic of 1
        // confirms.
        form.findViewById(R.id.iv_public).performClick();
        // Two generated photos in different colours are handed to the upload view; the grid
        // reaching two items marks both uploads as done.
        ComplaintTestSupport.pickPhotos(host, form.findViewById(R.id.upload_view),
                ComplaintTestSupport.photo(ComplaintTestSupport.colors()[0]),
                ComplaintTestSupport.photo(ComplaintTestSupport.colors()[1]));
        TestBackend.waitUntil("the two uploaded photos",
                () -> ((GridView) form.findViewById(R.id.gridview_photo)).getAdapter().getCount() == 2);

        form.findViewById(R.id.submit_btn).performClick();
        // Submission is asynchronous; mine() returns null until the server holds a complaint from
        // this uid.
        TestBackend.waitUntil("the filed complaint", () -> mine() != null);
        Map<String, Object> filed = mine();
        assertEquals("2", filed.get("appealType"));
        assertEquals("人民广场", filed.get("location"));
        assertEquals(XmBellApp.getUserPhone(), filed.get("phone")); // the signed-in user's
        assertEquals("公交站台的顶棚漏雨很", filed.get("title")); // its first ten characters
        assertEquals("1", filed.get("isPublic"));
        // Each image entry's fileid must resolve in the server's photo store, which ties the
        // record to the uploaded files.
        List<?> images = (List<?>) filed.get("imageList");
        assertEquals(2, images.size());
        for (Object image : images) {
            assertNotNull(hotline.file(String.valueOf(((Map<?, ?>) image).get("fileid"))));
        }

        // the form hands over to "my complaints", which lists it with its state
        TestBackend.waitUntil("my complaints", () -> host.tv_complaint.isSelected()
                && row(list(host.fragmentUserComplaint), "待受理") != null);
        // list() returns null until the fragment has a view, and row() passes that null through,
        // so the wait above can poll before the tab is built.
        View row = row(list(host.fragmentUserComplaint), "待受理");
        assertTrue(ComplaintTestSupport.texts(row).contains("人民广场"));

        // The detail link inside the row, not the row itself, starts the detail screen.
        row.findViewById(R.id.ll_detail_complaint).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MyComplaintDetailActivity.class.getName(), open.getComponent().getClassName());
        // The started intent is replayed into a new MyComplaintDetailActivity so the detail screen
        // loads the same complaint.
        MyComplaintDetailActivity detail = Robolectric.buildActivity(MyComplaintDetailActivity.class, open).setup().get();
        // The status check compares the resource id the drawable was created from with the pending
        // icon.
        assertEquals(R.mipmap.hotline_pending_l, shadowOf(detail.iv_complaint_status.getDrawable()).getCreatedFromResId());
        // The type text shows the raw appealType value as filed.
        assertEquals("2", detail.tv_type.getText().toString());

        // a follow-up from the owner is added to the complaint's replies and shown
        detail.et_send_content.setText("已经两周了");
        detail.ibt_send.performClick();
        ListView replies = detail.pullToRefreshListView.getRefreshableView();
        TestBackend.waitUntil("the reply", () -> row(replies, "已经两周了") != null);
        // The owner's own replies carry the 我: prefix in the list.
        assertTrue(ComplaintTestSupport.texts(row(replies, "已经两周了")).contains("我:"));
    }

    @Test
    public void formWithAnEmptyOrWrongFieldIsRefused() {
        // Only content is filled, so the name check is the one that fails first.
        type(form, R.id.et_content, "内容");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_name, "张三");
        // A five-digit phone fails the format check even with name and content present.
        type(form, R.id.et_phone, "12345");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_phone, "13800138000");
        // Clearing content while name and phone are valid reaches the content check, so each check
        // is hit in turn.
        type(form, R.id.et_content, "");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写诉求内容", ShadowToast.getTextOfLatestToast());

        // Idling the looper lets any queued submission run before confirming that nothing was
        // filed for this uid.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mine());
    }

    /**
     * Returns the first server complaint whose uid matches the signed-in user, or null.
     */
    private Map<String, Object> mine() {
        for (Map<String, Object> c : hotline.complaints()) {
            if (uid.equals(c.get("uid"))) return c;
        }
        return null;
    }

    /**
     * Returns null while the fragment has no view yet, so the caller can poll before the tab is
     * shown.
     */
    private static ListView list(Fragment fragment) {
        if (fragment.getView() == null) return null;
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_complanit)).getRefreshableView();
    }

    /** The list's row showing the text (after a layout pass), or null. */
    private static View row(ListView list, String text) {
        if (list == null) return null;
        shadowOf(Looper.getMainLooper()).idle();
        // The ListView creates row views only during layout, so this measure and layout at 480 by
        // 2400 must come before the children are scanned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        // The scan starts at index 0, so header views are searched too.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ComplaintTestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
