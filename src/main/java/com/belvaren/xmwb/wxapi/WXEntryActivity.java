/*
 * Receives WeChat callback intents through the SDK. Each intent, whether it arrives at creation or
 * when the running instance is reused, goes to handleIntent, which calls back onReq or onResp.
 * Every path ends in finish.
 */
package com.belvaren.xmwb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.entity.WXCode;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.UiUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页面. WeChat opens <package>.wxapi.WXEntryActivity with the answer to a request the app sent. For the
 * sign-in request (SendAuth, sent by MeFragment, UserLoginActivity and AccountBindActivity) a granted answer
 * carries the auth code, which is posted as the EventBus event WXCode to whichever of those screens is listening.
 * The screen shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false when the intent is not a WeChat callback; the activity then
        // closes without waiting for a callback.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent later returns this callback rather than the
        // intent that first created the activity.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers to any other request type fall straight through to finish, with no message
        // shown.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast holds because answers of type COMMAND_SENDAUTH are SendAuth.Resp
                // objects.
                String code = ((SendAuth.Resp) resp).code;
                LogUtils.printAssert("wx_code==" + code);
                // A plain post is not sticky, so a screen that is not registered at this moment
                // never receives the code.
                EventBus.getDefault().post(new WXCode(code));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                UiUtils.showCustomToast(this, "取消获取用户信息", R.mipmap.failed_alert);
            } else {
                UiUtils.showCustomToast(this, "授权获取用户信息失败", R.mipmap.failed_alert);
            }
        }
        finish();
    }
}
