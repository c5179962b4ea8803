/*
 * Tests push handling in two parts: MainActivity's alias and tag registration with JPush, and the
 * app's receiver for notification broadcasts. The helper opened first drains every activity
 * already started. It then sends a notification-opened broadcast with a JSON extra, runs the main
 * looper, and returns the one activity started or null. Each test compares that intent's
 * component, flags and extras.
 */
package com.belvaren.xmwb.start;

import android.app.Application;
import android.content.Intent;

import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static com.belvaren.xmwb.start.StartScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** §2.5: JPush's notification-opened broadcast reaches listener.MyReceiver, which opens the article. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void mainRegistersTheAliasAndWithPushOnTheTag() {
        TestBackend.start();
        // pushEnabled is set before each startApp. The first start expects the alias with no tags,
        // and the second the same alias plus one tag.
        AppSession.getInstance().pushEnabled = false;
        startApp();
        assertEquals("xmbell", JPushInterface.alias());
        assertEquals(Collections.emptySet(), JPushInterface.tags());

        AppSession.getInstance().pushEnabled = true;
        startApp();
        assertEquals("xmbell", JPushInterface.alias());
        assertEquals(Collections.singleton("XMWBAppPushMsgByTag"), JPushInterface.tags());
    }

    @Test
    public void anOpenedArticleNotificationOpensTheArticle() throws Exception {
        StubServer server = TestBackend.start();
        startApp();
        Map<String, Object> article = server.articles().get(0);
        String id = String.valueOf(article.get("id"));
        // The article payload is itself a JSON string inside the outer extra's content field,
        // hence the toString before it is put.
        JSONObject content = new JSONObject().put("contentBodyId", id).put("contentIndexId", article.get("indexId"))
                .put("title", article.get("title")).put("link", server.baseUrl() + "article/" + id + ".html");
        Intent open = opened(new JSONObject().put("type", "xinmin").put("content", content.toString()));

        assertEquals(XMH5WebActivity.class.getName(), open.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
        // context such as a receiver. The bit mask checks that flag while ignoring any others.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // ispush travels as the String "true", not as a boolean extra.
        assertEquals("true", open.getStringExtra("ispush"));
        NewsBeanOld news = (NewsBeanOld) open.getSerializableExtra("Extra_Name_Info");
        assertEquals(id, news.getContentBodyId());
        assertEquals(article.get("title"), news.getTitle());
        assertEquals(server.baseUrl() + "article/" + id + ".html", news.getLink());
    }

    @Test
    public void anOpenedPageNotificationOpensThePage() throws Exception {
        StubServer server = TestBackend.start();
        String url = server.baseUrl() + "special/index.html";
        // An empty type with a url selects the page path. The reader gets the url, not_detail_news
        // and a fixed title instead of a NewsBeanOld.
        Intent open = opened(new JSONObject().put("type", "").put("url", url));
        assertEquals(XMH5WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("not_detail_url"));
        assertTrue(open.getBooleanExtra("not_detail_news", false));
        assertEquals("新民", open.getStringExtra("title"));
        assertEquals("true", open.getStringExtra("ispush"));
    }

    @Test
    public void notificationsWithoutATypeOrPageOrOfAnotherTypeOpenNothing() throws Exception {
        TestBackend.start();
        // Three payloads that must start nothing: no type key, an empty type with an empty url,
        // and a type other than xinmin.
        assertNull(opened(new JSONObject().put("url", "http://example.org/")));
        assertNull(opened(new JSONObject().put("type", "").put("url", "")));
        assertNull(opened(new JSONObject().put("type", "video").put("content", "{}")));
        Application app = RuntimeEnvironment.getApplication();
        // A notification that is only received, not opened, must start nothing, even with a usable
        // page url.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                new JSONObject().put("type", "").put("url", "http://example.org/")));
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Sends JPush's "notification opened" broadcast with this extra; returns the screen started, or null. */
    private static Intent opened(JSONObject extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one queued intent. The empty loop therefore ends once every earlier
        // start, for example those from startApp, is consumed, and the return below sees only the
        // push's screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the push
        }
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra));
        // The broadcast is delivered on the main looper, so it must run before the started
        // activity is read.
        idle(100);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent push(String action, JSONObject extra) {
        // The application's package name is added as the category. The JSON goes as a string under
        // EXTRA_EXTRA, with a fixed notification id.
        return new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
    }
}
