/*
 * Tests the Me tab's settings rows and the article reader's font size against a stub server, using
 * the running Application as context. Clearing the cache is tested on files the test writes into
 * the cache directory. The push switch is checked in JPush, in the stored "ispush" preference and
 * after a new start. Row layout is checked by measuring the screen at a fixed size. The help page
 * is fetched over HTTP and its error bridge is called by reflection. tearDown puts the push, text
 * size and reader button preferences back, because these outlive a single test.
 */
package com.belvaren.xmwb.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.tabs.AppScreens;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.UseHelpActivity;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.util.PrefsHelper;
import com.belvaren.xmwb.view.MyCustomItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the Me tab's settings: clear cache, push switch, help page, rows as wide as the tab; the reader's font size. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // push back on, font back to normal, for the tests that follow in this JVM
        PrefsHelper.getInstance().putBoolean("ispush", true);
        // The session's in-memory flag is reset as well as the stored preference, so the next app
        // start reads push as on.
        AppSession.getInstance().pushEnabled = true;
        JPushInterface.resumePush(app);
        // Text size 0 is the state in which the reader opens at NORMAL, as the font test expects.
        PrefsHelper.getInstance().putInt("textsize", 0).commit();
        PrefsHelper.getInstance().putBoolean("showAdd", true).commit();
        PrefsHelper.getInstance().putBoolean("showPlus", false).commit();
    }

    @Test
    public void clearingTheCacheDeletesItsFilesAndShowsTheNewSize() throws IOException {
        File pictures = new File(app.getCacheDir(), "pictures");
        // 5 × 1024 + 2 × 1024 = 7168 bytes, which the row shows as "7.00KB".
        write(new File(pictures, "a.png"), 5 * 1024);
        write(new File(pictures, "b.png"), 2 * 1024);
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        MyCustomItem item = main.findViewById(R.id.clear_cache);
        assertEquals("7.00KB", item.get_tip_content().getText().toString());

        item.performClick();
        // Tapping the row opens a confirm dialog; its button is found by its text, since no id is
        // used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(pictures.exists());
        // The empty cache uses a different format, "0K", from the non-empty size.
        assertEquals("0K", item.get_tip_content().getText().toString());
    }

    @Test
    public void thePushSwitchStopsAndResumesPushAndIsKeptForTheNextStart() {
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        MyCustomItem push = main.findViewById(R.id.jpush_notice);
        // Push starts on, as tearDown leaves it.
        assertTrue(push.getJpushEnabled());

        push.findViewById(R.id.iv_switch).performClick();
        assertEquals("推送已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(JPushInterface.isPushStopped(app));
        // Turning push off both stops JPush and stores false under "ispush".
        assertFalse(PrefsHelper.getInstance().getBoolean("ispush", true));

        // A second start rebuilds the Me tab from the stored preference, so the switch must show
        // off.
        MainActivity again = AppScreens.startApp();
        AppScreens.selectTab(again, AppScreens.ME_TAB);
        MyCustomItem shown = again.findViewById(R.id.jpush_notice);
        assertFalse(shown.getJpushEnabled());

        shown.findViewById(R.id.iv_switch).performClick();
        assertEquals("推送已开启", ShadowToast.getTextOfLatestToast());
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(PrefsHelper.getInstance().getBoolean("ispush", false));
    }

    @Test
    public void theMeTabsRowsFillItsWidthWithSwitchAndArrowsAtTheRightEdge() {
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        View screen = main.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly 720 × 1280 gives the rows real widths
        // to compare.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        int[] rows = {R.id.item_fav, R.id.jpush_notice, R.id.clear_cache, R.id.item_help, R.id.item_advice,
                R.id.current_version};
        for (int id : rows) {
            MyCustomItem item = main.findViewById(id);
            View row = item.findViewById(R.id.ll_view);
            // Each row spans the full 720 pixel width.
            assertEquals(720, row.getWidth());
            // The push row ends in its switch; the other rows end in an arrow.
            View end = item.findViewById(id == R.id.jpush_notice ? R.id.iv_switch : R.id.iv_arrow);
            // The last view touches the padded right edge, e.g. with 24 px padding its right is
            // 696.
            assertEquals(row.getWidth() - row.getPaddingRight(), end.getRight());
        }
    }

    @Test
    public void theHelpItemOpensTheServersHelpPage() {
        MainActivity main = AppScreens.startApp();
        AppScreens.selectTab(main, AppScreens.ME_TAB);
        main.findViewById(R.id.item_help).performClick();
        UseHelpActivity help = AppScreens.next(main, UseHelpActivity.class);
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.actionbar_common_title)).getText().toString());
        WebView page = help.findViewById(R.id.articleinfo_wapweb);
        String url = shadowOf(page).getLastLoadedUrl();
        // startsWith allows anything the app appends after the help page path.
        assertTrue(url, url.startsWith(server.baseUrl() + "help/usehelp.html"));
        // The page is fetched from the stub server directly, to show the URL serves the help page.
        assertTrue(fetch(url).contains("<h1 id='main-title'>使用帮助</h1>"));

        // a page that reports a load error through the "android" bridge gets the app's error page
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        call(bridge, "LoadWebError");
        // Runs the looper 600 ms ahead on its clock, so a delayed switch to the error page has
        // time to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/html/weberror.html"));
    }

    @Test
    public void theReadersFontSizeIsKeptForTheNextArticle() {
        MainActivity main = AppScreens.startApp();
        XMH5WebActivity article = AppScreens.openFirstVideo(main);
        WebView page = article.findViewById(R.id.articleinfo_wapweb);
        assertEquals(WebSettings.TextSize.NORMAL, page.getSettings().getTextSize());
        article.findViewById(R.id.title_bar_plus_font_btn).performClick();
        // One press of the plus button steps the size from NORMAL to LARGER.
        assertEquals(WebSettings.TextSize.LARGER, page.getSettings().getTextSize());

        XMH5WebActivity next = AppScreens.openFirstVideo(main);
        WebView nextPage = next.findViewById(R.id.articleinfo_wapweb);
        // A new article screen starts at LARGER, so the size is kept past the first activity.
        assertEquals(WebSettings.TextSize.LARGER, nextPage.getSettings().getTextSize());
        next.findViewById(R.id.title_bar_small_font_btn).performClick();
        assertEquals(WebSettings.TextSize.NORMAL, nextPage.getSettings().getTextSize());
    }

    // ---- helpers ----

    private static void write(File file, int bytes) throws IOException {
        // Creates the directory first; the file is filled with bytes zeros so its length is exact.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Searches depth first, returns the first TextView with exactly this text, or null when none
     * matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a page script does: android.&lt;method&gt;(). */
    private static void call(Object bridge, String method) {
        try {
            // getMethod finds only public no-argument methods, including inherited ones; any
            // reflection failure becomes an AssertionError.
            Method m = bridge.getClass().getMethod(method);
            m.setAccessible(true);
            m.invoke(bridge);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String fetch(String url) {
        // Reads the whole body as UTF-8; an I/O failure fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
