/*
 * Lets the user correct a residence record. It reads a LiveNewBean from the launching Intent,
 * fills nine edit fields with its values, and on submit posts only the fields whose trimmed text
 * differs from the original and is not empty. Each of the eight single-line fields has a delete
 * icon, and two listeners keep that icon's visibility in step with focus and text. onCreate copies
 * the original values before the fields are filled, because modifiyInfo compares the edited text
 * against those copies. Every request carries the record id and the current user's uid, and a
 * successful response closes the screen.
 */
package com.belvaren.xmwb.activity.live;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.LiveNewBean;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.loopj.android.http.RequestParams;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_live_correct)
public class LiveCorrectActivity extends AIBaseActivity {
    @AIView(R.id.iv_live_cancel)
    private ImageView iv_live_cancel;
    @AIView(R.id.iv_live_submit)
    private ImageView iv_live_submit;
    @AIView(R.id.iv_delete_name)
    private ImageView iv_delete_name;
    @AIView(R.id.et_live_name)
    private EditText et_live_name;
    @AIView(R.id.iv_delete_address)
    private ImageView iv_delete_address;
    @AIView(R.id.et_live_address)
    private EditText et_live_address;
    @AIView(R.id.iv_delete_time)
    private ImageView iv_delete_time;
    @AIView(R.id.et_live_time)
    private EditText et_live_time;
    @AIView(R.id.iv_delete_company)
    private ImageView iv_delete_company;
    @AIView(R.id.et_live_company)
    private EditText et_live_company;
    @AIView(R.id.iv_delete_developer)
    private ImageView iv_delete_developer;
    @AIView(R.id.et_live_developer)
    private EditText et_live_developer;
    @AIView(R.id.iv_delete_money)
    private ImageView iv_delete_money;
    @AIView(R.id.et_live_money)
    private EditText et_live_money;
    @AIView(R.id.iv_delete_green)
    private ImageView iv_delete_green;
    @AIView(R.id.et_live_green)
    private EditText et_live_green;
    @AIView(R.id.iv_delete_plotratio)
    private ImageView iv_delete_plotratio;
    @AIView(R.id.et_live_plotratio)
    private EditText et_live_plotratio;
    /**
     * The introduction field has no delete icon, no listeners and no click case, so it can only be
     * edited by typing.
     */
    @AIView(R.id.et_live_introduce)
    private EditText et_live_introduce;
    /**
     * Record passed in by the caller under the "liveNewBean" extra; its id is sent with every save
     * request.
     */
    private LiveNewBean liveNewBean;
    /**
     * Snapshot of the record's values taken in onCreate; these are the baseline that modifiyInfo
     * compares each edited field against.
     */
    private String name;
    private String address;
    private String buildtime;
    private String propertycom;
    private String developer;
    private String propertyfee;
    private String greenrate;
    private String plotratio;
    private String recommend;
    /**
     * Trimmed field contents captured at submit time; they are only read inside modifiyInfo.
     */
    private String new_name;
    private String new_address;
    private String new_buildtime;
    private String new_propertycom;
    private String new_developer;
    private String new_propertyfee;
    private String new_greenrate;
    private String new_plotratio;
    private String new_recommend;

    @Override
    public String getPageName() {
        // Returns the simple class name as the page identifier that the base activity asks for.
        return LiveCorrectActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent must carry a LiveNewBean under this key; every later step reads from it.
        liveNewBean = (LiveNewBean) getIntent().getSerializableExtra("liveNewBean");
        name = liveNewBean.getName();
        address = liveNewBean.getAddress();
        buildtime = liveNewBean.getBuildtime();
        propertycom = liveNewBean.getPropertycom();
        developer = liveNewBean.getDeveloper();
        propertyfee = liveNewBean.getPropertyfee();
        greenrate = liveNewBean.getGreenrate();
        plotratio = liveNewBean.getPlotratio();
        recommend = liveNewBean.getIntroduce();
        // initView runs before initData, so the title bar is set up before the fields are filled
        // and the listeners attached.
        initView();
        initData();
    }

