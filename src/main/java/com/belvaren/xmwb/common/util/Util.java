/*
 * Stateless static helpers that return null, zero or the empty string instead of throwing. They
 * cover Gson and fastjson parsing, rounded dp and px conversion, and forwards to UiUtils, AppUtils
 * and Md5Utils. They also check 11-digit mobile numbers and 18-digit id card numbers.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;
import android.util.Base64;

import com.belvaren.xmwb.common.entity.TencentSelImgEntiry;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.Md5Utils;
import com.belvaren.xmwb.util.UiUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers of the middle version: JSON, sizes, ids, validation and encoding.
 */
public class Util {
    /**
     * Only eleven digits starting with 1 match: 12345678901 passes, while a leading + or embedded
     * spaces fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * Weights for the first 17 digits of the check sum. ID_CHECK maps the sum modulo 11 to the
     * expected 18th character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** Parses JSON text into the given type; null for empty or invalid text. */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // Any Gson failure, including a type mismatch, is caught and reported as null.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of a key of a JSON object as text ("" when missing). */
    public static String fromJson(String json, String key) {
        try {
            // A missing key, a null parse result and any parse exception all end in the empty
            // string.
            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(json);
            String value = object == null ? null : object.getString(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static String toJson(List<TencentSelImgEntiry> list) {
        return new Gson().toJson(list);
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        // Rounds to nearest like dip2px: 46 px at density 3.0 gives 15.33 + 0.5, which truncates
        // to 15.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppVersionName(Context context) {
        return UiUtils.getVersionName(context);
    }

    public static String getChannelCode(Context context) {
        return AppUtils.getChannel(context);
    }

    public static double ToDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            // Null or non-numeric text gives 0, the same as a real zero.
            return 0;
        }
    }

    public static String buindUUID() {
        return AppUtils.randomUuid();
    }

    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** "" for a valid 18-digit id card number, else the reason. */
    public static String IDCardValidate(String id) {
        // The format is checked first: 17 digits plus a digit or X. Anything else, including a
        // 15-digit number, gets the length message.
        if (id == null || !id.matches("^\\d{17}[\\dXx]$")) {
            return "身份证号码长度应该为18位。";
        }
        // Characters 6 to 13 must form a real date, which the strict parse in getIdCardBirthday
        // checks.
        if (getIdCardBirthday(id).length() == 0) {
            return "身份证生日无效。";
        }
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (id.charAt(k) - '0') * ID_WEIGHTS[k];
        }
        // The weighted sum modulo 11 indexes ID_CHECK, so a remainder of 2 requires X; a
        // lower-case x is accepted as X.
        if (Character.toUpperCase(id.charAt(17)) != ID_CHECK.charAt(sum % 11)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }

    /** The birthday of an 18-digit id card number as yyyy-MM-dd ("" when it is not a date). */
    public static String getIdCardBirthday(String id) {
        if (id == null || id.length() < 14) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Non-lenient parsing rejects 19990230 instead of rolling it over into March.
            in.setLenient(false);
            // 19900101 at index 6 to 13 becomes 1990-01-01.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(id.substring(6, 14)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The date the given number of days from today, as yyyy-MM-dd. */
    public static String getDateStr(int days) {
        Calendar calendar = Calendar.getInstance();
        // Negative days go backwards, and the add rolls over months and years, so adding 1 to
        // December 31 gives January 1.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    public static String encodeBase64(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String text) {
        try {
            // Null or malformed Base64 throws inside this method and comes back as the empty
            // string.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String text) {
        return Md5Utils.md5(text);
    }
}
