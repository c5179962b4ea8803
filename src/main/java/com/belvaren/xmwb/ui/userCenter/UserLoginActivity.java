/*
 * Signs the user in either by phone number and password or through QQ, WeChat or Weibo
 * authorization. The password login and the third-party binding checks are sent through
 * LoginPresenter. onShareDone handles reply strings by type: 3 is parsed as a password login, and
 * 7 as a binding check whose mFlag names the platform. A successful login is saved through
 * UserLoginHelper, reported to TCAgent and closes the screen with result code 805. An unbound
 * third-party account is sent to BindPhoneActivity with its token, openid and platform number. QQ
 * results arrive through the IUiListener methods, and WeChat codes through an EventBus event.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.model.entity.WXCode;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.util.AesUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PlatformAuthorizer;
import com.belvaren.xmwb.util.UiUtils;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements ShareCallback, IUiListener {
    @BindView(R.id.iv_finish)
    ImageButton mIvFinish;
    @BindView(R.id.login_input_user)
    EditText mLoginInputUser;
    @BindView(R.id.login_input_pwd)
    EditText mLoginInputPwd;
    @BindView(R.id.forgetpasswordview)
    TextView mForgetpasswordview;
    @BindView(R.id.login_submit_btn)
    Button mLoginSubmitBtn;
    @BindView(R.id.registerview)
    TextView mRegisterview;
    @BindView(R.id.fast_login_weixin_btn)
    ImageButton mFastLoginWeixinBtn;
    @BindView(R.id.fast_login_qq_btn)
    ImageButton mFastLoginQqBtn;
    @BindView(R.id.fast_login_weibo_btn)
    ImageButton mFastLoginWeiboBtn;
    /**
     * Copied from the inputs on submit. After a successful login they are reused to set the user
     * name and to store the encrypted credentials.
     */
    private String username;
    private String password;
    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * Token and openid from the QQ authorization, kept so that the bind page can receive them if
     * the account is not yet linked.
     */
    private String accessToken;
    private String openId;
    /**
     * Weibo counterparts, filled in postThirdLogin and used by the Weibo bind branch of
     * onShareDone.
     */
    private String weiboAccessToken;
    private String weiboOpenId;

    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    @Override
    public String getPageName() {
        return UserLoginActivity.class.getSimpleName();
    }

    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userlogin_new;
    }

    @Override
    public void initView() {
        // Saved credentials are decrypted with AesUtils and prefilled, so a returning user can
        // submit directly.
        mLoginInputUser.setText(AesUtils.decrypt(UserLoginHelper.getUsername(), "YOUR_AES_KEY_123"));
        mLoginInputPwd.setText(AesUtils.decrypt(UserLoginHelper.getPassword(), "YOUR_AES_KEY_123"));
        MobSDK.init(this);
        // Sets the button style for the prefilled values. After this only password edits re-run
        // it, because the watcher is attached to that field alone.
        updateSubmitButton();
        mLoginInputPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });
    }

    @Override
    public void initData() {
        // The WeChat API object is created and registered here, and onDestroy unregisters it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered only in onDestroy, so WXCode events are
        // received from the first resume until destruction.
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wxApi.unregisterApp();
        unregisterEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Any WXCode posted while registered closes this screen; the code itself is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWXSuccessCode(WXCode code) {
        LogUtils.printAssert("user_login_code==" + code.getCode());
        finish();
    }

    /**
     * Only swaps the background between the selected and normal shapes. The button stays clickable
     * either way, and validateInput does the real check on submit.
     */
    private void updateSubmitButton() {
        if (isInputValid()) {
            mLoginSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
        } else {
            mLoginSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
        }
    }

    /**
     * True only when both fields hold something other than whitespace, since each value is trimmed
     * before the emptiness test.
     */
    private boolean isInputValid() {
        return (!TextUtils.isEmpty(mLoginInputUser.getText().toString().trim())) &&
                (!TextUtils.isEmpty(mLoginInputPwd.getText().toString().trim()));
    }

    /**
     * Checks the username and password fields rather than the views, so onViewClicked must copy
     * them first. When both are empty, only the phone-number message is shown because that branch
     * is tested first.
     */
    public boolean validateInput() {
        boolean result = false;
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            UiUtils.showCustomToast(mCurrentActivity, "手机号码不能为空", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(username)) {
            UiUtils.showCustomToast(mCurrentActivity, "请输入手机号码", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(password)) {
            UiUtils.showCustomToast(mCurrentActivity, "密码不能为空", R.mipmap.failed_alert);
        } else {
            result = true;
        }
        return result;
    }

    @OnClick({R.id.iv_finish, R.id.forgetpasswordview, R.id.login_submit_btn, R.id.registerview, R.id.fast_login_weixin_btn, R.id.fast_login_qq_btn, R.id.fast_login_weibo_btn, R.id.tv_account_unusual})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:

                finish();
                break;
            case R.id.forgetpasswordview:
                startActivity(new Intent(mCurrentActivity, ForgetPWDActivity.class));
                break;
            case R.id.login_submit_btn:
                // The trimmed values are stored before validation, and onPasswordLoginSuccess
                // later reads them from these fields.
                username = mLoginInputUser.getText().toString().trim();
                password = mLoginInputPwd.getText().toString().trim();
                if (validateInput()) {
                    ((LoginPresenter) presenter).login(mCurrentActivity, username, password);
                }
                break;
            case R.id.registerview:
                startActivity(new Intent(mCurrentActivity, UserRegisterActivityNew.class));
                break;
            case R.id.fast_login_weixin_btn:
                // WeChat login needs the client app installed. Without it a toast is shown and no
                // request is sent.
                if (wxApi.isWXAppInstalled()) {
                    loginWithWeixin();
                } else {
                    UiUtils.showCustomToast(this, "请先安装微信客户端", R.mipmap.failed_alert);
                }

                break;
            case R.id.fast_login_qq_btn:
                loginWithQq();
                break;
            case R.id.fast_login_weibo_btn:
                loginWithWeibo();
                break;
            case R.id.tv_account_unusual:
                /*
                 * 点击账号异常
                 */
                startActivity(new Intent(this, AccountUnusualNologinActivity.class));
                break;
        }
    }

    //qq授权回调部分
    @Override
    public void onComplete(Object o) {
        // The QQ SDK delivers an org.json JSONObject. Token and openid are kept in fields and go
        // to the binding check as platform 3 with flag qq, which selects the QQ branch in
        // onShareDone.
        JSONObject json = (JSONObject) o;
        accessToken = json.optString("access_token");
        String expires = json.optString("expires_in");
        openId = json.optString("openid");
        LogUtils.printTagged("access_token==", "--" + openId);
        //qq第三方登陆检查接口
        ((LoginPresenter) presenter).checkSnsBinding(mCurrentActivity, openId, accessToken, 3, "qq");
    }

    @Override
    public void onError(UiError uiError) {
        UiUtils.showCustomToast(this, "授权获取用户信息失败", R.mipmap.failed_alert);
    }

    @Override
    public void onCancel() {
        UiUtils.showCustomToast(this, "取消获取用户信息", R.mipmap.failed_alert);
    }

    /**
     * Sends a WeChat authorization request with the userinfo scope and a fixed state. Nothing
     * comes back here; this screen reacts to the WXCode event instead.
     */
    private void loginWithWeixin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_third_login";
        wxApi.sendReq(req);
    }

    /**
     * With no valid session, the QQ login UI starts with scope all and this activity as listener.
     * With a valid session this tap logs out instead, and no login starts.
     */
    private void loginWithQq() {
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", this);
        } else {
            tencent.logout(this);
        }
    }

    private void loginWithWeibo() {
        // Built with the app context and the Weibo platform. Its postThirdLogin callback stores
        // uid and token for a possible bind page and sends them to the binding check as platform 5
        // with flag weibo.
        new PlatformAuthorizer(UiUtils.getAppContext(), ShareSDK.getPlatform(SinaWeibo.NAME)) {
            @Override
            public void postThirdLogin(String appid, int type, String token, String weiboUid) {
                LogUtils.printTagged("weibo-token==", weiboUid);
                weiboOpenId = weiboUid;
                weiboAccessToken = token;
                ((LoginPresenter) presenter).checkSnsBinding(mCurrentActivity, weiboUid, token, 5, "weibo");
            }

        };
    }

    @Override
    public void onShareDone(String responseStr, int type, String mFlag) {
        LogUtils.printAssert("json-login==" + responseStr);
        // Type 3 goes straight to onPasswordLoginSuccess, type 7 is split by mFlag, and any other
        // type is ignored.
        switch (type) {
            case 3:
                onPasswordLoginSuccess(responseStr);
                break;
            case 7:
                // mFlag.equals is called on the flag itself, so a type 7 reply needs a non-null
                // flag.
                if (mFlag.equals("qq")) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseStr);
                    int status = jsonObject.getIntValue("status");
                    // Status 1 means the account is linked and message holds the user JSON.
                    // Anything else opens the bind page with the token and openid stored in
                    // onComplete and platform 3.
                    if (status == 1) {
                        onThirdLoginSuccess(jsonObject.getString("message"), mFlag);
                    } else {
                        //第三方账号未绑定，跳到绑定页面
                        Intent intent = new Intent(this, BindPhoneActivity.class);
                        intent.putExtra("accesstoken", accessToken);
                        intent.putExtra("openid", openId);
                        intent.putExtra("platform", 3);
                        startActivity(intent);

                    }
                } else if (mFlag.equals("weixin")) {
                    LogUtils.printTagged("json==", "微信：" + responseStr);
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseStr);
                    int status = jsonObject.getIntValue("status");
                    LogUtils.printTagged("weixinparams", status + "ceshi");
                    if (status == 1) {
                        onThirdLoginSuccess(jsonObject.getString("message"), mFlag);
                    } else {
                        //跳转账号绑定界面
                        String wx_msg = jsonObject.getString("message");
                        LogUtils.printTagged("wx_msg", wx_msg + "\n测试");
                        com.alibaba.fastjson.JSONObject intentObject = com.alibaba.fastjson.JSONObject.parseObject(wx_msg);
                        String accessToken = intentObject.getString("access_token");
                        String openId = intentObject.getString("openid");
                        LogUtils.printTagged("weixinparams", "哈哈" + openId);
                        Intent intent = new Intent(this, BindPhoneActivity.class);
                        intent.putExtra("accesstoken", accessToken);
                        intent.putExtra("openid", openId);
                        intent.putExtra("platform", 4);
                        startActivity(intent);
                    }
                } else if (mFlag.equals("weibo")) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseStr);
                    int status = jsonObject.getIntValue("status");

                    if (status == 1) {
                        onThirdLoginSuccess(jsonObject.getString("message"), mFlag);
                    } else {
                        //第三方账号未绑定，跳到绑定页面
                        Intent intent = new Intent(this, BindPhoneActivity.class);
                        // Weibo passes the token and uid stored by postThirdLogin, with platform
                        // 5.
                        intent.putExtra("accesstoken", weiboAccessToken);
                        intent.putExtra("openid", weiboOpenId);
                        intent.putExtra("platform", 5);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onShare(String errorCode) {
        // The error code received here is shown directly as the toast text.
        UiUtils.showCustomToast(this, errorCode, R.mipmap.failed_alert);
    }

    /**
     * Parses the user JSON, marks it as a third-party login and saves it. Only when saveUserEntity
     * returns true is the login record written, the TCAgent login reported with the matching
     * account type, result 805 set and the screen closed. If the save fails, the screen stays open
     * with no message.
     */
    private void onThirdLoginSuccess(String json, String flag) {
        Gson gson = new Gson();
        UserEntity userEntity = gson.fromJson(json, UserEntity.class);
        userEntity.setXMWBApp_ThirdLogin(true);
        if (UserLoginHelper.saveUserEntity(userEntity, "true")) {
            LoginBeen loginBeen = new LoginBeen();
            loginBeen.setLastlogintime(System.currentTimeMillis());
            loginBeen.setLoginSuccessJson(json);
            loginBeen.setType(flag);
            // This record keeps the raw reply and the platform flag but no credentials, unlike the
            // password path.
            UserLoginHelper.saveLoginInfo(gson.toJson(loginBeen));

            if (flag.equals("qq")) {
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.QQ, userEntity.getXMWBApp_UnickName());
            } else if (flag.equals("weibo")) {
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.SINA_WEIBO, userEntity.getXMWBApp_UnickName());
            } else if (flag.equals("weixin")) {
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.WEIXIN, userEntity.getXMWBApp_UnickName());
            }
            setResult(805, new Intent());

            finish();
        }
    }

    /**
     * Follows the same save-then-finish order as onThirdLoginSuccess. Here the entity gets the
     * typed username, and the record keeps the username and password AES-encrypted for initView to
     * decrypt on the next visit. The analytics call reports the account as ANONYMOUS.
     */
    private void onPasswordLoginSuccess(String json) {
        Gson gson = new Gson();
        UserEntity userEntity = gson.fromJson(json, UserEntity.class);
        userEntity.setXMWBApp_ThirdLogin(false);
        userEntity.setXMWBApp_Uname(username);

        if (UserLoginHelper.saveUserEntity(userEntity, "true")) {
            LoginBeen loginBeen = new LoginBeen();
            loginBeen.setLoginname(AesUtils.encrypt(username, "YOUR_AES_KEY_123"));
            loginBeen.setPassword(AesUtils.encrypt(password, "YOUR_AES_KEY_123"));
            loginBeen.setLastlogintime(System.currentTimeMillis());
            loginBeen.setLoginSuccessJson(json);
            UserLoginHelper.saveLoginInfo(gson.toJson(loginBeen));

            TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.ANONYMOUS, userEntity.getXMWBApp_UnickName());
            setResult(805, new Intent());

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes go to Tencent.onActivityResultData, which hands the QQ
        // result to this activity's IUiListener methods.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }
}
