/*
 * Wires an article page's footer buttons to their actions and keeps their look in step with the
 * server. The constructor finds the buttons in the given container and copies the article's id and
 * type into item, which every server call receives. For items other than a comment, it also hooks
 * up the buttons and, when a token is present, fetches the liked and collected states. Each
 * request is an anonymous bll_article whose onSuccess updates the buttons. collected and
 * memberThumbUpNum hold the last answers, and a click on collect sends "remove" or "add" depending
 * on collected. Subclasses only supply the hint of the write field.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity_new;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.LinHotBean;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.SharePlatfrom;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ShareUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.widget.SharePopupWindow;

/**
 * Footer toolbar of the middle version's article page (ArticleActivity_new) for a LinHotBean, on the layout
 * include_foot_tool: write a comment (WriteCommentActivity_new, for result), go to the page's comments, like
 * (member/cmsThumbUp; the count from member/getCmsThumbUp), collect (member/favorite.json; the state from
 * member/isfavorite.json) and share (the share menu). A reply ("comment" item) keeps only the write field.
 */
public abstract class CommentToolBar implements View.OnClickListener {
    private final Activity mActivity;
    private final ProgressWebView webView;
    private final LinHotBean article;
    /**
     * Built here rather than passed in, so the server calls see only the id and type set in the
     * constructor.
     */
    private final NewsBean item = new NewsBean();
    private final SharePopupWindow sharePop;
    private final ImageButton writeIcon, toolComment, toolCollect, toolShare, toolAdmire;
    private final TextView writeText, admireCount;
    private final View admireContainer;
    private boolean collected;
    private String memberThumbUpNum;

    public CommentToolBar(Activity activity, View container, ProgressWebView webView, LinHotBean article,
                          SharePopupWindow sharePop) {
        mActivity = activity;
        this.webView = webView;
        this.article = article;
        this.sharePop = sharePop;
        // the toolbar's server calls name the item by its id and type
        item.setId(article.getId());
        item.setType(article.getType());
        writeIcon = (ImageButton) container.findViewById(R.id.text_write_comment_icon);
        writeText = (TextView) container.findViewById(R.id.text_write_comment_id);
        toolComment = (ImageButton) container.findViewById(R.id.btn_tool_comment_id);
        toolCollect = (ImageButton) container.findViewById(R.id.btn_tool_collect_id);
        toolShare = (ImageButton) container.findViewById(R.id.btn_tool_share_id);
        toolAdmire = (ImageButton) container.findViewById(R.id.btn_tool_admire_id);
        admireCount = (TextView) container.findViewById(R.id.admire_count);
        admireContainer = container.findViewById(R.id.container_admire_id);

        // getEditCommentText is abstract and called from the constructor, so a subclass's version
        // runs before that subclass's own fields are initialised and must not depend on them.
        writeText.setText(getEditCommentText());
        writeIcon.setOnClickListener(this);
        writeText.setOnClickListener(this);
        // For a reply, the other buttons get no click listener and stay hidden, and no like or
        // collect state is fetched.
        if ("comment".equals(article.getType())) {
            toolComment.setVisibility(View.GONE);
            toolCollect.setVisibility(View.GONE);
            toolShare.setVisibility(View.GONE);
            admireContainer.setVisibility(View.GONE);
        } else {
            toolComment.setOnClickListener(this);
            toolCollect.setOnClickListener(this);
            toolShare.setOnClickListener(this);
            toolAdmire.setOnClickListener(this);
            admireContainer.setVisibility(View.VISIBLE);
            if (sharePop != null) {
                sharePop.setOnShareItemClickListener(new SharePopupWindow.ShareItemClickListener() {
                    @Override
                    public void onShareItemClick(int position, Object platform) {
                        // The popup hands over the platform as an Object, so it is cast to
                        // SharePlatfrom to get the name passed to ShareUtil; a null platform
                        // passes a null name.
                        ShareUtil.share(mActivity, platform == null ? null : ((SharePlatfrom) platform).getPlatformName(),
                                CommentToolBar.this.article, "notXM", null, null);
                    }
                });
            }
            // An empty token means no one is signed in, so the states are not fetched and the
            // buttons keep their layout icons until initCollectButton and initAdmireCount are
            // called again.
            if (!"".equals(UserUtil.getUserToken())) {
                initCollectButton();
                initAdmireCount();
            }
        }
    }

    /** The hint of the write field. */
    public abstract String getEditCommentText();

