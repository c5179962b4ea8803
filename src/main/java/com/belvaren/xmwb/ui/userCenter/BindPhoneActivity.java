/*
 * Attaches a phone number to an account signed in through a third-party platform, using the access
 * token, open id and platform code passed in the intent. The user first requests an SMS code,
 * which starts a 60-second countdown on the request label. The user then submits the phone and
 * code, and the presenter is asked whether a user exists for that phone and platform. Presenter
 * results come back through onShareDone as integer type codes. Depending on the code, the activity
 * registers the account, checks the code, hands off to BindPhoneNextActivity, or saves the login
 * and opens MainActivity. The phone and smsCode fields carry the submitted values across these
 * asynchronous callbacks.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.ShareCallback;
import com.belvaren.xmwb.ui.presenter.LoginPresenter;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.UiUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BindPhoneActivity extends BaseActivity<LoginPresenter> implements ShareCallback,IUiListener{

    /**
     * Third-party credentials and platform code come from the launching intent, or from a later
     * one in onNewIntent; they are passed unchanged to registerSns and forwarded to
     * BindPhoneNextActivity.
     */
    private String accessToken;
    private String openId;
    private int platform;
    /**
     * Phone and code as captured on submit; onShareDone reads these fields rather than the inputs,
     * so edits made after submitting reach neither the presenter calls nor the next page.
     */
    private String phone,smsCode;
    @BindView(R.id.iv_finish)
    ImageButton ivFinish;
    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    @BindView(R.id.tv_get_verification)
    TextView tvGetVerification;
    @BindView(R.id.bind_submit_btn)
    Button bindSubmitBtn;

    /**
     * Assigned in initView, so onViewClicked, onKeyDown and onDestroy rely on initView having run
     * first.
     */
    private CodeCountDownTimer countDownTimer;
    @Override
    protected LoginPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public String getPageName() {
        return BindPhoneActivity.class.getSimpleName();
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone;
    }

    @Override
    public void initView() {
        // One watcher serves both inputs because the submit styling depends on both fields
        // together.
        SubmitEnableWatcher watcher = new SubmitEnableWatcher();
        etInputPhone.addTextChangedListener(watcher);
        etInputCode.addTextChangedListener(watcher);
        // 60,000 ms in total with a 1,000 ms tick, so the label counts down about once per second
        // for one minute.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000 );
    }

    @Override
    public void initData() {
        Intent intent =getIntent();
        accessToken = intent.getStringExtra("accesstoken");
        openId = intent.getStringExtra("openid");
        // Holds -1 when the extra is absent.
        platform = intent.getIntExtra("platform", -1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the fields refreshed below.
        setIntent(intent);
        openId = intent.getStringExtra("openid");
        accessToken = intent.getStringExtra("accesstoken");
        platform = intent.getIntExtra("platform", -1);
    }

    @OnClick({R.id.iv_finish, R.id.tv_get_verification, R.id.bind_submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                // finish only schedules teardown, so the timer reset that follows still runs on
                // live views.
                finish();
                tvGetVerification.setEnabled(true);
                countDownTimer.cancel();
                break;
            case R.id.tv_get_verification:
                String phoneU=etInputPhone.getText().toString().trim();
                boolean isValidPhone = isValidPhone(phoneU);
                if (!isValidPhone) {
                    UiUtils.showCustomToast(mCurrentActivity,"请输入有效的手机号码！", R.mipmap.failed_alert);
                }else {
                    // The countdown starts before the request is sent, and the timer itself is
                    // handed to the presenter along with the trimmed phone.
                    countDownTimer.start();
                    presenter.sendSmsCode(phoneU,6,mCurrentActivity,countDownTimer);
                }
                break;
            case R.id.bind_submit_btn://微信，微博与绑定手机号
                // These fields are assigned before validation, so they always hold the latest
                // attempt, even one that is then rejected.
                phone=etInputPhone.getText().toString().trim();
                smsCode = etInputCode.getText().toString().trim();
                boolean isValid=isValidPhone(phone);
                if (!isValid){
                    UiUtils.showCustomToast(mCurrentActivity,"请输入有效的手机号码！", R.mipmap.failed_alert);
                }else if (TextUtils.isEmpty(smsCode)){
                    UiUtils.showCustomToast(mCurrentActivity,"请输入验证码!", R.mipmap.failed_alert);
                }else {
                    // cancel stops the ticks; calling onFinish directly also resets the label to
                    // the retry text and re-enables it, which cancel alone does not do.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    presenter.checkUserExists(mCurrentActivity,phone,platform);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareDone(String json, int type, String platform) {
        LogUtils.printAssert("json-login=="+json);
        switch (type) {
            case 8://检测后台是否绑定成功
                JSONObject jsonObject=JSONObject.parseObject(json);
                int status=jsonObject.getIntValue("status");
                // Status 1 registers the third-party account with the phone, and the platform
                // string "3", "4" or "5" picks the name passed last. Any other status checks the
                // code instead, parsed as an int.
                if (status==1){
                    if (platform.equals("3")){//qq
                        presenter.registerSns(this, openId, accessToken, this.platform, phone, smsCode,"qq");
                    }else if (platform.equals("4")){//weixin
                        presenter.registerSns(this, openId, accessToken, this.platform, phone, smsCode,"weixin");
                    }else if (platform.equals("5")){//weibo
                        presenter.registerSns(this, openId, accessToken, this.platform, phone, smsCode,"weibo");
                    }
                }else {//老用户绑定自己的手机号
                    presenter.checkSmsCode(mCurrentActivity,phone,Integer.parseInt(smsCode),6);
                }
                break;
            case 9://已经存在绑定的用户，不能继续绑定
                // Forwards everything captured on submit so the next page can register without
                // asking the user again.
                Intent intent=new Intent(this,BindPhoneNextActivity.class);
                intent.putExtra("phonenum",phone);
                intent.putExtra("openid",openId);
                intent.putExtra("accesstoken",accessToken);
                intent.putExtra("platform",this.platform);
                intent.putExtra("smsCode",smsCode);
                startActivity(intent);
                break;
                case 6://验证码发送成功后聚焦验证码输入框
                    // Here json is shown directly as the success toast text.
                    UiUtils.showCustomToast(mCurrentActivity,json, R.mipmap.succeed_alert);
                    etInputCode.requestFocus();
                    InputMethodManager imm = (InputMethodManager)etInputCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's visibility rather than forcing it open.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            case 3:
                // Types 3, 4 and 5 all persist the login the same way.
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

    @Override
    public void onShare(String msg) {
        // Shows msg with the failure icon.
        UiUtils.showCustomToast(mCurrentActivity, msg, R.mipmap.failed_alert);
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
        // MainActivity opens only after saveUserEntity returns true; otherwise nothing more
        // happens and the user stays on this page.
        Gson gson=new Gson();
        UserEntity userEntity=gson.fromJson(json,UserEntity.class);
        userEntity.setXMWBApp_ThirdLogin(true);//设置第三方登陆
        if (UserLoginHelper.saveUserEntity(userEntity,"true")){
            LoginBeen loginBeen = new LoginBeen();
            // The saved record holds the current time, the raw response JSON and the platform
            // string, serialized with Gson.
            loginBeen.setLastlogintime(System.currentTimeMillis());
            loginBeen.setLoginSuccessJson(json);
            loginBeen.setType(platform);
            String loginInfoJson = gson.toJson(loginBeen);
            UserLoginHelper.saveLoginInfo(loginInfoJson);
            Intent intent=new Intent(this,MainActivity.class);
            intent.putExtra("isThirdLogin",2);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 判断手机号码是否有效
     */
    private boolean isValidPhone(String phoneNumber){
        // Null or empty input is rejected before the regex, which accepts exactly eleven digits
        // starting with 1. "12345678901" passes, while "1234567890" (ten digits) and "22345678901"
        // fail.
        if (TextUtils.isEmpty(phoneNumber))
            return false;
        boolean validationResult = phoneNumber.matches("^(1)\\d{10}$");
        return validationResult;
    }

    /**
     * True only when both trimmed inputs are non-empty; the phone format is not checked here.
     */
    private boolean isFormFilled(){
        boolean isFilled=true;
        String phoneStr = etInputPhone.getText().toString().trim();
        String codeStr = etInputCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)|| TextUtils.isEmpty(codeStr))
            isFilled=false;
        return isFilled;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating views once the activity is torn down.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 按键事件处理
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, stops the countdown and re-enables the code label before normal
        // key handling.
        countDownTimer.cancel();
        tvGetVerification.setEnabled(true);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only restyles the submit button and never disables it, so onViewClicked still validates
     * every click.
     */
    private class SubmitEnableWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean isFilled = isFormFilled();
            if (isFilled)
                bindSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_selected_shape));
            else
                bindSubmitBtn.setBackground(getResources().getDrawable(R.drawable.btn_submit_normal_shape));
        }
    }

    //验证码倒计时
    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tvGetVerification.setEnabled(false);
            tvGetVerification.setTextColor(getResources().getColor(R.color.color_countdown));
            // Integer division floors the seconds, so 59,500 ms remaining shows as 59秒.
            tvGetVerification.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Also invoked directly from onViewClicked on submit to reset the label early.
            tvGetVerification.setText("重新获取");
            tvGetVerification.setEnabled(true);
        }
    }

}
