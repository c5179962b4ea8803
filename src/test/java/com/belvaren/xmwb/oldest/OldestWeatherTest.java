/*
 * Checks the RightFragment_ panel placed in the main screen's right menu. Its weather row shows
 * App.weatherFrament in place of the news, filled from the two weather hosts. Its favourites and
 * messages rows start MyPMColAvtivity, which passes on to the list screens. setUp points
 * WeatherBean's static hosts at the stub server and clears the static App weather fields. tearDown
 * puts the hosts back and clears those fields again, because statics outlive a single test.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.MyPMColAvtivity;
import com.belvaren.ui.activity.PushActivity;
import com.belvaren.ui.activity.StoreListActivity;
import com.belvaren.ui.fragments.RightFragment_;
import com.belvaren.utils.weather.WeatherBean;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The oldest version's other right panel (RightFragment_): its weather row opens the weather page (current conditions
 * and the forecast from the two weather services), its favourites and messages rows their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class OldestWeatherTest {

    private StubServer server;
    /**
     * The host values in effect before the test, kept so that tearDown can restore them.
     */
    private String hao360;
    private String weatherCn;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
        hao360 = WeatherBean.HAO360_HOST;
        weatherCn = WeatherBean.WEATHER_CN_HOST;
        // the weather services are outside servers: here the server stand-in answers in their formats
        WeatherBean.HAO360_HOST = server.baseUrl() + "newsportal/weather/hao360/";
        WeatherBean.WEATHER_CN_HOST = server.baseUrl() + "newsportal/weather/cn/";
        // Clearing the cached bean and fragment makes the weather row build both anew in this
        // test.
        App.weatherBean = null;
        App.weatherFrament = null;
    }

    @After
    public void tearDown() {
        WeatherBean.HAO360_HOST = hao360;
        WeatherBean.WEATHER_CN_HOST = weatherCn;
        App.weatherBean = null;
        App.weatherFrament = null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theWeatherRowOpensThePageWithTheCurrentConditionsAndTheNextDays() {
        MainActivity main = Oldest.startThroughGuide();
        RightFragment_ panel = showPanel(main);
        // The click closes the secondary menu and shows the weather fragment, while the news
        // fragment is hidden.
        panel.getView().findViewById(R.id.r_weather_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.mSlidingMenu.isSecondaryMenuShowing());
        View page = App.weatherFrament.getView();
        assertTrue(App.weatherFrament.isVisible());
        assertTrue(App.newsFragment.isHidden());

        // the app's city (上海, no other set) is looked up in the shipped city table: 上海's code
        assertEquals("上海", App.weatherBean.getCityName());
        Map<String, Object> city = server.oldUserApi.weather("101020100");
        assertEquals("上海", city.get("city"));
        // The temperature matching the server's data for the city is the sign that the weather
        // response has arrived.
        Oldest.waitFor("the weather", () -> text(page, R.id.left_tv_temp).equals(city.get("temp")));
        List<Map<String, Object>> days = (List<Map<String, Object>>) city.get("days");
        // Each day has a "day" and a "night" array; index 1 holds the condition and index 2 the
        // temperature. Tomorrow reads night then day as low~high, for example 20℃~27℃.
        List<Object> today = (List<Object>) days.get(0).get("day");
        List<Object> tomorrowDay = (List<Object>) days.get(1).get("day");
        List<Object> tomorrowNight = (List<Object>) days.get(1).get("night");
        assertEquals("湿度：" + city.get("SD"), text(page, R.id.left_tv_sd));
        assertEquals(today.get(1), text(page, R.id.left_tv_wcondition));
        assertEquals(tomorrowNight.get(2) + "℃~" + tomorrowDay.get(2) + "℃", text(page, R.id.left_img_tomarrow_wcondition));
        assertEquals(String.valueOf(city.get("pm25")), text(page, R.id.left_tv_pmindex));
        assertEquals("优", text(page, R.id.left_tv_pmcondition));
        assertTrue(text(page, R.id.left_tv_tomarrow_week).startsWith("星期"));
        // the panel's weather row follows
        List<Object> todayNight = (List<Object>) days.get(0).get("night");
        // The panel's row shows today's temperatures in the same low~high form, so the panel was
        // updated from the same data.
        assertEquals(todayNight.get(2) + "℃~" + today.get(2) + "℃", text(panel.getView(), R.id.r_weatherdes_tv));
        assertEquals(App.weatherBean.getCityName(), text(panel.getView(), R.id.r_city_tv));
    }

    @Test
    public void theFavouritesAndMessagesRowsOpenTheirLists() {
        MainActivity main = Oldest.startThroughGuide();
        RightFragment_ panel = showPanel(main);
        panel.getView().findViewById(R.id.r_shoucang_layout).performClick();
        // Each row goes through MyPMColAvtivity, which forwards to the list screen that through
        // returns.
        assertEquals(StoreListActivity.class.getName(), through(main).getComponent().getClassName());
        panel.getView().findViewById(R.id.r_linearlayout_mmsg).performClick();
        assertEquals(PushActivity.class.getName(), through(main).getComponent().getClassName());
    }

    /** The other right panel in the main screen's right menu, the menu opened. */
    private static RightFragment_ showPanel(MainActivity main) {
        // The fragment already in menu_frame_two is hidden and the panel added over it in one
        // commitNow, so the panel's view exists at once. The title's right button then opens the
        // secondary menu, and that is checked before returning.
        RightFragment_ panel = new RightFragment_();
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().hide(fm.findFragmentById(R.id.menu_frame_two)).add(R.id.menu_frame_two, panel).commitNow();
        main.findViewById(R.id.main_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.mSlidingMenu.isSecondaryMenuShowing());
        return panel;
    }

    /** The screen that the started MyPMColAvtivity hands on to. */
    private static Intent through(MainActivity main) {
        // Takes the activity MainActivity started and requires it to be MyPMColAvtivity. It builds
        // that activity, which finishes during setup, and returns the activity that it started in
        // turn.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPMColAvtivity.class.getName(), open.getComponent().getClassName());
        MyPMColAvtivity hand = Robolectric.buildActivity(MyPMColAvtivity.class, open).setup().get();
        assertTrue(hand.isFinishing());
        return shadowOf(hand).getNextStartedActivity();
    }

    private static String text(View page, int id) {
        // The cast fails if the view with that id is not a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
