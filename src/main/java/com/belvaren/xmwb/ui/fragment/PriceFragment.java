/*
 * Shows the inbox message list kept in AppSession inside an InboxActivity. A swipe menu deletes a
 * message, and a tap marks the message read and opens its detail screen. The session's
 * unreadMessages list is the shared state: initData shows it, deletions and reloads write it back,
 * and the detail screen's result code decides whether to refetch or just redisplay. Server calls
 * go through PhprpcClient to regServiceUrl. A reload hands its result to the handler as message 1,
 * which redraws the list and the unread badge on the activity's action count view.
 */
package com.belvaren.xmwb.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.InBoxMesBean;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.ui.adapter.InboxListAdapter;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.userCenter.InboxActivity;
import com.belvaren.xmwb.ui.userCenter.InboxDetailActivity;
import com.belvaren.xmwb.util.GsonHelper;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.SwipeView.SwipeMenu;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuCreator;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuItem;
import com.belvaren.xmwb.view.SwipeView.SwipeMenuListView;
import com.belvaren.xmwb.view.SwipeView.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:消息中心 - 消息列表页面
 */

public class PriceFragment extends BaseFragment {

    @BindView(R.id.lv_user)
    SwipeMenuListView mLvUser;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    private InboxListAdapter adapter;
    /**
     * After initData this is the same list object as AppSession unreadMessages, so removals here
     * change the session list too.
     */
    private List<InBoxMesBean> messages;
    @BindView(R.id.iv_no_messages)
    ImageView mIvNoMessages;
    @BindView(R.id.homepage_subtitle_tv)
    TextView mHomepageSubtitleTv;
    @BindView(R.id.no_message_view)
    View mNoMessageView;
    /**
     * Created in initViews, and deleteMessage and postMessageAction depend on it.
     */
    private Gson gson;
    @Override
    public String getPageName() {
        return PriceFragment.class.getSimpleName();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price_info;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the remote calls are made directly from this fragment.
        return null;
    }

    @Override
    public void initViews(View view) {
        // The host must be an InboxActivity, or this cast throws ClassCastException. Its action
        // count view serves as the unread badge.
        inboxActivity = (InboxActivity) getActivity();
        gson = new Gson();
    }

    @Override
    public void initData() {

        messages = AppSession.getInstance().unreadMessages;
        adapter = new InboxListAdapter(getActivity());
        mLvUser.setAdapter(adapter);
        mLvUser.setMenuCreator(menuCreator);
        // Pull-to-refresh and load-more are both off, so the list changes only through deletes,
        // taps and activity results.
        mRefresh.setEnableRefresh(false);
        mRefresh.setEnableLoad(false);
        showMessages(messages);
    }

