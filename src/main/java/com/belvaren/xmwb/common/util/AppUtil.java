/*
 * Gets an access token from the server and signs request URLs. QuestMethod requests the URL built
 * by getUrl and stores the returned access_token and expires_in through SPUtil, along with a
 * successToken flag. getNewUrl later reads that stored token to sign other URLs. timeOut measures
 * the time since beforeTime against the stored expires_in.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.common.application.AppConstant;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App鉴权工具类
 */
public class AppUtil {

    /**
     * str1 is sent as the appid parameter; str2 is mixed into the SHA-512 input and into both sign
     * strings.
     */
    private static String str1 = MyUtil.decodeString("WUgwV09XSU5TU0U0QThDTEpPRjVSMjQzTktWMEk0");
    private static String str2 = MyUtil.decodeString("VkRCOEgzTktZU0lNR0VXTzBYTzE5TFk4WFNZNjlD");
    /**
     * Milliseconds of the last call where timeOut reported a timeout. It is 0 until then and is
     * shared by the whole process.
     */
    public static long beforeTime = 0;

    public static void QuestMethod(final Context context) {
        HttpClient client = new HttpClient(context) {
            @Override
            public void onSuccess(String string) {
                JSONObject resJSON = null;
                try {
                    resJSON = new JSONObject(string);
                    String access_token = resJSON.getString("access_token");
                    long expires_in = resJSON.getLong("expires_in") ;
                    // Nothing is stored unless both access_token and expires_in parse. A missing
                    // key jumps to the catch and leaves the earlier values and the flag as they
                    // were.
                    SPUtil.getInstance(context).putBoolean("successToken",true).commit();
                    SPUtil.getInstance(context).putString("access_token",access_token).commit();
                    SPUtil.getInstance(context).putLong("expires_in",expires_in).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.a("secretjson1",message);
                SPUtil.getInstance(context).putBoolean("successToken",false).commit();
            }
        };
        client.get(getUrl());
    }
    /**
     * 判断是否超时
     */
    public static boolean timeOut(Context context) {
        boolean isTimeOut = false;
        // Multiplying by 1000 treats expires_in as seconds, so 7200 gives a window of 7,200,000
        // ms.
        long Set_Time_Out = SPUtil.getInstance(context).getLong("expires_in")*1000;
        LogUtil.a("Set_Time_Out",String.valueOf(Set_Time_Out));
        long currentTime = System.currentTimeMillis();
        // Returning true also moves beforeTime to now, so the next window starts at this call.
        // While beforeTime is still 0, the first check lands in the timeout branch unless
        // expires_in is huge.
        if (currentTime - beforeTime < Set_Time_Out) {
            isTimeOut = false;
            LogUtil.a("tttt","未到时间");
        } else {
            isTimeOut = true;
            beforeTime = currentTime;
            LogUtil.a("tttt","到了时间，重新请求");
        }
        return isTimeOut;

    }

    public static String getUrl(){
        long timeStr = new Date().getTime();
        String runtime = String.valueOf(timeStr);
        // appsecret comes from the current millisecond time plus str2, passed to MyUtil.util with
        // the SHA-512 algorithm name. Each URL therefore carries a fresh runtime and its matching
        // secret.
        String appsecret =  MyUtil.util(runtime + str2, "SHA-512");
        String tempSign = str2 + ":" + runtime + ":appsecret=" + appsecret;
        String sign = MyUtil.changeStr(tempSign);
        String url = AppConstant.myUrl + "/dict";

        StringBuilder buf = new StringBuilder(url);
        // Gives AppConstant.myUrl + /dict/app?appid=..&runtime=..&appsecret=..&sign=.., where sign
        // is derived from "<str2>:<runtime>:appsecret=<appsecret>".
        buf.append(String.format("/app?appid=%s&runtime=%s&appsecret=%s&sign=%s", str1, runtime, appsecret, sign));
        return buf.toString();
    }
    public static String getNewUrl(Context context,String myUrl){
        String access_token = SPUtil.getInstance(context).getString("access_token");
        long timeStr = new Date().getTime();
        String runtime = String.valueOf(timeStr);
        String tempSign = str2 + ":" + runtime + ":access_token=" + access_token;
        String sign = MyUtil.changeStr(tempSign);

        StringBuilder buf = new StringBuilder(myUrl);
        // Unlike getUrl, the signed text uses the stored access_token. Joins with & when a query
        // already exists, otherwise starts one: list?page=2 becomes list?page=2&access_token=...,
        // and list becomes list?access_token=....
        if (myUrl.indexOf("?")!=-1){
            buf.append(String.format("&access_token=%s&appid=%s&runtime=%s&sign=%s",
                    access_token, str1, runtime, sign));
        }else{
            buf.append(String.format("?access_token=%s&appid=%s&runtime=%s&sign=%s",
                    access_token, str1, runtime, sign));
        }
        return buf.toString();
    }
}
