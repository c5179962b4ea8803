/*
 * Collects details of a residential community from eight text fields and posts them to the server
 * as request parameters. The same kind of text watcher is attached to every field, and after any
 * edit it copies all eight trimmed values into string fields. submit reads those string fields,
 * requires a non-empty user id, name and address, and then sends every value. Cancel shows a toast
 * and closes the screen. A successful send shows a toast and closes it, while a failed send only
 * shows a toast and leaves the form open for another try.
 */
package com.belvaren.xmwb.activity.live;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.loopj.android.http.RequestParams;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_live_update)
public class LiveUpdateActivity extends AIBaseActivity {
    @AIView(R.id.btn_community_cancel)
    private ImageView btn_community_cancel;
    @AIView(R.id.btn_community_submit)
    private ImageView btn_community_submit;
    @AIView(R.id.et_live_address)
    private EditText et_live_address;
    @AIView(R.id.et_live_company)
    private EditText et_live_company;
    @AIView(R.id.et_live_developer)
    private EditText et_live_developer;
    @AIView(R.id.et_live_green)
    private EditText et_live_green;
    @AIView(R.id.et_live_money)
    private EditText et_live_money;
    @AIView(R.id.et_live_name)
    private EditText et_live_name;
    @AIView(R.id.et_live_plotratio)
    private EditText et_live_plotratio;
    @AIView(R.id.et_live_time)
    private EditText et_live_time;

    /**
     * Each of these mirrors the trimmed text of the matching field and is refreshed by TextChange.
     * All of them stay null until the first edit in any field, which is why submit tests for null
     * as well as for an empty string.
     */
    private String live_name;
    private String  live_address;
    private String live_time;
    private String live_company;
    private String live_developer;
    private String live_money;
    private String live_green;
    private String live_plotratio;

    @Override
    public String getPageName() {
        return LiveUpdateActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * The title bar's left button closes the screen directly, without the toast that the cancel
     * button shows.
     */
    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "点亮我的小区";
            }

            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
    }

    /**
     * Each field gets its own watcher, but every watcher refreshes all eight mirrors, so an edit
     * in any field keeps the whole set current.
     */
    private void initData() {
        et_live_name.addTextChangedListener(new TextChange());
        et_live_address.addTextChangedListener(new TextChange());
        et_live_time.addTextChangedListener(new TextChange());
        et_live_developer.addTextChangedListener(new TextChange());
        et_live_money.addTextChangedListener(new TextChange());
        et_live_green.addTextChangedListener(new TextChange());
        et_live_company.addTextChangedListener(new TextChange());
        et_live_plotratio.addTextChangedListener(new TextChange());
    }

    @Override
    @AIClick({R.id.btn_community_cancel, R.id.btn_community_submit})
    public void onClickCallbackSample(View v) {
        super.onClickCallbackSample(v);
        switch (v.getId()) {
            case R.id.btn_community_cancel:
                cancel();
                break;

            case R.id.btn_community_submit:
                submit();

                break;
            default:
                break;
        }

    }

    private void cancel() {
        ToastUtil.showToast_new(this, "您取消了点亮小区操作", R.mipmap.failed_alert);
        finish();
    }

    /**
     * Checks are mixed in with adding parameters, so a failed check returns before any request is
     * made and the partly filled params are thrown away.
     */
    private void submit() {
        String url = AppConstant.RESIDENCE_LIGHT_URL;
        RequestParams params = new RequestParams();
        String uid = XmBellApp.getInstence().userEntity.getUid();
        LogUtil.a("uid===" + uid);
        // A missing or empty user id ends the method silently, with no toast, unlike the name and
        // address checks below.
        if (uid == null || uid.equals("")){
            return;
        }
        params.add("uid", uid);
        // Name and address are the only required fields. Because the mirrors are trimmed, a name
        // typed as only spaces becomes "" and shows this toast.
        if (live_name == null || live_name.equals("")){
            ToastUtil.showToast_new(this,"请输入小区名称",R.mipmap.failed_alert);
            return;
        }
        params.add("name", live_name);

        if (live_address == null || live_address.equals("")){
            ToastUtil.showToast_new(this,"请输入小区地址",R.mipmap.failed_alert);
            return;
        }

        params.add("address", live_address);
        // Passing the name check means afterTextChanged has run at least once, so the optional
        // mirrors are non-null here, though they may be empty strings.
        params.add("buildtime", live_time);
        params.add("propertycom", live_company);
        params.add("developer", live_developer);
        params.add("propertyfee", live_money);
        params.add("greenrate", live_green);
        params.add("plotratio", live_plotratio);
        LogUtil.a("params====" + params.toString());
        // Success shows a toast and closes the screen. Failure only shows a toast, so the entered
        // values stay for a retry.
        new HttpClient(this) {
            @Override
            public void onSuccess(String result) {
                LogUtil.a("成功返回==" + result);
                ToastUtil.showToast_new(LiveUpdateActivity.this, "提交成功", R.mipmap.succeed_alert);
                finish();
            }

            @Override
            public void onFailure(String content) {
                LogUtil.a("失败返回==" + content);
                ToastUtil.showToast_new(LiveUpdateActivity.this, "提交失败", R.mipmap.failed_alert);
            }

        }.post(url, params, "", "result");

    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are left empty.
     */
    class TextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole set is recomputed from the fields and the edited Editable s is ignored, so
            // typing in the address field also refreshes live_name and the rest.
            live_name = et_live_name.getText().toString().trim();
            LogUtil.a("live_name==" + live_name);
            live_address = et_live_address.getText().toString().trim();
            LogUtil.a("live_address==" + live_address);
            live_time = et_live_time.getText().toString().trim();
            LogUtil.a("live_time===" + live_time);
            live_company = et_live_company.getText().toString().trim();
            LogUtil.a("live_company==" + live_company);
            live_developer = et_live_developer.getText().toString().trim();
            LogUtil.a("live_developer==" + live_developer);
            live_green = et_live_green.getText().toString().trim();
            LogUtil.a("live_green==" + live_green);
            live_plotratio = et_live_plotratio.getText().toString().trim();
            LogUtil.a("live_plotratio==" + live_plotratio);
            live_money = et_live_money.getText().toString().trim();
            LogUtil.a("live_money===" + live_money);
        }
    }

}
