/*
 * Feedback screen that checks the typed content and contact, then posts them with the user id and
 * device id to the JSON service under the "feedback" method. A progress dialog covers the request,
 * and both callbacks dismiss it and show the server's message as a toast. On success the two
 * inputs are emptied. The view fields are filled by the generated binding; the action bar's left
 * control closes the screen and the right one sends.
 */
package com.belvaren.xmwb.ui.user_setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {


    @BindView(R.id.actionbar_common_left_ibtn)
    ImageButton     mActionbarCommonLeftIbtn;
    @BindView(R.id.action_title_tv)
    TextView        mActionTitleTv;
    @BindView(R.id.actionbar_right_ibtn)
    TextView        mActionbarRightIbtn;
    @BindView(R.id.actionbar_bottom_line_vi)
    View            mActionbarBottomLineVi;
    @BindView(R.id.et_input)
    EditText        mEtInput;
    @BindView(R.id.et_input_contact)
    EditText        mEtInputContact;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter backs this screen; it calls the network client directly.
        return null;
    }


    @Override
    public String getPageName() {
        return FeedbackActivity.class.getSimpleName();
    }


    private void submitFeedback(Context context, final View view, final String feedbackcontext, final String feedbackcontact) {

        AppSession.getInstance().showProgress(mCurrentActivity, "正在发送...");

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        // Stays -1 when the current user has no uid or a non-numeric one, so the feedback is still
        // sent with that value.
        int uid = -1;
        try{
            uid  = Integer.parseInt(mXmGlobal.user.getXMWBApp_Uid());
        } catch (NullPointerException | NumberFormatException e){
            e.printStackTrace();
        }
        map.put("uid", uid);
        map.put("contactifo", feedbackcontact);
        map.put("content", feedbackcontext);
        map.put("deviceid", AppUtils.deviceUuid(context));
        map.put("ostype", 1);
        // Each callback dismisses the progress shown above before showing its toast, so the dialog
        // closes on either outcome.
        new PhprpcClient(this) {
            @Override
            public void onSuccess(String result) {
                AppSession.getInstance().dismissProgress();
                //清空输入框
                mEtInput.setText("");
                mEtInputContact.setText("");
                mEtInput.setHint(mEtInput.getHint().toString());
                mEtInputContact.setHint(mEtInputContact.getHint().toString());
                // With the text just cleared, these two calls place each cursor at position 0.
                mEtInput.setSelection(mEtInput.getText().length());
                mEtInputContact.setSelection(mEtInputContact.getText().length());
                UiUtils.showCustomToast(context, result, R.mipmap.succeed_alert);
            }

            @Override
            public void onFailure(String result) {
                AppSession.getInstance().dismissProgress();
                UiUtils.showCustomToast(context, result, R.mipmap.failed_alert);
            }
        }.requestAndShow(ApiUrls.jsonServiceUrl, gson.toJson(map), "feedback", "");
    }


    /**
     * Content is checked before contact, so when both are empty only the content prompt appears.
     * Submission happens only when both trimmed values are non-empty.
     */
    @OnClick({R.id.actionbar_common_left_ibtn, R.id.actionbar_right_ibtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.actionbar_common_left_ibtn:
                finish();
                break;
            case R.id.actionbar_right_ibtn:
                String contact = mEtInputContact.getText().toString().trim();
                String feedbackcontext = mEtInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedbackcontext)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入意见内容",R.mipmap.failed_alert);
                } else {
                    if (TextUtils.isEmpty(contact)) {
                        UiUtils.showCustomToast(mCurrentActivity, "请输入QQ,电话或邮箱哦",R.mipmap.failed_alert);
                    } else {
                        submitFeedback(mCurrentActivity, view, feedbackcontext, contact);
                    }
                }
                break;
        }
    }
}
