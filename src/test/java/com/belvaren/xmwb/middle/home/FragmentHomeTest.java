package com.belvaren.xmwb.middle.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.fragment.fragment_home.FragmentHome;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.MiddleCms;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's community home (FragmentHome in a plain host): header and list from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    @Test
    public void headerShowsTheServersItemsWeatherNoticeAndCommentBarrage() throws Exception {
        StubServer server = TestBackend.start();
        MiddleCms cms = server.middleApi.cms;
        String tag = UUID.randomUUID().toString().substring(0, 8);
        // The activity's id is kept because the article screen opened from its carousel page must
        // receive exactly this id.
        String activity = cms.addItem("activity", "社区活动" + tag, "", "2099-12-31");
        cms.addItem("article", "社区文章" + tag, "", "2099-12-31");
        // The topic's id is the entity the two barrage comments are posted against.
        String topic = cms.addItem("topic", "热门话题" + tag, "", "2099-12-31");
        cms.addItem("notice", "邻声日报" + tag, "", "2099-12-31");
        Map<String, Object> weather = new LinkedHashMap<String, Object>();
        weather.put("w", "多云");
        weather.put("tmp", 21);
        weather.put("wd", "东风" + tag);
        weather.put("aqi", 40);
        weather.put("tip_aqi", "优");
        server.middleApi.community.setWeather(weather);
        // A unique phone number is built from the tag. The remainder is below 10,000,000 in
        // magnitude, so `Math.abs` cannot overflow. For example, a hash remainder of -1234567
        // gives "1391234567"; smaller remainders give shorter numbers.
        String mobile = "139" + Math.abs(tag.hashCode() % 10_000_000);
        String uid = server.addUser(mobile, "pw123456", "网友" + tag);
        TestBackend.logIn(mobile, "pw123456"); // the session token the comments are sent with
        // The token is read back from the server's user record and not from the app, so it is the
        // one the server will accept on `save.json`.
        String token = String.valueOf(server.user(mobile).get("token"));
        comment(server, uid, token, topic, "弹幕一" + tag);
        comment(server, uid, token, topic, "弹幕二" + tag);

        // A plain `FragmentActivity` is used as the host, so only `FragmentHome` itself supplies
        // the views. `commitNow` makes the fragment's view exist before `findViewById` runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome()).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.listview_home)).getRefreshableView();
        // The header is filled asynchronously. `rows` rebuilds the row views on every poll, so the
        // wait ends as soon as any row shows the tagged topic.
        TestBackend.waitUntil("the header", () -> rows(list).contains("热门话题" + tag));
        String rows = rows(list);
        // The weather row is expected to show temperature 21 as "21℃", and to join the condition
        // and wind with a single space.
        assertTrue(rows, rows.contains("社区文章" + tag) && rows.contains("邻声日报" + tag)
                && rows.contains("21℃") && rows.contains("多云 东风" + tag));

        // the list's rows are the server's items, tagged with their kind
        ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The header/footer wrapper is peeled off so the positions address only the data rows,
        // each of which is a `NewsBean`.
        boolean topicRow = false;
        for (int i = 0; i < items.getCount(); i++) {
            if (("热门话题" + tag).equals(((NewsBean) items.getItem(i)).getTitle())) {
                // A fresh view is inflated for the matching row, and its texts must include the
                // topic kind label.
                topicRow = TestBackend.texts(items.getView(i, null, list)).contains("话题");
            }
        }
        assertTrue(topicRow);

        View header = header(list);
        // the headline carousel shows the headline channel's news; the activity carousel the server's activity
        header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The header is measured at 480 px wide and laid out at its natural height. `ViewPager`
        // creates its page children during measure, so without this the pagers below would have no
        // pages to search.
        header.layout(0, 0, 480, header.getMeasuredHeight());
        // Both carousels reuse the same inner pager id, so each lookup is scoped to its own
        // container first.
        ViewPager xm = (ViewPager) header.findViewById(R.id.view_pager_head_xm).findViewById(R.id.head_line_pager_view_pv);
        // The carousel advances on its own, so it is reset to the first page before its texts are
        // read.
        xm.setCurrentItem(0, false);// the carousel scrolls on by itself
        String headline = String.valueOf(server.articles().stream().filter(a -> "toutiao".equals(a.get("channel")))
                .max(Comparator.comparingLong(a -> ((Number) a.get("unixtime")).longValue())).get().get("title"));
        assertTrue(TestBackend.texts(xm), TestBackend.texts(xm).contains(headline));
        View hd = header.findViewById(R.id.view_pager_head_hd);
        // The activity carousel must be visible, because the server holds an activity item.
        assertEquals(View.VISIBLE, hd.getVisibility());
        ViewPager pager = (ViewPager) hd.findViewById(R.id.head_line_pager_view_pv);
        pager.setCurrentItem(0, false);
        // If several pages carry the tag, the loop keeps the last one.
        View page = null;// the newest activity's page (the pager's children are in the order they were made)
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (TestBackend.texts(pager.getChildAt(i)).contains("社区活动" + tag)) {
                page = pager.getChildAt(i);
            }
        }
        assertTrue(TestBackend.texts(pager), page != null);
        page.performClick();
        // `getNextStartedActivity` consumes the intent, so this reads exactly the launch caused by
        // the click.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        // The article screen receives the clicked item as a serialized `NewsBean` under
        // "Extra_Name_Info", and its id must equal the one `addItem` returned.
        assertEquals(activity, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());

        // the hot topic's comments fly over it
        ViewGroup barrage = (ViewGroup) header.findViewById(R.id.list_heattopic_barrage);
        // The listener is installed before any pumping, so every item the barrage adds is recorded
        // even after it is removed again.
        StringBuilder flown = record(barrage);
        // Each poll advances the barrage one step, and the wait ends when both comment texts have
        // appeared on it.
        TestBackend.waitUntil("the barrage", () -> {
            land(barrage);
            return flown.indexOf("弹幕一" + tag) >= 0 && flown.indexOf("弹幕二" + tag) >= 0;
        });
    }

    /** Lets the barrage's next items start, and the items in flight reach the left edge. */
    private static void land(ViewGroup barrage) {
        // Advancing the main looper by 100 ms runs the barrage's scheduled work, which may add new
        // flying items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The children are copied first, because ending an animation may remove its view and so
        // change the child list during the loop.
        List<View> flying = new ArrayList<View>();
        for (int i = 0; i < barrage.getChildCount(); i++) {
            flying.add(barrage.getChildAt(i));
        }
        for (View item : flying) {
            Animation flight = item.getAnimation();
            if (flight != null && !flight.hasEnded()) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                // The first `getTransformation` call starts the animation at `now`. The second
                // call, one millisecond past its duration, makes it end, so `hasEnded` becomes
                // true and its end handling runs.
                flight.getTransformation(now, new Transformation());
                flight.getTransformation(now + flight.getDuration() + 1, new Transformation());
            }
        }
        // Idling once more runs whatever the ended animations posted to the main looper, such as
        // taking their items off.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the items put on the barrage (each is taken off again when its flight ends). */
    private static StringBuilder record(ViewGroup barrage) {
        // Texts are only ever appended, so the buffer keeps a record of everything that flew even
        // after the views are gone.
        StringBuilder flown = new StringBuilder();
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.append(TestBackend.texts(child));
            }

            // Removals are deliberately ignored, because the test only asks what appeared.
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return flown;
    }

    /** Posts a comment of user uid (signed in with token) on item id to the server stand-in, as the app's comment screen does. */
    private static void comment(StubServer server, String uid, String token, String id, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "cmsapi/app/comment/save.json").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Only the comment text is URL-encoded, because it contains non-ASCII characters. For
        // example, a tag character is sent as its percent-encoded UTF-8 bytes.
        String body = "uid=" + uid + "&token=" + token + "&entityType=topic&entityId=" + id + "&content="
                + URLEncoder.encode(text, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // `getResponseCode` performs the request, and anything other than 200 fails the test
        // before the screen is built.
        assertEquals(200, c.getResponseCode());
        // Closing the response stream releases the connection.
        c.getInputStream().close();
    }

    /** The list's header (list_head_home). */
    private static View header(ListView list) {
        // Positions are scanned through the outer adapter, so header views are included. The
        // header is recognised by containing the barrage view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.list_heattopic_barrage) != null) {
                return v;
            }
        }
        // Reaching this line means no row contains the barrage, so the header was never added.
        throw new AssertionError("no header");
    }

    /** The texts of all the list's rows (headers and footers too). */
    private static String rows(ListView list) {
        // Every row is rebuilt with a null `convertView`, so the text reflects the adapter's
        // current data and not views that might be stale.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(TestBackend.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
