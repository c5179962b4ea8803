/*
 * Shows the system-notice list from AppSession.inboxMessages in a swipe list. The user can open an
 * entry or swipe it away, and the host InboxActivity's count badge follows the number of entries
 * whose status is "0". initData shows the shared list once. A tap marks the entry read, on the
 * server and locally, before InboxDetailActivity opens. A swipe delete removes the entry locally
 * and asks the server to delete it. When the detail screen returns, onActivityResult either
 * refetches over PhprpcClient or redraws from the session list; the refetch writes the session
 * list and the messages field, then signals handler to redraw and recount.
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
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.InBoxMesBean;
import com.belvaren.xmwb.model.entity.UserEntity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  消息--系统通知
 */

public class SysInfoFragment extends BaseFragment {

    @BindView(R.id.lv_user)
    SwipeMenuListView mLvUser;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.iv_no_messages)
    ImageView mIvNoMessages;
    @BindView(R.id.homepage_subtitle_tv)
    TextView mHomepageSubtitleTv;
    @BindView(R.id.no_message_view)
    View mNoMessageView;
    private InboxListAdapter inboxAdapter;
    /**
     * Set in initViews by casting the host activity, so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    private InboxActivity inboxActivity;
    private Gson gson;
    /**
     * Reset to zero on every badge update and rebuilt from the list passed in.
     */
    private int unreadCount = 0;


    /**
     * initData replaces this with the session list object itself, not a copy, so removals here
     * also change AppSession.inboxMessages.
     */
    private List<InBoxMesBean> messages = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public String getPageName() {
        return SysInfoFragment.class.getSimpleName();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_info;
    }

    @Override
    public void initViews(View view) {
        inboxActivity = (InboxActivity) getActivity();
        gson = new Gson();
    }

    @Override
    public void initData() {
        // May be null; showMessages treats null like an empty list and shows the placeholder.
        messages = AppSession.getInstance().inboxMessages;

        inboxAdapter = new InboxListAdapter(getActivity());
        mLvUser.setAdapter(inboxAdapter);
        mLvUser.setMenuCreator(menuCreator);
        // Both gestures are off, so the list only changes through taps, swipe deletes and
        // detail-screen results.
        mRefresh.setEnableRefresh(false);
        mRefresh.setEnableLoad(false);
        showMessages(messages);
    }

    /**
     * A non-empty list goes to the adapter and shows the list; null or empty hides the list and
     * refresh layout and shows the placeholder without clearing the adapter.
     */
    private void showMessages(List<InBoxMesBean> msg) {
        if (msg != null && msg.size() > 0) {
            inboxAdapter.setData(msg);
            mLvUser.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
        } else {
            mRefresh.setVisibility(View.GONE);
            mLvUser.setVisibility(View.GONE);
            mNoMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mLvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InBoxMesBean msg = (InBoxMesBean) parent.getAdapter().getItem(position);
                if (msg != null) {
                    // The read request is sent first, and the local status flips to "1" without
                    // waiting for the reply.
                    if (msg.getStatus().equals("0")) {
                        // 标记当前消息为已读
                        markMessageRead(msg, "readMessageBox");
                        msg.setStatus("1");
                    }

                    // Redraws so the entry looks read before the detail screen opens; the badge
                    // itself is recounted only when the detail screen returns 2011 or 2012.
                    inboxAdapter.notifyDataSetChanged();
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(getActivity(), InboxDetailActivity.class);
                    detailIntent.putExtra("position", position);
                    detailIntent.putExtra("inbox_detail_msg", msg);
                    // onActivityResult checks only the result code, not this request code.
                    startActivityForResult(detailIntent, 2014);

                }
            }
        });
        mLvUser.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds one delete item to each row, so index is not checked.
                InBoxMesBean msg = (InBoxMesBean) inboxAdapter.getItem(position);
                if (null != msg) {
                    inboxAdapter.removeItem(position);
                    deleteMessage(msg.getId());
                    messages.remove(position);
                    showMessages(messages);

                    // A non-empty remainder is written back and recounted; an empty one hides the
                    // badge and sets the session list to null, so the next initData shows the
                    // placeholder.
                    if (messages != null && messages.size() > 0) {
                        AppSession.getInstance().inboxMessages = messages;
                        updateUnreadBadge(messages);
                    } else {
                        inboxActivity.getSysCountView().setVisibility(View.GONE);
                        AppSession.getInstance().inboxMessages = null;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled return, leaves the list and badge as they
        // are.
        if (resultCode == 2011) {
            // 重新从服务器获取消息列表
            fetchMessages(getActivity());
        } else if (resultCode == 2012) {
            // 按缓存的消息列表刷新列表和未读数
            List<InBoxMesBean> newMessages = AppSession.getInstance().inboxMessages;
            showMessages(newMessages);
            if (newMessages != null && newMessages.size() > 0) {
                updateUnreadBadge(newMessages);
            } else {
                inboxActivity.getSysCountView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts entries with status "0" and shows that number on the badge, or hides the badge at
     * zero. For statuses "0", "1", "0" the badge reads "2"; if all are "1" it is hidden.
     */
    private void updateUnreadBadge(final List<InBoxMesBean> messages) {
        unreadCount = 0;
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the badge view is only touched there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (InBoxMesBean msg : messages) {
                    if (msg.getStatus().equals("0")) {
                        unreadCount++;
                    }
                }

                if (unreadCount == 0) {
                    inboxActivity.getSysCountView().setVisibility(View.GONE);
                } else {
                    inboxActivity.getSysCountView().setVisibility(View.VISIBLE);
                    inboxActivity.getSysCountView().setText(unreadCount + "");
                }
            }
        });
    }

    /**
     * Sends {"id": id} as JSON with action "delMessageBox". Both callbacks are empty, so the local
     * removal stands whatever the server replies.
     */
    private void deleteMessage(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        String url = ApiUrls.regServiceUrl;
        String json = gson.toJson(map);
        String action = "delMessageBox";
        PhprpcClient resp = new PhprpcClient(getActivity()) {

            @Override
            public void onSuccess(String res) {
            }

            @Override
            public void onFailure(String msg) {
            }

        };
        resp.requestAndShow(url, json, action, "");
    }

    /**
     * Gives every row one red swipe item, 90 dp wide, with a white 18-size title.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.RED));
            // set item width
            deleteItem.setWidth(UiUtils.dpToPx(90));
            // set item title
            deleteItem.setTitle("删除");
            // set item title fontsize
            deleteItem.setTitleSize(18);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * 标记消息为已读
     */
    private void markMessageRead(InBoxMesBean msg, String action) {
        // Posts {"id": ...} to the same service URL with the caller's action; a reply is only
        // logged.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", msg.getId());
        PhprpcClient resp = new PhprpcClient(getActivity()) {
            @Override
            public void onSuccess(String json) {
                LogUtils.printAssert("json==" + json);
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        resp.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), action, "");
    }

    /**
     * 获取消息列表
     */
    private void fetchMessages(Activity context) {
        // With no logged-in user no request is sent and the list stays as it is.
        UserEntity user = AppSession.getInstance().user;
        if (user != null) {
            Gson gson = new Gson();
            String json;
            String action = "messageBox";
            String url = ApiUrls.regServiceUrl;
            HashMap<String, String> map = new HashMap<>();
            map.put("XMWBApp_Uid", user.getXMWBApp_Uid());
            // Asks for this user's messages with type "1".
            map.put("type", "1");
            json = gson.toJson(map);
            PhprpcClient resp = new PhprpcClient(context) {
                @Override
                public void onSuccess(String jsonMsg) {
                    // An empty reply changes nothing and sends no handler message.
                    if (!TextUtils.isEmpty(jsonMsg)) {
                        List<InBoxMesBean> msgList = GsonHelper.parseList(jsonMsg, new TypeToken<List<InBoxMesBean>>() {
                        }.getType());
                        AppSession.getInstance().inboxMessages = msgList;
                        messages = msgList;
                        // Hands the redraw to handler instead of touching views in this callback.
                        Message msg2 = new Message();
                        msg2.what = 1;
                        handler.sendMessage(msg2);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.printAssert("msg===" + msg);
                    // Only this failure text is taken as an empty inbox: both lists are cleared
                    // and the placeholder shows. Other failures are just logged.
                    if (msg.equals("暂无信息")) {
                        AppSession.getInstance().inboxMessages = null;
                        messages = null;
                        Message msg2 = new Message();
                        msg2.what = 1;
                        handler.sendMessage(msg2);
                    }
                }

            };
            resp.requestAndShow(url, json, action, "");
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. What 1
     * redraws from the messages field and recounts, or hides the badge when the list is null or
     * empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showMessages(messages);
                    if (messages != null && messages.size() > 0) {
                        updateUnreadBadge(messages);
                    } else {
                        inboxActivity.getSysCountView().setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

}
