/*
 * Robolectric tests drive the vote screens against a local test backend, then compare what the
 * screens show with the backend's vote list, per-option counts and call log. Each test starts the
 * app with Oldest.startThroughGuide and reaches votes either from the left menu or by building
 * VoteActivity or VoteDetailActivity from intent extras. Replies arrive asynchronously, so each
 * step polls with Oldest.waitFor. The static App.voteFragment is shared state read by openVotes
 * and pageOf, so a test clears it before building a second MainActivity. Static AppConstant values
 * that a test changes are put back in finally blocks.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.vote.VoteActivity;
import com.belvaren.ui.activity.vote.VoteDetailActivity;
import com.belvaren.ui.fragments.VoteFragment_;
import com.belvaren.ui.fragments.VoteItemFragment;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's votes (投票): one page per vote, a ballot counted by the server, kept as voted. */
@RunWith(RobolectricTestRunner.class)
public class OldestVoteTest {

    /**
     * Set before each test; its oldApi gives the listed votes, the count per option id and the log
     * of calls received.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void aVoteIsCountedOnceAndShowsItsResults() {
        MainActivity main = Oldest.startThroughGuide();
        VoteItemFragment page = openVotes(main);
        Map<String, Object> vote = server.oldApi.votes().get(0);
        List<?> options = (List<?>) vote.get("options");
        String second = String.valueOf(((Map<?, ?>) options.get(1)).get("optionsId"));
        // Counts are read before acting and checked as before + 1, because ballots from earlier
        // tests can already be counted.
        int before = server.oldApi.voteCount(second);
        assertEquals(vote.get("topic"), text(page, R.id.tv_vote_page_title));
        // The index label reads "1/N", where N is the number of votes the backend lists, so the
        // first vote's page is the one shown.
        assertEquals("1/" + server.oldApi.votes().size(), text(App.voteFragment.getView(), R.id.viewindex));

        // nothing chosen: refused on the phone
        View button = page.getView().findViewById(R.id.bt_vote_page_vote);
        // With no option selected the click only shows a toast, and the later count check shows no
        // ballot was counted for it.
        button.performClick();
        assertEquals("请选择投票项", ShadowToast.getTextOfLatestToast());

        ListView list = page.getView().findViewById(R.id.lv_vote_page);
        // Rows exist only after measure and layout; without this getChildAt(1) would return null.
        layout(list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        button.performClick();
        // The ballot is answered asynchronously; the vote button being hidden marks that the
        // answer was handled.
        Oldest.waitFor("the ballot", () -> button.getVisibility() == View.GONE);
        assertEquals(before + 1, server.oldApi.voteCount(second));
        // the results: each option's count
        layout(list);
        // A result row reads content, newline, count, newline; with before = 4 the row for the
        // second option must read its content followed by "\n5\n".
        assertTrue(Oldest.texts(list).contains(((Map<?, ?>) options.get(1)).get("content") + "\n" + (before + 1) + "\n"));

        // the main screen again: this vote stays voted, with nothing to send
        App.voteFragment = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        VoteItemFragment shown = openVotes(again);
        assertEquals(View.GONE, shown.getView().findViewById(R.id.bt_vote_page_vote).getVisibility());
        assertTrue(shown.getBean().isVotedid());
        // An unchanged count shows that reopening the vote sent no second ballot.
        assertEquals(before + 1, server.oldApi.voteCount(second));
    }

    @Test
    public void aGroupedVoteOfANewsItemTakesOneBallotPerUser() {
        MainActivity main = Oldest.startThroughGuide();
        String uid = String.valueOf(server.user("13800138000").get("uid"));
        // The login flag and user id are written straight to preferences, so the login screen is
        // skipped.
        SPUtil.getInstance(main).setIsLogin(true);
        SPUtil.getInstance(main).setUserId(uid);

        // the list of votes
        VoteFragment_ votes = new VoteFragment_();
        // commitNow makes the fragment's view available right away for the lookup below.
        main.getSupportFragmentManager().beginTransaction().add(R.id.root, votes).commitNow();
        ListView list = ((PullToRefreshListView) votes.getView().findViewById(R.id.vote_listview_id)).getRefreshableView();
        Map<String, Object> vote = server.oldApi.votes().get(0);
        // The pull-to-refresh list wraps its adapter with header views, so only the wrapped count
        // is compared with the number of votes.
        Oldest.waitFor("the votes", () -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == server.oldApi.votes().size());
        layout(list);
        assertTrue(Oldest.texts(list).contains(vote.get("subject") + "\n活动描述：" + vote.get("description")));
        // Position 1 comes after the header and must be the first vote's row, as the newsid check
        // below confirms.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The click's intent is only recorded, so the test builds VoteActivity from it itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(vote.get("newsid"), open.getStringExtra("newsid"));

        // the vote of that news item, by groups: choose in the second group, vote
        VoteActivity screen = Robolectric.buildActivity(VoteActivity.class, open).setup().get();
        ViewPager pager = screen.findViewById(R.id.vote_pager);
        // Waits for both groups and for at least one attached page, so tagged option views can be
        // found.
        Oldest.waitFor("the groups", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        assertEquals(vote.get("description"), text(screen.getWindow().getDecorView(), R.id.vote_info_tv));
        // Jumping without animation and then idling the main looper lets the second group's page
        // be created.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        String option = "3122";
        int before = server.oldApi.voteCount(option);
        // Option views are found by a view tag equal to the option id.
        View mark = pager.findViewWithTag(option);
        mark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.vote_btn_vote).performClick();
        Oldest.waitFor("the ballot", () -> server.oldApi.voteCount(option) == before + 1
                && "投票成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
        // A second click on the same screen is refused with a toast.
        screen.findViewById(R.id.vote_btn_vote).performClick();
        assertEquals("已投票", ShadowToast.getTextOfLatestToast());

        // the same user on the option's own screen: the server takes no second ballot
        Intent detail = new Intent().putExtra("optionid", "3111").putExtra("subjectid", String.valueOf(vote.get("voteId")))
                .putExtra("isRadio", "0").putExtra("newsid", String.valueOf(vote.get("newsid")));
        VoteDetailActivity one = Robolectric.buildActivity(VoteDetailActivity.class, detail).setup().get();
        Oldest.waitFor("the option", () -> text(one.getWindow().getDecorView(), R.id.vote_detail_tv_right).contains("遮阳座椅"));
        int first = server.oldApi.voteCount("3111");
        // The submit is confirmed by one more setvote call in the log; the count for the option
        // must still be unchanged, because this user already voted in this news item's vote.
        long sent = setvotes();
        one.findViewById(R.id.vote_detail_bt_submit).performClick();
        Oldest.waitFor("the answer", () -> setvotes() == sent + 1);
        // Idling lets the answer's handler run on the main looper before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, server.oldApi.voteCount("3111"));
    }

    @Test
    public void aMultipleChoiceVoteCountsEveryTickedOption() {
        MainActivity main = Oldest.startThroughGuide();
        SPUtil.getInstance(main).setIsLogin(true);
        SPUtil.getInstance(main).setUserId(String.valueOf(server.user("13800138000").get("uid")));
        Map<String, Object> vote = server.oldApi.votes().get(1);
        // Checked first so that a change in the backend's data fails here rather than at the
        // counts.
        assertEquals("1", vote.get("isMulti"));
        VoteActivity screen = Robolectric.buildActivity(VoteActivity.class,
                new Intent().putExtra("newsid", String.valueOf(vote.get("newsid")))).setup().get();
        ViewPager pager = screen.findViewById(R.id.vote_pager);
        Oldest.waitFor("the group", () -> pager.getAdapter().getCount() == 1 && pager.getChildCount() > 0);
        int first = server.oldApi.voteCount("3211");
        int third = server.oldApi.voteCount("3213");
        pager.findViewWithTag("3211").performClick();
        pager.findViewWithTag("3213").performClick();
        screen.findViewById(R.id.vote_btn_vote).performClick();
        // Once the first ticked option's count has risen, the third ticked option must have risen
        // too.
        Oldest.waitFor("the ballot", () -> server.oldApi.voteCount("3211") == first + 1);
        assertEquals(third + 1, server.oldApi.voteCount("3213"));
    }

    @Test
    public void anEmptyAnswerForTheVotesEndsTheSpinner() throws java.io.IOException {
        MainActivity main = Oldest.startThroughGuide();
        Oldest.waitForNews();
        // Saved so the finally block can restore the static host for later tests.
        String given = AppConstant.HOST_URL_XM;
        // a port that nothing listens on: the vote service gives no answer
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves it with no listener, so
        // the request to it fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        AppConstant.HOST_URL_XM = "http://localhost:" + closed + "/index.php?";
        try {
            main.findViewById(R.id.left_menu_vote).performClick();
            Oldest.waitFor("the answer", () -> "服务器未响应\n请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            // The latest dialog is the loading spinner; the test waits until the failed request
            // has dismissed it.
            Oldest.waitFor("the spinner's end", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppConstant.HOST_URL_XM = given;
        }
    }

    @Test
    public void aVoteIsKeptAsVotedOnlyUnderItsOwnIdAndThroughALoadThatDoesNotListIt() {
        MainActivity main = Oldest.startThroughGuide();
        // earlier ballots: vote 310 (its id holds "31") and vote 32
        SPUtil.getInstance(main).setVoteInfo("@310@32");
        // a page of one vote lists 31 alone
        AppConstant.perPageCount = 1;
        try {
            // With one vote per page, only vote 31 is loaded, and its visible button shows it is
            // not marked voted.
            VoteItemFragment shown = openVotes(main);
            assertEquals("31", shown.getBean().getVoteId());
            assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.bt_vote_page_vote).getVisibility());
        } finally {
            // Restored even on failure, since the static page size is read by later loads.
            AppConstant.perPageCount = 10;
        }
        App.voteFragment = null;
        openVotes(Robolectric.buildActivity(MainActivity.class).setup().get());
        // After a full load, the second page must show as voted from the stored "@32" entry, which
        // was kept through the earlier load that listed only vote 31.
        Oldest.waitFor("the second vote", () -> pageOf(1) != null);
        assertTrue(pageOf(1).getBean().isVotedid());
    }

    @Test
    public void aReloadShowsTheNewPagesAndOneAfterTheAppClosedIsNoCrash() throws InterruptedException {
        Oldest.startThroughGuide();
        // The controller is kept so pause and resume can trigger a reload of the vote list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        VoteItemFragment first = openVotes(controller.get());
        long lists = voteLists();
        controller.pause().resume();
        // A reload is counted by getVoteList calls, and the first page must be replaced by a new
        // fragment.
        Oldest.waitFor("the reload", () -> voteLists() == lists + 1 && pageOf(0) != first);
        Oldest.waitFor("the new first page", () -> pageOf(0).getView() != null);

        // The second reload starts, and the activity is destroyed, while this thread holds
        // oldApi's monitor; the test then waits for that request to reach the backend.
        synchronized (server.oldApi) {
            controller.pause().resume();
            controller.pause().stop().destroy();
        }
        Oldest.waitFor("the answer", () -> voteLists() == lists + 2);
        // The sleep and idle let the late answer reach the destroyed screen; the test passes if
        // nothing throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Left menu → 投票, until the first vote's page is shown. */
    static VoteItemFragment openVotes(MainActivity main) {
        // Waiting for the news first keeps the menu click from racing the main screen's own
        // loading.
        Oldest.waitForNews();
        main.findViewById(R.id.left_menu_vote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Oldest.waitFor("the first vote", () -> pageOf(0) != null && pageOf(0).getView() != null);
        return pageOf(0);
    }

    /**
     * Returns null while the vote fragment, its view or enough pages are missing, so callers can
     * poll it. The public getItem is looked up on the adapter's superclass, and invoke dispatches
     * to the adapter's own override for that index.
     */
    private static VoteItemFragment pageOf(int index) {
        if (App.voteFragment == null || App.voteFragment.getView() == null) {
            return null;
        }
        ViewPager pager = App.voteFragment.getView().findViewById(R.id.vp);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() <= index) {
            return null;
        }
        try {
            return (VoteItemFragment) pager.getAdapter().getClass().getSuperclass().getMethod("getItem", int.class).invoke(pager.getAdapter(), index);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Object holder, int id) {
        // Accepts either a VoteItemFragment, whose view is searched, or a View such as a window's
        // decor view.
        View root = holder instanceof VoteItemFragment ? ((VoteItemFragment) holder).getView() : (View) holder;
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Fixed exact sizes of 480 by 2000 make the list lay out its visible rows, so getChildAt and
     * texts see them.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private long voteLists() {
        // Counts entries in the backend's call log equal to "rpc:getVoteList"; each list load adds
        // one.
        return server.oldApi.calls().stream().filter("rpc:getVoteList"::equals).count();
    }

    /** setvote calls the shared server stand-in has had, from this and earlier tests. */
    private long setvotes() {
        return server.oldApi.calls().stream().filter("api:/Votev2/setvote"::equals).count();
    }
}
