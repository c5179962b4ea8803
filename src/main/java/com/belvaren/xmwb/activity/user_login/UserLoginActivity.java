/*
 * Signs a user in with phone and password, or through WeChat, QQ or Weibo. The password path
 * stores encrypted credentials, posts a login request, saves the parsed user and a serialized
 * login record, and finishes with result 805. Each third-party path ends in
 * ThirdPartyLoginUtil.login with a platform number. The WeChat code arrives by broadcast, goes to
 * WxCodeReceiver and then to handler. The QQ token comes through the IUiListener methods fed from
 * onActivityResult, and the Weibo token through WeiboAuthListener.onAuthorized.
 */
package com.belvaren.xmwb.activity.user_login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_password.ForgetPasswordActivity;
import com.belvaren.xmwb.activity.user_register.UserRegisterActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.utils.ApiRequest;
import com.belvaren.xmwb.common.utils.CryptoUtil;
import com.belvaren.xmwb.common.utils.LogUtil;
import com.belvaren.xmwb.common.utils.SerializeUtil;
import com.belvaren.xmwb.common.utils.ThirdPartyLoginUtil;
import com.belvaren.xmwb.common.utils.ToastUtil;
import com.belvaren.xmwb.common.utils.WeiboAuthListener;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.common.entity.LoginBeen;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@AILayout(R.layout.activity_userlogin_new)
public class UserLoginActivity extends AIBaseActivity implements IUiListener {
    // 用户名
    private String userName;
    // 密码
    private String password;
    // 是否有帐号
    private boolean hasAccount;

    // QQ的接口
    private Tencent tencentApi;

    @AIView(R.id.login_input_user)
    private EditText accountInput;
    // 输入密码用
    @AIView(R.id.login_input_pwd)
    private EditText passwordInput;

    // 微信按钮
    @AIView(R.id.fast_login_weixin_btn)
    private ImageButton weixinButton;
    // QQ按钮
    @AIView(R.id.fast_login_qq_btn)
    private ImageButton qqButton;
    // 登录按钮
    @AIView(R.id.login_submit_btn)
    private Button submitButton;

    /*************************** 微信相关变量 *******************************/
    // 微信相关的对象
    private IWXAPI wxApi;
    private boolean wxBack;
    private String wxCode;
    private GoogleApiClient googleClient;
    // 微信回传数据的广播接收器
    private WxCodeReceiver receiver;
    // 是否微信登录
    private boolean isWxLogin;

