/*
 * Loads the news channel (Column) list from the server by one of three routes and merges it into
 * the list cached as JSON under the SPUtil key TTChannel. Each loader parses the reply into
 * List<Column> and reads the cache with getUserChannel. It then hands both lists to
 * CompareChannel, which writes the result back through saveDataToSP and saveChannelJson. Type 1
 * marks the user's own channels and type 2 the others. Static helpers read, filter, reorder and
 * retype that cached list.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.Column;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ChannelUtil {
    /**
     * Every loadChannelData_ximin and loadChannelData call overwrites this field, and their
     * response handlers read the field rather than the parameter. A slower earlier request
     * therefore reports to the newest caller's callback.
     */
    CallBack mCallBack;
    private static ChannelUtil channelUtil = null;
    /**
     * updateDate_local is the server updateDate saved by the previous loadChannelDataNew run, and
     * updateDate_net is the one just received. When they differ, the cache is rebuilt.
     */
    String updateDate_local;
    String updateDate_net;

    /**
     * Creates the one shared instance on first use. The method is synchronized, so concurrent
     * first calls still get a single object.
     */
    public static synchronized ChannelUtil getInstence() {
        if (channelUtil == null) {
            channelUtil = new ChannelUtil();
        }
        return channelUtil;
    }

    private ChannelUtil() {
    }

    /**
     * Calls the remote method getNavigationBarByAndroid on AppConstant.XM_NEWS. A null or empty
     * reply reports onFailure without touching the cache; otherwise the list is merged through
     * CompareChannel before onSuccess.
     */
    public void loadChannelData_ximin(final Activity mActivity, CallBack callBack) {
        mCallBack = callBack;
        phprpcClient NavigationBarByAndroid = new phprpcClient(mActivity) {
            @Override
            public void onSuccess(String json) {
                boolean isSuccess = false;
                if (json != null && !"".equals(json)) {
                    //将String转换成List<Column>
                    List<Column> list = Util.fromJson(json, new TypeToken<List<Column>>() {
                    }.getType());
                    //缓存的本地频道数据
                    List<Column> local_list = getUserChannel();
                    //与本地频道数据比较并合并
                    CompareChannel(list, local_list, mActivity);
                    isSuccess = true;
                }
                if (mCallBack != null) {
                    if (isSuccess)
                        mCallBack.onSuccess("成功");
                    else mCallBack.onFailure("失败");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (mCallBack != null) {
                    mCallBack.onFailure(errMsg);
                }
            }
        };
        NavigationBarByAndroid.phprpcExecute(AppConstant.XM_NEWS, "",
                "getNavigationBarByAndroid", "");

    }

    /**
     * Follows the same parse, merge and report flow as loadChannelData_ximin, but fetches through
     * bll_getlist from UrlUtility.getHeadLineUrl() and forwards isShowLoading.
     */
    public void loadChannelData(final Activity mActivity, CallBack callBack, boolean isShowLoading) {
        mCallBack = callBack;

        bll_getlist getlistity = new bll_getlist(mActivity) {
            @Override
            public void onSuccess(String json) {
                boolean isSuccess = false;
                if (json != null && !"".equals(json)) {
                    //将String转换成List<Column>
                    List<Column> list = Util.fromJson(json, new TypeToken<List<Column>>() {
                    }.getType());
                    //缓存的本地频道数据
                    List<Column> local_list = getUserChannel();
                    //与本地频道数据比较并合并
                    CompareChannel(list, local_list, mActivity);
                    isSuccess = true;
                }
                if (mCallBack != null) {
                    if (isSuccess)
                        mCallBack.onSuccess("成功");
                    else mCallBack.onFailure("失败");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (mCallBack != null)
                    mCallBack.onFailure(errMsg);
            }
        };
        getlistity.getInfoList(UrlUtility.getHeadLineUrl(), isShowLoading);
    }

    /**
     * The reply carries message, fixed_quantity, updateDate and data. If updateDate changed, the
     * cache is cleared first so CompareChannel rebuilds it in server order; if it is unchanged,
     * the server list is merged into the existing cache.
     */
    public void loadChannelDataNew(final Activity mActivity, final CallBack callBack) {
        updateDate_local = SPUtil.getInstance(mActivity).getString("updateDate");
        // With no stored updateDate, the cache has no known version, so the cached channels are
        // wiped before the request.
        if (TextUtils.isEmpty(updateDate_local)) {
            saveChannelJson("");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AppConstant.Request_Time_Out);
        client.get(UrlUtility.getHeadLineNewUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                LogUtil.a("loadChannelData:", json);
                try {
                    JSONObject resJSON = new JSONObject(json);
                    String message = resJSON.getString("message");
                    String fixed_quantity = resJSON.getString("fixed_quantity");
                    int fixed_num = Integer.parseInt(fixed_quantity);
                    // fixed_num and updateDate are stored before message is checked, so they
                    // change even when message is not success. CompareChannel reads fixed_num back
                    // from SPUtil.
                    SPUtil.getInstance(mActivity).putInt("fixed_num", fixed_num).commit();
                    updateDate_net = resJSON.getString("updateDate");
                    SPUtil.getInstance(mActivity).putString("updateDate", updateDate_net).commit();

                    if ("success".equals(message)) {
                        if (!TextUtils.equals(updateDate_local, updateDate_net)) {
                            // Clearing makes getUserChannel return null. That sends CompareChannel
                            // down its fresh-build branch, which assigns orderId and the fixed_num
                            // type split.
                            saveChannelJson("");
                            updateDate_local = updateDate_net;
                            String data = resJSON.getString("data");
                            if (data != null && !"".equals(data)) {
                                //将String转换成List<Column>
                                List<Column> list = Util.fromJson(data, new TypeToken<List<Column>>() {
                                }.getType());
                                //缓存的本地频道数据
                                List<Column> local_list = getUserChannel();
                                //与本地频道数据比较并合并
                                CompareChannel(list, local_list, mActivity);
                            }
                        } else {
                            String data = resJSON.getString("data");
                            if (data != null && !"".equals(data)) {
                                //将String转换成List<Column>
                                List<Column> list = Util.fromJson(data, new TypeToken<List<Column>>() {
                                }.getType());
                                //缓存的本地频道数据
                                List<Column> local_list = getUserChannel();
                                //与本地频道数据比较并合并
                                CompareChannel(list, local_list, mActivity);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // This call runs after the try, so a missing key or a non-numeric fixed_quantity
                // still ends in onSuccess. The failure handler is empty, so an HTTP failure never
                // reaches callBack.
                callBack.onSuccess("成功");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    public void CompareChannel(List<Column> list, List<Column> local_list, Activity mActivity) {
        // The cache is cleared only when the server list is null or empty and there is no cached
        // list at all.
        if ((list != null && list.size() != 0) || local_list != null) {
            // With an existing cache, locals absent from the server list are dropped and new
            // server channels are appended as type 2; surviving locals keep their type and order.
            // For example, local [A,B,C] with server [B,C,D] becomes [B,C,D] with D as type 2. A
            // null server list removes every local entry and saves an empty list.
            if (local_list != null && local_list.size() != 0) {
                for (int i = 0; i < local_list.size(); i++) {
                    Column channelModel = local_list.get(i);
                    if (!isExists(list, channelModel.getChannel())) {
                        local_list.remove(i);
                        // Steps back so the element that shifted into slot i after removal is
                        // checked too.
                        i--;
                    }
                }
                if (list != null) {
                    for (Column channelModel : list) {
                        if (!isExists(local_list, channelModel.getChannel())) {
                            channelModel.setType(2);
                            local_list.add(channelModel);
                        }
                    }
                }
                saveDataToSP(local_list);
            } else if (list != null) {
                // With no cache, server order becomes orderId 0,1,2,... and the first fixed_num
                // entries become type 1, the rest type 2. With fixed_num 3 and five channels, the
                // types are 1,1,1,2,2.
                int index = 0;
                for (Column column : list) {
                    column.setOrderId(index);
                    int fixed_num = SPUtil.getInstance(mActivity).getInt("fixed_num");
                    if (index < fixed_num) {
                        column.setType(1);
                    } else {
                        column.setType(2);
                    }
                    index++;
                }
                saveDataToSP(list);
            }
        } else {
            saveChannelJson("");
        }
    }

    /**
     * 判断是否频道存在
     */
    public static boolean isExists(List<Column> list, String channel) {
        boolean flag = false;
        // A null list counts as containing nothing. Otherwise the scan stops at the first column
        // whose channel string is equal.
        if (list == null) return false;
        for (Column channelModel : list) {
            if (channelModel.getChannel().equals(channel)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //我的频道是否有变化
    public static boolean myChannelChange(List<Column> orderDBChannelList) {
        // Returns true when either list is null, the sizes differ, or any position holds a
        // different channel. For example, cached type-1 [A,B] against [B,A] gives true; only the
        // same channels in the same order give false.
        boolean listIsChaged = true;
        List<Column> myChannelList = getXMChannel(1);
        //判断数据是否有变化
        if (myChannelList == null || orderDBChannelList == null)
            return listIsChaged;
        if (orderDBChannelList.size() - myChannelList.size() != 0) {
            listIsChaged = true;
        } else {
            listIsChaged = false;
        }
        if (!listIsChaged) {
            for (int i = 0; i < myChannelList.size(); i++) {
                if (!myChannelList.get(i).getChannel().equals(orderDBChannelList.get(i).getChannel())) {
                    return true;
                }
            }
        }
        return listIsChaged;
    }

    /**
     * 保存频道信息的json
     */
    public static void saveChannelJson(final String json) {
        // An empty string acts as a cleared cache, because getUserChannel then returns null.
        // Exceptions are swallowed.
        try {
            SPUtil mySharedPref = SPUtil.getInstance();
            mySharedPref.putString("TTChannel", json);
            mySharedPref.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 获取缓存的频道list
     *
     * @return json字符串
     */
    public static String getChannelJson() {
        String json = "";
        // Falls back to an empty string if reading throws.
        try {
            SPUtil mySharedPref = SPUtil.getInstance();
            json = mySharedPref.getString("TTChannel", "");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 把list转换成string保存到本地
     */
    public static void saveDataToSP(List list) {
        // A null list writes nothing, so the old cache stays; an empty list is saved as [].
        if (list != null) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(list);
            saveChannelJson(jsonStr);
        }
    }

    /**
     * 把用户频道进行排序
     */
    public static void saveDataToSP(List<Column> MyChannel, List<Column> MoreChannel) {
        // Mutates the passed models, and orderId restarts at 0 for each group. MyChannel [A,B] and
        // MoreChannel [C] are saved as A(type 1, order 0), B(type 1, order 1), C(type 2, order 0).
        List<Column> mList = new ArrayList<Column>();
        int index = 0;
        for (Column model : MyChannel) {
            model.setType(1);//设置为myChannel
            model.setOrderId(index++);
            mList.add(model);
        }
        index = 0;
        for (Column model : MoreChannel) {
            model.setType(2);//设置默认的type
            model.setOrderId(index++);
            mList.add(model);
        }
        saveDataToSP(mList);
    }

    /**
     * 设置指定频道的类型
     */
    public static void setColumnType(String channel, int type) {
        // Only the first column with a matching channel changes, and then the whole list is
        // re-saved. No match, or no cache, writes nothing.
        List<Column> list = getUserChannel();
        if (list != null) {
            for (Column ch : list) {
                if (ch.getChannel().equals(channel)) {
                    ch.setType(type);
                    saveDataToSP(list);
                    return;
                }
            }
        }

    }


    /**
     * 获取缓存的频道数据
     */
    public static List getUserChannel() {
        String json = getChannelJson();
        List<Column> list = null;
        // Returns null, not an empty list, when nothing is cached.
        if (json != null && !"".equals(json)) {
            Gson gson = new Gson();
            list = gson.fromJson(json, new TypeToken<List<Column>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Returns null when there is no cache and an empty list when no cached column has that type.
     * myChannelChange relies on the null to report a change.
     */
    public static List getXMChannel(int type) {
        List<Column> channels = new ArrayList<Column>();
        List<Column> list = getUserChannel();
        if (list != null) {
            for (Column ct : list) {
                if (ct.getType() == type) {
                    channels.add(ct);
                }
            }
        } else {
            channels = null;
        }

        return channels;
    }


    public interface CallBack {
        void onFailure(String msg);

        void onSuccess(String messgage);
    }

    //获取大购网
    public static Column getDGW() {
        // Builds a new style-8 column with a fixed name and URL; it is not added to the cache.
        Column column = new Column();
        column.setName("大购网");
        column.setStyle(8);
        column.setUrl("http://www.shop.example/app?app=1");
        return column;
    }

    //获取数字报
    public static Column getSZB() {
        // Style-9 counterpart with channel shuzibao and no URL.
        Column column = new Column();
        column.setName("数字报");
        column.setStyle(9);
        column.setChannel("shuzibao");
        return column;
    }
}
