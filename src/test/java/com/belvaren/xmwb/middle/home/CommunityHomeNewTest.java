/*
 * Adds FragmentHomeNew to a bare FragmentActivity and feeds its head sections from the stub CMS.
 * Items are added by type with an 8-character random tag, so their titles are unique in the shared
 * server. Each test calls startHome, which commits the fragment and lays out the header, then
 * waits for the asynchronous loads before reading texts or clicking. Clicks are checked through
 * the host's recorded intents. The channel grid test saves ten channels first, and the live test
 * clears the app's session singleton before signing in.
 */
package com.belvaren.xmwb.middle.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.ChannelActivity;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.activity.article_zt.ArticleHomeZTActivity;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.live.LiveNewActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.common.util.ChannelManager;
import com.belvaren.xmwb.fragment.fragment_home_new.FragmentHomeNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.MiddleCms;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The middle version's community home (fragment_home_new.FragmentHomeNew) in a plain host: its head sections filled
 * from the server stand-in (index/new.json and the headline channel), and a tap on a section's item or button
 * opening that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeNewTest {

    /**
     * A date far in the future, given to every item and used as each activity's end date.
     */
    private static final String DAY = "2099-12-31";

    private StubServer server;
    private MiddleCms cms;
    private String tag;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = TestBackend.start();
        cms = server.middleApi.cms;
        // Eight characters of a random UUID mark this run's titles, so sections showing items from
        // other tests cannot satisfy the contains checks.
        tag = UUID.randomUUID().toString().substring(0, 8);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void headSectionsShowTheServersItems() {
        // The recommended activity is expected in the list_head_event section; the plain ones fill
        // event1 and event2.
        cms.setField(activity("推荐活动" + tag), "recommend", "1");
        // 活动甲 is added before 活动乙, and the checks expect 活动乙 in event1 and 活动甲 in event2: the
        // newest item comes first.
        activity("活动甲" + tag);
        activity("活动乙" + tag);
        cms.setField(cms.addItem("topicPk", "热点话题" + tag, "", DAY), "recommend", "1");
        cms.addItem("topicQa", "话题甲" + tag, "", DAY);
        cms.setField(cms.addItem("cmsImpression", "印象大图" + tag, "", DAY), "recommend", "1");
        cms.addItem("cmsImpression", "印象甲" + tag, "", DAY);
        cms.addItem("article", "社区文章" + tag, "", DAY);
        // The hotline items are added in the order 三, 二, 一 and are expected in reverse: 一 in
        // list_head_hotline, 二 in ll_home_detail_hotline, 三 in list_head_complainSelect.
        cms.addItem("complain_select", "热线三" + tag, "", DAY);
        cms.addItem("complain_select", "热线二" + tag, "", DAY);
        cms.addItem("complain_select", "热线一" + tag, "", DAY);
        Map<String, Object> weather = new LinkedHashMap<String, Object>();
        weather.put("tmp", 23);
        weather.put("aqi", 120);
        weather.put("tip_aqi", "轻度污染" + tag);
        // tmp 23 must render as "23℃", and tip_aqi is expected as the AQI text; the aqi value
        // itself is not checked.
        server.middleApi.community.setWeather(weather);

        View home = startHome();
        // Activities and headlines load separately, so each is awaited before layout measures the
        // filled views.
        TestBackend.waitUntil("the head sections", () -> text(home, R.id.list_head_event1).contains("活动乙" + tag));
        TestBackend.waitUntil("the headlines", () -> showsAHeadline(home, R.id.list_head_xm2));
        layout(home);

        assertTrue(text(home, R.id.list_head_event).contains("推荐活动" + tag));
        assertTrue(text(home, R.id.list_head_event2).contains("活动甲" + tag));
        assertTrue(text(home, R.id.list_head_heattopic).contains("热点话题" + tag));
        assertTrue(text(home, R.id.list_head_ht1).contains("话题甲" + tag));
        assertTrue(text(home, R.id.list_head_image).contains("印象大图" + tag));
        assertTrue(text(home, R.id.list_head_impression1).contains("印象甲" + tag));
        assertTrue(text(home, R.id.list_head_zx).contains("社区文章" + tag));
        assertTrue(text(home, R.id.list_head_hotline).contains("热线一" + tag));
        assertTrue(text(home, R.id.ll_home_detail_hotline).contains("热线二" + tag));
        assertTrue(text(home, R.id.list_head_complainSelect).contains("热线三" + tag));
        assertTrue(showsAHeadline(home, R.id.list_head_xm1));
        assertTrue(showsAHeadline(home, R.id.view_pager_head_xm));
        // The weather block is looked up from the host activity, not from the header view.
        View weatherBlock = host.findViewById(R.id.head_weather_id);
        assertEquals("23℃", text(weatherBlock, R.id.head_weather_tmp_id).trim());
        assertEquals("轻度污染" + tag, text(weatherBlock, R.id.head_weather_aqi_id).trim());
    }

    @Test
    public void tapsOpenTheirScreens() {
        String activity = activity("活动" + tag);
        // setField's return value serves as the banner item's id, which the carousel tap must pass
        // on below.
        String banner = cms.setField(activity("轮播活动" + tag), "recommend", "1");
        View home = startHome();
        TestBackend.waitUntil("the activity row", () -> text(home, R.id.list_head_event1).contains("活动" + tag));
        TestBackend.waitUntil("the headline rows", () -> showsAHeadline(home, R.id.list_head_xm1));

        home.findViewById(R.id.list_head_event1).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        // The row passes its item as a NewsBean, whose id must equal the CMS id returned by
        // activity().
        assertEquals(activity, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());

        // Every carousel page whose texts include the banner title is clicked; the next recorded
        // intent must carry the banner's id.
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.list_head_event).findViewById(R.id.head_line_pager_view_pv);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (TestBackend.texts(pages.getChildAt(i)).contains("轮播活动" + tag)) pages.getChildAt(i).performClick();
        }
        open = shadowOf(host).getNextStartedActivity();
        assertEquals(banner, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());

        home.findViewById(R.id.list_head_xm1).performClick();
        open = shadowOf(host).getNextStartedActivity();
        assertEquals(XMWebViewActivity.class.getName(), open.getComponent().getClassName());
        NewsBeanOld shown = (NewsBeanOld) open.getSerializableExtra("Extra_Name_Info");
        // The first line of the row's texts is the headline title; the intent's NewsBeanOld must
        // carry that title and a non-empty body id.
        assertEquals(text(home, R.id.list_head_xm1).split("\n")[0], shown.getTitle());
        assertTrue(shown.getContentBodyId().length() > 0);

        home.findViewById(R.id.layout_head_cx_id).performClick();
        open = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The bus button must open WebViewActivity with the URL constant HTML5_GJCX_URL.
        assertEquals(AppConstant.HTML5_GJCX_URL, open.getStringExtra("url"));

        home.findViewById(R.id.action_tickets).performClick();
        open = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleHomeZTActivity.class.getName(), open.getComponent().getClassName());
        // The tickets button opens ArticleHomeZTActivity with a fixed key string, which is
        // compared literally.
        assertEquals("cd44b3778b4e489b8f6455402435eb02", open.getStringExtra("key"));
    }

    @Test
    public void channelGridShowsMyChannelsAndOpensTheEditor() {
        List<Column> mine = new ArrayList<Column>();
        // Ten channels with distinct keys are saved as mine, with an empty second list.
        for (int i = 0; i < 10; i++) {
            Column c = new Column();
            c.setChannel("c" + i + tag);
            c.setName("频道" + i);
            c.setType(1);
            mine.add(c);
        }
        ChannelManager.saveChannels(mine, new ArrayList<Column>());
        GridView grid = (GridView) startHome().findViewById(R.id.home_gridview);

        // With ten saved channels, positions 0..6 hold 频道1..频道7 and position 7 is 更多, so 频道8 and
        // 频道9 are not shown.
        assertEquals(8, grid.getAdapter().getCount());// channels 2..8 (the first is the headline pager's), then 更多
        assertEquals("频道1", TestBackend.texts(grid.getAdapter().getView(0, null, grid)).trim());
        assertEquals("更多", TestBackend.texts(grid.getAdapter().getView(7, null, grid)).trim());
        // Clicking 更多 must start ChannelActivity for result with request code 1270.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        ShadowActivity.IntentForResult editor = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ChannelActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1270, editor.requestCode);
    }

    @Test
    public void liveButtonNeedsASignedInUser() {
        XmBellApp.getInstence().isLogin = false;// the test JVM keeps the app's session singleton
        XmBellApp.getInstence().userEntity = null;
        View home = startHome();
        // With no signed-in user, the live button starts nothing.
        home.findViewById(R.id.layout_head_zf_id).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        UserEntity user = new UserEntity();
        user.setUid("u-" + tag);
        user.setToken("tk-" + tag);
        // userLoginSuccess with "true" must report success; after that, the same click opens
        // LiveNewActivity.
        assertTrue(UserUtil.userLoginSuccess(user, "true"));
        home.findViewById(R.id.layout_head_zf_id).performClick();
        Intent live = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveNewActivity.class.getName(), live.getComponent().getClassName());
    }

    /** An activity of the day (activities have an end date). */
    private String activity(String title) {
        // Adds an activity item and sets its enddate to DAY; it returns setField's value, which
        // the tests use as the item id.
        return cms.setField(cms.addItem("activity", title, "", DAY), "enddate", DAY);
    }

    private View startHome() {
        // commitNow attaches the fragment synchronously, so view_header can be found and laid out
        // right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHomeNew()).commitNow();
        return layout(host.findViewById(R.id.view_header));
    }

    /** Whether the view shows one of the headline channel's (toutiao) articles; tests add none there. */
    private boolean showsAHeadline(View home, int id) {
        // Compares the text against every toutiao article the server holds, since the tests add
        // none there and the titles are not known in advance.
        String shown = text(home, id);
        for (Map<String, Object> a : server.articles()) {
            if ("toutiao".equals(a.get("channel")) && shown.contains(String.valueOf(a.get("title")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the texts under the view with this id, through TestBackend.texts.
     */
    private static String text(View home, int id) {
        return TestBackend.texts(home.findViewById(id));
    }

    /**
     * Idles the looper so that posted updates land, then measures at a width of 480 with unbounded
     * height and lays the view out at its measured height, so every child of a tall header gets a
     * position.
     */
    private static View layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        return view;
    }
}
