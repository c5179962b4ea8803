/*
 * Lets the signed-in user write and post a comment on a news item passed in through the launching
 * Intent. initData reads that item and closes the screen when it is missing. The right action-bar
 * button runs isInputValid and then submitComment, which builds a JSON request from the item, the
 * global user and the trimmed text, and sends it through a PhprpcClient. The button stays
 * unclickable while the request is in flight, and the screen closes only after a success callback.
 */
package com.belvaren.xmwb.ui.activity;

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
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;

import java.util.HashMap;

public class WriteCommentActivity extends BaseActivity {

    @BindView(R.id.actionbar_common_left_ibtn)
    ImageButton mActionbarCommonLeftIbtn;

    @BindView(R.id.action_title_tv)
    TextView mActionTitleTv;

    /**
     * Bound as a TextView, and tapping it is what submits the comment.
     */
    @BindView(R.id.actionbar_right_ibtn)
    TextView mActionbarRightIbtn;

    @BindView(R.id.actionbar_bottom_line_vi)
    View mActionbarBottomLineVi;

    @BindView(R.id.text_write_comment_id)
    EditText mTextWriteComment;

    /**
     * The item being commented on, set in initData. submitComment reads its content body id and
     * link, so it must be non-null before any submit.
     */
    private NewsBeanOld news;

    @Override
    public String getPageName() {
        return WriteCommentActivity.class.getSimpleName();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_comment;
    }

    @Override
    public void initData() {

        // The key must match the one the launching screen passes to putExtra, or news stays null.
        news = (NewsBeanOld) getIntent().getSerializableExtra("Extra_Name_Info");

        if (news == null) {
            UiUtils.showCustomToast(mCurrentActivity, "无效文章", R.mipmap.failed_alert);
            // finish() does not end this method, but nothing after it in initData uses news.
            finish();
        }
    }

    @OnClick({R.id.actionbar_common_left_ibtn, R.id.actionbar_right_ibtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.actionbar_common_left_ibtn:
                finish();
                break;
            case R.id.actionbar_right_ibtn:
                // Text that is empty after trimming, such as "   ", shows a toast and sends
                // nothing.
                if (isInputValid()) {
                    submitComment((TextView) view);
                }

                break;
        }
    }

    public boolean isInputValid() {

        boolean isValid = true;

        String commentStr = mTextWriteComment.getText().toString().trim();

        if (TextUtils.isEmpty(commentStr)) {
            if (TextUtils.isEmpty(commentStr)) {
                isValid = false;
                UiUtils.showCustomToast(mCurrentActivity, "请输入评论内容", R.mipmap.failed_alert);
            }
        }

        return isValid;
    }

    public void submitComment(final TextView submitBtn) {

        // Blocks repeated taps so one comment is not posted twice; both callbacks below make it
        // clickable again.
        submitBtn.setClickable(false);
        final Gson gson = new Gson();
        // Gson serializes this raw map into the request body, with one key per field sent to the
        // service.
        HashMap m = new HashMap();
        m.put("uid", mXmGlobal.user.getXMWBApp_Uid());
        m.put("contentbodyid", news.getContentBodyId());
        m.put("sourceurl", news.getLink());
        // Trimmed again here so the sent text matches what isInputValid checked.
        m.put("content", mTextWriteComment.getText().toString().trim());
        m.put("nickname", mXmGlobal.user.getXMWBApp_UnickName());
        m.put("sourcetype", "1");

        PhprpcClient client = new PhprpcClient(this) {
            @Override
            public void onSuccess(String json) {

                submitBtn.setClickable(true);
                LogUtils.printTagged("旧新民评论提交", json);
                // The server's reply string itself becomes the toast text.
                UiUtils.showCustomToast(BaseActivity.mCurrentActivity, json, R.mipmap.succeed_alert);

                // The screen closes only on success; after a failure the typed text stays so the
                // user can retry.
                WriteCommentActivity.this.finish();
            }

            @Override
            public void onFailure(String callString) {

                submitBtn.setClickable(true);
                UiUtils.showCustomToast(BaseActivity.mCurrentActivity, callString, R.mipmap.failed_alert);
            }
        };

        // Passes the service URL, the JSON body, the name "comment" and the failure text "操作失败".
        client.requestAndShow(
                ApiUrls.regServiceUrl,
                gson.toJson(m),
                "comment",
                "操作失败"
        );
    }
}
