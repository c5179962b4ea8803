/*
 * Records a signed-in user locally, writes a small PNG into the app cache, and starts the photo
 * editor with that file's path as the picked list. The test waits until the editor's adapter holds
 * one row, which it treats as the compressed photo being ready. It then idles so the row's view
 * exists, and checks that the row's image view has a drawable. Clicking the row's container must
 * start WriteCommentActivity for a result.
 */
package com.belvaren.xmwb.middle.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.fragment.fragment_yx_new.PhotoEditorActivity_YX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J33: the photos picked for an impression come to the photo editor, compressed, one row each; the row's text
 * opens the comment screen for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressionPhotoTest {

    @Test
    public void pickedPhotoShownInEditorAndItsTextOpensTheCommentScreen() throws Exception {
        // The backend is started for its setup only; its return value isn't needed here.
        TestBackend.start();
        UserEntity user = new UserEntity();
        user.setUid("u-impression");
        user.setToken("tk-impression");
        // The login is recorded through UserUtil with a made-up uid and token, so no login screen
        // or server round trip is involved.
        UserUtil.userLoginSuccess(user, "true");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "impression.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 ARGB bitmap written as PNG gives the editor a real file it can decode and
            // compress.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity_YX.class)
                .putStringArrayListExtra("impressionselectorpicture", picked);
        PhotoEditorActivity_YX editor = Robolectric.buildActivity(PhotoEditorActivity_YX.class, intent).setup().get();

        final ListView rows = (ListView) editor.findViewById(R.id.lv_photoeditor);
        TestBackend.waitUntil("the compressed photo", () -> rows.getAdapter().getCount() == 1);
        // Once the count reaches one, idling lets the list create its child view, so getChildAt(0)
        // is not null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImageView shown = (ImageView) rows.getChildAt(0).findViewById(R.id.iv_editorphoto_item);
        assertNotNull(shown.getDrawable());

        rows.getChildAt(0).findViewById(R.id.rl_editor_container).performClick();
        // The comment screen is checked as started for a result, so the editor expects an answer
        // back from it.
        Intent next = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(WriteCommentActivity.class.getName(), next.getComponent().getClassName());
    }
}
