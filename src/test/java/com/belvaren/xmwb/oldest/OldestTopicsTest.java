/*
 * Covers secondary screens: the 看点 topics fragment and ZhuanTiActivity, PushActivity's list
 * grouped by day, BianminFragment and the BookCatSDK launch, AboutUsActivity, and the comment
 * screen reached from ShareDetailActivity. Fragments are added to MainActivity's root container
 * with commitNow, so their views exist at once; other screens are built directly with Robolectric.
 * Expected content is read from the stub server's topics and pushes. installReader registers a
 * package with the shadow package manager, text reads a TextView's text, and layout forces a 480
 * by 3000 pixel measure and layout so list rows exist to be read.
 */
package com.belvaren.xmwb.oldest;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.AboutUsActivity;
import com.belvaren.ui.activity.CheckCommentActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.NewsDetailActivity;
import com.belvaren.ui.activity.PushActivity;
import com.belvaren.ui.activity.ShareDetailActivity;
import com.belvaren.ui.activity.ZhuanTiActivity;
import com.belvaren.ui.activity.bianmin.BookCatSDK;
import com.belvaren.ui.fragments.BianminFragment;
import com.belvaren.ui.fragments.KandianFragment;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's topics (看点, 专题), push list, convenience services, about and comments screens. */
@RunWith(RobolectricTestRunner.class)
public class OldestTopicsTest {

