/*
 * Drives article sharing end to end in Robolectric: each test opens an XMH5WebActivity, either
 * from the first home news row or straight from an intent for the digital-paper page, clicks that
 * screen's share button, picks a platform in the popup grid and waits for the toast that marks the
 * share as done. Login state is cleared before and after every test, so no test inherits a session
 * from another. pick reads whichever popup the application showed last, so it must run right after
 * the click that opens the share grid.
 */
package com.belvaren.xmwb.article;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.entity.SharePlatfrom;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.friends.Wechat;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: sharing an article through the share grid (SharePopupWindow, ShareHelper, OnekeyShare). */
@RunWith(RobolectricTestRunner.class)
public class ArticleShareTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The returned StubServer is kept because the digital-paper test builds its page URL from
        // server.baseUrl().
        server = TestBackend.start();
        UserLoginHelper.clearLoginState();
    }

    @After
    public void tearDown() {
        UserLoginHelper.clearLoginState();
    }

    @Test
    public void footerShareReachesTheShareCallback() {
        XMH5WebActivity article = ArticleScreens.open(ArticleScreens.tapFirstNewsRow());
        ArticleScreens.click(article, R.id.btn_tool_share_id);
        pick(Wechat.NAME);
        TestBackend.waitUntil("share done", () -> ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void digitalPaperPageSharesFromItsTitleBar() {
        // Builds the activity directly from extras rather than by tapping a news row, so share is
        // reached through the title bar's right button instead of the article footer.
        Intent paper = new Intent(RuntimeEnvironment.getApplication(), XMH5WebActivity.class)
                .putExtra("digitle", true).putExtra("title", "数字报")
                .putExtra("not_detail_url", server.baseUrl() + "paper/xmwb/h5");
        XMH5WebActivity page = Robolectric.buildActivity(XMH5WebActivity.class, paper).setup().get();
        ArticleScreens.click(page, R.id.title_bar_right_btn);
        pick(Wechat.NAME);
        TestBackend.waitUntil("share done", () -> ShadowToast.showedToast("分享成功"));
    }

    /** Taps the platform's cell in the share grid that is showing; the grid closes. */
    private static void pick(String platform) {
        // Only the most recently shown popup is inspected; any popup shown after the share click
        // would be read in its place.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.foot_tool_share_gv);
        // Walks the adapter in order and clicks the first SharePlatfrom whose getPlatformName
        // equals the argument, passing the position as both position and id; the popup must
        // already be closed once that click returns.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (platform.equals(((SharePlatfrom) grid.getAdapter().getItem(i)).getPlatformName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                assertFalse(popup.isShowing());
                return;
            }
        }
        // Reached only when no item matched, so a platform missing from the grid fails with its
        // name instead of a null pointer.
        throw new AssertionError("no " + platform + " in the share grid");
    }
}
