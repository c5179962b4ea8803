/*
 * Resolves a city name to a weather code through a city table in hzpd.db, filling that table from
 * the shipped CSV the first time. It then starts two asynchronous GET requests: current
 * temperature and humidity from the weather.com.cn host, and a five-day forecast with a PM2.5
 * value from the hao360 host. Both callbacks store their results in App.weatherBean rather than in
 * this instance. Each fully parsed response calls sendWeatherBroadcast, and the shared task
 * counter lets only the second and later calls broadcast, so the UI refreshes once both responses
 * are in, whichever arrives first.
 */
package com.belvaren.utils.weather;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.CityNameBean;
import com.belvaren.ui.App;
import com.belvaren.utils.T;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WeatherBean {
    private DbUtils db;
    /**
     * The five forecast days come from indices 0 to 4 of the "weather" array: today 0, tomarrow 1,
     * aftertomarrow 2, threedayafternow 3, fourdayafternow 4.
     */
    private MyLeftWeather aftertomarrow;
    /**
     * Used when the city table has no row with this name.
     */
    private String cityCode = "101090101";
    private String cityName = "石家庄";
    private MyLeftWeather fourdayafternow;
    private MyLeftWeather threedayafternow;
    private MyLeftWeather today;
    private MyLeftWeather tomarrow;
    /**
     * Live values from the weather.com.cn response: currentWd comes from "temp" and sd from "SD".
     */
    private String currentWd;
    private String sd;
    /**
     * pm25 keeps the integer as text, and pm25desc holds its category; setPm25 sets both together.
     */
    private String pm25;
    private String pm25desc;

    public String getPm25() {
        return pm25;
    }

    public String getPm25desc() {
        return pm25desc;
    }

    /**
     * Addresses of the two weather services, which are outside servers (system properties
     * "weather.hao360.host" and "weather.cn.host"; tests point them at the server stand-in).
     */
    public static String HAO360_HOST = System.getProperty("weather.hao360.host", "http://cdn.weather.hao.360.cn/");
    public static String WEATHER_CN_HOST = System.getProperty("weather.cn.host", "http://www.weather.com.cn/");

    private HttpUtils httpUtils = new HttpUtils();
    private Context context;
    public static String weatherAction = "com.color.weatherchanged";
    /**
     * Counts fully parsed responses since construction; both callbacks read and bump it through
     * sendWeatherBroadcast.
     */
    public volatile int task = 0;

    public WeatherBean(String cityName, Context context) {
        db = DbUtils.create(context, App.getInstance().getDiskCacheDir(), "hzpd.db");
        this.cityName = cityName;
        this.context = context;

        // Reset before either request starts, so the first response to arrive only counts and does
        // not broadcast.
        task = 0;
        try {
            // Any exception while filling or reading the table lands in the catch below, which
            // skips both requests and only logs the code.
            if (!db.tableIsExist(CityNameBean.class)) {
                fillCityTable(context);
            }
            if (db.tableIsExist(CityNameBean.class)) {
                // Takes the first row whose name equals cityName; with no match, cityCode keeps
                // its default.
                cnb = db.findFirst(Selector.from(CityNameBean.class).where("name", "=", cityName));
                if (cnb != null) {
                    cityCode = cnb.getNum();
                }
            }
            // Both calls only queue requests; the callbacks run later, in either order.
            getTempSd(cityCode);
            getDetailTemp(cityCode);
        } catch (Exception e) {
            LogUtils.i("city--code-->" + cityCode);
        }

    }

    private CityNameBean cnb;

    /** The city table of hzpd.db, filled once from the shipped assets/citycode.csv (name,cname,num a line). */
    private void fillCityTable(Context context) throws java.io.IOException {
        SQLiteDatabase sqlite = db.getDatabase();
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("citycode.csv"), "UTF-8"));
        // One transaction holds the CREATE and every INSERT, so a failing line rolls back the
        // whole table and the next construction fills it again from the start.
        sqlite.beginTransaction();
        try {
            sqlite.execSQL("CREATE TABLE com_belvaren_modle_CityNameBean (name TEXT, cname TEXT, num TEXT)");
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Each line must split into exactly three values (name, cname, num) to match the
                // three placeholders; a value containing a comma changes the count and throws,
                // which rolls everything back.
                sqlite.execSQL("INSERT INTO com_belvaren_modle_CityNameBean VALUES (?, ?, ?)", line.split(","));
            }
            sqlite.setTransactionSuccessful();
        } finally {
            sqlite.endTransaction();
            in.close();
        }
    }

    private void getDetailTemp(String code) {
        RequestParams params3 = new RequestParams();
        params3.addQueryStringParameter("app", "hao360");
        // onSuccess expects the JSON wrapped in parentheses after this callback name and cuts it
        // out.
        params3.addQueryStringParameter("_jsonp", "smartloaddata" + code);
        params3.addQueryStringParameter("code", code);
        httpUtils.send(HttpRequest.HttpMethod.GET, HAO360_HOST + "api_weather_info.php", params3, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request never reaches sendWeatherBroadcast, so with one failure this
                // construction sends no broadcast.
                T.toast("服务器未响应");
                LogUtils.i("getDetailTemp失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                StringBuilder sb = new StringBuilder();
                sb.append(responseInfo.result);
                // Takes the text between the first "(" and the first ")"; a ")" inside the JSON
                // would cut it short and make the parse below throw.
                int start = sb.indexOf("(");
                int end = sb.indexOf(")");
                try {
                    String s = sb.substring(start + 1, end);
                    LogUtils.i("s-->" + s);
                    JSONObject jo = JSONObject.parseObject(s);
                    // Fewer than five days or a missing key throws into the catch, leaving the
                    // earlier days set but sending no broadcast.
                    JSONArray ja = jo.getJSONArray("weather");
                    JSONObject today = ja.getJSONObject(0);
                    LogUtils.i("今天-->" + today.toJSONString());
                    App.weatherBean.setToday(today);
                    JSONObject tomarrow = ja.getJSONObject(1);
                    LogUtils.i("明天-->" + tomarrow.toJSONString());
                    App.weatherBean.setTomarrow(tomarrow);
                    JSONObject aftertomarrow = ja.getJSONObject(2);
                    LogUtils.i("后天-->" + aftertomarrow.toJSONString());
                    App.weatherBean.setAftertomarrow(aftertomarrow);

                    JSONObject threedayafternow = ja.getJSONObject(3);
                    App.weatherBean.setThreedayafternow(threedayafternow);

                    JSONObject fourdayafternow = ja.getJSONObject(4);
                    App.weatherBean.setFourdayafternow(fourdayafternow);

                    JSONObject object = jo.getJSONObject("pm25");
                    JSONArray array = object.getJSONArray("pm25");
                    // The first pm25 element must be an Integer; any other type throws
                    // ClassCastException into the catch.
                    int index = (Integer) array.get(0);
                    LogUtils.i("index-->" + index);
                    App.weatherBean.setPm25(index);

                    // Reached only after all five days and the PM2.5 value have parsed.
                    sendWeatherBroadcast();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("getDetailTemp exception");
                }
            }

        });
    }

    private void getTempSd(String code) {
        // The response is plain JSON with a "weatherinfo" object holding "SD" and "temp".
        httpUtils.send(HttpRequest.HttpMethod.GET, WEATHER_CN_HOST + "data/sk/" + code + ".html", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                T.toast("服务器未响应");
                LogUtils.i("实时温度，湿度失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("getTempSd-->" + responseInfo.result);
                try {
                    JSONObject jo = JSONObject.parseObject(responseInfo.result);
                    JSONObject jo2 = jo.getJSONObject("weatherinfo");
                    App.weatherBean.setSd(jo2.getString("SD"));
                    App.weatherBean.setCurrentWd(jo2.getString("temp"));
                    sendWeatherBroadcast();
                } catch (Exception e) {
                    LogUtils.i("---------getTempSd exception---------");
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendWeatherBroadcast() {
        // Trace: on the first success, task goes from 0 to 1 with no broadcast. The second success
        // sees 1, sends the weatherAction intent, refreshes the fragment if one is set, and leaves
        // task at 2. Any later call broadcasts too.
        if (task > 0) {
            Intent intent = new Intent();
            intent.setAction(weatherAction);
            context.sendBroadcast(intent);
            if (App.weatherFrament != null) {
                App.weatherFrament.setData();
            }
            task++;
            LogUtils.i("send weather br");
        } else {
            task++;
        }

    }

    public MyLeftWeather getAftertomarrow() {
        return aftertomarrow;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCurrentWd() {
        return currentWd;
    }

    public MyLeftWeather getFourdayafternow() {
        return fourdayafternow;
    }

    public String getSd() {
        return sd;
    }

    public MyLeftWeather getThreedayafternow() {
        return threedayafternow;
    }

    public MyLeftWeather getToday() {
        return today;
    }

    public MyLeftWeather getTomarrow() {
        return tomarrow;
    }

    /**
     * Each forecast setter builds a new MyLeftWeather, so a malformed day throws here and into the
     * caller's catch.
     */
    public void setAftertomarrow(JSONObject jsonobject) {
        aftertomarrow = new MyLeftWeather(jsonobject);
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCurrentWd(String currentWd) {
        this.currentWd = currentWd;
    }

    public void setFourdayafternow(JSONObject jsonobject) {
        fourdayafternow = new MyLeftWeather(jsonobject);
    }

    /**
     * Thresholds: up to 50 is 优, 51-100 良, 101-150 轻度污染, 151-200 中度污染, 201-300 重度污染, and above 300
     * 严重污染. For example, 120 gives 轻度污染, and negative values count as 优.
     */
    public void setPm25(int pm25) {
        this.pm25 = String.valueOf(pm25);
        if (pm25 < 51) {
            pm25desc = "优";
        } else if (pm25 > 50 && pm25 < 101) {
            pm25desc = "良";
        } else if (pm25 > 100 && pm25 < 151) {
            pm25desc = "轻度污染";
        } else if (pm25 > 150 && pm25 < 201) {
            pm25desc = "中度污染";
        } else if (pm25 > 200 && pm25 < 301) {
            pm25desc = "重度污染";
        } else {
            pm25desc = "严重污染";
        }
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setThreedayafternow(JSONObject jsonobject) {
        threedayafternow = new MyLeftWeather(jsonobject);
    }

    public void setToday(JSONObject jsonobject) {
        today = new MyLeftWeather(jsonobject);
    }

    public void setTomarrow(JSONObject jsonobject) {
        tomarrow = new MyLeftWeather(jsonobject);
    }
}
