/*
 * Shows a centered dialog, which the back key cannot close, where the logged-in user confirms a
 * name and phone to join an activity. The style constructor inflates the layout, pre-fills both
 * fields from XmBellApp and sizes the window. The two-argument public constructor then stores the
 * activity and activityId that the submit path needs. On submit, an empty phone is refused;
 * otherwise UserUtil's login parameters are extended with name, phone and activityId and sent
 * through bll_common to the join URL. Its success callback toasts, hides the dialog and forwards
 * the returned count to onSubmitSuccess.
 */
package com.belvaren.xmwb.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.loopj.android.http.RequestParams;

/**
 * 对话框，参数传参需自己设置
 */
public class ActivityJoinDialog extends Dialog implements View.OnClickListener {
    private EditText et_userid;
    private EditText et_phone;
    private Activity activity;
    /**
     * Sent as the activityId request parameter; set only by the two-argument constructor.
     */
    private String activityId;

    public ActivityJoinDialog(Activity mcontext,String activityId) {
        //设置样式
        this(mcontext, R.style.CustomProgressDialog);
        this.activity = mcontext;
        this.activityId = activityId;
    }

    public ActivityJoinDialog(final Activity mcontext, int style) {
        super(mcontext, style);
        setContentView(R.layout.dialog_activity_join);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCancelable(false);
        et_userid = (EditText) findViewById(R.id.text_input_userid);
        et_phone = (EditText) findViewById(R.id.text_input_userphone);
        // Pre-filled from the app's stored user name and phone, so the user can usually submit
        // without typing.
        et_userid.setText(XmBellApp.getUserName());
        et_phone.setText(XmBellApp.getUserPhone());
        ImageView btnCancel = (ImageView) findViewById(R.id.btn_close_id2);
        btnCancel.setOnClickListener(this);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit_id);
        btnSubmit.setOnClickListener(this);


        //设置大小比例
        Resources resources = mcontext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.25f;
        lp.width = (int) (dm.widthPixels * 0.95);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);//注意去除背景色

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_id:
            case R.id.btn_close_id2:
                hide();
                break;
            case R.id.btn_submit_id:
                String phone = et_phone.getText().toString();
                // Only an exactly empty string is refused; the phone is not trimmed, so spaces
                // pass this check.
                if("".equals(phone)){
                    ToastUtil.showToast_new(activity,"请输入手机号码",R.mipmap.failed_alert);
                    return;
                }
                // Starting from the login parameters makes the request carry the current user's
                // identity along with the three fields added below.
                RequestParams params = UserUtil.getLoginUserParams();
                params.add("name",et_userid.getText().toString());
                params.add("phone",phone);
                params.add("activityId",activityId);
                // The callbacks refer to the outer dialog explicitly because they run inside this
                // anonymous bll_common subclass.
                new bll_common(activity) {
                    @Override
                    public void onSuccess(String count) {
                        ToastUtil.showToast_new(ActivityJoinDialog.this.activity, "操作成功", R.mipmap.failed_alert);
                        ActivityJoinDialog.this.btnCancelOnClick();
                        // The value under the key "count" in the response reaches subclasses
                        // through this hook.
                        ActivityJoinDialog.this.onSubmitSuccess(count);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showToast_new(ActivityJoinDialog.this.activity, msg, R.mipmap.failed_alert);
                    }
                }.saveUserSubmitInfo(
                        UrlUtility.getActivityJoinUrl(),
                        params, "操作失败", "count");
                // The dialog hides as soon as the request is issued; the callbacks toast through
                // the stored activity, so they do not rely on the dialog being visible.
                hide();
                break;
        }
    }

    public void btnCancelOnClick() {this.hide();}

    /**
     * Empty hook for callers that need the returned count after a successful join.
     */
    public void onSubmitSuccess(String count) {
    }



}