    private void initData() {
        // Each field gets its text before its TextWatcher is attached, so filling in the original
        // value does not run TextChanged; icon visibility is first set by the focus listener.
        et_live_name.setText(name);
        et_live_name.setOnFocusChangeListener(new FocusChanged(iv_delete_name, et_live_name));
        et_live_name.addTextChangedListener(new TextChanged(iv_delete_name));
        et_live_address.setText(address);
        et_live_address.setOnFocusChangeListener(new FocusChanged(iv_delete_address, et_live_address));
        et_live_address.addTextChangedListener(new TextChanged(iv_delete_address));
        et_live_time.setText(buildtime);
        et_live_time.setOnFocusChangeListener(new FocusChanged(iv_delete_time, et_live_time));
        et_live_time.addTextChangedListener(new TextChanged(iv_delete_time));
        et_live_company.setText(propertycom);
        et_live_company.setOnFocusChangeListener(new FocusChanged(iv_delete_company, et_live_company));
        et_live_company.addTextChangedListener(new TextChanged(iv_delete_company));
        et_live_developer.setText(developer);
        et_live_developer.setOnFocusChangeListener(new FocusChanged(iv_delete_developer, et_live_developer));
        et_live_developer.addTextChangedListener(new TextChanged(iv_delete_developer));
        et_live_money.setText(propertyfee);
        et_live_money.setOnFocusChangeListener(new FocusChanged(iv_delete_money, et_live_money));
        et_live_money.addTextChangedListener(new TextChanged(iv_delete_money));
        et_live_green.setText(greenrate);
        et_live_green.setOnFocusChangeListener(new FocusChanged(iv_delete_green, et_live_green));
        et_live_green.addTextChangedListener(new TextChanged(iv_delete_green));
        et_live_plotratio.setText(plotratio);
        et_live_plotratio.setOnFocusChangeListener(new FocusChanged(iv_delete_plotratio, et_live_plotratio));
        et_live_plotratio.addTextChangedListener(new TextChanged(iv_delete_plotratio));
        et_live_introduce.setText(recommend);
    }

    /**
     * Shows a field's delete icon only while that field has focus and holds non-blank text; losing
     * focus always hides it.
     */
    class FocusChanged implements View.OnFocusChangeListener {
        ImageView iv_delete;
        EditText et_live;

