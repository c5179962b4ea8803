/*
 * Collects the complainant's contact details for a complaint and submits it. Sex comes from an
 * action-sheet dialog and the address from PerfectAddressActivity, passed through the shared
 * mComplaintBeen and read back in onResume; the rest come from text fields. On submit, check()
 * validates the fields in a fixed order and stops at the first problem. Only then are the values
 * copied into mComplaintBeen, and submit() sends a GET request whose URL UrlUtility builds from
 * that bean, opening ComplaintResultsActivity on success.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import zhangphil.iosdialog.widget.ActionSheetDialog;

/**
 * 完善个人信息
 */
@AILayout(R.layout.activity_perfect_information)
public class PerfectInformationActivity extends AIBaseActivity {

    final String TAG = PerfectInformationActivity.class.getSimpleName();

    @AIView(R.id.et_name)
    private EditText et_name;

    @AIView(R.id.tv_sex)
    private TextView tv_sex;

    @AIView(R.id.et_phone)
    private EditText et_phone;

    @AIView(R.id.tv_address)
    private TextView tv_address;

    @AIView(R.id.et_email)
    private EditText et_email;

    @AIView(R.id.et_code)
    private EditText et_code;

    //电话正则表达式
    private static final String PHONE_PATTERN = "^(1)\\d{10}$";

    //邮箱正则表达式
    private static final String EMAIL_PATTERN = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+((.[a-zA-Z0-9_-]{2,3}){1,2})$";

    //邮编正则表达式
    private static final String CODE_PATTERN = "^[1-9][0-9]{5}$";

    @Override
    public String getPageName() {
        return PerfectInformationActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "发布投诉";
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again after returning from PerfectAddressActivity, so a saved
        // address appears here; an empty saved address leaves the label as it was.
        if (!TextUtils.isEmpty(mXmBellApp.mComplaintBeen.getAddress())) {
            tv_address.setText(mXmBellApp.mComplaintBeen.getAddress());
        }

    }

    @Override
    @AIClick({R.id.rl_sex, R.id.submit_btn, R.id.rl_address})
    public void onClickCallbackSample(final View view) {
        switch (view.getId()) {
            case R.id.rl_sex://选择性别
                showDialog();
                break;
            case R.id.rl_address://填写地址
                startActivity(new Intent(this, PerfectAddressActivity.class));
                break;
            case R.id.submit_btn:
                if (check()) {
                    //1.全部保存全局变量


                    mXmBellApp.mComplaintBeen.setName(et_name.getText().toString());
                    // Values are stored as the fields hold them; only the phone check works on
                    // trimmed text.
                    mXmBellApp.mComplaintBeen.setSex(tv_sex.getText().toString());
                    mXmBellApp.mComplaintBeen.setPhone(et_phone.getText().toString());

                    // Email and zip code are optional; an empty field leaves whatever
                    // mComplaintBeen already held for it.
                    if (!TextUtils.isEmpty(et_email.getText().toString())) {
                        mXmBellApp.mComplaintBeen.setEmail(et_email.getText().toString());
                    }

                    if (!TextUtils.isEmpty(et_code.getText().toString())) {
                        mXmBellApp.mComplaintBeen.setZipCode(et_code.getText().toString());
                    }

                    //2.调用投诉接口

                    submit();
                }
                break;
        }
    }

    /**
     * Order: name, sex, phone present, phone format, address, then email and zip code only when
     * filled. Each failure shows its own toast and returns false at once.
     */
    private boolean check() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ToastUtil.showToast_new(context, "请输入姓名", R.mipmap.failed_alert);
            return false;
        } else if (TextUtils.isEmpty(tv_sex.getText().toString())) {
            ToastUtil.showToast_new(context, "请选择性别", R.mipmap.failed_alert);
            return false;
        } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtil.showToast_new(context, "请输入手机号", R.mipmap.failed_alert);
            return false;
        } else if (!et_phone.getText().toString().trim().matches(PHONE_PATTERN)) {
            // Reached when the trimmed phone is not "1" followed by ten digits: 13800000000
            // passes, 23800000000 and 1380000000 fail.
            ToastUtil.showToast_new(context, "请输入有效的手机号", R.mipmap.failed_alert);
            return false;
        } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
            // The address label is filled only by onResume from mComplaintBeen, so this passes
            // only after an address has been saved in PerfectAddressActivity.
            ToastUtil.showToast_new(context, "请填写联系地址", R.mipmap.failed_alert);
            return false;
        } else if (!TextUtils.isEmpty(et_email.getText().toString()) && (!et_email.getText().toString().trim().matches(EMAIL_PATTERN))) {
            // Reached only when the email field is not empty and its trimmed text does not match
            // EMAIL_PATTERN.
            ToastUtil.showToast_new(context, "请输入正确的邮箱地址", R.mipmap.failed_alert);
            return false;
        } else if (!TextUtils.isEmpty(et_code.getText().toString()) && (!et_code.getText().toString().trim().matches(CODE_PATTERN))) {
            // The zip code must be six digits with a non-zero first digit: 100000 passes, while
            // 012345 and 10000 fail.
            ToastUtil.showToast_new(context, "请输入正确的邮编", R.mipmap.failed_alert);
            return false;
        }
        return true;
    }

    private void submit() {
        MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
        // The URL is built from the bean at call time, so it includes the fields copied just
        // before.
        HttpCilentUtil.getInstence().get(UrlUtility.getComplaintUrl(mXmBellApp.mComplaintBeen),
                "message", new HttpCilentUtil.CallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // This screen is not finished, so it stays beneath the results screen.
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        //跳转到投诉结果
                        startActivity(new Intent(PerfectInformationActivity.this, ComplaintResultsActivity.class));
                    }

                    @Override
                    public void onFailure(String msg) {
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
                    }
                });
    }


    //显示弹窗
    private void showDialog() {
        // Each item writes its own label into tv_sex; the index passed to onClick is unused.
        // Cancelling keeps the previous choice.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("男");
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("女");
                            }
                        })
                .show();
    }
}
