/*
 * Builds the account tab: it switches between a logged-out and a logged-in header, sends taps on
 * settings items to activities or to LoginPresenter, and runs third-party login through WeChat, QQ
 * and Weibo. Each SDK result (a WXCode event, the QQ onComplete callback, the Weibo postThirdLogin
 * callback) goes to LoginPresenter.checkSnsBinding with a platform type code and tag. The
 * presenter answers through onShareDone, where a type code picks the branch and the tag picks the
 * platform. Tokens saved by the SDK callbacks are read later in onShareDone, and AppSession holds
 * the login flag that every refresh reads. initViews must run initShare before any click or
 * lifecycle call uses wxApi or tencent.
 */
package com.belvaren.xmwb.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.AppUpdater;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.InBoxMesBean;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.model.entity.WXCode;
import com.belvaren.xmwb.ui.activity.UseHelpActivity;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.userCenter.AccountBindActivity;
import com.belvaren.xmwb.ui.userCenter.AccountUnusualActivity;
import com.belvaren.xmwb.ui.userCenter.BindPhoneActivity;
import com.belvaren.xmwb.ui.userCenter.InboxActivity;
import com.belvaren.xmwb.ui.userCenter.ModifyPwdActivityNew;
import com.belvaren.xmwb.ui.userCenter.UserCollectActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.ui.user_setting.CacheManager;
import com.belvaren.xmwb.ui.user_setting.FeedbackActivity;
import com.belvaren.xmwb.ui.user_setting.ModifyNickNameActivity;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.GsonHelper;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PlatformAuthorizer;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.view.MyCustomItem;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's result sink through ShareCallback (onShareDone, onShare) and as the QQ
 * SDK listener through IUiListener (onComplete, onError, onCancel).
 */
public class MeFragment extends BaseFragment implements ShareCallback,IUiListener{
    @Override
    protected BasePresenter createPresenter() {
        // Every cast of presenter to LoginPresenter in this class relies on this override
        // returning one.
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return MeFragment.class.getSimpleName();
    }

    /**
     * Left empty; the screen refreshes in initData, which runs on each onResume.
     */
    @Override
    protected void loadData() {
    }
    @BindView(R.id.clear_cache)
    MyCustomItem mClearCache;
    @BindView(R.id.current_version)
    MyCustomItem mCurrentVersion;
    @BindView(R.id.user_logout)
    Button mUserLogout;
    @BindView(R.id.item_account_bind)
    MyCustomItem mItemAccountBind;
    @BindView(R.id.item_changepwd)
    MyCustomItem mItemChangePWD;
    //更多登录
    @BindView(R.id.more_login_style)
    TextView mMoreLoginStyle;
    //手机登录
    @BindView(R.id.cel_login)
    ImageButton mCelLogin;

    @BindView(R.id.first_login_head)
    LinearLayout mFirstLoginHead;
    @BindView(R.id.login_success_head)
    View login_success_head;

    @BindView(R.id.user_name_id)
    TextView mUserNameId;


    @BindView(R.id.jpush_notice)
    MyCustomItem mJpushNotice;
    @BindView(R.id.item_help)
    MyCustomItem mItemHelp;
    @BindView(R.id.item_fav)
    MyCustomItem mItemFav;
    @BindView(R.id.item_advice)
    MyCustomItem mItemAdvice;
    @BindView(R.id.item_account_error)
    MyCustomItem getmItemAccountError;

    @BindView(R.id.tv_inbox_count)
    TextView mTvInboxCount;

    /**
     * Recounted from zero on every inbox result in onShareDone case 2, and shown as the badge in
     * mTvInboxCount.
     */
    private int inboxUnreadCount = 0;

    private List<InBoxMesBean> messages = new ArrayList<>();


