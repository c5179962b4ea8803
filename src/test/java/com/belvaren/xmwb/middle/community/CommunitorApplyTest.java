/*
 * Seeds a three-level area chain on the stub community API under a random tag: a district, a
 * subdistrict whose parent is that district's code, and a community whose parent is that
 * subdistrict's code. It then opens the liaison form and picks each level. The pick helper reads
 * the activity's private list fields by reflection and waits until the tagged entry has arrived.
 * It then opens the field's dialog and clicks that entry's index. Each test fills the name and
 * phone, submits, and looks up the application by its tagged name.
 */
package com.belvaren.xmwb.middle.community;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.fragment.fragment_me.ActivityCommunitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.CommunityApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32: the liaison (联络员) application: district, street and community are picked from the server's area lists,
 * the form is sent and kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunitorApplyTest {

    private CommunityApi community;
    private ActivityCommunitor form;
    private String tag;

    @Before
    public void setUp() throws Exception {
        community = TestBackend.start().middleApi.community;
        // An eight-character random tag keeps this run's areas and application apart from rows
        // other runs leave on the shared backend.
        tag = UUID.randomUUID().toString().substring(0, 8);
        community.addArea("district", "310", "d-" + tag, "区" + tag);
        community.addArea("subdistrict", "d-" + tag, "s-" + tag, "街道" + tag);
        community.addArea("community", "s-" + tag, "c-" + tag, "居委" + tag);
        form = Robolectric.buildActivity(ActivityCommunitor.class).setup().get();
        // The picks follow the chain's order, since each level's entry has the code of the level
        // picked before it as its parent.
        pick(R.id.et_address, "districtList", "区" + tag);
        pick(R.id.et_dooraddress, "subdistrictList", "街道" + tag);
        pick(R.id.tv_education, "communityList", "居委" + tag);
    }

    /** Opens the picker of a field once its list has come, and picks the given name. */
    private void pick(int field, String listName, final String label) throws Exception {
        Field f = ActivityCommunitor.class.getDeclaredField(listName);
        f.setAccessible(true);
        final List<?> list = (List<?>) f.get(form);
        // The wait is for the tagged label itself, not for a non-empty list, because the list may
        // already hold other areas from the shared backend.
        TestBackend.waitUntil(listName, () -> index(list, label) >= 0);
        form.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's choice list is taken as the first child of its content view.
        ListView choices = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int i = index(list, label);
        // Both position and id are the index found in the activity's own list, so the click relies
        // on the dialog listing entries in that same order.
        choices.performItemClick(null, i, i);
        // Idling the main looper runs what the choice posted before the next pick or the submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first index whose TypeEntity value equals the label, or -1 when there is none;
     * every element is cast to TypeEntity.
     */
    private static int index(List<?> list, String label) {
        for (int i = 0; i < list.size(); i++) {
            if (label.equals(((TypeEntity) list.get(i)).getValue())) return i;
        }
        return -1;
    }

    private void fill(String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText("联络员" + tag);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        // Choosing radioFemale is what the sent test expects to arrive as gender "1".
        form.findViewById(R.id.radioFemale).performClick();
        form.findViewById(R.id.seeder_submit).performClick();
    }

    /**
     * Searches every stored application for this run's tagged name and returns null while none has
     * arrived.
     */
    private Map<String, String> sent() {
        for (Map<String, String> a : community.communitorApplications()) {
            if (("联络员" + tag).equals(a.get("name"))) return a;
        }
        return null;
    }

    @Test
    public void liaisonApplicationSent() {
        fill("13912345678");
        TestBackend.waitUntil("the application", () -> sent() != null);
        Map<String, String> a = sent();
        assertEquals("1", a.get("gender"));
        assertEquals("13912345678", a.get("phone"));
        assertEquals("区" + tag, a.get("district"));
        assertEquals("街道" + tag, a.get("subdistrict"));
        assertEquals("居委" + tag, a.get("community"));
    }

    @Test
    public void invalidPhoneIsNotSent() {
        // Counting the backend's recorded calls before and after shows that the refused form made
        // no request at all, not only that no application was stored.
        int before = TestBackend.start().middleApi.calls().size();
        fill("12345");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sent());
        assertEquals(before, TestBackend.start().middleApi.calls().size());
    }
}
