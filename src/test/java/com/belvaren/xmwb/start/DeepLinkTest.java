/*
 * Tests how the launcher screen handles lsapp links. The first test builds a link from a seeded
 * article and checks that the package manager routes it to WelcomeActivity. It then follows the
 * screens that WelcomeActivity and the reader start. The second test checks that a link whose type
 * is not xinmin starts nothing. Both drive the activities directly through Robolectric and read
 * the started intents with StartScreens.next.
 */
package com.belvaren.xmwb.start;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StubServer;

import static com.belvaren.xmwb.start.StartScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** §2.4: an lsapp:// link from another app opens the article, and back leads into the app. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void anArticleLinkOpensTheArticleAndBackReturnsToMain() {
        StubServer server = TestBackend.start();
        // Index 2 needs at least three seeded articles.
        Map<String, Object> article = server.articles().get(2);
        String id = String.valueOf(article.get("id"));
        // Most query parameters reappear as fields of the reader's NewsBeanOld below, so each
        // assertion traces one parameter through WelcomeActivity.
        Uri link = new Uri.Builder().scheme("lsapp").authority("xmwb")
                .appendQueryParameter("type", "xinmin")
                .appendQueryParameter("title", String.valueOf(article.get("title")))
                .appendQueryParameter("link", server.baseUrl() + "article/" + id + ".html")
                .appendQueryParameter("contentIndexId", String.valueOf(article.get("indexId")))
                .appendQueryParameter("contentBodyId", id)
                .appendQueryParameter("image", server.baseUrl() + article.get("image")).build();
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // The resolution comes from the manifest's intent filters. If no activity accepts the
        // lsapp scheme, handler is null and the next line throws NullPointerException.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(WelcomeActivity.class.getName(), handler.activityInfo.name);

        // setup() runs create, start and resume, so the link has been handled and its started
        // intent queued by the time this returns.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, view).setup().get();
        Intent open = next(welcome, XMH5WebActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(open.getBooleanExtra("linkedArticle", false));
        NewsBeanOld news = (NewsBeanOld) open.getSerializableExtra("Extra_Name_Info");
        assertEquals(id, news.getContentBodyId());
        // assertEquals compares the seeded object with the bean's value, so their types must match
        // as well as their values.
        assertEquals(article.get("indexId"), news.getContentIndexId());
        assertEquals(article.get("title"), news.getTitle());
        assertEquals(server.baseUrl() + "article/" + id + ".html", news.getLink());

        XMH5WebActivity reader = Robolectric.buildActivity(XMH5WebActivity.class, open).setup().get();
        // Back on a reader opened from a link must start MainActivity, which next then asserts.
        reader.onBackPressed();
        next(reader, MainActivity.class);
    }

    @Test
    public void aLinkOfAnotherTypeOpensNothing() {
        TestBackend.start();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("lsapp://xmwb?type=video&contentBodyId=1001"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, view).setup().get();
        // Two seconds of main-looper time let any delayed hand-over run before the check that
        // nothing was started.
        idle(2000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }
}
