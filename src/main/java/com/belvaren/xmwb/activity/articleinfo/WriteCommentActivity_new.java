/*
 * Lets the user write a comment on an item or reply to a comment, and for "activity" items also
 * collects three star ratings. onCreate reads the LinHotBean and builds the title bar, whose
 * submit button runs validateAndFillParams and then submitComment; the rating bars feed the score
 * fields through onRatingChanged. On success it returns result 1000 with the item and a "count"
 * extra, which ArticleActivity_new pushes into its page.
 */
package com.belvaren.xmwb.activity.articleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.common.helper.HttpRequestTask;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.TitleBar;
import com.belvaren.xmwb.view.UploadHelper;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/**
 * 写评论, 或 回复评论.
 */

@AILayout(R.layout.activity_article_comment)
public class WriteCommentActivity_new extends AIBaseActivity implements RatingBar.OnRatingBarChangeListener {

    @AIView(R.id.text_write_comment_id)
    private EditText commentInput;
    private UploadHelper uploadHelper;
    @AIView(R.id.upload_view)
    private View uploadView;
    private LinHotBean articleInfo;
    @AIView(R.id.ratingbar_lv1_id)
    private RatingBar environmentRatingBar;
    @AIView(R.id.ratingbar_lv2_id)
    private RatingBar atmosphereRatingBar;
    @AIView(R.id.ratingbar_lv3_id)
    private RatingBar contentRatingBar;
    /**
     * Each score holds the integer part of its bar's rating, for example 3.5 stars becomes 3, and
     * stays 0 when no listener is attached.
     */
    private int environmentScore = 0;
    private int atmosphereScore = 0;
    private int contentScore = 0;

    @Override
    public String getPageName() {
        return WriteCommentActivity_new.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleInfo = (LinHotBean) getIntent().getSerializableExtra("Extra_Name_Info");
        // Without an item the screen finishes before uploadHelper is created.
        if (articleInfo == null) {
            ToastUtil.show(context, "无效专题", R.mipmap.failed_alert);
            finish();
        } else {
            setupTitleAndRatings();
            // Replies to a comment hide the upload area.
            if ("comment".equals(articleInfo.getType())) {
                uploadView.setVisibility(View.GONE);
            }
        }
    }

    private void setupTitleAndRatings() {
        new TitleBar(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "comment".equals(articleInfo.getType()) ? "回复评论" : "写评论";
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
            public void onTouchRightSubmitButton(TextView rightSubmitTextView) {
                // The form starts from the logged-in user's parameters and is sent only when
                // validation has filled it.
                RequestParams formEntry = UserLoginStore.getUserParams();
                if (validateAndFillParams(formEntry)) {
                    submitComment(formEntry, rightSubmitTextView);
                }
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
        // uploadHelper is created here and later used by submitComment and onActivityResult, so
        // those calls depend on this setup having run.
        uploadHelper = new UploadHelper(this, findViewById(R.id.upload_view));
        // Only "activity" items listen to the rating bars; for other types the scores stay 0 and
        // are never sent.
        if ("activity".equals(articleInfo.getType())) {
            environmentRatingBar.setOnRatingBarChangeListener(this);
            atmosphereRatingBar.setOnRatingBarChangeListener(this);
            contentRatingBar.setOnRatingBarChangeListener(this);
        }
    }

    /**
     * The submit button is disabled for the whole request and re-enabled in both callbacks, which
     * prevents double submission. For a reply, the raw response text becomes the "count" extra;
     * other types put the int 0.
     */
    public void submitComment(RequestParams formEntry, final TextView rightSubmitTextView) {
        rightSubmitTextView.setClickable(false);
        new HttpRequestTask(WriteCommentActivity_new.this) {
            @Override
            public void onSuccess(String jsonResultText) {
                rightSubmitTextView.setClickable(true);
                ToastUtil.show(WriteCommentActivity_new.this.context, "评论成功", R.mipmap.succeed_alert);
                Intent data = new Intent();
                data.putExtra("Extra_Name_Info", articleInfo);
                if ("comment".equals(articleInfo.getType())) {
                    data.putExtra("count", jsonResultText);
                } else {
                    data.putExtra("count", 0);
                }
                WriteCommentActivity_new.this.setResult(1000, data);
                WriteCommentActivity_new.this.finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                rightSubmitTextView.setClickable(true);
                ToastUtil.show(WriteCommentActivity_new.this.context, errorMsg, R.mipmap.failed_alert);
            }
        }.execute(uploadHelper.getSubmitUrl(), formEntry, "操作失败");
    }

    /**
     * Adds "content", then "lv1"–"lv3" for activity items, then "entityType" set to the item type.
     * "entityId" is the comment id for replies and the item id otherwise. On a false return,
     * nothing is added.
     */
    public boolean validateAndFillParams(RequestParams formEntry) {
        boolean success = false;
        // The text is trimmed, so input made only of whitespace counts as empty.
        String commentString = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(commentString) && TextUtils.isEmpty(commentString)) {
            ToastUtil.show(context, "请输入评论内容", R.mipmap.failed_alert);
        } else if ("activity".equals(articleInfo.getType())) {
            if (environmentScore < 0) {
                ToastUtil.show(context, "请给环境秩序评分", R.mipmap.failed_alert);
            } else if (atmosphereScore < 0) {
                ToastUtil.show(context, "请给现场氛围评分", R.mipmap.failed_alert);
            } else if (contentScore < 0) {
                ToastUtil.show(context, "请给活动内容评分", R.mipmap.failed_alert);
            } else {
                success = true;
            }
        } else {
            success = true;
        }

        if (success) {
            formEntry.add("content", commentString);
            if ("activity".equals(articleInfo.getType())) {
                formEntry.add("lv1", "" + environmentScore);
                formEntry.add("lv2", "" + atmosphereScore);
                formEntry.add("lv3", "" + contentScore);
            }

            formEntry.add("entityType", articleInfo.getType());
            if ("comment".equals(articleInfo.getType())) {
                formEntry.add("entityId", articleInfo.getCommentid());
            } else {
                formEntry.add("entityId", articleInfo.getId());
            }
        }

        return success;
    }

    @Override
    @AIClick({2131689710})
    public void onClickCallbackSample(View view) {
        view.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to uploadHelper without filtering by request code.
        uploadHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.ratingbar_lv1_id:
                environmentScore = (int) rating;
                break;
            case R.id.ratingbar_lv2_id:
                atmosphereScore = (int) rating;
                break;
            case R.id.ratingbar_lv3_id:
                contentScore = (int) rating;
                break;
            default:
                break;
        }
    }
}
