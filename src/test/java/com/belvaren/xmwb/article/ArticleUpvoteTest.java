/*
 * Checks the article footer's upvote against the stub server. A normal upvote must raise the
 * server's count for the article's content body id by exactly one and show the new count in the
 * fetched article page. An upvote sent with the id emptied must be refused with a toast, leave the
 * count view gone and change no count on the server. Login state is cleared around every test.
 */
package com.belvaren.xmwb.article;

import android.content.Intent;
import android.view.View;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: the footer's upvote. */
@RunWith(RobolectricTestRunner.class)
public class ArticleUpvoteTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        UserLoginHelper.clearLoginState();
    }

    @After
    public void tearDown() {
        UserLoginHelper.clearLoginState();
    }

    @Test
    public void upvoteIsStoredAndShown() throws Exception {
        XMH5WebActivity article = ArticleScreens.open(ArticleScreens.tapFirstNewsRow());
        NewsBeanOld news = ArticleScreens.news(article);
        // The count is read before the click so the check is relative: with 4 upvotes stored, the
        // server must then hold 5 and the fetched page must contain the count 5.
        int before = server.upvotes(news.getContentBodyId());
        ArticleScreens.click(article, R.id.btn_tool_admire_id);
        TestBackend.waitUntil("upvote", () -> ShadowToast.showedToast("点赞成功"));
        assertEquals(before + 1, server.upvotes(news.getContentBodyId()));
        assertTrue(ArticleScreens.fetch(news.getLink()).contains("赞 " + (before + 1)));
    }

    @Test
    public void refusedUpvoteSaysSoAndCountsNothing() {
        // The intent is taken before opening so its NewsBeanOld can be altered; the real id is
        // kept to check the server's count afterwards.
        Intent intent = ArticleScreens.tapFirstNewsRow();
        NewsBeanOld news = (NewsBeanOld) intent.getSerializableExtra("Extra_Name_Info");
        String id = news.getContentBodyId();
        int before = server.upvotes(id);
        // With an empty content body id, the test expects the refusal toast rather than a stored
        // upvote.
        news.setContentBodyId("");
        // A copy of the original intent carries the altered bean, so the article opens exactly as
        // from the news row except for the id.
        XMH5WebActivity article = ArticleScreens.open(new Intent(intent).putExtra("Extra_Name_Info", news));
        ArticleScreens.click(article, R.id.btn_tool_admire_id);
        TestBackend.waitUntil("refusal", () -> ShadowToast.showedToast("点赞失败"));
        assertEquals(View.GONE, article.findViewById(R.id.admire_count).getVisibility());
        assertEquals(before, server.upvotes(id));
    }
}
