/*
 * Drives UserBLActivity_new in a signed-in Robolectric session against the test backend and checks
 * what reaches the hotline's contribution store. setUp starts the backend, signs in and builds the
 * form, in that order. Each test types into the fields, may pick a photo, clicks submit, and then
 * finds its own contribution by the signed-in uid. The photo grid is awaited before submit so that
 * the upload has finished when the form is sent.
 */
package com.belvaren.xmwb.middle.complaint;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.user_write_news.UserBLActivity_new;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.HotlineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newer tip-off form (user_write_news.UserBLActivity_new): content, phone, place and a photo uploaded to the
 * server's photo store are sent as a contribution; a form without content is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TipOffNewTest {

    private HotlineApi hotline;
    private String uid;
    private UserBLActivity_new form;

    @Before
    public void setUp() {
        // The backend is started before sign-in and before the activity is built, so both of them
        // talk to the running stub.
        hotline = TestBackend.start().middleApi.hotline;
        uid = ComplaintTestSupport.signIn();
        form = Robolectric.buildActivity(UserBLActivity_new.class).setup().get();
    }

    @Test
    public void tipOffWithAPhotoIsSent() throws Exception {
        type(R.id.text_input_content, "西藏南路口的路灯一周没亮了");
        type(R.id.et_disclose_phone, "13900001111");
        type(R.id.et_disclose_address, "西藏南路");
        ComplaintTestSupport.pickPhotos(form, form.findViewById(R.id.upload_view),
                ComplaintTestSupport.photo(ComplaintTestSupport.colors()[0]));
        // Submit is clicked only once the grid adapter counts one photo.
        TestBackend.waitUntil("the uploaded photo",
                () -> ((GridView) form.findViewById(R.id.gridview_photo)).getAdapter().getCount() == 1);

        form.findViewById(R.id.my_disclose_submit).performClick();
        TestBackend.waitUntil("the tip-off", form::isFinishing);
        // A successful send must finish the form with result code 1200; the test only compares the
        // value.
        assertEquals(1200, shadowOf(form).getResultCode());
        Map<String, String> sent = mine();
        assertNotNull(sent);
        assertEquals("13900001111", sent.get("title")); // the phone stands as the title
        assertEquals("西藏南路口的路灯一周没亮了", sent.get("sourceMaterialData.content"));
        assertEquals("西藏南路", sent.get("location"));
        assertEquals("contribution", sent.get("sourceType"));
        JSONArray images = new JSONArray(sent.get("images"));
        assertEquals(1, images.length());
        // The image's file id must name a file that the hotline store actually holds.
        assertNotNull(hotline.file(images.getJSONObject(0).getString("fileid")));
    }

    @Test
    public void formWithoutContentIsRefused() {
        type(R.id.et_disclose_phone, "13900001111");
        form.findViewById(R.id.my_disclose_submit).performClick();
        assertEquals("请输入您要爆料或投诉的内容", ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs any posted work, so a delayed finish or send would show up
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        assertNull(mine());
    }

    /**
     * Returns the first contribution whose uid is this test's signed-in user, or null when there
     * is none; filtering by uid keeps other tests' entries in the shared store from matching.
     */
    private Map<String, String> mine() {
        for (Map<String, String> c : hotline.contributions()) {
            if (uid.equals(c.get("uid"))) return c;
        }
        return null;
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