    /** Shows the item's likes, and this member's like as a pressed button. */
    public void initAdmireCount() {
        new bll_article(mActivity) {
            @Override
            public void onSuccess(String json) {
                NewsBean bean = new Gson().fromJson(json, NewsBean.class);
                String thumbUpNum = bean.getThumbUpNum();
                // Kept in a field; any value other than null or "0" counts as this member having
                // liked the item.
                memberThumbUpNum = bean.getMemberThumbUpNum();
                // A missing count is taken as zero, which hides the number.
                showAdmireCount(thumbUpNum == null ? 0 : Integer.parseInt(thumbUpNum));
                boolean liked = memberThumbUpNum != null && !"0".equals(memberThumbUpNum);
                toolAdmire.setImageResource(liked ? R.mipmap.admire_sel : R.mipmap.admire_normal);
                // Disabling the button after a like stops a second like from this screen.
                toolAdmire.setEnabled(!liked);
            }

            @Override
            public void onFailure(String msg) {
            }
        }.postGetCmsThumbUp(item, "获取点赞数失败");
    }

    /** Shows whether the signed-in member has the item in the favourites. */
    public void initCollectButton() {
        new bll_article(mActivity) {
            @Override
            public void onSuccess(String val) {
                // Only "true" or "yes" mean collected; any other answer, the empty string
                // included, shows the item as not collected.
                setCollected("true".equals(val) || "yes".equals(val));
            }
        }.IsFavorite(item);
    }

    private void setCollected(boolean collected) {
        this.collected = collected;
        // Also written into the article bean, so other code holding the same bean sees the new
        // state.
        article.setIscollected(collected);
        toolCollect.setImageResource(collected ? R.mipmap.tool_collected : R.mipmap.tool_collect);
    }

    private void showAdmireCount(int n) {
        admireCount.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        // Counts above 10000 are shortened: 10001 shows "1W+", while 10000 itself still shows
        // "10000". A count of 0 hides the view.
        admireCount.setText(n > 10000 ? "1W+" : String.valueOf(n));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_write_comment_icon:
            case R.id.text_write_comment_id:
                if (UserUtil.isUserLogin(mActivity, "您尚未登录，是否现在登录？")) {
                    Intent intent = new Intent(mActivity, WriteCommentActivity_new.class);
                    intent.putExtra("Extra_Name_Info", article);
                    // Request code 2000 lets the hosting activity recognise the comment screen's
                    // result in its own onActivityResult.
                    mActivity.startActivityForResult(intent, 2000);
                    AAnim.ActivityStartAnimation(mActivity);
                }
                break;
            case R.id.btn_tool_comment_id:
                // The jump is left to the loaded page: this calls its LocationComment function
                // through a javascript: URL.
                webView.loadUrl("javascript:LocationComment()");
                break;
            case R.id.btn_tool_admire_id:
                if (UserUtil.isUserLogin(mActivity, "您尚未登录，是否现在登录？")) {
                    new bll_article(mActivity) {
                        @Override
                        public void onSuccess(String msg) {
                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.succeed_alert);
                            // After a like, the count and the button are read again from the
                            // server instead of being updated locally.
                            initAdmireCount();
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                        }
                    }.postCmsThumbUp(item, "点赞失败");
                }
                break;
            case R.id.btn_tool_collect_id:
                if (UserUtil.isUserLogin(mActivity, "您尚未登录，是否现在登录？")) {
                    // The state is captured before the request, so the answer toggles from the
                    // state the click saw, even if initCollectButton changes collected in the
                    // meantime.
                    final boolean remove = collected;
                    new bll_article(mActivity) {
                        @Override
                        public void onSuccess(String val) {
                            // Only the answer "1" counts as success; any other answer leaves the
                            // state unchanged and shows no message.
                            if ("1".equals(val)) {
                                ToastUtil.showToast_new(mActivity, remove ? "取消收藏成功" : "收藏成功",
                                        R.mipmap.succeed_alert);
                                setCollected(!remove);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                        }
                    }.postFavoriteShare(item, remove ? "remove" : "add", "collect", "收藏失败");
                }
                break;
            case R.id.btn_tool_share_id:
                if (sharePop != null) {
                    sharePop.show(mActivity, v);
                } else {
                    // Without a popup, ShareUtil.share is called with no platform.
                    ShareUtil.share(mActivity, null, article, "notXM", null, null);
                }
                break;
        }
    }
}
