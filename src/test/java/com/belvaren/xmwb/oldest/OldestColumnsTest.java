/*
 * Checks the oldest version's channel editor. Dragging, removing and re-adding channels in the "my
 * channels" grid must produce an order that is saved to title.dat. That order must become the tab
 * order on the main screen, and again after a new start. The expected order is kept as a list of
 * server channel names, and each gesture is applied to it. The first hiddenNum channels never
 * appear in the draggable grid but stay at the front of the saved order.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.belvaren.adapter.editcolumn.DragGridView;
import com.belvaren.adapter.editcolumn.MyAllEditColumnAdapter;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.MyEditColumnActivity;
import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.utils.SerializeUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's channel editor: my channels in a drag grid, all channels, the order saved in title.dat. */
@RunWith(RobolectricTestRunner.class)
public class OldestColumnsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void aDraggedRemovedAndAddedChannelOrderIsSaved() {
        MainActivity main = Oldest.startThroughGuide();
        main.findViewById(R.id.news_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyEditColumnActivity.class.getName(), open.getComponent().getClassName());
        MyEditColumnActivity editor = Robolectric.buildActivity(MyEditColumnActivity.class, open).setup().get();
        DragGridView mine = editor.findViewById(R.id.editcolumn_dragGridView);
        GridView all = editor.findViewById(R.id.editcolumn_gridview);
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> c : server.oldApi.columns()) {
            names.add(String.valueOf(c.get("name")));
        }
        // The grid lacks the first hiddenNum channels, so grid position 0 is names[hidden].
        int hidden = MyAllEditColumnAdapter.hiddenNum;
        Oldest.waitFor("my channels", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == names.size() - hidden);
        // Both grids are laid out so their cells exist as children with real positions for the
        // touch events.
        layout(mine);
        layout(all);

        // drag the first shown channel onto the third
        List<String> expected = new ArrayList<String>(names);
        // A long click starts the drag; a move and a release at the centre of the third cell drop
        // it there.
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
        View third = mine.getChildAt(2);
        touch(mine, MotionEvent.ACTION_MOVE, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f);
        touch(mine, MotionEvent.ACTION_UP, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f);
        // The drag is mirrored in the expected list. For example, with names [A,B,C,D,E] and
        // hidden 1, B is taken from index 1 and put at index 3, giving [A,C,D,B,E]; the grid goes
        // from B,C,D,E to C,D,B,E.
        expected.add(hidden + 2, expected.remove(hidden));
        layout(mine);

        // tap the last one: it leaves my channels and can be added again from all channels, at the end
        String last = expected.get(expected.size() - 1);
        // Tapping the last cell of my channels removes that channel from them.
        mine.performItemClick(mine.getChildAt(mine.getChildCount() - 1), mine.getChildCount() - 1, 0);
        expected.remove(last);
        layout(mine);
        layout(all);
        // The all-channels grid lists the server's channels without the hidden ones, so a
        // channel's cell is at its name index minus hiddenNum; its text view is clicked to add it
        // back at the end.
        View again = all.getChildAt(names.indexOf(last) - hidden).findViewById(R.id.edco_item_tv);
        again.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        expected.add(last);

        editor.findViewById(R.id.editcolumn_title_back).performClick();
        // Going back saves the order to title.dat in the disk cache directory, and it is read back
        // with SerializeUtil.
        List<NewsChannelBean> saved = new SerializeUtil<List<NewsChannelBean>>().readyDataToFile(
                App.getInstance().getDiskCacheDir() + File.separator + "title.dat");
        List<String> savedNames = new ArrayList<String>();
        for (NewsChannelBean b : saved) {
            savedNames.add(b.getCnname());
        }
        // The saved names include the hidden channels at the front, which is why expected starts
        // from the full server list.
        assertEquals(expected, savedNames);
    }

    @Test
    public void theSavedOrderIsTheTabsOrderBackOnTheMainScreenAndAfterARestart() {
        MainActivity main = Oldest.startThroughGuide();
        main.findViewById(R.id.news_button).performClick();
        MyEditColumnActivity editor = Robolectric.buildActivity(MyEditColumnActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        DragGridView mine = editor.findViewById(R.id.editcolumn_dragGridView);
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> c : server.oldApi.columns()) {
            names.add(String.valueOf(c.get("name")));
        }
        int hidden = MyAllEditColumnAdapter.hiddenNum;
        Oldest.waitFor("my channels", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == names.size() - hidden);
        layout(mine);

        // 文娱 (the first movable channel) dragged onto the third
        assertEquals("文娱", names.get(hidden));
        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
        View third = mine.getChildAt(2);
        touch(mine, MotionEvent.ACTION_MOVE, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f);
        touch(mine, MotionEvent.ACTION_UP, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f);
        names.add(hidden + 2, names.remove(hidden));
        // The indicator's texts output gives one line per tab, each ending in a newline, so the
        // expected text is built the same way.
        String tabs = String.join("\n", names) + "\n";

        editor.findViewById(R.id.editcolumn_title_back).performClick();
        // Returning from the editor is played by calling the main screen's resume step directly;
        // the tabs are rebuilt there.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs, Oldest.texts(main.findViewById(R.id.news_indicator)));

        // a new start: welcome (the flash) → main
        Oldest.freshProcess();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Oldest.waitFor("the main screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertEquals(tabs, Oldest.texts(again.findViewById(R.id.news_indicator)));
    }

    /**
     * Exact 480×1200 measure specs give the grid a fixed size, so its cells' positions are the
     * same every run.
     */
    private static void layout(View grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and the event time are both the current uptime, and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
