/*
 * Builds a map of device and app details, serializes it with Gson and posts it as the
 * "addAppDetails" call through PhprpcClient. Both response callbacks are empty, so the upload is
 * fire-and-forget. Three public helpers turn platform values into small integer codes for the
 * channel, SIM operator and network type. They can also be called on their own.
 */
package com.belvaren.xmwb.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.belvaren.xmwb.api.ApiUrls;

import java.util.HashMap;

public class AppInfoCollector {
    public static void collectAndUpload(final Activity activity) {
        Gson gson = new Gson();
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("appDeviceId", AppUtils.deviceUuid(activity));
        jsonMap.put("appOperator", getOperatorCode(activity));
        jsonMap.put("appChannel", getChannelCode(activity));
        // Platform is always sent as the constant 1 from this client.
        jsonMap.put("appPlatForm", 1);
        jsonMap.put("osVer", Build.VERSION.RELEASE);// 系统版本
        jsonMap.put("mobileBrand", Build.MODEL);// 品牌
        jsonMap.put("appVer", UiUtils.getVersionName(activity));// 版本
        jsonMap.put("netStatus", getNetworkType(activity));// 网络跟踪状态 标识-1未知，1wifi，2gprs
        LogUtils.printTagged("appInfoCollect", jsonMap.toString());
        String json = gson.toJson(jsonMap);
        // Empty callbacks mean neither success nor failure changes any local state.
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String resJSON) {

            }

            @Override
            public void onFailure(String errorJSON) {

            }
        }.requestAndShow(ApiUrls.jsonServiceUrl, json, "addAppDetails", "");
    }

    /**
     * Maps the string from UiUtils.getChannel to a fixed numeric code; for example "hw" gives 4,
     * and any unlisted string gives -1. Codes 3 and 10 are never produced here.
     */
    public static int getChannelCode(Context activity) {
        int code;
        String channel = UiUtils.getChannel(activity);
        switch (channel) {
        case "normal":
            code = 0;
            break;
        case "app360":
            code = 1;
            break;
        case "baidumarket":
            code = 2;
            break;
        case "hw":
            code = 4;
            break;
        case "wdj":
            code = 5;
            break;
        case "xiaomi":
            code = 6;
            break;
        case "meizu":
            code = 7;
            break;
        case "lx":
            code = 8;
            break;
        case "anzhi":
            code = 9;
            break;
        case "jifeng":
            code = 11;
            break;
        case "yyb1":
            code = 12;
            break;
        default:
            code = -1;
        }
        return code;
    }

    public static int getOperatorCode(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // A null operator gives -1; an empty string, as when no SIM is present, matches no case
        // and falls through to 4.
        if (operator == null)
            return -1;
        // Both of the first two operator strings map to the same code 2; the other two listed
        // strings give 3 and 1.
        if (operator.equals("46000") || operator.equals("46002")) { // 中国移动
            return 2;
        } else if (operator.equals("46001")) { // 中国联通
            return 3;
        } else if (operator.equals("46003")) {// 中国电信
            return 1;
        } else {
            return 4; // 其他情况
        }
    }

    public static int getNetworkType(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取NetworkInfo对象
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // If the device counts as connected but networkInfo is null, getType throws; the empty
        // catch swallows it and the method returns -1. Connected types other than Wi-Fi and mobile
        // also end at -1.
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                int networkType = networkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    // WIFI
                    return 1;
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    // 2/3/4/5G
                    return 2;
                }
            } catch (Exception e) {
            }
        }
        return -1;
    }
}
