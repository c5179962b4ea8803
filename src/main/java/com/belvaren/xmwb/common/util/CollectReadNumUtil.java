/*
 * Sends reading and interaction records as form posts to UrlUtility.getCollectUserReadUrl(). Each
 * sender fills RequestParams with the topic, device details from GetDeviceInfoUtil, a location
 * string and the app version prefixed with and_. It adds user_Id and token from XmBellApp's
 * userEntity when isLogin is true, or empty strings otherwise. The PVcollect overloads pick
 * isLogin from XmBellApp.isUserLogin() and forward to the matching collectUserReadNumNew overload.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.common.application.XmBellApp;
import com.loopj.android.http.RequestParams;

public class CollectReadNumUtil {

    /**
     * Basic read record. When isLogin is true, XmBellApp.getInstence().userEntity must be set,
     * since its uid and token are read directly. The location field joins getLngLatmethod() and
     * XmBellApp.getLocation() with a comma.
     */
    public static void collectUserReadNum(Context fxt, boolean isLogin, String topic_type, String topic_id) {

        RequestParams requestParams = new RequestParams();
        if (isLogin) {
            requestParams.add("user_Id", XmBellApp.getInstence().userEntity.getUid());
            requestParams.add("token", XmBellApp.getInstence().userEntity.getToken());
        } else {
            // A guest record still sends both keys, with empty values, so the field set is the
            // same in either state.
            requestParams.add("user_Id", "");
            requestParams.add("token", "");
        }
        requestParams.add("topic_type", topic_type);
        requestParams.add("topic_id", topic_id);
        requestParams.add("user_IP", GetDeviceInfoUtil.getLocalIpAddress(fxt));//用户ip
        requestParams.add("imei", GetDeviceInfoUtil.getIMEInum(fxt));//imei号
        requestParams.add("device_id", GetDeviceInfoUtil.getUUIDnum(fxt));//设备id号
        requestParams.add("location", GetDeviceInfoUtil.getLngLatmethod() + "," + XmBellApp.getLocation());//经纬度
        requestParams.add("client_version", "and_" + Util.getAppVersionName(fxt)); //客户端版本号

        // Both overrides only call super, so response and error handling are whatever HttpClient
        // itself does.
        HttpClient client = new HttpClient(fxt) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        };
        client.post(UrlUtility.getCollectUserReadUrl(), requestParams, "", "data");
    }

    /**
     * Extends the basic record with the action primary type, action type, column, sub_column and
     * keyWords. Unlike collectUserReadNum, location here is getLngLatmethod() alone, without
     * XmBellApp.getLocation().
     */
    public static void collectUserReadNumNew(Context fxt, boolean isLogin, String topic_type, String topic_id,
                                             String ActionpPrimaryType, String ActionType, String column, String sub_column, String keyWords) {

        RequestParams requestParams = new RequestParams();
        if (isLogin) {
            requestParams.add("user_Id", XmBellApp.getInstence().userEntity.getUid());
            requestParams.add("token", XmBellApp.getInstence().userEntity.getToken());
        } else {
            requestParams.add("user_Id", "");
            requestParams.add("token", "");
        }

        requestParams.add("ActionpPrimaryType", ActionpPrimaryType);
        requestParams.add("ActionType", ActionType);

        requestParams.add("column", column);//栏目
        requestParams.add("sub_column", sub_column);//版块
        requestParams.add("keyWords", keyWords);//关键字

        requestParams.add("topic_type", topic_type);
        requestParams.add("topic_id", topic_id);
        requestParams.add("user_IP", GetDeviceInfoUtil.getLocalIpAddress(fxt));//用户ip
        requestParams.add("imei", GetDeviceInfoUtil.getIMEInum(fxt));//imei号
        requestParams.add("device_id", GetDeviceInfoUtil.getUUIDnum(fxt));//设备id号
        requestParams.add("location", GetDeviceInfoUtil.getLngLatmethod());//经纬度
        requestParams.add("client_version", "and_" + Util.getAppVersionName(fxt)); //客户端版本号

        HttpClient client = new HttpClient(fxt) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        };
        client.post(UrlUtility.getCollectUserReadUrl(), requestParams, "", "data");
    }

    /**
     * Sends the same fields as the nine-argument overload plus published_date and title. The
     * ten-argument PVcollect routes here.
     */
    public static void collectUserReadNumNew(Context fxt, boolean isLogin, String topic_type, String topic_id,
                                             String ActionpPrimaryType, String ActionType, String column, String sub_column, String keyWords, String published_date, String title) {

        RequestParams requestParams = new RequestParams();
        if (isLogin) {
            requestParams.add("user_Id", XmBellApp.getInstence().userEntity.getUid());
            requestParams.add("token", XmBellApp.getInstence().userEntity.getToken());
        } else {
            requestParams.add("user_Id", "");
            requestParams.add("token", "");
        }

        requestParams.add("ActionpPrimaryType", ActionpPrimaryType);
        requestParams.add("ActionType", ActionType);

        requestParams.add("column", column);//栏目
        requestParams.add("sub_column", sub_column);//版块
        requestParams.add("keyWords", keyWords);//关键字

        requestParams.add("topic_type", topic_type);
        requestParams.add("topic_id", topic_id);
        requestParams.add("user_IP", GetDeviceInfoUtil.getLocalIpAddress(fxt));//用户ip
        requestParams.add("imei", GetDeviceInfoUtil.getIMEInum(fxt));//imei号
        requestParams.add("device_id", GetDeviceInfoUtil.getUUIDnum(fxt));//设备id号
        requestParams.add("location", GetDeviceInfoUtil.getLngLatmethod());//经纬度
        requestParams.add("client_version", "and_" + Util.getAppVersionName(fxt)); //客户端版本号

        requestParams.add("published_date", published_date);
        requestParams.add("title", title);


        HttpClient client = new HttpClient(fxt) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        };
        client.post(UrlUtility.getCollectUserReadUrl(), requestParams, "", "data");
    }


    /**
     * PV日志
     */
    public static void PVcollect(Context fxt, String topic_type,
                                 String topic_id, String actionpPrimaryType, String actionType,
                                 String column, String sub_column, String keyWords) {

        // Sends nothing while NetUtil reports no connection. Otherwise the current login state
        // decides whether user_Id and token carry the user's values or empty strings.
        if (NetUtil.isNetworkConnected()) {
            if (XmBellApp.isUserLogin()) {
                collectUserReadNumNew(fxt, true, topic_type, topic_id, actionpPrimaryType, actionType, column, sub_column, keyWords);
            } else {
                collectUserReadNumNew(fxt, false, topic_type, topic_id, actionpPrimaryType, actionType, column, sub_column, keyWords);
            }
        }
    }

    /**
     * Uses the same network and login gate as the shorter PVcollect, forwarding published_date and
     * title to the eleven-argument collectUserReadNumNew.
     */
    public static void PVcollect(Context fxt, String topic_type,
                                 String topic_id, String actionpPrimaryType, String actionType,
                                 String column, String sub_column, String keyWords, String published_date, String title) {

        if (NetUtil.isNetworkConnected()) {
            if (XmBellApp.isUserLogin()) {
                collectUserReadNumNew(fxt, true, topic_type, topic_id, actionpPrimaryType, actionType, column, sub_column, keyWords, published_date, title);
            } else {
                collectUserReadNumNew(fxt, false, topic_type, topic_id, actionpPrimaryType, actionType, column, sub_column, keyWords, published_date, title);
            }
        }
    }

    /**
     * 收集互动信息
     *
     * @param type    主题类型 topic_type
     * @param id      新闻id topic_id
     * @param HDinfo  互动信息
     */
    public static void collectHDinfo(Context fxt, boolean isLogin, String type, String id, String HDinfo) {

        // Posts to the same endpoint as the read records. HDinfo has no field of its own and
        // travels inside client_version.
        RequestParams requestParams = new RequestParams();
        if (isLogin) {
            requestParams.add("user_Id", XmBellApp.getInstence().userEntity.getUid());
            requestParams.add("token", XmBellApp.getInstence().userEntity.getToken());
        } else {
            requestParams.add("user_Id", "");
            requestParams.add("token", "");
        }
        requestParams.add("topic_type", type);
        requestParams.add("topic_id", id);
        requestParams.add("user_IP", GetDeviceInfoUtil.getLocalIpAddress(fxt));
        requestParams.add("imei", GetDeviceInfoUtil.getIMEInum(fxt));
        requestParams.add("device_id", GetDeviceInfoUtil.getUUIDnum(fxt));

        requestParams.add("location", GetDeviceInfoUtil.getLngLatmethod() + "," + XmBellApp.getLocation());
        // HDinfo is appended after a semicolon, giving and_<version>;<HDinfo>. Location uses the
        // comma-joined form, as in collectUserReadNum.
        requestParams.add("client_version", "and_" + Util.getAppVersionName(fxt) + ";" + HDinfo); //客户端版本号

        HttpClient client = new HttpClient(fxt) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        };
        client.post(UrlUtility.getCollectUserReadUrl(), requestParams, "", "data");
    }
}
