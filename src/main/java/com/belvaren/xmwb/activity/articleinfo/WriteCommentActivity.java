/*
 * Lets the user write a comment on an item passed in as a NewsBean extra, with the bean's type
 * shaping the form. With type "comment" the image upload view is hidden and the post targets the
 * comment id. With type "activity" three rating bars report into fields that are sent as lv1 to
 * lv3, and the bars are shown only for "Offline" events. The title bar's submit button starts from
 * the logged-in user's params, validates and fills them, and saves them through bll_article
 * together with the upload view's image JSON. On success it returns result code 1000 with the bean
 * and a count.
 */
package com.belvaren.xmwb.activity.articleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.view.UploadView;
import com.loopj.android.http.RequestParams;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/**
 * 写评论
 */
@AILayout(R.layout.activity_article_comment)
public class WriteCommentActivity extends AIBaseActivity implements RatingBar.OnRatingBarChangeListener {
    @AIView(R.id.upload_view)
    private View upload_view;

    @AIView(R.id.ratingbar_layout_id)
    private LinearLayout ratingbar_layout;
    @AIView(R.id.ratingbar_lv1_id)
    private RatingBar ratingbar_lv1;
    @AIView(R.id.ratingbar_lv2_id)
    private RatingBar ratingbar_lv2;
    @AIView(R.id.ratingbar_lv3_id)
    private RatingBar ratingbar_lv3;
    @AIView(R.id.text_write_comment_id)
    private EditText text_comment;
    /**
     * Whole-star scores written by onRatingChanged; they start at 0, so a bar the user never
     * touches is sent as 0.
     */
    private int ratingbar1 = 0;
    private int ratingbar2 = 0;
    private int ratingbar3 = 0;


    private NewsBean news;

    /**
     * Created in initView; btn_submit reads its image list, and onActivityResult forwards results
     * to it.
     */
    private UploadView uploadview;

