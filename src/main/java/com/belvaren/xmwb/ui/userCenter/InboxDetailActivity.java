/*
 * Shows one inbox message handed over in the launching Intent and offers three actions. Back
 * returns result code 2012. Delete fires a server request and at once returns result 2011 carrying
 * the message's list position. For a message mentioning a mute or ban, a button asks
 * LoginPresenter to reload the account state. That answer comes back through onShareDone with code
 * 10, where nested JSON decides between a toast and opening AccountUnusualActivity.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.model.bean.InBoxMesBean;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.util.DateFormatUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情
 */

public class InboxDetailActivity extends BaseActivity implements ShareCallback {

    @BindView(R.id.iv_finish)
    ImageButton mIvFinish;
    @BindView(R.id.tv_inbox_detail_msg)
    TextView mTvInboxDetailMsg;
    @BindView(R.id.tv_inbox_detail_time)
    TextView mTvInboxDetailTime;
    @BindView(R.id.tv_inbox_detail_time_name)
    TextView mTvInboxDetailTimeName;
    @BindView(R.id.tv_inbox_detail_content)
    TextView mTvInboxDetailContent;
    @BindView(R.id.tv_delete_detail)
    TextView mTvDeleteDetail;
    @BindView(R.id.btn_exception_handle)
    Button mBtnExceptionHandle;
    /**
     * Built in initView and used by sendDeleteRequest to turn the parameter map into a JSON
     * string.
     */
    private Gson gson;
    /**
     * List index received from the caller, -1 when the extra is absent; it is sent back unchanged
     * on delete.
     */
    private int position;
    private InBoxMesBean message;

    @Override
    protected BasePresenter createPresenter() {
        return createDetailPresenter();
    }

    @Override
    public String getPageName() {
        return InboxDetailActivity.class.getSimpleName();
    }

    protected LoginPresenter createDetailPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inbox_detail;
    }

    @Override
    public void initView() {
        gson = new Gson();
    }

    @Override
    public void initData() {
        // If the extra is missing, message stays null and the text views keep their layout
        // defaults.
        message = (InBoxMesBean) getIntent().getSerializableExtra("inbox_detail_msg");
        position = getIntent().getIntExtra("position", -1);
        if (null != message) {
            mTvInboxDetailMsg.setText(message.getMessage());
            mTvInboxDetailTime.setText(DateFormatUtils.formatMonthDay(message.getAddtime()));
            mTvInboxDetailContent.setText(message.getContent());
            // The appeal button shows only when the title contains either of two ban-related
            // keywords; for any other message it is hidden.
            if (message.getMessage().contains("禁言") || message.getMessage().contains("禁止")) {
                mBtnExceptionHandle.setVisibility(View.VISIBLE);
            } else {
                mBtnExceptionHandle.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.iv_finish, R.id.tv_delete_detail, R.id.btn_exception_handle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                setResult(2012);
                finish();
                break;
            case R.id.tv_delete_detail:
                // The request does not wait: the result and finish() follow at once, so the caller
                // gets the position whatever the server replies.
                sendDeleteRequest(message, "delMessageBox");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(2011, intent);
                finish();
                break;
            case R.id.btn_exception_handle:
                //查询账号状态,用于异常申诉
                ((LoginPresenter) presenter).reloadForbiddenTime(mCurrentActivity);
                break;
        }
    }

    private void sendDeleteRequest(InBoxMesBean message, String action) {
        final Map<String, String> params = new HashMap<>();
        // Only the message id is sent; Gson turns the map into a one-entry JSON object for the
        // call named by action.
        params.put("id", message.getId());
        // On success the reply is only logged, and a failure is ignored, because the screen is
        // already finishing by then.
        new PhprpcClient(this) {
            @Override
            public void onSuccess(String json) {
                LogUtils.printAssert("json==" + json);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(params), action, "");
    }

    @Override
    public void onShare(String json) {
        //不用实现
    }

    @Override
    public void onShareDone(String json, int code, String type) {
        // Any other code is not an account-status reply, so it is dropped.
        if (code != 10) {
            //只处理获取用户状态的结果
            return;
        }
        JSONObject js = JSONObject.parseObject(json);
        // A status other than 1 ends silently, with no toast and no navigation.
        if (js.getIntValue("status") != 1) {
            return;
        }
        // The outer message field holds a second JSON string, which is parsed again to read the
        // account fields.
        json = js.getString("message");
        JSONObject jsonObject1 = JSONObject.parseObject(json);
        String userStatus = jsonObject1.getString("XMWBApp_Ustatus");//帐户状态 1：正常
        String forbidEndTime = jsonObject1.getString("XMWBApp_Uforbidetime");
        // Traced: status 1 with comment status 1 gives the no-problem toast; status 1 with any
        // other comment status opens AccountUnusualActivity with the ban end time; any other
        // status, including a missing one, opens it with a fixed login-ban text in place of a
        // time.
        if ("1".equals(userStatus)) {
            String comentStatus = jsonObject1.getString("XMWBApp_Ucommentstatus");//1：未禁言
            if ("1".equals(comentStatus)) {
                //账号无异常
                UiUtils.showCustomToast(mCurrentActivity, "您的账号无异常,无需申诉", R.mipmap.succeed_alert);
            } else {
                Intent intent = new Intent(this, AccountUnusualActivity.class);
                intent.putExtra("forbideEndTime", forbidEndTime);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, AccountUnusualActivity.class);
            intent.putExtra("forbideEndTime", "禁止登录");
            startActivity(intent);
            finish();
        }
    }
}
