/*
 * Exercises the two menu samples. In the sliding menu sample, the title bar's left button toggles
 * a left menu whose view carries the user header. In the drawer sample, opening the drawer scales
 * the content, and tapping an entry toasts that entry's name.
 */
package com.belvaren.xmwb.middle.leftmenu;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.sample.SampleLDrawerActivity;
import com.belvaren.xmwb.activity.sample.SlidingMenuActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu samples: the sliding left menu opened and closed by the title's left button, and the drawer sample. */
@RunWith(RobolectricTestRunner.class)
public class MenuSamplesTest {

    @Test
    public void titleButtonOpensAndClosesTheLeftMenu() {
        TestBackend.start();
        SlidingMenuActivity host = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // `SlidingMenu` replaces the activity's content, so it is the content frame's first child.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(menu.isMenuShowing());
        host.findViewById(R.id.actionbar_common_left_ibtn).performClick();
        assertTrue(menu.isMenuShowing());
        assertTrue(menu.getMenu().findViewById(R.id.img_user_headphoto_id) != null);
        // A second tap on the same button closes the menu again.
        host.findViewById(R.id.actionbar_common_left_ibtn).performClick();
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void drawerEntryTapShowsItsName() {
        TestBackend.start();
        SampleLDrawerActivity host = Robolectric.buildActivity(SampleLDrawerActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) host.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, and the looper is idled so the open state and
        // the drawer listener's effects are applied.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // the content slides aside and shrinks as the drawer opens
        assertTrue(drawer.getChildAt(0).getScaleX() < 1f);
        assertEquals(1f, host.findViewById(R.id.navdrawer2).getAlpha(), 0.001f);
        ListView list = (ListView) host.findViewById(R.id.navdrawer2);
        // Position 5 is the entry whose tap toasts "Share".
        shadowOf(list).performItemClick(5);
        assertEquals("Share", ShadowToast.getTextOfLatestToast());
    }
}