    @Override
    public String getPageName() {
        return ArticleActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news = (NewsBean) getIntent().getSerializableExtra("Extra_Name_Info");
        if (news == null) {
            ToastUtil.showToast_new(context, "无效专题", R.mipmap.failed_alert);
            finish();
        } else {
            initView();
            //评论的评论无图片上传
            if ("comment".equals(news.getType())) {
                upload_view.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "comment".equals(news.getType()) ? "回复评论" : "写评论";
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
            public void onTouchRightSubmitButton(TextView view) {
                // validateForm adds the form fields into this same params object, so it must
                // succeed before btn_submit sends them.
                RequestParams params = UserUtil.getLoginUserParams();
                if (validateForm(params)) {
                    btn_submit(params, view);
                    // Runs as soon as the save request is started, not in onSuccess, so a save
                    // that later fails is still counted.
                    pvCollect(news, "1002", "10001");
                }
            }

            @Override
            public void onTouchLeftButton() {
                WriteCommentActivity.this.finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
        uploadview = new UploadView(this, findViewById(R.id.upload_view));

        // Listeners are attached only for activities; for other types the scores stay 0 and are
        // never added to the request. For an OTO value other than "Online" or "Offline", the
        // layout keeps its default visibility.
        if ("activity".equals(news.getType())) {
            ratingbar_lv1.setOnRatingBarChangeListener(this);
            ratingbar_lv2.setOnRatingBarChangeListener(this);
            ratingbar_lv3.setOnRatingBarChangeListener(this);
            if ("Online".equals(news.getOTO())) {
                ratingbar_layout.setVisibility(View.GONE);
            } else if ("Offline".equals(news.getOTO())) {
                ratingbar_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void btn_submit(RequestParams params, final TextView view) {
        // The button stays disabled while the request is outstanding so repeated taps cannot send
        // duplicates; both callbacks re-enable it.
        view.setClickable(false);
        new bll_article(this) {
            @Override
            public void onSuccess(String count) {
                view.setClickable(true);
                ToastUtil.showToast_new(WriteCommentActivity.this.context, "评论成功", R.mipmap.succeed_alert);
                Intent intent = new Intent();
                intent.putExtra("Extra_Name_Info", news);
                // Only replies pass back the count string from the server; every other type puts
                // the int 0 under the same key, so the receiver sees a different extra type
                // depending on the comment kind.
                if ("comment".equals(news.getType())) {
                    intent.putExtra("count", count);
                } else {
                    intent.putExtra("count", 0);
                }
                WriteCommentActivity.this.setResult(1000, intent);
                WriteCommentActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                view.setClickable(true);
                ToastUtil.showToast_new(WriteCommentActivity.this.context, msg, R.mipmap.failed_alert);
            }
        }.saveComment(uploadview.getImageListJson(), params, "操作失败");
    }

    /**
     * Shows a toast for the first check that fails and returns false. params is changed only when
     * every check passes, so a rejected form adds nothing.
     */
    public boolean validateForm(RequestParams params) {
        boolean validate = true;
        String content = text_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)
                && TextUtils.isEmpty(content)) {
            validate = false;
            ToastUtil.showToast_new(context, "请输入评论内容", R.mipmap.failed_alert);
        }else if("activity".equals(news.getType())){
            if (ratingbar1 < 0) {
                validate = false;
                ToastUtil.showToast_new(context, "请给环境秩序评分", R.mipmap.failed_alert);
            } else if (ratingbar2 < 0) {
                validate = false;
                ToastUtil.showToast_new(context, "请给现场氛围评分", R.mipmap.failed_alert);
            } else if (ratingbar3 < 0) {
                validate = false;
                ToastUtil.showToast_new(context, "请给活动内容评分", R.mipmap.failed_alert);
            }
        }
        if (validate) {
            // The trimmed text is sent, so leading or trailing whitespace never reaches the
            // server.
            params.add("content", content);
            if("activity".equals(news.getType())){
                params.add("lv1",ratingbar1+"");
                params.add("lv2",ratingbar2+"");
                params.add("lv3",ratingbar3+"");
            }
            params.add("entityType",news.getType());
            // A reply is attached to the comment's own id, while any other comment is attached to
            // the item's id, under the bean's type as entityType.
            if("comment".equals(news.getType())){
                params.add("entityId",news.getCommentid());
            }else {
                params.add("entityId",news.getId());
            }
        }
        return validate;
    }

    @Override
    @AIClick(R.id.text_write_comment_id)
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {
            case R.id.text_write_comment_id:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the upload view can take in images picked in another activity.
        uploadview.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.ratingbar_lv1_id:
                // The cast truncates, so a half-star rating of 3.5 is stored as 3.
                ratingbar1 = (int) rating;
                break;
            case R.id.ratingbar_lv2_id:
                ratingbar2 = (int) rating;
                break;
            case R.id.ratingbar_lv3_id:
                ratingbar3 = (int) rating;
                break;
        }
    }

    /**
     * 部分PV统计
     *
     * @param news               稿件
     * @param actionpPrimaryType 行为大类
     * @param actionType         行为类型
     */
    private void pvCollect(NewsBean news, String actionpPrimaryType, String actionType) {
        String articleType = news.getType();

        // The two arrays are read as parallel: the label at index i belongs to the category id at
        // index i.
        String[] categoryId = ResUtil.getStringArray(this, R.array.array_categoryId);
        String[] topic_lable = ResUtil.getStringArray(this, R.array.array_topic_lable);
        String sub_HTType = "";

        // If the bean has no category id, or no entry matches, sub_HTType stays empty; if several
        // entries match, the last one wins.
        for (int i = 0; i < categoryId.length; i++) {
            if (news.getCategoryId() != null) {
                if (categoryId[i].equals(news.getCategoryId())) {
                    sub_HTType = topic_lable[i];
                }
            }
        }

        /**
         * 话题类按子栏目统计
         * */
        if ("topicLive".equals(articleType) || "topicCommon".equals(articleType) || "topicVote".equals(articleType)) {

            // For the three topic types, an event is sent only when the label matches one of these
            // six; any other label records nothing.
            if ("E讲".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395", "3e1cdeea445a490caefc83e97da220e4", "");
            } else if ("议见".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395", "a4cad6eb580e416e94a522d56dec7660", "");
            } else if ("艺评".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395", "02833256a5994d49af5358c101f15129", "");
            } else if ("直播".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395", "681b2b58e6204ac1bcb4e320ec537aa6", "");
            } else if ("投票".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395", "b36414847c9346da87e7e8bffbdbbec2", "");
            } else if ("印象".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395", "d7cc117689084895add80797d970a24f", "");
            }
        }


        /**资讯  活动 投诉**/
        else if ("article".equals(articleType)) {
            // Articles, activities and complaint items pass the same id for both group arguments,
            // and any other type records nothing.
            CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                    "8867d2e281de4143a5b82c6bf9966c82", "8867d2e281de4143a5b82c6bf9966c82", "");
        } else if ("activity".equals(articleType)) {
            CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                    "19653c077ab74a6fa5e8ab62b8a443c9", "19653c077ab74a6fa5e8ab62b8a443c9", "");
        } else if ("complain_select".equals(articleType)) {
            CollectReadNumUtil.PVcollect(this, news.getType(), news.getId(), actionpPrimaryType, actionType,
                    "7af3970566474046933221252158bfb0", "7af3970566474046933221252158bfb0", "");
        }
    }

}
