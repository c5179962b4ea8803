/*
 * Runs the account actions (sending an SMS code, registering, binding a mobile, logging out,
 * checking a code and looking up a user) against the same remote service. Each method builds a
 * small map, serializes it to JSON with Gson and hands it to an anonymous PhprpcClient together
 * with a remote method name. Results go back through the ReplyCallback: onReplyPosted receives the
 * raw result with an int code that tells the caller which request answered, and onReplyError
 * receives the failure message. The progress dialog lives in the AppSession singleton, so any
 * method that shows it must dismiss it in both callbacks.
 */
package com.belvaren.xmwb.ui.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.ReplyCallback;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountPresenter extends BasePresenter<ReplyCallback> {

    public AccountPresenter(ReplyCallback view) {
        super(view);
    }

    /**
     * 发送注册、验证码
     */
    public void sendCode(final String mobile, final int type, Activity activity, final CountDownTimer timer) {
        // The progress dialog is shown before the request, and both callbacks dismiss it, so
        // neither outcome leaves it on screen.
        AppSession.getInstance().showProgress(activity, "正在请求...");
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", type);
        // The platform value is always sent as 1, whatever the caller passes.
        map.put("platform", 1);
        LogUtils.printTagged("devggg", gson.toJson(map));

        new PhprpcClient(activity) {

            @Override
            public void onSuccess(String result) {
                LogUtils.printAssert("json==" + result);
                AppSession.getInstance().dismissProgress();
                view.onReplyPosted(result, 1);
                // Both outcomes end the caller's countdown at once: onFinish runs the timer's
                // finish logic directly, and cancel stops any further ticks, so the finish
                // handling runs now rather than when the time runs out.
                timer.onFinish();
                timer.cancel();
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printAssert("msg==" + msg);
                AppSession.getInstance().dismissProgress();
                view.onReplyError(msg);
                timer.onFinish();
                timer.cancel();
            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "pushCode", "");
    }

    /**
     * 注册验证码
     */
    public void register(final String mobile, String code, String psw, String pswr, final View button, Activity activity) {
        // The button stays unclickable while the request is in flight, so a second tap cannot send
        // a duplicate registration; both callbacks make it clickable again.
        button.setClickable(false);
        AppSession.getInstance().showProgress(activity, "正在请求...");
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("smsCode", code);
        map.put("password", psw);
        map.put("repassword", pswr);
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printAssert("json==" + result);
                button.setClickable(true);
                AppSession.getInstance().dismissProgress();
                // A successful registration is also reported to the TCAgent analytics SDK as an
                // anonymous account, keyed by the mobile number.
                TCAgent.onRegister(mobile, TDAccount.AccountType.ANONYMOUS, "青禾用户");
                // Code 2 is also used by bindMobile, so the view cannot tell these two results
                // apart by the code alone.
                view.onReplyPosted(result, 2);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printAssert("msg==" + msg);
                button.setClickable(true);
                AppSession.getInstance().dismissProgress();
                view.onReplyError(msg);
            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "register", "注册失败");
    }

    public void bindMobile(final String mobile, String code, final View button, Activity activity) {
        // With no logged-in user the method does nothing at all: no progress dialog, no request
        // and no callback.
        UserEntity userEntity = AppSession.getInstance().user;
        if (userEntity != null) {
            AppSession.getInstance().showProgress(activity, "正在请求...");
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("smsCode", code);
            // The session user's id goes with the mobile and SMS code, so the server knows which
            // account to bind the number to.
            map.put("XMWBApp_Uid", userEntity.getXMWBApp_Uid());
            new PhprpcClient(activity) {
                @Override
                public void onSuccess(String result) {
                    LogUtils.printAssert("json==" + result);
                    button.setClickable(true);
                    AppSession.getInstance().dismissProgress();
                    view.onReplyPosted(result, 2);
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.printAssert("msg==" + msg);
                    button.setClickable(true);
                    AppSession.getInstance().dismissProgress();
                    view.onReplyError(msg);
                }
            }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "bindMobile", "");
        }

    }

    /**
     * 退出登录
     */
    public void logout(Activity activity) {
        UserEntity user = AppSession.getInstance().user;
        // With no session user, the saved credentials and login state are reset locally and the
        // method returns without a request or any callback.
        if (user == null) {
            UserLoginHelper.saveCredentials("", "");
            UserLoginHelper.clearLoginState();
            return;
        }
        AppSession.getInstance().showProgress(activity, "正在请求...");
        // The map holds only the user id, and LinkedHashMap keeps its keys in insertion order in
        // the JSON.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("XMWBApp_Uid", AppSession.getInstance().user.getXMWBApp_Uid());
        Gson gson = new Gson();
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                AppSession.getInstance().dismissProgress();
                // On success this code only closes the progress dialog and passes the result on
                // with code 3. Unlike the no-user branch, it does not reset local login state
                // here.
                view.onReplyPosted(result, 3);
            }

            @Override
            public void onFailure(String msg) {
                AppSession.getInstance().dismissProgress();
                view.onReplyError(msg);
            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "loginOut", "");
    }

    /**
     * This sends the same checkCode request as verifyCodeWithView but shows no progress dialog and
     * disables no button. Both callbacks still call dismissProgress and report with code 4.
     */
    public void verifyCode(Activity activity, String mobile, String code, int type) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("smsCode", code);
        map.put("type", type);
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printAssert("json==" + result);
                AppSession.getInstance().dismissProgress();
                view.onReplyPosted(result, 4);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printAssert("msg==" + msg);
                AppSession.getInstance().dismissProgress();
                view.onReplyError(msg);
            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "checkCode", "");
    }

    /**
     * The button is disabled, not just made unclickable, and is enabled again in both callbacks.
     * The result is reported with code 4, the same as verifyCode.
     */
    public void verifyCodeWithView(Activity activity, String mobile, String code, int type, final View button) {
        AppSession.getInstance().showProgress(activity, "正在请求...");
        button.setEnabled(false);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("smsCode", code);
        map.put("type", type);
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printAssert("json==" + result);
                AppSession.getInstance().dismissProgress();
                view.onReplyPosted(result, 4);
                button.setEnabled(true);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printAssert("msg==" + msg);
                AppSession.getInstance().dismissProgress();
                button.setEnabled(true);
                view.onReplyError(msg);
            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "checkCode", "");
    }

    /**
     * This uses requestAndExecute instead of requestAndShow, and both overrides call the base
     * client's handler first. A failure is shown as a toast and is never passed to onReplyError,
     * so the view only hears about success, with code 5.
     */
    public void checkUserStatus(final Activity activity, String phoneNum, String code) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phoneNum);
        map.put("smsCode", code);
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                view.onReplyPosted(json, 5);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                UiUtils.showCustomToast(activity, msg, R.mipmap.failed_alert);
            }
        }.requestAndExecute(ApiUrls.regServiceUrl, gson.toJson(map), "checkUserStatus", "");
    }

    /**
     * This looks up whether the mobile is known, with no progress dialog, and reports the result
     * with code 0.
     */
    public void checkUser(String phoneNum, Activity activity) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phoneNum);
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printAssert("json==" + result);
                view.onReplyPosted(result, 0);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printAssert("msg==" + msg);
                view.onReplyError(msg);
            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "checkUser", "");
    }

    /**
     * This calls the same checkUser remote method as checkUser but reports with code 6, so the
     * view can tell the password-reset lookup apart from the ordinary one.
     */
    public void checkUserForReset(String phoneNum, final Activity activity) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phoneNum);
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                LogUtils.printAssert("json==" + result);
                view.onReplyPosted(result, 6);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printAssert("msg==" + msg);
                view.onReplyError(msg);
            }
        }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "checkUser", "");
    }
}
