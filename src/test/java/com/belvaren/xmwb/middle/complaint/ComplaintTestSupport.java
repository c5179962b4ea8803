/*
 * Helpers shared by the complaint and tip-off tests. signIn registers a fresh mobile on the
 * backend, signs in through MiddleUsers and grants storage permissions, and photo writes a
 * solid-color 8 by 8 PNG into the cache. pickPhotos waits for the upload sign, drives the upload
 * block's sheet to the image selector, and feeds the chosen paths back to the form as the
 * selector's answer. click and texts walk a view tree depth first: click presses the first
 * TextView whose text matches, and texts collects every TextView's text, one per line.
 */
package com.belvaren.xmwb.middle.complaint;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.middle.user.MiddleUsers;
import com.yongchun.library.view.ImageSelectorActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the complaint / tip-off tests share: a signed-in user, photos on the device, the photo picker's answer. */
final class ComplaintTestSupport {

    /**
     * A private constructor, since the class only holds static helpers.
     */
    private ComplaintTestSupport() {
    }

    /** Signs a new user in through the login screen and returns the uid. */
    static String signIn() {
        String mobile = MiddleUsers.freshMobile();
        // The same password is used to register the user and to sign in.
        TestBackend.start().addUser(mobile, "123456", "市民");
        String uid = MiddleUsers.signIn(mobile, "123456");
        // Granting storage permissions here means photo picking after sign-in runs with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return uid;
    }

    /** A small photo file on the device. */
    static String photo(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // createTempFile gives each call a distinct name, so several photos don't overwrite one
        // another.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Picks the photos through the upload block's "从手机相册获取" sheet and the image selector's answer. */
    static void pickPhotos(Activity form, View uploadBlock, String... paths) {
        // the form fetches an upload sign when it opens (a sign lasts 10 minutes); photos wait for it, as a user would
        TestBackend.waitUntil("the upload sign", () -> !"".equals(XmBellApp.getImgUploadSign()));
        uploadBlock.findViewById(R.id.imgbtn_photo_select).performClick();
        // The sheet is taken as the latest dialog shown after the select button is clicked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.getWindow().getDecorView(), "从手机相册获取");
        // The next started activity is consumed here; the null check fails if the sheet item
        // started nothing.
        Intent selector = shadowOf(form).getNextStartedActivity();
        assertNotNull(selector);
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        for (String p : paths) picked.add(p);
        // receiveResult delivers the paths to the form as a RESULT_OK answer to the selector
        // intent it started.
        shadowOf(form).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra(ImageSelectorActivity.EXTRA_OUTPUT_LIST, picked));
    }

    /**
     * Two different colors, so two photo calls give files with different content.
     */
    static int[] colors() {
        return new int[]{Color.RED, Color.BLUE};
    }

    /**
     * Depth first, stopping at the first match; a view is checked itself before its children, and
     * the result says whether anything was clicked.
     */
    static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Appends each TextView's text followed by a newline in depth-first order; for example, a
     * group holding texts "A" and "B" gives "A\nB\n".
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
