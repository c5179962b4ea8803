/*
 * Exercises the tip-off form in the news pager's last tab and the complaint pages: TSBLFragment,
 * Tsbl_DetailActicvity, the multi-picture chooser and the gallery. Everything runs against the
 * stub server's user API. The form tests open the form with openTipOffForm, fill its fields with
 * type, and check what oldUserApi.baoliao recorded. The complaint tests show a TSBLFragment over
 * the news fragment through showComplaints. The chosen pictures live in the static
 * Bimp.tempSelectBitmap list, and the fragment is held in the static App.tsblFragment, so tearDown
 * clears both; otherwise they would carry into the next test in the same process. setUp also
 * reports external storage as mounted before any activity is built.
 */
package com.belvaren.xmwb.oldest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.Tsbl_DetailActicvity;
import com.belvaren.ui.fragments.NewsItemFragment;
import com.belvaren.ui.fragments.TSBLFragment;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.king.color.photo.activity.GalleryActivity;
import com.king.color.photo.activity.MultiPicChooseActivity;
import com.king.color.photo.util.Bimp;
import com.king.color.photo.util.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's tip-offs: the form in the complaint channel (with a photo) and the complaint list. */
@RunWith(RobolectricTestRunner.class)
public class OldestTipOffTest {

    /**
     * Read for the tip-offs, complaints and accounts it records; started fresh for each test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
        // Set after freshProcess and before the main screen starts, so every screen in the test
        // sees mounted media.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Cleared after each test because both fields are static and would outlive it.
        App.tsblFragment = null;
        Bimp.tempSelectBitmap.clear();
    }

    @Test
    public void aTipOffWithAPhotoTakenIsUploadedFromTheComplaintChannel() throws Exception {
        MainActivity main = Oldest.startThroughGuide();
        // Opens the form in the last tab; see openTipOffForm for how the complaint tab is found.
        View form = openTipOffForm(main);
        type(form, R.id.baoliao_name, "张先生");
        type(form, R.id.baoliao_telephone, "13912345678");
        type(form, R.id.baoliao_content, "幸福路口的窨井盖松动了");

        // the photo: the camera writes the picture where the form asked it to
        form.findViewById(R.id.photo_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the dialog button's posted work, so its start-for-result is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Skips earlier start-for-result intents until the image-capture one. If none is left,
        // getNextStartedActivityForResult returns null and .intent throws.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = shadowOf(main).getNextStartedActivityForResult().intent;
        }
        // The form picked the output location and passed it as EXTRA_OUTPUT, so the test writes
        // the photo at that Uri's path, as a camera app would.
        File picture = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
        // A real 64 by 48 JPEG from ImageIO, so the bytes decode as an image; the same bytes are
        // compared with the upload later.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", photo);
        byte[] jpeg = photo.toByteArray();
        Files.write(picture.toPath(), jpeg);
        // The result intent is null because the picture is already in the file the form named.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The first thumbnail becomes visible only once the form has read the captured file.
        assertEquals(View.VISIBLE, form.findViewById(R.id.baoliao_image1).getVisibility());

        form.findViewById(R.id.baoliao_send).performClick();
        // The upload runs asynchronously, so the test waits for the success toast before reading
        // the server's record.
        Oldest.waitFor("the upload's answer", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> stored = server.oldUserApi.baoliao();
        // The newest record is taken, since earlier tests may have left others.
        Map<String, Object> tipOff = stored.get(stored.size() - 1);
        assertEquals("张先生", tipOff.get("uname"));
        assertEquals("13912345678", tipOff.get("mobile"));
        assertEquals("幸福路口的窨井盖松动了", tipOff.get("content"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> pics = (List<Map<String, Object>>) tipOff.get("pics");
        assertEquals(1, pics.size());
        // The uploaded bytes must equal the written JPEG exactly, so the form sends the file as it
        // was written.
        assertArrayEquals(jpeg, (byte[]) pics.get(0).get("bytes"));
        // the form closes back to the channel's list
        assertEquals(View.GONE, form.getVisibility());
    }

    @Test
    public void aTipOffWithoutContentIsNotSentAndOneWithoutPhotoIsRefused() {
        MainActivity main = Oldest.startThroughGuide();
        View form = openTipOffForm(main);
        type(form, R.id.baoliao_name, "张先生");
        type(form, R.id.baoliao_telephone, "13912345678");
        form.findViewById(R.id.baoliao_send).performClick();
        // An empty content field is stopped on the client with a toast; the name and phone alone
        // are not enough.
        assertEquals("请输入爆料内容!", ShadowToast.getTextOfLatestToast());

        // Counted right before the photo-less send, so only that send can change the number.
        int before = server.oldUserApi.baoliao().size();
        type(form, R.id.baoliao_content, "没有照片的报料");
        form.findViewById(R.id.baoliao_send).performClick();
        // Content without a photo gets the failure toast, and the assertions below show nothing is
        // stored and the form stays open.
        Oldest.waitFor("the refusal", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.oldUserApi.baoliao().size());
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    @Test
    public void theComplaintListOpensADetailWhoseReplyIsStored() {
        MainActivity main = Oldest.startThroughGuide();
        // The complaint page is shown over the news fragment, as the main menu would show it.
        TSBLFragment tsbl = showComplaints(main);
        View page = tsbl.getView();
        // The disclaimer text being filled shows that the page's first load has finished.
        Oldest.waitFor("the disclaimer", () -> ((TextView) page.findViewById(R.id.tsbl_tv_mzsm)).length() > 0);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.tsbl_listview))
                .getRefreshableView();
        // Data rows are the count minus headers and footers; the wait ends when that equals the
        // number of complaints the server holds.
        Oldest.waitFor("the complaints", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()
                == server.oldUserApi.tipoffs().size());
        String shown = Oldest.texts(list);
        for (Map<String, Object> t : server.oldUserApi.tipoffs()) {
            assertTrue(shown.contains(String.valueOf(t.get("title"))));
        }

        // the complaint that was answered opens its detail
        int row = list.getHeaderViewsCount();
        // Child index equals list position only while the list is unscrolled. If no row holds the
        // title, getChildAt eventually returns null.
        while (!Oldest.texts(list.getChildAt(row)).contains("小区门口路灯坏了一个月")) {
            row++;
        }
        // The click goes to main because the fragment starts the detail from its host activity.
        list.performItemClick(list.getChildAt(row), row, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Tsbl_DetailActicvity.class.getName(), open.getComponent().getClassName());
        String id = open.getStringExtra("id");
        // The "id" extra must be a key the server knows, and its record must carry the clicked
        // title.
        Map<String, Object> record = server.oldUserApi.tipoff(id);
        assertEquals("小区门口路灯坏了一个月", record.get("title"));

        // a reader who signed in (the old sign-in screen stores the account's id) replies
        String uid = String.valueOf(server.user("13800138000").get("uid"));
        SPUtil.getInstance(main).setIsLogin(true);
        SPUtil.getInstance(main).setUserId(uid);
        Tsbl_DetailActicvity detail = Robolectric.buildActivity(Tsbl_DetailActicvity.class, open).setup().get();
        // The detail loads asynchronously; its title field filling marks the end of the load.
        Oldest.waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.tsbl_detail_l1)).length() > 0);
        assertEquals(record.get("title"), ((TextView) detail.findViewById(R.id.tsbl_detail_l1)).getText().toString());
        // The answered complaint's detail list shows the "已回复" marker.
        assertTrue(Oldest.texts(detail.findViewById(R.id.tsbl_detail_listview)).contains("已回复"));

        EditText reply = detail.findViewById(R.id.tsbldetail_et_comm);
        reply.setText("我家附近也是这样");
        detail.findViewById(R.id.tsbldetail_iv_comm).performClick();
        Oldest.waitFor("the reply stored", () -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> comments = (List<Map<String, Object>>) server.oldUserApi.tipoff(id).get("comment");
        Map<String, Object> last = comments.get(comments.size() - 1);
        assertEquals("我家附近也是这样", last.get("content"));
        assertEquals(uid, last.get("uid"));
        // The input is cleared after a successful reply.
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void anEmptyReplyOrOneWhileSignedOutIsNotSent() {
        // Built directly, without the main screen and without setting a sign-in, for a complaint
        // id the stub server holds.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Tsbl_DetailActicvity.class).putExtra("id", "5003");
        Tsbl_DetailActicvity detail = Robolectric.buildActivity(Tsbl_DetailActicvity.class, open).setup().get();
        // Comments counted first, so the two refused sends can be shown to store nothing.
        int before = ((List<?>) server.oldUserApi.tipoff("5003").get("comment")).size();
        detail.findViewById(R.id.tsbldetail_iv_comm).performClick();
        // An empty reply is refused before the sign-in check.
        assertEquals("回复内容不可为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.tsbldetail_et_comm)).setText("能不能快点修");
        detail.findViewById(R.id.tsbldetail_iv_comm).performClick();
        assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
        // Runs any posted work, so a request that was wrongly sent would land before the recount.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ((List<?>) server.oldUserApi.tipoff("5003").get("comment")).size());
    }

    @Test
    public void photosChosenForAComplaintShowOnItsForm() {
        MainActivity main = Oldest.startThroughGuide();
        TSBLFragment tsbl = showComplaints(main);
        tsbl.getView().findViewById(R.id.tsbl_iv_attach).performClick();
        // The attach button starts the chooser for a result on main, not on the fragment.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MultiPicChooseActivity.class.getName(), pick.getComponent().getClassName());

        ImageItem chosen = new ImageItem();
        chosen.setBitmap(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.RGB_565));
        // Seeded into the static selection before the chooser is built, so the chooser shows one
        // chosen picture.
        Bimp.tempSelectBitmap.add(chosen);
        ActivityController<MultiPicChooseActivity> picker = Robolectric.buildActivity(MultiPicChooseActivity.class, pick).setup();
        android.widget.GridView grid = picker.get().findViewById(R.id.noScrollgridview);
        assertEquals(2, grid.getAdapter().getCount()); // the chosen picture and the add cell
        // The clear button's label counts the single chosen picture.
        assertEquals("清除(1/9)", ((TextView) picker.get().findViewById(R.id.multi_bt_clear)).getText().toString());

        picker.get().findViewById(R.id.mc_title_ll_back).performClick();
        // The result arrives with null data, so the foot count must come from the shared
        // selection, not from the intent.
        shadowOf(main).receiveResult(pick, 1994, null);
        // The count is written with a space on each side.
        assertEquals(" 1 ", ((TextView) tsbl.getView().findViewById(R.id.tsbl_iv_attach_foot)).getText().toString());
    }

    @Test
    public void aChosenThumbnailOpensTheGalleryOnThatPicture() {
        MainActivity main = Oldest.startThroughGuide();
        TSBLFragment tsbl = showComplaints(main);
        tsbl.getView().findViewById(R.id.tsbl_iv_attach).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;

        Bitmap[] pictures = new Bitmap[2];
        for (int i = 0; i < pictures.length; i++) {
            ImageItem chosen = new ImageItem();
            // Widths 8 and 9 make the two bitmaps distinct, so the page shown can be told apart
            // from the other one.
            pictures[i] = Bitmap.createBitmap(8 + i, 8, Bitmap.Config.RGB_565);
            chosen.setBitmap(pictures[i]);
            Bimp.tempSelectBitmap.add(chosen);
        }
        MultiPicChooseActivity picker = Robolectric.buildActivity(MultiPicChooseActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.noScrollgridview);
        // Lets the grid lay out its cells, so getChildAt(1) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(1), 1, 0); // the second picture's thumbnail
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());

        // Built from the chooser's intent, which has to carry the tapped position for the pager to
        // start on page 1.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        // Lets the pager create its pages before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = gallery.findViewById(R.id.gallery01);
        assertEquals(2, pager.getAdapter().getCount()); // one page per chosen picture
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = null;
        // The pager's children are not kept in page order; the visible page is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = (ImageView) pager.getChildAt(i);
            }
        }
        // shown stays null and this throws if no page lined up with the scroll offset.
        assertEquals(pictures[1], ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    /** The complaint channel's list, its tip-off button, the form it opens. */
    private static View openTipOffForm(MainActivity main) {
        // The complaint channel is taken to be the pager's last page; it is jumped to without
        // animation and the looper is idled so its fragment has a view.
        ViewPager pager = main.findViewById(R.id.news_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        NewsItemFragment complaints = null;
        // Several cached tab fragments may have views; only the complaint tab shows baoliao_in. If
        // none does, complaints stays null and the click below throws.
        for (Fragment f : App.newsFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsItemFragment && f.getView() != null
                    && f.getView().findViewById(R.id.baoliao_in).getVisibility() == View.VISIBLE) {
                complaints = (NewsItemFragment) f;
            }
        }
        // The tip-off button reveals the form inside the same fragment; idling lets the reveal
        // finish before the form is returned.
        complaints.getView().findViewById(R.id.baoliao_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return complaints.getView().findViewById(R.id.baoliao_framelayout);
    }

    /** The complaints page, shown in the main screen's content as its menu shows a page. */
    private static TSBLFragment showComplaints(MainActivity main) {
        // Stored in the static field, which tearDown clears; commitNow makes getView available as
        // soon as this returns.
        App.tsblFragment = new TSBLFragment();
        main.getSupportFragmentManager().beginTransaction().hide(App.newsFragment).add(R.id.root, App.tsblFragment)
                .commitNow();
        return App.tsblFragment;
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
