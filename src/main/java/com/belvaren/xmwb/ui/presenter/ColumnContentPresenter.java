/*
 * Loads one page of a channel's article list and reports an article view to a statistics service.
 * Paging requests carry a per-channel timestamp kept in PrefsHelper: the stored value is sent as
 * "tt", and every successful load replaces it with the current time in seconds. Results are parsed
 * into NewsBeanOld items and handed to the NewsListCallback together with the page number, so the
 * view knows which page arrived or failed. The view report sends the column's name, the device id
 * and the user id, and only logs the outcome.
 */
package com.belvaren.xmwb.ui.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.Column;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.NewsListCallback;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.GsonHelper;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnContentPresenter extends BasePresenter<NewsListCallback> {

    /**
     * Holds the timestamp, in seconds, that was last read from or saved to preferences for the
     * channel being loaded.
     */
    private long lastTime;

    public ColumnContentPresenter(NewsListCallback view) {
        super(view);
    }

    public void loadContentList(Activity activity, int pageIndex, final String channel) {
        lastTime = PrefsHelper.getInstance().getLong(channel, 0);
        // A stored value of 0 means the channel has never loaded successfully, so the current time
        // is used. For example, a clock of 1,234,567 ms becomes 1234 seconds.
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis() / 1000;
        }
        // The page size is fixed at 10. The timestamp goes in as a quoted string, so tt 1234 is
        // written as "tt":"1234".
        String requestJson = String.format("{\"perPageCount\":%d,\"currentPage\":%d,\"channel\":\"%s\",\"tt\":\"%s\"}",
                10, pageIndex, channel, lastTime);
        // The page index is copied into a final local so the anonymous callback can pass it back
        // in both outcomes.
        final int page = pageIndex;
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printTagged("RequestMoreData:", result);
                // The new timestamp is saved only on success, so a failed load leaves the
                // channel's stored time unchanged for the next try.
                lastTime = System.currentTimeMillis() / 1000;
                PrefsHelper.getInstance().putLong(channel, lastTime).commit();//保存时间戳
                List<NewsBeanOld> list = new ArrayList<>();
                List<NewsBeanOld> list1 = GsonHelper.parseList(result, new TypeToken<List<NewsBeanOld>>() {
                }.getType());
                list.addAll(list1);
                // An exception thrown by the view while it handles the list is caught and printed,
                // so it does not escape into the client's callback.
                try {
                    view.onNewsLoaded(list, "", page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure only the page number reaches the view, and the message is dropped.
                view.onErrorCode(page);
            }
        }.requestAndShow(ApiUrls.jsonServiceUrl, requestJson, "getContentList",
                "网络不佳");
    }

    /**
     * 上报文章阅读日志
     */
    public void reportViewLog(Activity activity, NewsBeanOld model, int viewPage, Column nodeName) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("XMWBApp_UdeviceId", AppUtils.deviceUuid(activity));
        // The column object supplies its name here; the view log is sent to a separate service
        // from the list request.
        map.put("appnodeName", nodeName.getName());
        map.put("XMWBApp_Uid", AppSession.getUid());
        map.put("contentIndexId", model.getContentIndexId());
        map.put("appViewPage", viewPage);
        map.put("title", model.getTitle());
        LogUtils.printTagged("tttt--", map.toString());
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                // Neither outcome of the view report reaches the view; both are only logged.
                LogUtils.printTagged("旧青禾打开统计提交", result);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printTagged("旧青禾打开统计提交失败", msg);
            }
        }.requestAndShow(ApiUrls.appViewServiceUrl, gson.toJson(map), "addViewLog", "");
    }

}
