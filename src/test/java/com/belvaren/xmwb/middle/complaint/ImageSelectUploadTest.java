/*
 * Drives the photo picker sample screen through one full pick. After sign-in it waits for the
 * upload sign fetched at start-up, then opens the album choice from the title button's sheet. It
 * answers the started selector with two generated photo paths through the shadow's receiveResult.
 * Once the grid holds two items, each item's file id must exist in the server's photo store, with
 * a URL ending in that id's path.
 */
package com.belvaren.xmwb.middle.complaint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.sample.ImageSelectActivity;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.entity.TencentSelImgEntiry;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.HotlineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo picker sample (sample.ImageSelectActivity): it takes an upload sign from the server, its title button's
 * sheet opens the image selector, and the picked photos are compressed, stored in the server's photo store and shown
 * in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectUploadTest {

    @Test
    public void pickedPhotosAreUploadedAndShown() throws Exception {
        HotlineApi hotline = TestBackend.start().middleApi.hotline;
        ComplaintTestSupport.signIn();
        ImageSelectActivity screen = Robolectric.buildActivity(ImageSelectActivity.class).setup().get();
        // Uploads need the sign, so the pick waits until AppState holds a non-empty one.
        TestBackend.waitUntil("the upload sign", () -> !"".equals(AppState.getSign()));

        screen.findViewById(R.id.title_bar_left_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The assertion fails if no entry with that text was clicked in the sheet's views.
        assertTrue(ComplaintTestSupport.click(sheet.getWindow().getDecorView(), "从手机相册获取"));
        Intent selector = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(ComplaintTestSupport.photo(ComplaintTestSupport.colors()[0]));
        picked.add(ComplaintTestSupport.photo(ComplaintTestSupport.colors()[1]));
        // Delivers the two paths as the selector's result, which runs the screen's result handling
        // and starts the uploads.
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra(ImageSelectorActivity.EXTRA_OUTPUT_LIST, picked));

        GridView grid = screen.findViewById(R.id.gridview_photo);
        TestBackend.waitUntil("the two uploaded photos", () -> grid.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            TencentSelImgEntiry photo = (TencentSelImgEntiry) grid.getAdapter().getItem(i);
            assertNotNull(hotline.file(photo.getFileid()));
            // The file URL is expected to end with the id under /cos/files/.
            assertTrue(photo.getFileurl().endsWith("/cos/files/" + photo.getFileid()));
        }
    }
}
