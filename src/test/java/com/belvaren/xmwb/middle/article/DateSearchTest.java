/*
 * Checks two searches for community activities against the MiddleCms items each test adds: the
 * calendar search, where clicking a day cell filters by that date, and the activity list, which
 * filters by a title key passed in its intent. Both tests seed one matching activity plus items
 * that differ from it in only one way (another day, or the article kind). Each then requires
 * exactly one NewsBean row, with the matching id. The calendar test also opens that row and checks
 * the ArticleActivity intent it starts, and the recursive cell helper finds the day to click by
 * its text.
 */
package com.belvaren.xmwb.middle.article;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.hd_date_search.CalendarSearchActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.view.calendar.CalendarView;
import com.belvaren.xmwb.view.calendar.adapter.CalendarPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the community's activities by date (CalendarSearchActivity): a day clicked in the calendar. */
@RunWith(RobolectricTestRunner.class)
public class DateSearchTest {

    @Test
    public void clickingADayListsThatDaysActivitiesOnly() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        // Both dates come from the current month: the 15th, then one day on, which is the 16th. A
        // run in March of some year gives that year's "-03-15" and "-03-16", and the 16th never
        // crosses into another month; both use the yyyy-MM-dd form the items are stored with.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 15);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String other = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        // The nanoTime suffix keeps this title apart from items added earlier; the returned id is
        // what the list must show.
        String hit = cms.addItem("activity", "D" + System.nanoTime(), "", date);
        cms.addItem("activity", "next day", "", other);
        cms.addItem("article", "same day, not an activity", "", date);

        CalendarSearchActivity search = Robolectric.buildActivity(CalendarSearchActivity.class).setup().get();
        ViewPager pager = search.findViewById(R.id.vp_calender);
        // Page 0 of the pager's adapter is searched for the day "15". The header text must then
        // equal the seeded date, so the assertion also ties page 0 to the current month.
        CalendarView month = ((CalendarPagerAdapter) pager.getAdapter()).getCalendarView(0);
        cell(month, "15").performClick();
        assertEquals(date, ((TextView) search.findViewById(R.id.tv_monthtext)).getText().toString());

        ListView list = search.findViewById(R.id.view_content);
        // Exactly one row rules out both the next-day activity and the same-day article.
        TestBackend.waitUntil("that day's activities", () -> SearchTest.ids(list).size() == 1);
        assertEquals(hit, SearchTest.ids(list).get(0));

        // In adapter positions, getHeaderViewsCount() is the first row after the list headers;
        // clicking the freshly built row view starts the article screen, whose intent the shadow
        // then hands back.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(hit, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());
    }

    /**
     * Only the activity with the tag in its title may be listed; the tagged article is left out
     * though it shares the key and the date.
     */
    @Test
    public void activityListSearchesActivitiesByTitle() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String tag = "L" + System.nanoTime();
        String hit = cms.addItem("activity", "亲子" + tag, "", "2026-11-01");
        cms.addItem("article", "文章" + tag, "", "2026-11-01"); // not an activity
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.belvaren.xmwb.activity.list_comp.ArticleListActivity.class)
                .putExtra("Extra_Info_Type", "AdapterList_HD").putExtra("Extra_Key", tag);

        com.belvaren.xmwb.activity.list_comp.ArticleListActivity list = Robolectric.buildActivity(
                com.belvaren.xmwb.activity.list_comp.ArticleListActivity.class, intent).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                list.findViewById(R.id.listview_hd)).getRefreshableView();
        TestBackend.waitUntil("the activities", () -> SearchTest.ids(rows).size() == 1);
        assertEquals(hit, SearchTest.ids(rows).get(0));
    }

    /**
     * Searches depth-first, in child order, for the first TextView whose text equals the given
     * text, descending into nested groups. Returns null when nothing matches, so a caller that
     * clicks the result fails at once.
     */
    private static View cell(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = cell((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
