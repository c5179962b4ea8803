/*
 * Drives the app the way a user reaches an article: start it, wait for the home tab's news rows,
 * tap one, then open the XMH5WebActivity it starts with its load marked as finished. Small helpers
 * click and then run the main looper, report the next started screen, fetch pages over HTTP and
 * log in a newly registered reader. Callers pass the intent from tapNewsRow to open, since the
 * article screen gets its NewsBeanOld from that intent.
 */
package com.belvaren.xmwb.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The way to an article as the app goes there, and what a user does on the way. */
final class ArticleScreens {

    private ArticleScreens() {
    }

    /**
     * Starts the app at its launcher, goes on to MainActivity and taps the first row of the home tab's news list.
     * Returns the intent that row starts (an XMH5WebActivity).
     */
    static Intent tapFirstNewsRow() {
        return tapNewsRow(null);
    }

    /** As tapFirstNewsRow, tapping the row of the article with that title (null: the first row). */
    static Intent tapNewsRow(String title) {
        // Every call starts a new app, so each tap works on a new main screen.
        MainActivity main = TestBackend.startApp().get();
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        // Each round moves the main looper clock on by 200 ms, until a shown news list holds at
        // least one row.
        TestBackend.waitUntil("home news rows", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // rows show 1 s after the answer
            list.set(shownNewsList(main.getWindow().getDecorView()));
            return list.get() != null;
        });
        RecyclerView rv = list.get();
        // tall enough that the first row sits on screen below the home tab's picture carousel
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Rows are matched by title in the order the adapter holds them; a null title stops at row
        // 0.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        int row = 0;
        while (title != null && !title.equals(((NewsBeanOld) adapter.getItem(row)).getTitle())) {
            row++;
        }
        // Adapter positions count the header views first, so the header count is added to reach
        // the data row.
        rv.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + row).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(XMH5WebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the article screen and lets its page finish loading (the WebView reports progress 100). */
    static XMH5WebActivity open(Intent intent) {
        XMH5WebActivity article = Robolectric.buildActivity(XMH5WebActivity.class, intent).setup().get();
        WebView web = article.findViewById(R.id.articleinfo_wapweb);
        // The page load is marked finished by calling the chrome client's progress callback with
        // 100 directly. The main looper is then run so the work it posts is done.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(Looper.getMainLooper()).idle();
        return article;
    }

    static NewsBeanOld news(Activity article) {
        // The row's NewsBeanOld rides in the intent under "Extra_Name_Info".
        return (NewsBeanOld) article.getIntent().getSerializableExtra("Extra_Name_Info");
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper after the click lets the work it posts finish before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class of the next activity the screen started, or null. */
    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String fetch(String url) throws Exception {
        // Reads the whole response as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Registers a reader of its own with the server (other tests may change the seed account) and logs in as the
     * app does.
     */
    static UserEntity logInNewReader(StubServer server, Activity activity, String nickname) {
        // The mobile number is "139" plus the last eight digits of nanoTime, so repeated calls get
        // different numbers; every reader has the same password.
        String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
        server.addUser(mobile, "abcdef", nickname);
        return logIn(activity, mobile, "abcdef");
    }

    /** Logs in through the server the way UserLoginActivity does: LoginPresenter.login, then saveUserEntity. */
    static UserEntity logIn(Activity activity, String mobile, String password) {
        // The login itself is done by TestBackend.logIn with the mobile and password.
        return TestBackend.logIn(mobile, password);
    }

    private static RecyclerView shownNewsList(View v) {
        // A list counts only if it is the shown rv_news and its adapter holds more items than
        // headers, that is at least one news row. Otherwise the view tree is searched depth-first.
        if (v.getId() == R.id.rv_news && v.isShown()) {
            BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) ((RecyclerView) v).getAdapter();
            return a != null && a.getItemCount() > a.getHeaderLayoutCount() ? (RecyclerView) v : null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView found = shownNewsList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
