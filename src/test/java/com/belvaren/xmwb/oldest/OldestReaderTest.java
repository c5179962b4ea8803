/*
 * Tests the oldest version's article reader against the stub server. It covers a text size that
 * carries over to the next article, a sign-in from the right panel that becomes the session for
 * comments and votes, and the comment list with replies. firstItem waits for the first news tab's
 * adapter and returns its first NewsBean, and read opens ShareDetailActivity on it. signedIn
 * writes the login flags straight into SPUtil instead of using the login screen. Each posted
 * comment or vote is checked against the stub's own records, usually the last one appended.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.CheckCommentActivity;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.NewsH5lWebViewActivity;
import com.belvaren.ui.activity.ShareDetailActivity;
import com.belvaren.ui.activity.vote.VoteActivity;
import com.belvaren.ui.fragments.NewsItemFragment;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's article reader: text size, sign-in from the right panel, comments. */
@RunWith(RobolectricTestRunner.class)
public class OldestReaderTest {

    /**
     * Stub backend holding the users, comments and votes that the assertions read back.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void theChosenTextSizeShowsOnThisArticleAndTheNext() {
        MainActivity main = Oldest.startThroughGuide();
        ShareDetailActivity reader = read(firstItem());
        WebView page = reader.findViewById(R.id.detailWebView);
        assertEquals(100, page.getSettings().getTextZoom());
        reader.findViewById(R.id.newsdetails_title_pl).performClick();
        latestPopup().findViewById(R.id.pop_ziti_img).performClick();
        // The big size gives a zoom of 140.
        latestPopup().findViewById(R.id.news_textsize_big_id).performClick();
        assertEquals(140, page.getSettings().getTextZoom());

        // A freshly built reader still shows 140, so the chosen size must persist beyond the first
        // activity.
        WebView next = read(firstItem()).findViewById(R.id.detailWebView);
        assertEquals(140, next.getSettings().getTextZoom());
    }

    @Test
    public void aSignInFromTheRightPanelIsThisVersionsSessionForCommentsAndVotes() {
        // addUser returns the uid that the comment and the ballot must later carry.
        String uid = server.addUser("13966667777", "abc12345", "登录读者");
        MainActivity main = Oldest.startThroughGuide();
        main.findViewById(R.id.loginview).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), open.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, open).setup().get();
        ((EditText) login.findViewById(R.id.login_input_user)).setText("13966667777");
        ((EditText) login.findViewById(R.id.login_input_pwd)).setText("abc12345");
        login.findViewById(R.id.login_submit_btn).performClick();
        // Signing in is asynchronous; the session flag and the finishing login screen together
        // mark the end.
        Oldest.waitFor("signed in", () -> AppSession.isLoggedIn() && login.isFinishing());
        // Robolectric does not deliver activity results on its own, so the login's result is
        // passed to the main screen to update the right panel.
        shadowOf(main).receiveResult(open, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SPUtil.getInstance(main).getIsLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginafterlayout).getVisibility());
        assertEquals("13966667777", ((TextView) main.findViewById(R.id.usernameView)).getText().toString());

        // a comment on an article
        NewsBean item = firstItem();
        ShareDetailActivity reader = read(item);
        ((EditText) reader.findViewById(R.id.newdetail_et_comm)).setText("写得好");
        reader.findViewById(R.id.newdetail_iv_comm).performClick();
        Oldest.waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub appends comments, so the last one is this test's, and it must carry the
        // signed-in uid and the article's nid.
        Map<String, Object> comment = last(server.oldApi.comments());
        assertEquals(uid, comment.get("uid"));
        assertEquals(item.getNid(), comment.get("nid"));

        // a vote
        Map<String, Object> vote = server.oldApi.votes().get(1);
        VoteActivity screen = Robolectric.buildActivity(VoteActivity.class,
                new Intent().putExtra("newsid", String.valueOf(vote.get("newsid")))).setup().get();
        ViewPager pager = screen.findViewById(R.id.vote_pager);
        // The pager must have one page and a child view before an option can be found in it.
        Oldest.waitFor("the group", () -> pager.getAdapter().getCount() == 1 && pager.getChildCount() > 0);
        // The option is found by its view tag.
        pager.findViewWithTag("3211").performClick();
        screen.findViewById(R.id.vote_btn_vote).performClick();
        Oldest.waitFor("the ballot", () -> "投票成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
        // The stub records the voter as "uid:" followed by the signed-in uid.
        assertTrue(server.oldApi.voters(String.valueOf(vote.get("voteId"))).contains("uid:" + uid));
    }

    @Test
    public void theCommentListShowsTheArticlesCommentsAndTakesAReply() {
        MainActivity main = Oldest.startThroughGuide();
        // Skips the login screen by writing the session as a sign-in would leave it.
        String uid = signedIn(main);
        // The count before posting lets later checks count only this test's comments.
        int before = server.oldApi.comments().size();
        NewsBean item = firstItem();
        ShareDetailActivity reader = read(item);
        ((EditText) reader.findViewById(R.id.newdetail_et_comm)).setText("第一条评论");
        reader.findViewById(R.id.newdetail_iv_comm).performClick();
        Oldest.waitFor("the comment", () -> server.oldApi.comments().size() == before + 1);
        // The comments the stub holds for this article, this test's own included.
        long onItem = server.oldApi.comments().stream().filter(c -> item.getNid().equals(c.get("nid"))).count();

        reader.findViewById(R.id.newsdetails_title_comment).performClick();
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(CheckCommentActivity.class.getName(), open.getComponent().getClassName());
        CheckCommentActivity list = Robolectric.buildActivity(CheckCommentActivity.class, open).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.check_commtent_listview_id)).getRefreshableView();
        // The list is expected to hold two rows beyond the article's comments.
        Oldest.waitFor("the comments", () -> rows.getAdapter().getCount() == onItem + 2);
        assertEquals(onItem + "条评论", ((TextView) list.findViewById(R.id.checkcomment_title_num1)).getText().toString());
        // Without a measure and layout the ListView creates no child rows, and getChildAt and
        // texts would find nothing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1200);
        assertTrue(Oldest.texts(rows).contains("晨光读者\n"));
        assertTrue(Oldest.texts(rows).contains("第一条评论"));

        // a tap on the comment answers its writer
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        EditText box = list.findViewById(R.id.check_commtent_et_comm);
        // A tap on a comment fills the box with a reply prefix naming that comment's writer.
        assertEquals("回复晨光读者：", box.getText().toString());
        box.append("同意");
        list.findViewById(R.id.check_commtent_bt_comm).performClick();
        // The title count rising by one shows the reply was listed.
        Oldest.waitFor("the reply listed", () -> ((onItem + 1) + "条评论").equals(
                ((TextView) list.findViewById(R.id.checkcomment_title_num1)).getText().toString()));
        Map<String, Object> reply = last(server.oldApi.comments());
        assertEquals("回复晨光读者：同意", reply.get("content"));
        assertEquals(uid, reply.get("uid"));
        assertEquals(item.getNid(), reply.get("nid"));

        // the activity page's comment box
        NewsH5lWebViewActivity web = Robolectric.buildActivity(NewsH5lWebViewActivity.class,
                new Intent().putExtra("url", AppConstant.URL_HUODONG)).setup().get();
        ((EditText) web.findViewById(R.id.newdetail_et_comm)).setText("活动不错");
        web.findViewById(R.id.newdetail_iv_comm).performClick();
        // The box is cleared once the comment has been sent, which marks the end of the post.
        Oldest.waitFor("the comment", () -> ((EditText) web.findViewById(R.id.newdetail_et_comm)).length() == 0);
        // Three new comments in all: the first comment, the reply and this one.
        assertEquals(before + 3, server.oldApi.comments().size());
        // On the activity page, the comment's nid is the page URL itself.
        assertEquals(AppConstant.URL_HUODONG, last(server.oldApi.comments()).get("nid"));
    }

    /** Signed in as the seed reader, the way a sign-in leaves the session. */
    private String signedIn(MainActivity main) {
        // The seed reader's uid comes from the stub, so the session matches a real user there.
        String uid = String.valueOf(server.user("13800138000").get("uid"));
        SPUtil.getInstance(main).setIsLogin(true);
        SPUtil.getInstance(main).setPuid(uid);
        return uid;
    }

    private static NewsBean firstItem() {
        Oldest.waitForNews();
        // The news fragment's first child fragment is the first tab.
        NewsItemFragment first = (NewsItemFragment) App.newsFragment.getChildFragmentManager().getFragments().get(0);
        ListView news = first.getmXListView().getRefreshableView();
        Oldest.waitFor("the first tab's items", () -> news.getAdapter() != null && adapter(news).getmList().size() > 0);
        return adapter(news).getmList().get(0);
    }

    private static ShareDetailActivity read(NewsBean item) {
        return Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class).putExtra("newbean", item)).setup().get();
    }

    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static NewsItemListViewAdapter adapter(ListView list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter wrapping the news
        // adapter; any other adapter throws ClassCastException.
        return (NewsItemListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Map<String, Object> last(List<Map<String, Object>> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }
}