    /**
     * Registered without a Handler, so onReceive runs on the main thread. It passes the "code"
     * extra to handler as message 1 under the key "wxCode", and handler then starts the WeChat
     * login.
     */
    class WxCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = new Message();
            msg.what = 1;
            String string = intent.getStringExtra("code");
            LogUtil.debug("code2017 received");
            Bundle b = new Bundle();
            b.putString("wxCode", string);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    @Override
    public String getPageName() {
        return UserLoginActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 填入已保存的账号和密码
        accountInput.setText(CryptoUtil.decrypt(UserLoginStore.getAccount(), "YOUR_ENCRYPTION_KEY"));
        passwordInput.setText(CryptoUtil.decrypt(UserLoginStore.getPassword(), "YOUR_ENCRYPTION_KEY"));

        // Initialises the SDK before loginWeibo asks ShareSDK for the SinaWeibo platform.
        MobSDK.init(this);

        hasAccount = getIntent().getBooleanExtra("hasAccount", false);

        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        // registerApp here pairs with unregisterApp in onDestroy, tying the WeChat registration to
        // this activity's lifetime.
        wxApi = WXAPIFactory.createWXAPI(UserLoginActivity.this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        wxCode = getIntent().getStringExtra("code");
        wxBack = getIntent().getBooleanExtra("WXback", false);
        isWxLogin = getIntent().getBooleanExtra("isWXLogin", false);

        // 判断是否安装第三方
        weixinButton.setImageResource(wxApi.isWXAppInstalled() ? R.mipmap.wechat_icon : R.mipmap.wechat_none_icon);
        qqButton.setImageResource(ThirdPartyLoginUtil.isQqInstalled(context) ? R.mipmap.qq_icon : R.mipmap.qq_none_icon);
        // 按钮没有安装时不可点击
        if (!wxApi.isWXAppInstalled()) {
            weixinButton.setClickable(false);
        }
        if (!ThirdPartyLoginUtil.isQqInstalled(context)) {
            qqButton.setClickable(false);
        }

        //*********************** Google App Indexing 客户端 ***********************
        googleClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();

        // initInputWatchers also styles the button once right away, so prefilled credentials show
        // the selected style without any typing.
        initInputWatchers();

        // 如果是微信登录，直接调取接口
        if (isWxLogin) {
            // The auth code for this request comes back later as the "action_from_wx" broadcast,
            // which the receiver registered in onResume turns into a login.
            loginWeixin();
        }
    }

    /**
     * 输入框变化的监听器事件
     */
    private void initInputWatchers() {
        //如果都有输入就显示成绿色的
        updateSubmitButton();

        // Only the password field is watched. The button style is recomputed on password edits, so
        // an account edit shows up on the next password change.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    /**
     * 更新登录按钮的样式
     */
    private void updateSubmitButton() {
        if (isInputFilled()) {
            submitButton.setBackground(this.getResources().getDrawable(R.drawable.btn_submit_selected_shape));
        } else {
            submitButton.setBackground(this.getResources().getDrawable(R.drawable.btn_submit_normal_shape));
        }
    }

    /**
     * 判断输入框是否输入完毕
     */
    private boolean isInputFilled() {
        // Text is trimmed before the check, so input of only spaces counts as empty.
        return !TextUtils.isEmpty(accountInput.getText().toString().trim())
                && !TextUtils.isEmpty(passwordInput.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is created and registered only on the first resume; later resumes return
        // here, so it is never registered twice. onPause leaves it registered, and onDestroy
        // unregisters it.
        if (receiver != null) {
            return;
        }
        receiver = new WxCodeReceiver();
        IntentFilter filter = new IntentFilter();
        // 广播接受者的筛选条件
        filter.addAction("action_from_wx");
        filter.setPriority(600);//广播接受者的优先级
        // On TIRAMISU and later the receiver is registered as RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it. Older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);//注册一个广播接受者
        } else {
            this.registerReceiver(receiver, filter);//注册一个广播接受者
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        wxApi.unregisterApp();

        // The receiver is null if onResume never ran, and unregistering then would throw.
        if (receiver != null) {
            this.unregisterReceiver(receiver);//注销广播
        }
    }

    @Override
    @AIClick({R.id.iv_finish, R.id.login_submit_btn, R.id.fast_login_qq_btn, R.id.fast_login_weixin_btn,
            R.id.fast_login_weibo_btn, R.id.registerview, R.id.forgetpasswordview})
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            //忘记密码
            case R.id.forgetpasswordview:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.iv_finish:
                finish();
                break;
            //验证用户名密码
            case R.id.login_submit_btn:
                // The values are trimmed here, so checkInput sees the same trimmed text that
                // isInputFilled tested.
                userName = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                if (checkInput())
                    loginByPassword(v);
                break;
            //前去注册页面
            case R.id.registerview:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;

            //微信登录
            case R.id.fast_login_weixin_btn:
                loginWeixin();
                break;
            //QQ登录
            case R.id.fast_login_qq_btn:
                loginQq();
                break;
            //微博登录
            case R.id.fast_login_weibo_btn:
                loginWeibo(this);
                break;
            default:
                break;
        }
    }


    /**
     * 微博登录
     */
    private void loginWeibo(final Activity activity) {
        // The method only builds the listener and keeps no reference to it. onAuthorized posts the
        // loading notice to the main looper, so it is shown from the main thread whichever thread
        // calls back. It then passes code and token with 1 and "weibo".
        new WeiboAuthListener(context, ShareSDK.getPlatform(SinaWeibo.NAME)) {
            @Override
            public void onAuthorized(String uid, int sName, String token, String code) {
                LogUtil.debug("weibo-token received");
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.NoticeHelper.builder.showLoading(UserLoginActivity.this, "正在请求...");
                    }
                });
                ThirdPartyLoginUtil.login(activity, context, code, token, 1, "weibo");
            }
        };
    }

    /**
     * 点击QQ登录
     */
    public void loginQq() {
        // Acts as a toggle. With no valid session it starts a QQ login with scope "all" and this
        // activity as listener; with a live session a tap logs out instead.
        if (!tencentApi.isSessionValid()) {
            tencentApi.login(this, "all", this);
        } else {
            tencentApi.logout(this);
        }
    }

    /**
     * 点击微信登录
     */
    public void loginWeixin() {
        // Sends the authorization request with a fixed state string. Nothing returns here; the
        // code comes back through the broadcast.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_third_login";
        wxApi.sendReq(req);
    }

    // 收到微信授权码后登录
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String code = msg.getData().getString("wxCode");
                    ThirdPartyLoginUtil.login(UserLoginActivity.this, context, code, "", 0, "weixin");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void loginByPassword(final View view) {
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", userName);
        map.put("password", password);
        // 保存账号密码的加密串
        UserLoginStore.saveAccount(CryptoUtil.encrypt(userName, "YOUR_ENCRYPTION_KEY"), CryptoUtil.encrypt(password, "YOUR_ENCRYPTION_KEY"));

        // 发送网络请求
        new ApiRequest(UserLoginActivity.this) {
            @Override
            public void onSuccess(final String json) {
                LogUtil.debug("json==" + json);
                UserEntity user = gson.fromJson(json, UserEntity.class);
                // the same reply under the XMWBApp_* names, read by the middle screens as mXmBellApp.loginUser
                AppSession.getInstance().user = gson.fromJson(json, com.belvaren.xmwb.model.entity.UserEntity.class);
                LogUtil.debug("user==" + user);
                // The user is marked as not a third-party login and given the typed name and
                // password before saving. The boolean that saveUser returns, not any status in the
                // reply, decides whether login succeeded.
                user.setXMWBApp_ThirdLogin(false);
                user.setLoginName(userName);
                user.setPassword(password);
                boolean login = UserLoginStore.saveUser(user, "true");

                if (login) {
                    // The record holds the encrypted name and password, the current time in
                    // milliseconds and the raw reply. It is serialized to a string before being
                    // stored.
                    LoginBeen loginBeen = new LoginBeen();
                    loginBeen.setLoginname(CryptoUtil.encrypt(userName, "YOUR_ENCRYPTION_KEY"));
                    loginBeen.setPassword(CryptoUtil.encrypt(password, "YOUR_ENCRYPTION_KEY"));
                    loginBeen.setLastlogintime(System.currentTimeMillis());
                    loginBeen.setLoginSuccessJson(json);
                    String serialLoginBeen = SerializeUtil.serialize(loginBeen);
                    UserLoginStore.saveLoginInfo(serialLoginBeen);

                    // The login is reported with account type ANONYMOUS, using the parsed uid and
                    // username.
                    TCAgent.onLogin(user.getUid(), TDAccount.AccountType.ANONYMOUS, user.getUsername());

                    Intent intent = new Intent();
                    // Result 805 with an empty intent tells the caller the login finished. A
                    // failed save shows a toast and keeps the screen open.
                    setResult(805, intent);
                    finish();
                } else {
                    ToastUtil.show(context, "登录失败", R.mipmap.failed_alert);
                }
            }

            @Override
            public void onFailure(String json) {
                LogUtil.debug("msg==" + json);
                // The request's failure text is shown as is.
                ToastUtil.show(context, json, R.mipmap.failed_alert);
            }
        }.send(AppConstant.XM_USER, gson.toJson(map), "login", "");


    }

    /**
     * Returns true only when both values are non-empty, and shows exactly one toast otherwise.
     * Both empty gives the combined message. An empty userName with password "abc" shows
     * text_input_username and returns false.
     */
    public boolean checkInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
            ToastUtil.show(context, getString(R.string.text_input_username_and_password),
                    R.mipmap.failed_alert);
        } else if (TextUtils
                .isEmpty(userName)) {
            ToastUtil.show(context, getString(R.string.text_input_username),
                    R.mipmap.failed_alert);
        } else if (TextUtils
                .isEmpty(password)) {
            ToastUtil.show(context, getString(R.string.text_input_passwrod),
                    R.mipmap.failed_alert);
        } else {
            flag = true;
        }
        return flag;
    }

    //第三方登录监听
    @Override
    public void onComplete(Object o) {
        // The QQ result is read as an org.json JSONObject. optString yields "" for a missing key,
        // so a missing openid is passed on as "". openId and token go to login with 2 and "qq".
        JSONObject loginResult = (JSONObject) o;
        String token = loginResult.optString("access_token");
        loginResult.optString("expires_in");
        String openId = loginResult.optString("openid");
        LogUtil.debug("access_token received");
        ThirdPartyLoginUtil.login(UserLoginActivity.this, context, openId, token, 2, "qq");
    }

    @Override
    public void onError(UiError uiError) {
        // Authorization errors and cancellations only show a toast; nothing is retried.
        ToastUtil.show(context, "授权获取用户信息失败", R.mipmap.failed_alert);
    }

    @Override
    public void onCancel() {
        ToastUtil.show(context, "取消获取用户信息", R.mipmap.failed_alert);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes are forwarded, passing this activity as the listener for
        // onComplete, onError and onCancel.
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }
}