    /**
     * Its topics and pushes supply the expected values.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void theTopicsPageListsTheServersTopicsAndOpensOneWithItsNews() {
        MainActivity main = Oldest.startThroughGuide();
        KandianFragment kandian = new KandianFragment();
        // commitNow attaches the fragment at once, so its view can be searched on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.root, kandian).commitNow();
        ViewPager pager = ((PullToRefreshViewPager) kandian.getView().findViewById(R.id.kandian_main_viewpager))
                .getRefreshableView();
        // Both conditions matter: pages in the pager and the first topic slot shown mean the
        // topics have loaded and been placed.
        Oldest.waitFor("the topics", () -> pager.getChildCount() > 0 && main.findViewById(R.id.kandian_ll1).isShown());

        // by their sort order: the first slot holds the topic sorted first
        List<Map<String, Object>> topics = server.oldApi.topics();
        // Sorts a copy, so the server's list keeps its served order. For example, sort values 3
        // and 1 put the topic with sort 1 in the first slot.
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(topics);
        sorted.sort(Comparator.comparing(t -> ((Number) t.get("sort")).intValue()));
        Map<String, Object> first = sorted.get(0);
        assertEquals(first.get("title"), text(main, R.id.kandian_ll1_tv1));
        assertEquals(first.get("outline"), text(main, R.id.kandian_ll1_tv2));
        assertEquals(sorted.get(1).get("title"), text(main, R.id.kandian_ll2_tv1));
        // The third slot stays hidden for the served topics.
        assertTrue(!main.findViewById(R.id.kandian_ll3).isShown());

        main.findViewById(R.id.kandian_ll1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhuanTiActivity.class.getName(), open.getComponent().getClassName());
        // The topic screen is told it was opened from 看点 through the "from" extra.
        assertEquals("kandian", open.getStringExtra("from"));
        ZhuanTiActivity topic = Robolectric.buildActivity(ZhuanTiActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) topic.findViewById(R.id.kandian_listview_id)).getRefreshableView();
        // More than two rows means the title and outline rows plus at least one news row have
        // loaded.
        Oldest.waitFor("the topic", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Rows become child views only after a layout, which the texts and getChildAt calls below
        // need.
        layout(list);
        // Expected rows: title, outline, then each related news title, each line ending in a
        // newline.
        StringBuilder expected = new StringBuilder().append(first.get("title")).append('\n').append(first.get("outline"))
                .append('\n');
        for (Object n : (List<?>) first.get("relation_news")) {
            expected.append(((Map<?, ?>) n).get("title")).append('\n');
        }
        assertEquals(expected.toString(), Oldest.texts(list));

        // a news item of the topic opens the news page
        Map<?, ?> news = (Map<?, ?>) ((List<?>) first.get("relation_news")).get(1);
        // Position 3 is expected to hold relation_news index 1, right after the title, outline and
        // first news rows.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent item = shadowOf(topic).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(news.get("nid"), ((NewsBean) item.getSerializableExtra("newbean")).getNid());
    }

    @Test
    public void thePushListShowsThePushedArticlesByDayAndOpensOne() {
        // Built alone, with no main screen, since the push list loads its own data.
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        ExpandableListView list = push.findViewById(R.id.push_listview_id);
        List<Map<String, Object>> pushes = server.oldApi.pushes();
        Oldest.waitFor("the pushes", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        int children = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Every day group must start expanded, so all pushed articles are visible without a
            // tap.
            assertTrue(list.isGroupExpanded(g));
            children += list.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals(pushes.size(), children);
        // One group per distinct "time" value: pushes on two days give two groups.
        long days = pushes.stream().map(p -> p.get("time")).distinct().count();
        assertEquals(days, list.getExpandableListAdapter().getGroupCount());
        assertTrue("the title bar leaves the list no room", list.getHeight() > 0);
        layout(list);
        // Each row shows the title, then the comment count followed by "评论" on the next line.
        assertTrue(Oldest.texts(list).contains(pushes.get(0).get("title") + "\n" + pushes.get(0).get("comcount") + "评论"));

        // Position 1 is the first child of the first group, which is expected to be pushes[0].
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = shadowOf(push).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pushes.get(0).get("articleid"), open.getStringExtra("nid"));
    }

    @Test
    public void theBookReaderOpensWhenInstalledAndItsDownloadPageOtherwise() {
        MainActivity main = Oldest.startThroughGuide();
        BianminFragment bianmin = new BianminFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.root, bianmin).commitNow();
        assertTrue(Oldest.texts(bianmin.getView()).contains("便民"));

        // With no reader installed, the launch opens an http download page instead.
        BookCatSDK.startBookCat(main, "key-1");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().startsWith("http://"));

        // the reader app (a plain stand-in: its package and start screen), a signed-in user
        installReader(main);
        // Signed in, so the launch carries the user's name to the reader.
        SPUtil.getInstance(main).setIsLogin(true);
        SPUtil.getInstance(main).setUserName("晨光读者");
        BookCatSDK.startBookCat(main, "key-1");
        Intent reader = shadowOf(main).getNextStartedActivity();
        // Once the package is installed, the launch targets its start screen and passes the key
        // and user name as extras.
        assertEquals("rmkj.android.bookcat", reader.getComponent().getPackageName());
        assertEquals("rmkj.app.bookcat.WelcomeActivity", reader.getComponent().getClassName());
        assertEquals("key-1", reader.getStringExtra("app_key"));
        assertEquals("晨光读者", reader.getStringExtra("user_name"));
    }

    @Test
    public void aboutShowsTheVersionAndASharedArticleLeadsToItsComments() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The label is "版本号：V" followed by the package's versionName.
        assertEquals("版本号：V" + version, text(about, R.id.ab_tv));

        NewsBean bean = new NewsBean();
        bean.setNid("1001");
        // The link points into the stub server, so the page can load there.
        bean.setLink(server.baseUrl() + "article/1001.html");
        ShareDetailActivity share = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent().putExtra("newbean", bean)).setup().get();
        share.findViewById(R.id.newsdetails_title_comment).performClick();
        Intent comments = shadowOf(share).getNextStartedActivity();
        assertEquals(CheckCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen receives the article's nid as "id" and the type "News".
        assertEquals("1001", comments.getStringExtra("id"));
        assertEquals("News", comments.getStringExtra("mNewtype"));
        CheckCommentActivity screen = Robolectric.buildActivity(CheckCommentActivity.class, comments).setup().get();
        assertTrue(screen.findViewById(R.id.check_commtent_listview_id).isShown());
    }

    // ------------------------------------------------------------------ helpers

    private static void installReader(Activity host) {
        // A package with one activity, so the package manager can resolve the reader's start
        // screen when the launch looks for it.
        PackageInfo info = new PackageInfo();
        info.packageName = "rmkj.android.bookcat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        ActivityInfo welcome = new ActivityInfo();
        welcome.packageName = info.packageName;
        welcome.name = "rmkj.app.bookcat.WelcomeActivity";
        welcome.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{welcome};
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static void layout(View list) {
        // EXACTLY specs force a 480 by 3000 pixel size, tall enough for the lists here to create
        // all their rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        // Runs work posted during layout before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
