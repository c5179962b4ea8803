/*
 * Handles JPush broadcasts by branching on the intent action. Every broadcast first has its extras
 * dumped to the log through buildExtrasString. A received notification has its JSON extra parsed
 * and its title logged. An opened notification starts XMH5WebActivity, either with a plain URL or
 * with a NewsBeanOld that Gson decodes from the extra's content field, and then runs
 * ThirdLoginSync.syncThirdLoginFlag. Registration, rich-push and connection-change broadcasts are
 * only logged, and a JSON or decoding failure is caught and ends its branch without a launch.
 */
package com.belvaren.xmwb.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.userCenter.ThirdLoginSync;
import com.belvaren.xmwb.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras dump runs for every action before any branch, so the whole bundle is logged
        // even for unhandled actions.
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));
        LogUtils.printAssert("regId==" + JPushInterface.getRegistrationID(context));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            handleCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.printTagged("JPush", "[MyReceiver] 接收到推送下来的通知");
            LogUtils.printTagged("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            String type = "";
            JSONObject json_Extra;
            try {
                // If the extra string is absent or not valid JSON, the constructor throws and the
                // outer catch ends this branch with nothing logged.
                json_Extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                try {
                    // A missing type key is swallowed here, which leaves type as the empty string
                    // so that the else branch below logs the title.
                    type = json_Extra.getString("type");
                } catch (Exception e) {
                }
                SimpleDateFormat dfmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dfmat.format(new Date());
                try {
                    LogUtils.printTagged("EXTRA_EXTRA", bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // For type xinmin, the content field holds a JSON document that Gson maps onto
                    // NewsBeanOld. Any other type only has its title logged, and a missing field
                    // ends in the catch that logs the exception message.
                    if ("xinmin".equals(type)) {
                        String content = json_Extra.getString("content");
                        NewsBeanOld xinmei = new Gson().fromJson(content, NewsBeanOld.class);
                        LogUtils.printTagged("JPush新媒体", xinmei.getTitle());

                    } else {
                        String content = json_Extra.getString("title");
                        LogUtils.printTagged("JPush新民", content);
                    }
                } catch (Exception e) {
                    LogUtils.printTagged("Exception", e.getMessage());
                }
            } catch (Exception e) {
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.printTagged("JPush", "[MyReceiver] 用户点击打开了通知");
            LogUtils.printTagged("JPush-->", "[MyReceiver] 用户点击打开了通知");
            Intent i = new Intent();
            // A receiver's context is not an activity, so NEW_TASK is needed to start an activity
            // from it. CLEAR_TOP closes any activities above an existing instance of the target.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("ispush", "true");
            try {
                JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                // getString throws when type is absent, so the URL path runs only for a type that
                // is present but empty. For example, {"type":"","url":"u"} opens page u,
                // {"type":"xinmin","content":"{...}"} opens the decoded news item, and any other
                // type starts nothing.
                String type = extra.getString("type");
                LogUtils.printTagged("EXTRA_EXTRA", bundle.getString(JPushInterface.EXTRA_EXTRA));
                if (type == null || "".equals(type)) {
                    String url = extra.getString("url");
                    if (url != null && !"".equals(url)) {
                        i.setClass(context, XMH5WebActivity.class);
                        i.putExtra("title", "新民");
                        i.putExtra("not_detail_url", url);
                        i.putExtra("not_detail_news", true);
                        context.startActivity(i);
                    }
                } else {
                    if ("xinmin".equals(type)) {
                        String content = extra.getString("content");
                        NewsBeanOld xinmei = new Gson().fromJson(content, NewsBeanOld.class);
                        LogUtils.printTagged("推送2", xinmei.getTitle());
                        i.putExtra("Extra_Name_Info", xinmei);
                        i.setClass(context, XMH5WebActivity.class);
                        context.startActivity(i);
                    }
                }

                // The sync runs whether or not an activity was started, but it is skipped when
                // parsing or decoding above throws.
                new ThirdLoginSync().syncThirdLoginFlag();
            } catch (Exception e) {
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The value defaults to false when the broadcast carries no connection state.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String buildExtrasString(Bundle bundle) {
        // Each extra is read with the getter for its known type: the notification id as int, the
        // connection change as boolean and the rest as strings. A Bundle's getString returns null
        // for a non-string value, so that value prints as null.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key adds one line of the form key:<bundle key>, value:
                    // [<json key> - <value>]. A parse failure is logged, and the remaining extras
                    // are still printed.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
    }
}
