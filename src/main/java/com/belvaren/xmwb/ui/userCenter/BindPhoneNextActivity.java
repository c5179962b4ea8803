/*
 * Offers two choices after the bind flow has found that the entered phone is already bound,
 * showing that phone. It receives the phone, credentials, platform code and SMS code as intent
 * extras from BindPhoneActivity. Continuing registers the third-party account with those values.
 * Choosing a new number reopens BindPhoneActivity with the credentials only. Presenter results of
 * type 3, 4 or 5 save the login, record it with TCAgent and open MainActivity.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

public class BindPhoneNextActivity extends BaseActivity<LoginPresenter> implements ShareCallback,IUiListener{
    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.tv_phoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.bind_phone_continue_btn)
    Button bindPhoneContinueBtn;
    @BindView(R.id.input_phone_new_btn)
    Button inputPhoneNewBtn;
    @BindView(R.id.bottom_line_vi)
    View bottomLineVi;

    /**
     * Values carried over from BindPhoneActivity; smsCode is reused here without being entered
     * again.
     */
    private String phone,openId,accessToken,smsCode;
    private int platform;
    @Override
    protected LoginPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return BindPhoneNextActivity.class.getSimpleName();
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone_next;
    }

    @Override
    public void initData() {
        phone=getIntent().getStringExtra("phonenum");
        openId=getIntent().getStringExtra("openid");
        accessToken=getIntent().getStringExtra("accesstoken");
        // Defaults to -1, which matches none of the branches in onViewClicked.
        platform=getIntent().getIntExtra("platform",-1);
        smsCode=getIntent().getStringExtra("smsCode");
        // Displays the phone captured on the previous page.
        tvPhoneNum.setText(phone);
    }

    @OnClick({R.id.iv_finish, R.id.bind_phone_continue_btn, R.id.input_phone_new_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.bind_phone_continue_btn:
                // The int platform 3, 4 or 5 is mapped to the name passed last; any other value
                // sends no request.
                if (platform==3){//qq
                    presenter.registerSns(this, openId, accessToken, platform, phone, smsCode,"qq");
                }else if (platform==4){//weixin
                    presenter.registerSns(this, openId, accessToken, platform, phone, smsCode,"weixin");
                }else if (platform==5){//weibo
                    presenter.registerSns(this, openId, accessToken, platform, phone, smsCode,"weibo");
                }
                break;
            case R.id.input_phone_new_btn:
                // Phone and code are not forwarded, so the user enters both again on the earlier
                // page.
                Intent intent=new Intent(BindPhoneNextActivity.this,BindPhoneActivity.class);
                intent.putExtra("openid",openId);
                intent.putExtra("accesstoken",accessToken);
                // Platform is copied only for 3, 4 or 5; otherwise BindPhoneActivity reads its -1
                // default.
                if (platform==3){
                    intent.putExtra("platform",3);
                }else if (platform==4){
                    intent.putExtra("platform",4);
                }else if (platform==5){
                    intent.putExtra("platform",5);
                }
                BindPhoneNextActivity.this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 登陆相关响应事件
     */
    @Override
    public void onShareDone(String json, int type, String platform) {
        // Types 3, 4 and 5 are handled alike; other types are ignored.
        switch (type) {
            case 3:
                handleLoginSuccess(json,platform);
                break;
            case 4:
                handleLoginSuccess(json,platform);
                break;
            case 5:
                handleLoginSuccess(json,platform);
                break;
        }
    }

    /**
     * Empty here, so messages from the presenter produce no feedback on this page.
     */
    @Override
    public void onShare(String msg) {
    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    //登陆成功后保存用户信息，并跳转到主页面
    private void handleLoginSuccess(String json,String platform){
        // Nothing after the save runs unless saveUserEntity returns true.
        Gson gson=new Gson();
        UserEntity userEntity=gson.fromJson(json,UserEntity.class);
        userEntity.setXMWBApp_ThirdLogin(true);//设置第三方登陆
        if (UserLoginHelper.saveUserEntity(userEntity,"true")){
            LoginBeen loginBeen = new LoginBeen();
            loginBeen.setLastlogintime(System.currentTimeMillis());
            loginBeen.setLoginSuccessJson(json);
            loginBeen.setType(platform);
            // The platform string selects the TCAgent account type; a string other than "qq",
            // "weibo" or "weixin" skips this call but the login is still saved.
            if (platform.equals("qq")) {
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.QQ, userEntity.getXMWBApp_UnickName());
            }else if (platform.equals("weibo")){
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.SINA_WEIBO, userEntity.getXMWBApp_UnickName());
            }else if (platform.equals("weixin")){
                TCAgent.onLogin(userEntity.getXMWBApp_Uid(), TDAccount.AccountType.WEIXIN, userEntity.getXMWBApp_UnickName());
            }
            String loginInfoJson = gson.toJson(loginBeen);
            UserLoginHelper.saveLoginInfo(loginInfoJson);
            Intent intent=new Intent(this,MainActivity.class);
            intent.putExtra("isThirdLogin",2);
            startActivity(intent);
            // Leaves this page once MainActivity has been started.
            finish();
        }
    }
}