    /**
     * Null and empty are treated alike: both hide the list and the refresh layout and show the
     * no-message view.
     */
    private void showMessages(List<InBoxMesBean> messages) {
        if (messages != null && messages.size() > 0) {
            adapter.setData(messages);
            mLvUser.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
        } else {
            mLvUser.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
            mNoMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mLvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the list's own adapter, so position matches the row as
                // shown.
                InBoxMesBean inBoxMesBean = (InBoxMesBean) parent.getAdapter().getItem(position);
                if (inBoxMesBean != null) {
                    // Status "0" counts as unread. The server gets the readMessageBox call, and
                    // the local status becomes "1" at once without waiting for the reply.
                    if (inBoxMesBean.getStatus().equals("0")) {
                        postMessageAction(inBoxMesBean, "readMessageBox");
                        inBoxMesBean.setStatus("1");
                    }
                    adapter.notifyDataSetChanged();
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(getActivity(), InboxDetailActivity.class);
                    detailIntent.putExtra("position", position);
                    detailIntent.putExtra("inbox_detail_msg", inBoxMesBean);
                    // onActivityResult branches only on the result code, not on request code 2014.
                    startActivityForResult(detailIntent, 2014);
                }
            }
        });
        mLvUser.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row leaves the adapter and the local list before the server replies, and the
                // delete's failure callback does nothing.
                InBoxMesBean currentMesg = (InBoxMesBean) adapter.getItem(position);
                if (currentMesg != null) {
                    adapter.removeItem(position);
                    deleteMessage(currentMesg.getId());
                    // Removes the same index from messages, so the adapter and this list must hold
                    // the rows in the same order.
                    messages.remove(position);
                    showMessages(messages);
                    // A remaining list is written back to the session and the badge is recounted.
                    // An emptied list is stored as null and the badge is hidden.
                    if (messages != null && messages.size() > 0) {
                        AppSession.getInstance().unreadMessages = messages;
                        updateUnreadBadge(messages);
                    } else {
                        AppSession.getInstance().unreadMessages = null;
                        inboxActivity.getActionCountView().setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Counts items with status "0" and shows the count on the activity badge, hiding the badge at
     * zero; for example, statuses 0, 1, 0 give a badge of 2. The reset runs on the calling thread
     * while the count runs on the UI thread.
     */
    private void updateUnreadBadge(final List<InBoxMesBean> messages) {
        unreadCount = 0;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (InBoxMesBean m : messages) {
                    if (m.getStatus().equals("0"))
                        unreadCount++;
                }
                if (unreadCount == 0) {
                    inboxActivity.getActionCountView().setVisibility(View.GONE);
                } else {
                    inboxActivity.getActionCountView().setVisibility(View.VISIBLE);
                    inboxActivity.getActionCountView().setText(""+unreadCount);
                }
            }
        });
    }

    private InboxActivity inboxActivity;
    private int unreadCount = 0;

    /**
     * Result 2011 refetches from the server. Result 2012 redisplays the current session list and
     * recounts the badge with no network call. Other codes leave the page as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2011) {
            loadMessages(getActivity());
        } else if (resultCode == 2012) {// 返回来的时候 ，更新未读消息红点
            List<InBoxMesBean> unreadMessages = AppSession.getInstance().unreadMessages;
            showMessages(unreadMessages);
            if (unreadMessages != null && unreadMessages.size() > 0) {
                updateUnreadBadge(unreadMessages);
            } else {
                inboxActivity.getActionCountView().setVisibility(View.GONE);
            }

        }
    }


    /**
     * 删除消息
     */
    private void deleteMessage(String messageID) {
        // Both callbacks are empty, so the row stays removed locally whatever the server answers.
        Map<String, String> params = new HashMap<>();
        params.put("id", messageID);
        new PhprpcClient(getActivity()) {

            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFailure(String msg) {

            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(params),
                "delMessageBox", "");
    }


    /**
     * 提交对消息的操作
     */
    private void postMessageAction(InBoxMesBean message, String aboveString) {
        // The action name becomes the remote method, sent with only the message id.
        Map<String, String> params = new HashMap<>();
        params.put("id", message.getId());
        new PhprpcClient(getActivity()) {
            @Override
            public void onSuccess(String json) {
                LogUtils.printAssert("json==" + json);
            }

            @Override
            public void onFailure(String msg) {

            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(params),
                aboveString, "");
    }

    /**
     * 获取消息
     */
    private void loadMessages(Activity activity) {
        // Does nothing when no user is logged in; otherwise it sends the user id with type "2" to
        // the messageBox call.
        UserEntity user = AppSession.getInstance().user;
        if (user != null) {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<>();
            params.put("XMWBApp_Uid", user.getXMWBApp_Uid());
            params.put("type", "2");

            new PhprpcClient(activity) {
                @Override
                public void onSuccess(String json) {
                    // An empty reply leaves both lists unchanged. Otherwise the session and the
                    // local field both point at the newly parsed list.
                    if (!TextUtils.isEmpty(json)) {
                        List<InBoxMesBean> messages = GsonHelper.parseList(json,
                                new TypeToken<List<InBoxMesBean>>() {
                                }.getType());
                        AppSession.getInstance().unreadMessages = messages;
                        PriceFragment.this.messages = messages;
                        // The redraw is left to the handler, so the views are updated on the
                        // handler's thread rather than inside this callback.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.printAssert("msg===" + msg);
                    // Only this exact server message counts as an empty inbox and clears both
                    // lists. Other failures are only logged, and the old list stays shown.
                    if (msg.equals("暂无信息")) {
                        AppSession.getInstance().unreadMessages = null;
                        PriceFragment.this.messages = null;
                        Message msgg = new Message();
                        msgg.what = 1;
                        handler.sendMessage(msgg);
                    }
                }
            }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(params),
                    "messageBox", "");
        }
    }

    /**
     * Message 1 redraws the list and the badge from the messages field, which loadMessages sets
     * before sending it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showMessages(PriceFragment.this.messages);
                    if (PriceFragment.this.messages != null && PriceFragment.this.messages.size() > 0) {
                        updateUnreadBadge(PriceFragment.this.messages);
                    } else {
                        inboxActivity.getActionCountView().setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };



    // 侧滑删除
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        // Builds a single delete item, so the menu click listener deletes without checking the
        // index.
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.RED));
            // set item width
            openItem.setWidth(UiUtils.dpToPx(90));
            // set item title
            openItem.setTitle("删除");
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(openItem);

        }
    };


}
