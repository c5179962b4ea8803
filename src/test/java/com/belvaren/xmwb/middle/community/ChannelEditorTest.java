/*
 * Exercises ChannelActivity's edit mode over channel lists saved through ChannelManager, where
 * type 1 holds my channels and type 2 the others. setUp saves ten of mine and two others, opens
 * the editor and switches edit mode on. The click helper selects a grid item and lets the move
 * finish, and kept reads back a type's saved channel ids in order. One test instead starts from
 * the channels StubServer serves, going through WelcomeActivity, and checks that a channel moved
 * out survives the next start's merge.
 */
package com.belvaren.xmwb.middle.community;

import android.os.Looper;
import android.widget.GridView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.ChannelActivity;
import com.belvaren.xmwb.activity.WelcomeActivity;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.util.ChannelManager;
import com.belvaren.xmwb.common.util.ChannelUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel editor: in edit mode a channel clicked among the others moves to mine, one of mine back to the
 * others, and both lists are kept; the first seven of mine stay.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditorTest {

    private ChannelActivity editor;
    private GridView mine;
    private GridView others;

    @Before
    public void setUp() {
        List<Column> my = new ArrayList<Column>();
        // Ten of mine, m0 to m9, and two others, o0 and o1, leave room both to move channels and
        // to reach the fixed first seven.
        for (int i = 0; i < 10; i++) my.add(column("m" + i, 1));
        List<Column> other = new ArrayList<Column>();
        other.add(column("o0", 2));
        other.add(column("o1", 2));
        ChannelManager.saveChannels(my, other);
        editor = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        mine = (GridView) editor.findViewById(R.id.userGridView);
        others = (GridView) editor.findViewById(R.id.otherGridView);
        // Switches edit mode on; the restart test clicks the same button a second time to switch
        // it off.
        editor.findViewById(R.id.btn_modify).performClick();
    }

    private static Column column(String channel, int type) {
        Column c = new Column();
        c.setChannel(channel);
        c.setName("频道" + channel);
        c.setType(type);
        return c;
    }

    private void click(GridView grid, int position) {
        // The item's view is found at its position minus the first visible position, since a
        // grid's children cover only the visible rows. The looper then runs two seconds of queued
        // work, so delayed work from the move has run before the lists are read.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static List<String> kept(int type) {
        List<String> names = new ArrayList<String>();
        // Returns the ids in the order ChannelManager gives them for the type, so tests can check
        // positions.
        for (Column c : ChannelManager.getChannels(type)) names.add(c.getChannel());
        return names;
    }

    @Test
    public void servedChannelMovedOutIsKeptAfterARestart() {
        StubServer server = TestBackend.start();
        ChannelUtil.saveChannelJson(""); // a first start: all the served channels become mine
        start(server);
        assertEquals(server.channels().size(), kept(1).size());
        ChannelActivity edit = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        edit.findViewById(R.id.btn_modify).performClick();
        GridView grid = (GridView) edit.findViewById(R.id.userGridView);
        // The last of mine is the last channel the server serves, and that is the one moved out.
        click(grid, grid.getCount() - 1);
        // The second click ends edit mode, after which the others hold only the moved channel.
        edit.findViewById(R.id.btn_modify).performClick();
        String moved = String.valueOf(server.channels().get(server.channels().size() - 1).get("channel"));
        assertEquals(java.util.Arrays.asList(moved), kept(2));

        start(server); // the next start merges the served channels into the kept ones
        assertEquals(java.util.Arrays.asList(moved), kept(2));
        // The merge keeps the channel among the others and leaves mine one short of the served
        // count.
        assertEquals(server.channels().size() - 1, kept(1).size());
    }

    /** The middle version's start screen, until its channel fetch has been answered and merged. */
    private static void start(StubServer server) {
        // Fetches made before this start are counted, so the wait needs a new one rather than one
        // left from an earlier start.
        long fetches = server.calls().stream().filter("rpc:getNavigationBarByAndroid"::equals).count();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestBackend.waitUntil("the channel fetch", () -> ChannelManager.getChannels() != null
                && server.calls().stream().filter("rpc:getNavigationBarByAndroid"::equals).count() > fetches);
        // A newly logged call does not show that the reply was merged, so the wait runs on for
        // another 500 ms of wall-clock time.
        long end = System.currentTimeMillis() + 500;
        TestBackend.waitUntil("its reply", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void otherChannelMovedToMineAndKept() {
        click(others, 1);
        // o1, clicked at position 1, is appended after m9, and only o0 is left among the others.
        assertEquals("m9", kept(1).get(9));
        assertEquals("o1", kept(1).get(10));
        assertEquals(java.util.Arrays.asList("o0"), kept(2));
    }

    @Test
    public void myChannelMovedOutButNotTheFixedOnes() {
        // Position 3 lies within the first seven, so mine keeps all ten.
        click(mine, 3);
        assertEquals(10, kept(1).size());
        // m8 leaves mine and is appended after o0 and o1.
        click(mine, 8);
        assertEquals(9, kept(1).size());
        assertEquals(java.util.Arrays.asList("o0", "o1", "m8"), kept(2));
        // nine left: none more may go
        click(mine, 8);
        assertEquals(9, kept(1).size());
    }
}
