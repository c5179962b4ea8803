/*
 * Turns one day's forecast JSON into display values, all in the constructor. It keeps the "date"
 * string and derives the Chinese weekday name from it. It builds a night~day temperature range
 * from element 2 of the "info.night" and "info.day" arrays, and takes element 1 of "info.day" as
 * the weather text, which also picks a matching large and small drawable. The setters replace
 * single fields without recomputing the others.
 */
package com.belvaren.utils.weather;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.xmwb.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyLeftWeather {
    private String date;
    private String week;
    private String temp;
    private String typeDes;
    /**
     * Large icon id; typeImgId holds the matching small one, and the constructor always sets both
     * in the same branch.
     */
    private int typeImgIdb;
    private int typeImgId;

    public MyLeftWeather(JSONObject jsonobject) {
        date = jsonobject.getString("date");
        // The day of the week of that date, e.g. "2015-03-06" gives "星期五".
        try {
            week = new SimpleDateFormat("EEEE", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            // Any parse failure, such as a missing date or one not in yyyy-MM-dd form, leaves week
            // empty instead of failing the constructor.
            week = "";
        }
        // Unlike the weekday step, a missing "info" object or arrays shorter than three elements
        // throw out of the constructor.
        JSONObject night_data = jsonobject.getJSONObject("info");
        // The night value comes first, e.g. night "3" and day "12" give "3℃~12℃".
        temp = night_data.getJSONArray("night").get(2).toString() + "℃" + "~"
                + night_data.getJSONArray("day").get(2).toString() + "℃";
        typeDes = night_data.getJSONArray("day").get(1).toString();
        // Exact matches and substring checks are mixed, so order counts: a text containing both 雨
        // and 雪 reaches the rain branch first. A null text throws at the first contains call.
        if ("多云".equals(typeDes)) {
            typeImgIdb = R.drawable.icon_partly_sunny_large;
            typeImgId = R.drawable.icon_partly_sunny_small;
        } else if (typeDes.contains("雨")) {
            typeImgIdb = R.drawable.icon_raining_large;
            typeImgId = R.drawable.icon_raining_small;
        } else if ("晴".equals(typeDes)) {
            typeImgIdb = R.drawable.icon_sun_large;
            typeImgId = R.drawable.icon_sun_small;
        } else if ("阴".equals(typeDes)) {
            typeImgIdb = R.drawable.icon_cloud_large;
            typeImgId = R.drawable.icon_cloud_small;
        } else if (typeDes.contains("雪")) {
            typeImgIdb = R.drawable.icon_snow_large;
            typeImgId = R.drawable.icon_snow_small;
        } else {
            // Any other text, including an empty one, reuses the partly sunny icons.
            typeImgIdb = R.drawable.icon_partly_sunny_large;
            typeImgId = R.drawable.icon_partly_sunny_small;
        }
    }

    public String getDate() {
        return date;
    }

    public String getTemp() {
        return temp;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public int getTypeImgId() {
        return typeImgId;
    }

    public int getTypeImgIdb() {
        return typeImgIdb;
    }

    public String getWeek() {
        return week;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    public void setTypeImgId(int typeImgId) {
        this.typeImgId = typeImgId;
    }

    public void setTypeImgIdb(int typeImgIdb) {
        this.typeImgIdb = typeImgIdb;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
