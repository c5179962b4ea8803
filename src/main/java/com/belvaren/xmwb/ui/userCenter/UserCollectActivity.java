/*
 * Shows the signed-in user's collected news items in a swipe-menu list, loaded from the JSON
 * service by the user's uid. initData wires the adapter, the per-row delete menu and the click
 * handlers, then makes the first load. loadCollectList replaces the adapter's data on each
 * successful reply. A swipe-delete removes the row locally before cancelCollect asks the server to
 * drop it. Tapping a row opens the item in XMH5WebActivity for a result, and a returned result
 * code of 900 triggers a full reload.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.adapter.CollectListAdapter;
import com.belvaren.xmwb.ui.activity.XMH5WebActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.GsonHelper;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.SwipeView.SwipeMenu;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuCreator;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuItem;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCollectActivity extends BaseActivity {

    @BindView(R.id.left_ibtn)
    ImageButton mLeftIbtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.bottom_line_vi)
    View mBottomLineVi;
    @BindView(R.id.lv_collect)
    SwipeMenuListView mLvCollect;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.iv_no_collect_mes)
    ImageView mIvNoCollectMes;
    @BindView(R.id.homepage_subtitle_tv)
    TextView mHomepageSubtitleTv;
    @BindView(R.id.no_message_view)
    View mNoMessageView;

    /**
     * The adapter holds what the user sees; collectList is cleared and refilled with the same
     * items on every successful load.
     */
    private CollectListAdapter adapter;
    private ArrayList<NewsBeanOld> collectList;

    @Override
    public String getPageName() {
        return UserCollectActivity.class.getSimpleName();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_collect;
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData() {

        collectList = new ArrayList<>();
        adapter = new CollectListAdapter(this);
        mLvCollect.setAdapter(adapter);
        // Every row gets the single delete item built by menuCreator below.
        mLvCollect.setMenuCreator(menuCreator);

        // Both gestures are turned off through these setters, so the list is filled by the
        // explicit loadCollectList calls at the end of this method and in onActivityResult.
        mRefresh.setEnableRefresh(false);
        mRefresh.setEnableLoad(false);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 此处在外部添加获取数据的处理代码
                loadCollectList(0, 0);
            }
        });
        mLvCollect.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int i, SwipeMenu swipeMenu, int i1) {

                // i is the row position. The row is removed from the adapter before the server
                // call, so the list shrinks at once whatever delCollect later returns.
                NewsBeanOld info = (NewsBeanOld) adapter.getItem(i);
                if (null != info) {
                    adapter.removeItem(i);
                    // The uid comes from the global user object, so this relies on a signed-in
                    // user; bodyid identifies the item to drop.
                    cancelCollect(mXmGlobal.user.getXMWBApp_Uid(), info.getBodyid());
                }
            }

        });
        mLvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NewsBeanOld item = (NewsBeanOld) parent.getAdapter().getItem(position);

                // A new NewsBeanOld is built instead of passing the row itself. The row's bodyid
                // goes into contentBodyId, and only title, link, image, unixtime and date are
                // copied across.
                NewsBeanOld info = new NewsBeanOld();
                info.setContentBodyId(item.getBodyid());

                info.setTitle(item.getTitle());
                info.setLink(item.getLink());
                info.setImage(item.getImage());

                info.setUnixtime(item.getUnixtime());
                info.setDate(item.getDate());

                Intent intent = new Intent();
                intent.putExtra("Extra_Name_Info", info);
                intent.setClass(UserCollectActivity.this, XMH5WebActivity.class);
                // Request code 2000 is sent, but onActivityResult checks only the result code, so
                // any child returning 900 causes a reload.
                startActivityForResult(intent, 2000);

                ActivityTransitions.applyForwardTransition(UserCollectActivity.this);
            }
        });
        // First load when the screen opens, with page and flag both 0.
        loadCollectList(0, 0);
    }


    /**
     * Posts the uid as a JSON map to the getCollectList method. Status 1 means message holds the
     * list, and status -1 is treated as an empty collection.
     */
    private void loadCollectList(int page, int flag) {
        Gson gson = new Gson();
        Map<String, String> data = new HashMap<>();
        data.put("uid", mXmGlobal.user.getXMWBApp_Uid());
        LogUtils.printTagged("collectlist", data.toString());
        new PhprpcClient(UserCollectActivity.this) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printTagged("collectlist", result);
                // The reply envelope is read with fastjson, while the list inside message is
                // parsed with Gson through GsonHelper using a List<NewsBeanOld> type token.
                JSONObject jsonObject = JSONObject.parseObject(result);
                int status = jsonObject.getIntValue("status");
                if (status == 1) {
                    List<NewsBeanOld> list = GsonHelper.parseList(jsonObject.getString("message"),
                            new TypeToken<List<NewsBeanOld>>() {
                            }.getType());
                    // The adapter and collectList receive the same items, so both stay in step.
                    adapter.setData(list);
                    collectList.clear();
                    collectList.addAll(list);
                    // Both indicators are stopped here, in the -1 branch and in onFailure, so the
                    // layout does not stay in a loading state after a reply.
                    mRefresh.setRefreshing(false);
                    mRefresh.setLoading(false);
                } else if (status == -1) {
                    // An empty list replaces both copies, and the no-message view is made visible.
                    ArrayList<NewsBeanOld> list = new ArrayList<>();
                    adapter.setData(list);
                    collectList.clear();
                    collectList.addAll(list);
                    mNoMessageView.setVisibility(View.VISIBLE);

                    mRefresh.setRefreshing(false);
                    mRefresh.setLoading(false);
                }
            }

            @Override
            public void onFailure(String result) {
                LogUtils.printTagged("collectlist失败", result);
                // The client's failure text becomes the toast message, shown on
                // BaseActivity.mCurrentActivity.
                UiUtils.showCustomToast(BaseActivity.mCurrentActivity, result, R.mipmap.failed_alert);
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
            }
        }.requestAndExecute(ApiUrls.jsonServiceUrl, gson.toJson(data), "getCollectList", "");

    }

    /**
     * Sends uid and bodyid to the delCollect method through requestAndShow and confirms success
     * with a toast. By the time this runs, the caller has already removed the row from the
     * adapter.
     */
    private void cancelCollect(String uid, String bodyid) {
        Gson gson = new Gson();
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("bodyid", bodyid);
        new PhprpcClient(this) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printTagged("initCollectButton", result);
                UiUtils.showCustomToast(UserCollectActivity.this, "取消收藏成功", R.mipmap.succeed_alert);
            }

            @Override
            public void onFailure(String result) {
            }
        }.requestAndShow(ApiUrls.jsonServiceUrl, gson.toJson(data), "delCollect", "");
    }

    /**
     * Builds the same menu for every row: one red item 90 dp wide with a white title of size 18.
     * Its click arrives in the OnMenuItemClickListener set in initData.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {


            SwipeMenuItem deleteItem = new SwipeMenuItem(UserCollectActivity.this);

            deleteItem.setBackground(new ColorDrawable(Color.RED));
            deleteItem.setWidth(UiUtils.dpToPx(90));
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);

            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * The back button is wired through the generated view binding and closes the screen.
     */
    @OnClick(R.id.left_ibtn)
    public void onViewClicked() {

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // notifyDataSetChanged runs at once, before the asynchronous reload reply arrives, so the
        // reloaded data shows only after the load's setData.
        if (resultCode == 900) {
            loadCollectList(0, 0);
            adapter.notifyDataSetChanged();
        }
    }
}