        public FocusChanged(ImageView iv_delete, EditText et_live) {
            this.iv_delete = iv_delete;
            this.et_live = et_live;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            boolean tag = false;
            // Uses trimmed text, so a field holding only spaces is treated as empty and its icon
            // stays hidden even when focused.
            if (!TextUtils.isEmpty(et_live.getText().toString().trim())) {
                tag = true;
            }
            if (hasFocus && tag) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's layout space, while TextChanged below uses GONE,
                // which removes it; both are hidden, but the layout can shift differently.
                iv_delete.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps a delete icon in step with the field's text on every edit, whatever the focus; unlike
     * FocusChanged it does not trim, so spaces alone count as content.
     */
    private class TextChanged implements TextWatcher {
        ImageView iv_delete;

        public TextChanged(ImageView iv_delete) {
            this.iv_delete = iv_delete;
        }

        /**
         * This callback sees the text before the edit; afterTextChanged runs last with the final
         * text, so its result is what stays on screen.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!"".equals(s.toString())) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!"".equals(s.toString())) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }

        /**
         * Example: deleting the last character leaves "", so the icon ends GONE; typing "a" into
         * an empty field ends VISIBLE.
         */
        public void afterTextChanged(Editable s) {
            if (!"".equals(s.toString())) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the shared title bar with a fixed title, a bottom line, and a left button that
     * closes this screen.
     */
    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "我的小区纠错";
            }


            @Override
            public void onTouchLeftButton() {
                LiveCorrectActivity.this.finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
    }

    @Override
    @AIClick(value = {
            R.id.iv_live_cancel, R.id.iv_live_submit, R.id.iv_delete_name, R.id.iv_delete_address, R.id.iv_delete_time,
            R.id.iv_delete_company,
            R.id.iv_delete_developer, R.id.iv_delete_money, R.id.iv_delete_green, R.id.iv_delete_plotratio,
    })
    public void onClickCallbackSample(View view) {
        // Each delete icon clears only its own field; the empty text then runs that field's
        // TextChanged, which hides the icon.
        switch (view.getId()) {
            case R.id.iv_delete_name:
                et_live_name.setText("");
                break;
            case R.id.iv_delete_address:
                et_live_address.setText("");
                break;
            case R.id.iv_delete_time:
                et_live_time.setText("");
                break;
            case R.id.iv_delete_company:
                et_live_company.setText("");
                break;
            case R.id.iv_delete_developer:
                et_live_developer.setText("");
                break;
            case R.id.iv_delete_money:
                et_live_money.setText("");
                break;
            case R.id.iv_delete_green:
                et_live_green.setText("");
                break;
            case R.id.iv_delete_plotratio:
                et_live_plotratio.setText("");
                break;
            case R.id.iv_live_cancel:
                finish();
                break;
            // Submit checks connectivity first; with no network only a failure toast is shown and
            // no field is read.
            case R.id.iv_live_submit:
                if (NetUtil.isNetworkConnected()) {
                    modifiyInfo();
                } else {
                    ToastUtil.showToast_new(this, "网络请求失败，请检查网络设置", R.mipmap.failed_alert);
                }
                break;
        }
    }

    private void modifiyInfo() {
        // Each field's text is trimmed before the comparison, so added leading or trailing spaces
        // alone are not a change.
        new_name = et_live_name.getText().toString().trim();
        new_address = et_live_address.getText().toString().trim();
        new_buildtime = et_live_time.getText().toString().trim();
        new_propertycom = et_live_company.getText().toString().trim();
        new_developer = et_live_developer.getText().toString().trim();
        new_propertyfee = et_live_money.getText().toString().trim();
        new_greenrate = et_live_green.getText().toString().trim();
        new_plotratio = et_live_plotratio.getText().toString().trim();
        new_recommend = et_live_introduce.getText().toString().trim();
        String id = liveNewBean.getId();
        String uid = XmBellApp.getInstence().userEntity.getUid();
        String url = AppConstant.RESIDENCE_SAVE_URL;
        RequestParams params = new RequestParams();
        // id and uid go into every request; the per-field keys that follow are added only for
        // changed fields.
        params.add("id", id);
        params.add("uid", uid);
        boolean tag_name = false;
        boolean tag_address = false;
        boolean tag_time = false;
        boolean tag_company = false;
        boolean tag_developer = false;
        boolean tag_fee = false;
        boolean tag_green = false;
        boolean tag_plotratio = false;
        boolean tag_introduce = false;
        // A field is sent only when it differs from the original and is not empty. Example:
        // original name "A" and field "A " trims to "A", so nothing is sent; a cleared field is
        // skipped too, so this screen cannot blank a value on the server.
        if (!name.equals(new_name) && !TextUtils.isEmpty(new_name)) {
            params.add("name", new_name);
            tag_name = true;
        }
        if (!address.equals(new_address) && !TextUtils.isEmpty(new_address)) {
            params.add("address", new_address);
            tag_address = true;
        }
        if (!buildtime.equals(new_buildtime) && !TextUtils.isEmpty(new_buildtime)) {
            params.add("buildtime", new_buildtime);
            tag_time = true;
        }
        if (!propertycom.equals(new_propertycom) && !TextUtils.isEmpty(new_propertycom)) {
            params.add("propertycom", new_propertycom);
            tag_company = true;
        }
        if (!developer.equals(new_developer) && !TextUtils.isEmpty(new_developer)) {
            params.add("developer", new_developer);
            tag_developer = true;
        }
        if (!propertyfee.equals(new_propertyfee) && !TextUtils.isEmpty(new_propertyfee)) {
            params.add("propertyfee", new_propertyfee);
            tag_fee = true;
        }
        if (!greenrate.equals(new_greenrate) && !TextUtils.isEmpty(new_greenrate)) {
            params.add("greenrate", new_greenrate);
            tag_green = true;
        }
        if (!plotratio.equals(new_plotratio) && !TextUtils.isEmpty(new_plotratio)) {
            params.add("plotratio", new_plotratio);
            tag_plotratio = true;
        }
        if (!recommend.equals(new_recommend) && !TextUtils.isEmpty(new_recommend)) {
            // The introduction is sent under the key "introduce", matching the bean getter that
            // supplied the original, not the field's own name.
            params.add("introduce", new_recommend);
            tag_introduce = true;
        }
        LogUtil.a("liveParams", params.toString());
        // When no tag is set, nothing has changed, so the request is skipped and a "no changes"
        // toast is shown.
        if (!tag_name && !tag_address && !tag_time && !tag_company && !tag_developer && !tag_fee && !tag_green && !tag_plotratio && !tag_introduce) {
            ToastUtil.showToast_new(context, "您还没有任何修改哦", R.mipmap.failed_alert);
        } else {
            // The anonymous client's callbacks refer to LiveCorrectActivity.this to reach the
            // activity's context and to finish it.
            HttpClient client = new HttpClient(this) {
                @Override
                public void onSuccess(String json) {
                    LogUtil.a("modifiyInfo_json==", json);
                    // On success the user is thanked and the screen closes; the response body is
                    // only logged, not parsed.
                    ToastUtil.showToast_new(LiveCorrectActivity.this.context, "感谢您提供纠错信息，小邻将在核实后发布。", R.mipmap.succeed_alert);
                    LiveCorrectActivity.this.finish();
                }

                @Override
                public void onFailure(String msg) {
                }
            };
            client.post(url, params, "", "result");
            LogUtil.a("liveparams",params.toString());
        }
    }
}
