/*
 * Shows the user's phone number and whether QQ, WeChat and Weibo accounts are bound, and lets the
 * user bind or unbind each one. On start it asks the presenter for the binding list, and the
 * reply, like every other presenter result, comes back through onShareDone with a type code that
 * picks the branch. Binding starts in each platform's SDK: QQ logs in through Tencent with this
 * activity as its IUiListener, WeChat sends a SendAuth request and takes the code through an
 * EventBus WXCode event, and Weibo uses a PlatformAuthorizer callback. Each action label's text
 * doubles as the binding state, and clicks read it to choose between bind and unbind.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.SNSBean;
import com.belvaren.xmwb.model.entity.WXCode;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PlatformAuthorizer;
import com.belvaren.xmwb.util.UiUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号与安全
 */

public class AccountBindActivity extends BaseActivity<LoginPresenter> implements ShareCallback,IUiListener {

    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.tv_bind_phonenum)
    TextView tvBindPhonenum;
    @BindView(R.id.tv_change_bind)
    TextView tvChangeBind;
    @BindView(R.id.tv_bind_QQ)
    TextView tvBindQQ;
    @BindView(R.id.tv_bind_wechat)
    TextView tvBindWechat;
    @BindView(R.id.tv_bind_weibo)
    TextView tvBindWeibo;
    @BindView(R.id.tv_bindQQ_status)
    TextView tvBindQQStatus;
    @BindView(R.id.tv_bindWechat_status)
    TextView tvBindWechatStatus;
    @BindView(R.id.tv_bindWeibo_status)
    TextView tvBindWeiboStatus;
    @BindView(R.id.sv_account_bind)
    ScrollView svAccountBind;

    /**
     * Tencent client created in initData; toggleQQBinding uses it to log in or out with this
     * activity as the listener.
     */
    private Tencent tencent;
    private IWXAPI wxApi;//标识微信授权登录
    /**
     * Platform code of the current login, read once in initData; case 6 of onShareDone compares it
     * with "3", "4" or "5" to tell whether the account being unbound is the one the user is logged
     * in with.
     */
    private String uPlatform;

    @Override
    public String getPageName() {
        return AccountBindActivity.class.getSimpleName();
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    public void initData() {
        //判断当前用户登录的第三方平台
        LogUtils.printTagged("platform", AppSession.getInstance().user.getXMWBApp_Uplatform() + "平台");
        uPlatform = AppSession.getInstance().user.getXMWBApp_Uplatform();

        //初始化手机号及绑定的第三方信息
        presenter.getSnsList(mCurrentActivity);

        // Must exist before any QQ click, because toggleQQBinding calls isSessionValid on it
        // without a null check.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this); //qq授权登录

        // Created and registered here, used by bindWechat and unregistered in onDestroy, so its
        // lifetime matches the activity's.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);//wechat的授权登录
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The action label's current text decides the request: "解绑" (shown when bound) sends an unbind
     * and "绑定" sends a bind. Any other text, such as a layout default that the binding list never
     * replaced, makes the click do nothing.
     */
    @OnClick({R.id.iv_finish, R.id.tv_bind_QQ, R.id.tv_bind_wechat, R.id.tv_bind_weibo, R.id.tv_change_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_bind_QQ:
                //qq解绑
                if (tvBindQQ.getText().equals("解绑")) {
                    // Platform codes passed to unbindSns match the numeric codes that onShareDone
                    // case 6 and case 9 check: 3 is QQ, 4 is WeChat, 5 is Weibo.
                    presenter.unbindSns(mCurrentActivity, 3);
                }else if(tvBindQQ.getText().equals("绑定")){
                    //qq绑定
                    toggleQQBinding();
                }
                break;
            case R.id.tv_bind_wechat:
                //微信解绑
                if (tvBindWechat.getText().equals("解绑")) {
                    presenter.unbindSns(mCurrentActivity, 4);

                }else if (tvBindWechat.getText().equals("绑定")){
                    //微信绑定
                    bindWechat();
                }
                break;
            case R.id.tv_bind_weibo:
                //微博解绑
                if (tvBindWeibo.getText().equals("解绑")) {
                    presenter.unbindSns(mCurrentActivity, 5);

                }else if (tvBindWeibo.getText().equals("绑定")){
                    //微博绑定
                    bindWeibo();
                }
                break;
            case R.id.tv_change_bind:
                //更改手机绑定
                startActivity(new Intent(this, PhoneBindChangeActivity.class));
                break;
        }
    }

    //微信授权成功后获得code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWXSuccessCode(WXCode code) {
        //获取微信授权登陆成功后返回的code
        LogUtils.printAssert("user_login_code received");
        // First WeChat step: only the authorization code is known here, so an empty string goes in
        // the other credential slot, with platform code 4 and name "weixin". The token-based bind
        // happens later, in case 7 of onShareDone.
        presenter.checkSnsBinding(mCurrentActivity, code.getCode(), "", 4, "weixin");

    }

    /**
     * Single sink for presenter results. Type 5 identifies the platform by name ("qq", "weixin",
     * "weibo"). Types 6 and 9 use the numeric codes 3/4/5. Types not listed are ignored.
     */
    @Override
    public void onShareDone(String message, int type, String platform) {
        switch (type) {
            //绑定成功的回调
            case 5:
                if (platform.equals("qq")) {
                    UiUtils.showCustomToast(mCurrentActivity, "绑定成功", R.mipmap.succeed_alert);
                    tvBindQQ.setText("解绑");
                    tvBindQQStatus.setText("已绑定");

                } else if (platform.equals("weixin")) {
                    UiUtils.showCustomToast(mCurrentActivity, "绑定成功", R.mipmap.succeed_alert);
                    tvBindWechat.setText("解绑");
                    tvBindWechatStatus.setText("已绑定");
                } else if (platform.equals("weibo")) {
                    UiUtils.showCustomToast(mCurrentActivity, "绑定成功", R.mipmap.succeed_alert);
                    tvBindWeibo.setText("解绑");
                    tvBindWeiboStatus.setText("已绑定");

                }
                break;
            //解绑的回调
            case 6:
                // The toast shows the server's message as given. Unbinding also resets the pair of
                // labels so the next click starts a bind.
                UiUtils.showCustomToast(mCurrentActivity, message, R.mipmap.succeed_alert);
                if (platform.equals("3")) {
                    // If the account being unbound is the one in use, MainActivity opens with
                    // userloginflag 1. The labels below are reset either way.
                    if (uPlatform.equals("3")) {//当前登录的正是该第三方账号时，解绑后带上登录标识跳转
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("userloginflag", 1);
                        startActivity(intent);
                    }
                    tvBindQQ.setText("绑定");
                    tvBindQQStatus.setText("未绑定");
                } else if (platform.equals("4")) {
                    if (uPlatform.equals("4")) {//当前登录的正是该第三方账号时，解绑后带上登录标识跳转
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("userloginflag", 1);
                        startActivity(intent);
                    }
                    tvBindWechat.setText("绑定");
                    tvBindWechatStatus.setText("未绑定");
                } else if (platform.equals("5")) {
                    if (uPlatform.equals("5")) {//当前登录的正是该第三方账号时，解绑后带上登录标识跳转
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("userloginflag", 1);
                        startActivity(intent);
                    }
                    tvBindWeibo.setText("绑定");
                    tvBindWeiboStatus.setText("未绑定");
                }
                break;

            //微信获取access_token后，用其请求绑定接口
            case 7:
                if (platform.equals("weixin")) {

                    // The outer JSON holds a "message" field that is itself a JSON string, so it
                    // is parsed twice to reach access_token and openid.
                    JSONObject jsonObject = JSONObject.parseObject(message);

                    int status = jsonObject.getIntValue("status");
                    String result = jsonObject.getString("message");

                    JSONObject resultJson = JSONObject.parseObject(result);
                    String accessToken = resultJson.getString("access_token");
                    String openId = resultJson.getString("openid");

                    LogUtils.printTagged("weixinparams",openId);
                    // Argument order here is openId, then accessToken. The Weibo call passes
                    // snsCode first and nickName second.
                    presenter.bindSnsAfterLogin(mCurrentActivity, openId, accessToken, 4, "weixin");
                }
                break;
            //查询手机绑定及第三方绑定接口
            case 9:
                // tvBindPhonenum gets the platform field of the mobile entry, and the code assumes
                // the mobile entry is present.
                SNSBean snsBean = JSONObject.parseObject(message, SNSBean.class);

                //手机号码设置
                tvBindPhonenum.setText(snsBean.getMobile().getPlatform());

                //是否绑定过第三方账号?
                if (snsBean.getSns() != null && snsBean.getSns().size() >= 0) {
                    // Each entry with platform 3, 4 or 5 switches that pair to bound, and other
                    // codes are skipped. A platform missing from the list keeps whatever text the
                    // labels already have, so this case only ever marks accounts as bound.
                    List<SNSBean.Sns> snses = snsBean.getSns();
                    for (int i = 0; i < snses.size(); i++) {
                        LogUtils.printTagged("result", snses.get(i).getPlatform());
                        if ("3".equals(snses.get(i).getPlatform())) {
                            //qq绑定
                            tvBindQQ.setText("解绑");
                            tvBindQQStatus.setText("已绑定");
                        } else if ("4".equals(snses.get(i).getPlatform())) {
                            //微信绑定
                            tvBindWechat.setText("解绑");
                            tvBindWechatStatus.setText("已绑定");
                        } else if ("5".equals(snses.get(i).getPlatform())) {
                            //微博绑定
                            tvBindWeibo.setText("解绑");
                            tvBindWeiboStatus.setText("已绑定");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 绑定qq
     */
    private void toggleQQBinding() {
        // With a valid session a click only logs out and never binds. Only a click made without a
        // session starts login, and its result reaches onComplete, onError or onCancel.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", this);//All，代表所有权限的scope。
        } else {
            tencent.logout(this);
        }
    }

    /**
     * 微信绑定
     */
    private void bindWechat() {
        // Sends the request and returns nothing. The code is picked up by getWXSuccessCode, the
        // WXCode subscriber, and wxApi must already be registered by initData.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_third_login";
        wxApi.sendReq(req);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume, and the only unregister is in onDestroy, so the
        // subscription stays active while the activity is paused.
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initData before the EventBus subscription is dropped.
        wxApi.unregisterApp();
        unregisterEventBus(this);
    }

    @Override
    public void onShare(String message) {
        // Reacts only to these two exact message strings, and any other message is ignored. A
        // network failure also hides the whole scroll view, and nothing in this activity makes it
        // visible again.
        if (message.equals("请检查网络是否可用")) {
            svAccountBind.setVisibility(View.INVISIBLE);
            UiUtils.showCustomToast(this, "请检查网络是否可用", R.mipmap.failed_alert);

        } else if (message.equals("该第三方账号已绑定别的手机号")) {
            UiUtils.showCustomToast(this, "该第三方账号已绑定到别的手机号,不能绑定！", R.mipmap.failed_alert);
        }
    }

    //QQ授权成功返回的值
    @Override
    public void onComplete(Object response) {
        // Treats the QQ response as an org.json object, and optString returns an empty string for
        // any missing key, so a partial response still reaches the bind call. Platform code 3 and
        // name "qq" match the type 5 branch of onShareDone.
        org.json.JSONObject jsonObject = (org.json.JSONObject) response;
        String accessToken = jsonObject.optString("access_token");
        String expiresIn = jsonObject.optString("expires_in");
        String openId = jsonObject.optString("openid");
        LogUtils.printTagged("access_token==", "--" + openId);
        presenter.bindSnsAfterLogin(mCurrentActivity, openId, accessToken, 3, "qq");
    }

    @Override
    public void onError(UiError uiError) {
        UiUtils.showCustomToast(this, "授权获取用户信息失败", R.mipmap.failed_alert);
    }

    @Override
    public void onCancel() {
        UiUtils.showCustomToast(this, "取消获取用户信息", R.mipmap.failed_alert);
    }


    //微博授权结果
    private void bindWeibo() {
        // The authorizer instance is not stored. Its overridden postThirdLogin is where the Weibo
        // result lands, and it forwards snsCode and nickName with platform code 5 and name
        // "weibo".
        new PlatformAuthorizer(UiUtils.getAppContext(), ShareSDK.getPlatform(SinaWeibo.NAME)) {
            @Override
            public void postThirdLogin(String thirdType, int loginType, String nickName, String snsCode) {
                LogUtils.printTagged("weibo-token==", snsCode);
                //发送请求绑定微博的接口
                presenter.bindSnsAfterLogin(mCurrentActivity, snsCode, nickName, 5, "weibo");
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ授权结果交给Tencent SDK处理
        if (requestCode == 11101 || requestCode == 10102) {
            // Hands matching results to the Tencent SDK with this activity as the listener, which
            // is how the QQ login result reaches onComplete.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }
}