    //一键登录
    private IWXAPI wxApi;
    /**
     * Created in initShare; qqLogin checks its session to choose between login and logout.
     */
    private Tencent tencent;

    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }



    @Override
    public void initViews(View view) {
        try {
            // Wrapped so that a failed cache-size lookup only leaves the item text unchanged and
            // the rest of initViews still runs.
            mClearCache.get_tip_content().setText(CacheManager.getCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a version name of 3.2.0 is shown as "V3.2.0".
        mCurrentVersion.get_tip_content().setText("V" + UiUtils.getVersionName(getContext()));
        // The push item takes its initial state from the session flag, then applyJpushState
        // applies it.
        mJpushNotice.setInitJpushState(AppSession.getInstance().pushEnabled);
        mJpushNotice.applyJpushState();
        // Must run here, because the click handlers and onDestroy call wxApi and tencent without
        // creating them.
        initShare();
    }

    @Override
    public void initData() {
        // Returns early while detached, since updateLoginUi and the presenter calls need the host
        // activity.
        if(getActivity() == null){
            return;
        }
        updateLoginUi(AppSession.isLoggedIn(), mFirstLoginHead, login_success_head, mUserNameId);
        // The inbox fetch runs only for a logged-in user; its result returns as onShareDone case 2
        // and fills the unread badge.
        if (AppSession.isLoggedIn()) {
            ((LoginPresenter) presenter).getMessageBox(getActivity());
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume lets the WXCode event from WeChat authorization reach
        // onEvent; case 10 unregisters before leaving, and the next resume registers again.
        registerEventBus(this);
        // Re-running initData here refreshes the header after returning from login, logout or
        // nickname screens.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WeChat registration made in initShare.
        wxApi.unregisterApp();
        unregistterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXCode wxCode) {
        // The WeChat authorization code is sent with an empty token, type 4 and tag "weixin"; the
        // case 7 branch of onShareDone reads the reply for that tag.
        LogUtils.printAssert("code==" + wxCode.getCode());
        ((LoginPresenter) presenter).checkSnsBinding(getActivity(), wxCode.getCode(), "", 4, "weixin");
    }

    /**
     * Posts to the UI thread so any caller can use it. With logged true it shows the password,
     * bind and account-error items, the logged-in header and the logout button, hides the
     * logged-out header, and disables the phone and more-login entries; with false it reverses
     * each of these.
     */
    private void updateLoginUi(final boolean logged, final View not_login_head, final View login_head, final TextView txt_user_name) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mItemChangePWD.setVisibility(logged ? View.VISIBLE : View.GONE);
                mItemAccountBind.setVisibility(logged ? View.VISIBLE : View.GONE);
                getmItemAccountError.setVisibility(logged ? View.VISIBLE : View.GONE);
                not_login_head.setVisibility(logged ? View.GONE : View.VISIBLE);
                login_head.setVisibility(logged ? View.VISIBLE : View.GONE);
                login_head.setEnabled(logged);
                not_login_head.setEnabled(!logged);
                mCelLogin.setEnabled(!logged);
                mMoreLoginStyle.setEnabled(!logged);
                mUserLogout.setVisibility(logged? View.VISIBLE : View.GONE);
                // The name is set only when logged in; on logout the old text stays but sits in
                // the hidden header.
                if (logged) setUserName(txt_user_name);
            }
        });
    }

    private void setUserName(TextView txt_user_name) {
        txt_user_name.setText(AppSession.getNickname());
    }


    /**
     * The switch below compares view ids with R.id constants, so a view reaches this method only
     * if its id is in this list, and a case whose id is missing here never runs.
     */
    @OnClick({2131624290, 2131624291, 2131624350, 2131624293, 2131624298, 2131624299, 2131624300, 2131624301,
            2131624302, 2131624292, 2131624349, 2131624294, 2131624351, 2131624352, 2131624295, 2131624296, 2131624215,
            2131624214, 2131624216})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //一键登录
            case R.id.fast_login_weixin_btn:
                //微信登录
                if (!wxApi.isWXAppInstalled()) {
                    UiUtils.showCustomToast(getActivity(), "请先安装微信客户端", R.mipmap.failed_alert);
                } else {
                    weixinLogin();
                }
                break;
            case R.id.fast_login_qq_btn:
                //qq登录
                qqLogin();
                break;
            case R.id.fast_login_weibo_btn:
                //微博登录
                weiboLogin();
                break;
            case R.id.more_login_style:
                openLoginActivity();
                break;
            case R.id.cel_login:
                openLoginActivity();
                break;
            // Favourites, advice and the like entry all need login; without it each opens the
            // login screen instead.
            case R.id.item_fav:
                if (AppSession.isLoggedIn()) {
                    startActivityWithExtra(UserCollectActivity.class, null, null);
                } else {
                    startActivityWithExtra(UserLoginActivity.class, null, null);
                }
                break;
            case R.id.item_changepwd:
                startActivityWithExtra(ModifyPwdActivityNew.class, null, null);
                break;
            case R.id.item_account_bind:
                ((LoginPresenter) presenter).reloadForbiddenTime(activity);
                break;
            case R.id.item_account_error:
                ((LoginPresenter) presenter).loadForbiddenTime(activity);
                break;
            case R.id.clear_cache:
                ((LoginPresenter) presenter).showClearCacheDialog(mClearCache, activity);
                break;
            case R.id.item_help:
                // The help page is told which page to load through the "url_style" extra.
                Intent intent = new Intent(activity, UseHelpActivity.class);
                intent.putExtra("url_style", "use_help_url");
                activity.startActivity(intent);
                ActivityTransitions.applyForwardTransition(activity);
                break;
            case R.id.item_advice:
                if (AppSession.isLoggedIn()) {
                    startActivityWithExtra(FeedbackActivity.class, null, null);
                } else {
                    startActivityWithExtra(UserLoginActivity.class, null, null);
                }
                break;
            case R.id.current_version:
                // Passing true to checkUpdate starts the version check for this explicit tap on
                // the version item.
                AppUpdater appUpdater = new AppUpdater(activity);
                appUpdater.checkUpdate(true);
                break;
            case R.id.user_logout:
                ((LoginPresenter) presenter).logout(activity);
                break;
            // Tapping either the nickname row or the name text opens the nickname editor.
            case R.id.ll_edit_nickname:
            case R.id.user_name_id:
                startActivity(new Intent(activity, ModifyNickNameActivity.class));
                break;
            case R.id.tv_user_like:
                if (AppSession.isLoggedIn()) {
                    startActivityWithExtra(UserCollectActivity.class, null, null);
                } else {
                    startActivityWithExtra(UserLoginActivity.class, null, null);
                }
                break;
            case R.id.tv_user_inbox:
                startActivityWithExtra(InboxActivity.class, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Every call in this class passes null for both the key and the value, so only the target
     * class matters; the forward transition is applied after the start.
     */
    private void startActivityWithExtra(Class<?> cls, String nameKey, String value) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        intent.putExtra(nameKey, value);
        activity.startActivity(intent);
        ActivityTransitions.applyForwardTransition(getActivity());
    }

    public void openLoginActivity() {
        //登录界面
        Intent intent = new Intent();
        intent.setClass(activity, UserLoginActivity.class);
        // Started from the host activity with request code 2000; onActivityResult refreshes the
        // screen for result codes 805 and 806.
        activity.startActivityForResult(intent, 2000);
        ActivityTransitions.applyForwardTransition(getActivity());
    }

    //注册微信
    private void initShare() {
        // MobSDK is initialized before weiboLogin asks ShareSDK for the Weibo platform; the QQ and
        // WeChat clients are created in the same step.
        MobSDK.init(getActivity());
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        //微信一键登录
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void qqLogin() {
        // A tap starts QQ login with scope "all" and this fragment as listener only when no valid
        // session exists; with a valid session the same tap logs out of QQ instead.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", this);
        } else {
            //qq退出登录
            tencent.logout(activity);
        }


    }

    private void weixinLogin() {
        // The authorization request asks for the user-info scope; the resulting code comes back as
        // a WXCode event handled by onEvent.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_third_login";
        wxApi.sendReq(req);
    }

    private void weiboLogin() {
        // The anonymous PlatformAuthorizer reports a finished Weibo login through postThirdLogin.
        // There uid is stored in weiboToken and token in weiboTokenSecret, and case 7 later sends
        // them to BindPhoneActivity as "openid" and "accesstoken".
        new PlatformAuthorizer(activity, ShareSDK.getPlatform(SinaWeibo.NAME)) {

            @Override
            public void postThirdLogin(String nickname, int gender, String token, String uid) {
                LogUtils.printTagged("weibo-token==", uid);
                weiboToken = uid;
                weiboTokenSecret = token;
                ((LoginPresenter) presenter).checkSnsBinding(getActivity(),uid, token, 5, "weibo");
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 805 and 806 both just refresh the login UI and inbox.
        if (resultCode == 805) {
            initData();
        } else if (resultCode == 806) {
            initData();
        }

        // hand Tencent results back to the QQ SDK
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }

    }

    //退出登录
    public void logout() {
        // Order matters: login state is cleared first so initData draws the logged-out header,
        // then the saved credentials are blanked; onShareDone case 4 repeats this sequence.
        UserLoginHelper.clearLoginState();
        initData();
        UserLoginHelper.saveCredentials("","");
    }


    /**
     * accessToken and openId are filled by the QQ onComplete callback and read by the "qq" branch
     * of case 7 when the account still needs a phone binding.
     */
    private String accessToken;
    private String openId;
    private String weiboToken;
    private String weiboTokenSecret;


    @Override
    public void onShareDone(String snsRet, int type, String backtype) {
        // The type code matches the code given to the presenter call (3, 4 or 5 for login checks),
        // and backtype carries the platform tag passed with it.
        switch (type) {
            case 2:
                // 收件箱消息列表
                if (messages != null||messages.size() > 0) {
                    messages.clear();
                }

                // The list is parsed on the calling thread; sorting and counting run in the posted
                // runnable.
                final List<InBoxMesBean> parsedMessages = GsonHelper.parseList(snsRet, new TypeToken<List<InBoxMesBean>>() {
                }.getType());

                List<InBoxMesBean> inboxMessages = new ArrayList<>();
                List<InBoxMesBean> unreadMessages = new ArrayList<>();
                // Reset before counting. For example, three messages with status "0", "1", "0"
                // leave the count at 2 and show a badge reading "2"; a count of 0 hides the badge.
                inboxUnreadCount = 0;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (InBoxMesBean messageBean : parsedMessages) {
                            // Type "1" goes to inboxMessages and type "2" to unreadMessages;
                            // messages of any other type are dropped from both lists but still
                            // counted when their status is "0".
                            if (messageBean.getType().equals("1")) {
                                inboxMessages.add(messageBean);
                            } else if (messageBean.getType().equals("2")) {
                                unreadMessages.add(messageBean);
                            }
                            if (messageBean.getStatus().equals("0")) {
                                inboxUnreadCount++;
                            }
                        }

                        if (inboxUnreadCount > 0) {
                            mTvInboxCount.setText("" + inboxUnreadCount);
                            mTvInboxCount.setVisibility(View.VISIBLE);
                        } else {
                            mTvInboxCount.setVisibility(View.GONE);
                        }

                    }
                });

                // AppSession keeps the same list objects that the posted runnable fills.
                AppSession.getInstance().inboxMessages = inboxMessages;
                AppSession.getInstance().unreadMessages = unreadMessages;
                break;

            // The logout reply repeats the steps of logout() and then shows the server text as a
            // success toast.
            case 4://退出登录
                LogUtils.printAssert("logout-json==" + snsRet);
                UserLoginHelper.clearLoginState();
                initData();
                UserLoginHelper.saveCredentials("","");
                UiUtils.showCustomToast(activity, snsRet, R.mipmap.succeed_alert);

                break;
            case 5: {
                // When status is 1 and both the account status and the comment status are "1", a
                // no-problem toast appears. With only the account status "1",
                // AccountUnusualActivity gets the forbid end time from the reply; with any other
                // account status it gets a fixed text. Any other top-level status does nothing.
                JSONObject objBind_weibo = JSONObject.parseObject(snsRet);
                if (objBind_weibo.getIntValue("status") == 1) {
                    JSONObject objBindWeiboMessage = JSONObject.parseObject(objBind_weibo.getString("message"));
                    String XMWBApp_UstatusWeibo = objBindWeiboMessage.getString("XMWBApp_Ustatus");
                    String XMWBApp_UforbideBindWeibo = objBindWeiboMessage.getString("XMWBApp_Uforbidetime");
                    if ("1".equals(XMWBApp_UstatusWeibo)) {
                        String XMWBApp_UcommentstatusWeibo = objBindWeiboMessage.getString("XMWBApp_Ucommentstatus");
                        if ("1".equals(XMWBApp_UcommentstatusWeibo)) {
                            UiUtils.showCustomToast(getActivity(), "您的账号无异常", R.mipmap.succeed_alert);
                        } else {
                            Intent intent_weibo = new Intent(getActivity(), AccountUnusualActivity.class);
                            intent_weibo.putExtra("forbideEndTime", XMWBApp_UforbideBindWeibo);
                            startActivity(intent_weibo);
                        }
                    } else {
                        Intent intent_weibo = new Intent(getActivity(), AccountUnusualActivity.class);
                        intent_weibo.putExtra("forbideEndTime", "禁止登录");
                        startActivity(intent_weibo);
                    }
                }

                break;
            }
            case 7:
                // For each platform, status 1 means the third-party account is already bound and
                // the "message" JSON is the user record. Otherwise BindPhoneActivity opens with
                // the token, the open id and the same platform number given to checkSnsBinding (3
                // QQ, 4 WeChat, 5 Weibo).
                if (backtype.equals("qq")) {
                    JSONObject objBind_qq = JSONObject.parseObject(snsRet);
                    if (objBind_qq.getIntValue("status") == 1) {
                        handleLoginSuccess(objBind_qq.getString("message"), backtype);
                    } else {
                        Intent intent_qq = new Intent(activity, BindPhoneActivity.class);
                        intent_qq.putExtra("accesstoken", accessToken);
                        intent_qq.putExtra("openid", openId);
                        intent_qq.putExtra("platform", 3);
                        startActivity(intent_qq);
                    }

                } else if (backtype.equals("weixin")) {
                    JSONObject objBind_weixin = JSONObject.parseObject(snsRet);
                    int errorCode_weixin = objBind_weixin.getIntValue("status");
                    LogUtils.printTagged("weixinparams", errorCode_weixin + "ceshi");
                    if (errorCode_weixin == 1) {
                        handleLoginSuccess(objBind_weixin.getString("message"), backtype);
                    } else {
                        // For WeChat the token and openid come from the reply itself, because this
                        // fragment holds only the authorization code.
                        JSONObject weixinMes = JSONObject.parseObject(objBind_weixin.getString("message"));
                        String accesstoken_weixin = weixinMes.getString("access_token");
                        String openid_weixin = weixinMes.getString("openid");
                        LogUtils.printTagged("weixinparams", openid_weixin);
                        Intent intent_weixin = new Intent(activity, BindPhoneActivity.class);
                        intent_weixin.putExtra("accesstoken", accesstoken_weixin);
                        intent_weixin.putExtra("openid", openid_weixin);
                        intent_weixin.putExtra("platform", 4);
                        startActivity(intent_weixin);
                    }

                } else if (backtype.equals("weibo")) {
                    //微博
                    JSONObject objBind_weibo = JSONObject.parseObject(snsRet);
                    if (objBind_weibo.getIntValue("status") == 1) {
                        handleLoginSuccess(objBind_weibo.getString("message"), backtype);
                    } else {
                        Intent intent_weibo = new Intent(activity, BindPhoneActivity.class);
                        intent_weibo.putExtra("accesstoken", weiboTokenSecret);
                        intent_weibo.putExtra("openid", weiboToken);
                        intent_weibo.putExtra("platform", 5);
                        startActivity(intent_weibo);
                    }
                }
                break;
            case 10://账号状态正常时打开账号绑定
                // Opens account binding only when status is 1 and the account status is not "-1";
                // a banned account gets a failure toast, and any other status does nothing.
                JSONObject object10 = JSONObject.parseObject(snsRet);
                if (object10.getIntValue("status") == 1) {
                    JSONObject dataJson = JSONObject.parseObject(object10.getString("message"));
                    String XMWBApp_Ustatus = dataJson.getString("XMWBApp_Ustatus");
                    if ("-1".equals(XMWBApp_Ustatus)) {
                        UiUtils.showCustomToast(activity, "该账号被禁止登录，无法操作", R.mipmap.failed_alert);
                    } else {
                        // The event bus is released before leaving; onResume registers it again on
                        // return. The result uses request code 2001.
                        unregistterEventBus(this);
                        startActivityForResult(new Intent(activity, AccountBindActivity.class), 2001);
                    }
                }
                break;
        }

    }

    //登陆成功后处理
    private void handleLoginSuccess(String snsRet, String backType) {
        Gson gson = new Gson();
        UserEntity userEntity = gson.fromJson(snsRet, UserEntity.class);
        userEntity.setXMWBApp_ThirdLogin(true);
        boolean isSuccess = UserLoginHelper.saveUserEntity(userEntity, "true");
        if (isSuccess) {
            LoginBeen loginBeen = new LoginBeen();
            loginBeen.setLastlogintime(System.currentTimeMillis());
            loginBeen.setLoginSuccessJson(snsRet);
            loginBeen.setType(backType);
            UserLoginHelper.saveLoginInfo(gson.toJson(loginBeen));
            initData();
            if (backType.equals("qq")) {
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.QQ, userEntity.getXMWBApp_UnickName());
            } else if (backType.equals("weibo")) {
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.SINA_WEIBO, userEntity.getXMWBApp_UnickName());
            } else if (backType.equals("weixin")) {
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.WEIXIN, userEntity.getXMWBApp_UnickName());
            }
        }
    }


    @Override
    public void onShare(String data) {
        LogUtils.printAssert("msg==+msg" + data);
        if(data.equals("暂无信息")){
        mTvInboxCount.setVisibility(View.GONE);
        }else{
        UiUtils.showCustomToast(activity, data, R.mipmap.failed_alert);
        }
    }
    @Override
    public void onComplete(Object response) {//登陆成功调用

        org.json.JSONObject obj = (org.json.JSONObject) response;
        accessToken = obj.optString("access_token");
        String expires = obj.optString("expires_in");
        openId = obj.optString("openid");
        LogUtils.printTagged("access_token==", "--" + openId);
        ((LoginPresenter) presenter).checkSnsBinding( activity, openId, accessToken, 3, "qq");
    }

    /**
     * QQ login errors leave the screen unchanged.
     */
    @Override
    public void onError(UiError uiError) {

    }

    /**
     * A cancelled QQ login also leaves the screen unchanged.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
