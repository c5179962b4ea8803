/*
 * Edits one profile field chosen by the "type" extra: 2 shows the nickname input, 3 shows the
 * gender radio group, and any other value leaves both sections hidden. Confirm validates the input
 * and sends an "updateInfo" RPC on a background thread carrying both nickname and gender. A "100"
 * status reply finishes the activity and starts MscollerFragment's auto login.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.fragments.MscollerFragment;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyPersonalInfoAcrivity extends MBaseActivity {


    @ViewInject(R.id.mi_ll_root)
    private LinearLayout mi_ll_root;

    @ViewInject(R.id.mi_tv_title)
    private TextView mi_tv_title;
    @ViewInject(R.id.mi_title_ll_back)
    private LinearLayout mi_title_ll_back;
    @ViewInject(R.id.mi_et_context)
    private EditText mi_et_context;
    @ViewInject(R.id.mi_bt_comfirm)
    private Button mi_bt_comfirm;
    @ViewInject(R.id.mi_im_clean)
    private ImageView mi_im_clean;
    @ViewInject(R.id.mi_ll_nick)
    private LinearLayout mi_ll_nick;
    @ViewInject(R.id.mi_ll_gender)
    private LinearLayout mi_ll_gender;
    @ViewInject(R.id.mi_rb1)
    private RadioButton mi_rb1;
    @ViewInject(R.id.mi_rb2)
    private RadioButton mi_rb2;
    @ViewInject(R.id.mi_rb3)
    private RadioButton mi_rb3;
    @ViewInject(R.id.mi_rg)
    private RadioGroup mi_rg;

    /**
     * Loaded from the "x" and "y" extras but set to 0 before autoLogin, so the passed values never
     * reach it.
     */
    private float XX;
    private float YY;
    private int type;
    /**
     * Sent unchanged when type is not 3. nickname stays null unless type is 2, so a gender change
     * sends the text null in the first data slot.
     */
    private String gender = "3";
    private String nickname;

    @OnClick(R.id.mi_title_ll_back)
    private void goback(View v) {
        this.finish();
    }

    @OnClick(R.id.mi_im_clean)
    private void clean(View v) {
        mi_et_context.setText("");
    }

    @OnClick(R.id.mi_bt_comfirm)
    private void confirm(View v) {

        // A nickname that is empty after trimming is ignored with no message. 1 to 12 characters
        // pass; 13 characters shows the invalid-nickname toast.
        if (type == 2) {
            nickname = mi_et_context.getText().toString().trim();
            if (nickname.equals("")) {
                return;
            }
            if (nickname.length() <= 0 || nickname.length() > 12) {
                T.toast("昵称不合法.");
                return;
            }
        } else if (type == 3) {
            // With no radio button checked, the id matches no case and the previous gender is
            // kept.
            switch (mi_rg.getCheckedRadioButtonId()) {
                case R.id.mi_rb1:
                    gender = "1";
                    break;
                case R.id.mi_rb2:
                    gender = "2";
                    break;
                case R.id.mi_rb3:
                    gender = "3";
                    break;
            }
        }

        String puid = SPUtil.getInstance().getPuid();
        // type is sent as a quoted string, and data is the two-element array [nickname, gender].
        final String req_getContent = "{\"uid\":\"" + puid + "\",\"type\":\"" + type + "\",\"data\":[\"" + nickname + "\",\"" + gender + "\"]}";
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = AppConstant.HOST_URL_XM+AppConstant.XM_PERSONAL;
                // The RPC blocks on this thread; its reply is handled on the UI thread through
                // runOnUiThread.
                final String res_getContent = AppConstant.phprpcExecute(url, req_getContent, "updateInfo", false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null reply shows nothing. Unparsable JSON or any status other than
                        // "100" shows the failure toast.
                        if (res_getContent != null) {
                            JSONObject resultObj = null;
                            try {
                                resultObj = JSONObject.parseObject(res_getContent);
                            } catch (RuntimeException e) {
                                resultObj = null;
                            }
                            String status = resultObj != null ? resultObj.getString("status") : null;
                            if ("100".equals(status)) {
                                T.toast("更改成功！");
                                ModifyPersonalInfoAcrivity.this.finish();

                                XX = 0;
                                YY = 0;
                                MscollerFragment.setShouldAutoLogin(true);
                                MscollerFragment.autoLogin(ModifyPersonalInfoAcrivity.this, mi_ll_root, XX, YY);
                            } else {
                                T.toast("更改失败！");
                            }
                        }

                    }
                });
            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_personal_info);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent; in that case neither section is shown, and
        // confirm sends the default gender and a null nickname.
        type = intent.getIntExtra("type", 1);
        XX = intent.getFloatExtra("x", 0);
        YY = intent.getFloatExtra("y", 0);

        switch (type) {
            case 2:
                mi_tv_title.setText("更改昵称");
                mi_ll_nick.setVisibility(View.VISIBLE);
                break;
            case 3:
                mi_tv_title.setText("更改性别");
                mi_ll_gender.setVisibility(View.VISIBLE);
                break;
        }
    }
}
