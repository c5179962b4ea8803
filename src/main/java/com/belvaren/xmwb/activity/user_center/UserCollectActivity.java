/*
 * Lists the signed-in user's saved news items in a swipe-menu list. A swipe "删除" action removes an
 * item, and tapping an item opens it in XMWebViewActivity. setupViews wires the adapter, swipe
 * menu and listeners, then calls loadCollectList, which posts the uid and, on reply, refills the
 * adapter and newsList. cancelCollect sends the delete request for one body id after the row has
 * already been removed locally. A result code of 900 from the opened page triggers a fresh load.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.xm_old.XMWebViewActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.utils.ActivityAnimUtil;
import com.belvaren.xmwb.common.utils.ApiRequest;
import com.belvaren.xmwb.common.utils.JsonUtil;
import com.belvaren.xmwb.common.utils.LogUtil;
import com.belvaren.xmwb.common.utils.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.view.SwipeView.SwipeMenu;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuCreator;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuItem;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户收藏
 */
public class UserCollectActivity extends AIBaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuListView collectList;
    private List<NewsBeanOld> newsList;
    private CollectAdapter adapter;
    private View noMessageView;

    @Override
    public String getPageName() {
        return UserCollectActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collect);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        collectList = (SwipeMenuListView) findViewById(R.id.lv_collect);
        noMessageView = findViewById(R.id.no_message_view);
        // The loading view is inflated once and reused as a list header while a load is pending.
        // It must exist before setupViews, which starts the first load.
        loadingView = View.inflate(this, R.layout.common_loading, null);

        setupViews();
        // 返回键
        findViewById(R.id.left_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置界面
     */
    private void setupViews() {
        // The list must exist before the first load, because the success callback clears it and
        // refills it.
        newsList = new ArrayList<>();
        // 收藏列表
        adapter = new CollectAdapter(this);
        collectList.setAdapter(adapter);
        collectList.setMenuCreator(menuCreator);
        // 禁用顶部上拉刷新和下拉加载
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoad(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setEnableLoad(true);
                // 获取消息数据
                loadCollectList(0, 0);
            }
        });
        collectList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The item comes straight from the adapter. A null item skips both the local
                // removal and the delete request.
                NewsBeanOld bean = (NewsBeanOld) adapter.getItem(position);
                if (bean != null) {
                    // The row disappears at once, without waiting for the reply to the delete
                    // request.
                    adapter.removeItem(position);
                    cancelCollect(mXmBellApp.user.getXMWBApp_Uid(), bean.getBodyid());
                    // Only removing the first row triggers a full reload from the server. Removing
                    // any other row relies on the local removal alone.
                    if (position == 0) {
                        loadCollectList(0, 0);
                    }
                }
            }
        });
        collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read through adapterView's adapter, whose positions include header
                // views, rather than from the adapter field.
                NewsBeanOld old = (NewsBeanOld) adapterView.getAdapter().getItem(position);
                // 加载中的头部视图没有数据
                if (old != null) {
                    // A new bean is built instead of passing the list item. The list item's bodyid
                    // goes into contentBodyId, alongside title, link, image, unixtime and date.
                    // Only these six fields are set on the extra.
                    NewsBeanOld bean = new NewsBeanOld();
                    bean.setContentBodyId(old.getBodyid());
                    bean.setTitle(old.getTitle());
                    bean.setLink(old.getLink());
                    bean.setImage(old.getImage());
                    bean.setUnixtime(old.getUnixtime());
                    bean.setDate(old.getDate());

                    Intent intent = new Intent();
                    intent.putExtra("Extra_Name_Info", bean);
                    intent.setClass(UserCollectActivity.this, XMWebViewActivity.class);
                    // Request code 2000 is not checked on return; onActivityResult looks only at
                    // the result code.
                    startActivityForResult(intent, 2000);
                    ActivityAnimUtil.playEnterAnim(UserCollectActivity.this);
                }
            }
        });

        loadCollectList(0, 0);
    }

    private View loadingView;

    /**
     * 获取收藏的消息列表
     */
    private void loadCollectList(final int start, int count) {

        // The header is added at the start of every load and removed in both callbacks, so it
        // shows only while the request is pending. Only uid is sent.
        collectList.addHeaderView(loadingView);
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", mXmBellApp.user.getXMWBApp_Uid());
        LogUtil.debug("collectlist", map.toString());
        new ApiRequest(UserCollectActivity.this) {

            @Override
            public void onSuccess(String json) {
                collectList.removeHeaderView(loadingView);
                LogUtil.debug("collectlist", json);
                JSONObject jobj = JSONObject.parseObject(json);
                // Status 1 parses "message" as a JSON list of NewsBeanOld. Status -1 means no
                // favourites and clears the list. Any other status only drops the header and
                // leaves the list and indicators as they were.
                int status = jobj.getIntValue("status");
                if (status == 1) {
                    // 解析收藏列表的数据,显示列表
                    List<NewsBeanOld> tempList = JsonUtil.fromJson(jobj.getString("message"), new TypeToken<List<NewsBeanOld>>() {
                    }.getType());
                    // The adapter receives tempList itself, while newsList gets its own copy of
                    // the elements.
                    adapter.setData(tempList);
                    newsList.clear();
                    newsList.addAll(tempList);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                } else if (status == -1) {
                    // 没有收藏
                    List<NewsBeanOld> list = new ArrayList<>();
                    adapter.setData(list);
                    newsList.clear();
                    newsList.addAll(list);

                    // The empty-state view is shown here alongside the now empty adapter.
                    noMessageView.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onFailure(String msg) {
                collectList.removeHeaderView(loadingView);
                LogUtil.debug("collectlist失败", msg);
                // The request's error text is shown with the failure icon. Both indicators are
                // stopped so the layout does not stay in a refreshing or loading state.
                ToastUtil.show(context, msg, R.mipmap.failed_alert);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }

        }.fetch(AppConstant.XM_NEWS, gson.toJson(map), "getCollectList", "");
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(String uid, String bodyid) {
        // Sends uid and bodyid under the "delCollect" method. On success the reply is only logged,
        // its content is not checked, and a success toast follows. The failure callback does
        // nothing.
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("bodyid", bodyid);
        new ApiRequest(UserCollectActivity.this) {

            @Override
            public void onSuccess(String json) {
                LogUtil.debug("initCollectButton", json);
                ToastUtil.show(UserCollectActivity.this, "取消收藏成功", R.mipmap.succeed_alert);
            }

            @Override
            public void onFailure(String msg) {

            }
        }.send(AppConstant.XM_NEWS, gson.toJson(map), "delCollect", "");
    }

    /**
     * Every row gets one menu item: a red, 90dp-wide "删除" button with white size-18 text. Because
     * there is only one item, the click listener can ignore the index.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(UserCollectActivity.this);
            deleteItem.setBackground(new ColorDrawable(Color.RED));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result 900 reloads the list whatever the request code. notifyDataSetChanged runs
        // right away, before the asynchronous reply arrives.
        if (resultCode == 900) {
            // 更新收藏列表
            loadCollectList(0, 0);
            adapter.notifyDataSetChanged();
        }
    }
}
