package com.belvaren.xmwb.middle.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.live.LiveCorrectActivity;
import com.belvaren.xmwb.activity.live.LiveNewActivity;
import com.belvaren.xmwb.activity.live.LiveUpdateActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的小区 (live.LiveNewActivity, opened by the home's 直播 button): the community at the located place comes from the
 * residence service (on the xmwb.host address), its correction and a community lit up are kept there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNewTest {

    @Test
    public void communityAtTheLocatedPlaceIsShownCorrectedAndLitUp() {
        StubServer server = TestBackend.start();
        // The user is signed in through the app's own login path, so the uid "u-live" travels with
        // the later requests.
        UserEntity user = new UserEntity();
        user.setUid("u-live");
        user.setToken("tk-live");
        UserUtil.userLoginSuccess(user, "true");
        Map<String, Object> village = new LinkedHashMap<String, Object>();
        // Every remaining descriptive field is given "-", so the community record has these keys;
        // the test only checks name and company.
        for (String k : new String[]{"buildtime", "developer", "propertyfee", "greenrate", "plotratio", "introduce"}) {
            village.put(k, "-");
        }
        village.put("name", "广场花园");
        village.put("address", "黄浦区人民大道99号");
        village.put("propertycom", "广场物业");
        village.put("lat", 31.2317);
        village.put("lng", 121.4752);
        // The returned id is what the correction must later be addressed to.
        String id = server.residence.addVillage(village);

        LiveNewActivity live = Robolectric.buildActivity(LiveNewActivity.class).setup().get();
        // The community is loaded asynchronously, so the test polls until the name field shows it.
        TestBackend.waitUntil("the community", () -> "广场花园".equals(text(live, R.id.et_live_name)));
        assertEquals("广场物业", text(live, R.id.et_live_company));

        live.findViewById(R.id.tv_live_correct).performClick();
        // The child screen is built from the intent the parent actually started, so it gets
        // whatever extras the parent passed.
        LiveCorrectActivity correct = Robolectric.buildActivity(LiveCorrectActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        ((TextView) correct.findViewById(R.id.et_live_company)).setText("新广场物业");
        correct.findViewById(R.id.iv_live_submit).performClick();
        TestBackend.waitUntil("the correction", correct::isFinishing);
        Map<String, String> fix = server.residence.corrections().get(0);
        assertEquals(id, fix.get("id"));
        assertEquals("新广场物业", fix.get("propertycom"));
        // The name was not edited, so it must not appear in the correction; only the changed
        // company is sent.
        assertFalse(fix.containsKey("name"));

        live.findViewById(R.id.rl_update_live).performClick();
        Intent toUpdate = shadowOf(live).getNextStartedActivity();
        LiveUpdateActivity update = Robolectric.buildActivity(LiveUpdateActivity.class, toUpdate).setup().get();
        ((TextView) update.findViewById(R.id.et_live_name)).setText("河畔小区");
        ((TextView) update.findViewById(R.id.et_live_address)).setText("黄浦区中山东二路1号");
        update.findViewById(R.id.btn_community_submit).performClick();
        TestBackend.waitUntil("the lit community", update::isFinishing);
        assertEquals("河畔小区", server.residence.lights().get(0).get("name"));
        assertEquals("u-live", server.residence.lights().get(0).get("uid"));
    }

    /**
     * Reads the current text of a `TextView` by id on the given screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
