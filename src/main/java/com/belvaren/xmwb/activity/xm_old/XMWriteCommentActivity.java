/*
 * Lets the user write a comment on an old-format article, received as "Extra_Name_Info", and posts
 * it as JSON. The title bar's submit button runs validateForm, then submitComment. submitComment
 * builds the body from the bean's ids and link, the typed text and the logged-in user name, and
 * sends it through JsonPostTask to AppConstant.XM_NEWS_Comment. Without a bean the activity closes
 * immediately, so later code can rely on newsBean being set.
 */
package com.belvaren.xmwb.activity.xm_old;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.util.JsonPostTask;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.TitleBar;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.HashMap;

@AILayout(R.layout.activity_xm_comment)
public class XMWriteCommentActivity extends AIBaseActivity {

    @AIView(R.id.text_write_comment_id)
    private EditText contentEditText;
    private NewsBeanOld newsBean;

    @Override
    public String getPageName() {
        return XMWriteCommentActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsBean = (NewsBeanOld) getIntent().getSerializableExtra("Extra_Name_Info");
        // submitComment dereferences newsBean, so the activity must not stay open without one.
        if (newsBean == null) {
            ToastUtil.show(context, "无效文章", R.mipmap.failed_alert);
            finish();
        } else {
            initTitleBar();
        }
    }


    private void initTitleBar() {
        new TitleBar(this, findViewById(R.id.commonTitle)) {

            @Override
            public boolean hasShowTitleImage() {

                return false;
            }

            @Override
            public String getTitleText() {
                return "写评论";
            }

            @Override
            public String getRigthSubmitText() {
                return "提交";
            }

            @Override
            public boolean hasRightSubmitButton() {

                return true;
            }

            @Override
            public void onTouchRightSubmitButton(TextView button) {
                // validateForm checks only the text field; the body that is actually posted is
                // built separately in submitComment.
                RequestParams params = UserLoginStore.createParams();
                if (XMWriteCommentActivity.this.validateForm(params)) {
                    XMWriteCommentActivity.this.submitComment(params, button);
                }
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public void onTouchLeftButton() {
                XMWriteCommentActivity.this.finish();
            }

        };
    }

    @Override
    @AIClick({R.id.user_info_comleage,})
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {
            case R.id.user_info_comleage:// 完善资料

                break;
        }
    }

    public void submitComment(RequestParams params, final TextView submitButton) {
        // The button passed in by the title bar is disabled for the duration of the request, and
        // both callbacks re-enable it.
        submitButton.setClickable(false);
        Gson gson = new Gson();
        // Gson serializes this map into a flat JSON object of strings. Nickname and username both
        // come from AppState.getUserName(), and sourceType is always "3".
        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("contentBodyId", newsBean.getContentBodyId());//id
        params1.put("contentIndexId", newsBean.getContentIndexId());
        params1.put("content", contentEditText.getText().toString().trim());//评论内容
        params1.put("sourceUrl", newsBean.getLink());//文章链接
        params1.put("nickname", AppState.getUserName());
        params1.put("username", AppState.getUserName());
        params1.put("sourceType", "3");
        new JsonPostTask(this) {
            @Override
            public void onSuccess(String result) {
                submitButton.setClickable(true);
                LogUtil.debugWithTag("旧新民评论提交", result);
                // Success is judged by the substring "成功" appearing anywhere in the response.
                // Either toast is followed by closing the page, while a transport failure keeps it
                // open so the text can be sent again.
                if (result.indexOf("成功") >= 0) {
                    ToastUtil.show(XMWriteCommentActivity.this.context, "操作成功", R.mipmap.succeed_alert);
                } else {
                    ToastUtil.show(XMWriteCommentActivity.this.context, "操作失败", R.mipmap.failed_alert);
                }
                XMWriteCommentActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                submitButton.setClickable(true);
                ToastUtil.show(XMWriteCommentActivity.this.context, msg, R.mipmap.failed_alert);
            }
        }.request(AppConstant.XM_NEWS_Comment, gson.toJson(params1), "comment", "操作失败");
    }

    public boolean validateForm(RequestParams params) {
        boolean result = true;
        String content = contentEditText.getText().toString().trim();
        // The text is trimmed first, so a whitespace-only comment is rejected here with a toast.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(content)) {
            ToastUtil.show(context, "请输入评论内容", R.mipmap.failed_alert);
            result = false;
        }
        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
