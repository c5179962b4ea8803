/*
 * Binds the footer toolbar of an article screen to one NewsBean. It finds the write-comment,
 * comment, collect, share and thumb-up views, hides or wires them by the article's type and flags,
 * and sends every click through one onClick switch. The constructor first registers a share
 * callback on the optional popup, then runs initView and initData. With a user token present, it
 * seeds the collect icon from the bean and then asks the server; for "cmsSimilar" items it also
 * loads the thumb-up counts. Collect state is kept both in the icon and in news.iscollected(), and
 * each user action is reported through pvCollect.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.SharePlatfrom;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.SharedUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.widget.PopWriteComment;

/**
 * Not a View subclass: it keeps references to views found inside the given container and serves as
 * their shared click listener.
 */
public class FootToolBarView implements View.OnClickListener {
    private Activity mActivity;

    public ImageButton write_icon;
    private TextView write_comment_text;
    private TextView admire_count;
    private ImageButton tool_comment, tool_collect, tool_share, tool_admire;
    private RelativeLayout container_admire_id;

    /**
     * The shown article; read by the share, collect, like and tracking calls and changed by
     * setCollected/setCollect.
     */
    private NewsBean news;

    private PopWriteComment settingPop;
    /**
     * Both counts arrive as strings and stay null until initAdmireCount succeeds; a
     * memberThumbUpNum that is non-null and not "0" means the current member has already liked.
     */
    private String thumbUpNum;
    private String memberThumbUpNum;

    private ProgressWebView webView;

    public FootToolBarView(Activity activity, View container,
                           ProgressWebView webView, NewsBean _news,
                           PopWriteComment settingPop) {
        mActivity = activity;

        this.webView = webView;
        news = _news;
        this.settingPop = settingPop;
        if (settingPop != null) {
            // Runs after the user picks an entry in the popup. It opens the share for the chosen
            // platform name, logs a "1003" tracking event for each of five known names, then posts
            // a share submission. An unknown name still shares and submits but logs nothing.
            this.settingPop
                    .setOnShareItemClickListener(new PopWriteComment.OnShareItemClickListener() {

                        @Override
                        public void onShareItemClick(int position, Object item) {
                            // A null item falls back to a share with no preset platform; an item
                            // of another type would throw ClassCastException here.
                            SharePlatfrom plat = (SharePlatfrom) item;
                            if (plat != null) {
                                SharedUtil.showShare(mActivity, plat.getPlatformName(),
                                        news, "notXM");
                            } else {
                                SharedUtil.showShare(mActivity, null,
                                        news, "notXM");
                            }
                            if (plat != null) {
                                if (plat.getPlatformName().equals("Wechat")) {

                                    FootToolBarView.this.pvCollect(news,
                                            "1003", "10001");
                                } else if (plat.getPlatformName().equals(
                                        "WechatMoments")) {
                                    FootToolBarView.this.pvCollect(news,
                                            "1003", "10002");
                                } else if (plat.getPlatformName().equals(
                                        "WechatFavorite")) {
                                    FootToolBarView.this.pvCollect(news,
                                            "1003", "10003");
                                } else if (plat.getPlatformName().equals("QQ")) {
                                    FootToolBarView.this.pvCollect(news,
                                            "1003", "10004");
                                } else if (plat.getPlatformName().equals(
                                        "QZone")) {
                                    FootToolBarView.this.pvCollect(news,
                                            "1003", "10005");
                                }
                            }
                            // An anonymous subclass with no overridden callbacks, so the
                            // share-submit result is not acted on here.
                            bll_article bll = new bll_article(mActivity) {

                            };
                            bll.postShareSubmit(news.getId(), news.getType());

                        }
                    });
        }
        // initView must run first, because initData dereferences the views it looks up.
        initView(container);
        initData();
        // An empty token counts as logged out; the collect icon then keeps its layout default and
        // no favorite query is sent.
        if (!"".equals(UserUtil.getUserToken())) {
            // 添加默认值
            if (news.iscollected()) {
                setCollected();
            } else {
                setCollect();
            }
            initCollectButton();
        }
        if("cmsSimilar".equals(news.getType())){
            initAdmireCount();
        }

    }

    /**
     * Fetches the article's thumb-up totals and renders them. A null or "0" count hides the label;
     * 1 to 9 shows the number; above 10000 shows "1W+"; anything else shows the raw text (25 shows
     * "25", 12000 shows "1W+"). A non-zero member count marks the button as liked and disables it.
     * A failure shows the error toast.
     */
    private void initAdmireCount() {
        bll_article xb3 = new bll_article(mActivity) {

            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                // The reply is parsed as a whole NewsBean, but only the two counts are read from
                // it.
                NewsBean bean = gson.fromJson(t, NewsBean.class);
                thumbUpNum = bean.getThumbUpNum();
                memberThumbUpNum = bean.getMemberThumbUpNum();
                if(thumbUpNum != null && !thumbUpNum.equals("0")){
                    if (Integer.parseInt(thumbUpNum) > 0
                            && Integer.parseInt(thumbUpNum) < 10) {
                        admire_count.setVisibility(View.VISIBLE);
                        admire_count.setText(""
                                + thumbUpNum);
                    } else if (Integer.parseInt(thumbUpNum) > 10000) {
                        admire_count.setVisibility(View.VISIBLE);
                        admire_count.setText("1W+");
                    } else {
                        admire_count.setVisibility(View.VISIBLE);
                        admire_count.setText(thumbUpNum);
                    }
                }else{
                    admire_count.setVisibility(View.GONE);
                }

                if(memberThumbUpNum != null &&  ! memberThumbUpNum.equals("0") ){
                    tool_admire.setImageResource(R.mipmap.admire_sel);
                    tool_admire.setEnabled(false);
                }else {
                    tool_admire.setImageResource(R.mipmap.admire_normal);
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.showToast_new(mActivity, errorMsg,
                        R.mipmap.failed_alert);
            }

        };
        // The second argument is the failure message handed to the request.
        xb3.postGetCmsThumbUp(news, "获取点赞数失败");
    }

    /**
     * Looks up each toolbar view by ID in the container; an ID that is absent from the layout
     * leaves its field null.
     */
    private void initView(View view) {
        write_icon = (ImageButton) view
                .findViewById(R.id.text_write_comment_icon);
        write_comment_text = (TextView) view
                .findViewById(R.id.text_write_comment_id);
        tool_comment = (ImageButton) view
                .findViewById(R.id.btn_tool_comment_id);
        tool_collect = (ImageButton) view
                .findViewById(R.id.btn_tool_collect_id);
        tool_share = (ImageButton) view.findViewById(R.id.btn_tool_share_id);
        tool_admire = (ImageButton) view.findViewById(R.id.btn_tool_admire_id);
        //点赞数
        admire_count= (TextView) view.findViewById(R.id.admire_count);
        //点赞父容器
        container_admire_id = (RelativeLayout) view.findViewById(R.id.container_admire_id);

    }

    /**
     * Both setters change the icon and the bean's flag only when the collect button exists;
     * without it the flag stays as it was.
     */
    public void setCollected() {
        if (tool_collect != null) {
            tool_collect.setImageResource(R.mipmap.tool_collected);
            news.setIscollected(true);
        }
    }

    public void setCollect() {
        if (tool_collect != null) {
            tool_collect.setImageResource(R.mipmap.tool_collect);
            news.setIscollected(false);
        }
    }

    /**
     * Sets visibility and listeners by news type. "advertising" hides each part whose flag is "0"
     * but still wires all three buttons. "comment" hides the tool buttons and wires none, leaving
     * only the write-comment entry. "cmsSimilar" shows the thumb-up container and wires its
     * button. Other types hide that container. The "cmsH5Show" check runs after this chain, so it
     * only removes collect on top of the default branch.
     */
    private void initData() {
        write_icon.setOnClickListener(this);
        write_comment_text.setOnClickListener(this);
        write_comment_text.setText(getEditCommentText());
        if ("advertising".equals(news.getType())) {
            // A null flag counts as allowed; only the exact text "0" hides a part.
            if (news.getIfComment() != null && news.getIfComment().equals("0")) {
                write_icon.setVisibility(View.GONE);
                write_comment_text.setVisibility(View.GONE);
                tool_comment.setVisibility(View.GONE);
            }
            if (news.getIfCollect() != null && news.getIfCollect().equals("0")) {
                tool_collect.setVisibility(View.GONE);
            }
            if (news.getIfShare() != null && news.getIfShare().equals("0")) {
                tool_share.setVisibility(View.GONE);
            }
            tool_comment.setOnClickListener(this);
            tool_collect.setOnClickListener(this);
            tool_share.setOnClickListener(this);
        } else if ("comment".equals(news.getType())) {// 只保留写评论
            tool_comment.setVisibility(View.GONE);
            tool_collect.setVisibility(View.GONE);
            tool_share.setVisibility(View.GONE);
            tool_admire.setVisibility(View.GONE);
        } else if ("cmsSimilar".equals(news.getType())) {// 显示点赞
            tool_comment.setOnClickListener(this);
            tool_collect.setOnClickListener(this);
            tool_share.setOnClickListener(this);
            container_admire_id.setVisibility(View.VISIBLE);

            tool_admire.setOnClickListener(this);
        } else {
            container_admire_id.setVisibility(View.GONE);
            tool_comment.setOnClickListener(this);
            tool_collect.setOnClickListener(this);
            tool_share.setOnClickListener(this);
        }
        if ("cmsH5Show".equals(news.getType())) {
            tool_collect.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed placeholder text, read once in initData for the write-comment field.
     */
    public String getEditCommentText() {
        return "写评论...";
    }


    /**
     * 写评论图标点击事件
     *
     * @param v
     */
    public void onClickWriteIconButton(View v) {
        gotoWriteComment(news);
    }

    public void onClickEditWriteButton(View v) {
        gotoWriteComment(news);
    }

    /**
     * Opens WriteCommentActivity only when UserUtil.isUserLogin returns true; the string is its
     * prompt. The article goes in extra "Extra_Name_Info", and request code 2000 lets the activity
     * match the result in onActivityResult, followed by the start transition.
     */
    public void gotoWriteComment(NewsBean news) {
        if (UserUtil.isUserLogin(mActivity, "您尚未登录，是否现在登录？")) {
            Intent intent = new Intent();
            intent.putExtra("Extra_Name_Info", news);
            intent.setClass(mActivity, WriteCommentActivity.class);
            mActivity.startActivityForResult(intent, 2000);
            AAnim.ActivityStartAnimation(mActivity);
        }
    }

    /**
     * 点击评论按钮
     */
    public void onClickCommentShowButton(View v) {
        // Posting to the web view runs loadUrl on its UI thread and calls the page's
        // LocationComment function; tracking uses primary type "1002" with an empty sub type.
        webView.post(new Runnable() {

            @Override
            public void run() {
                LogUtil.a("LocationComment");
                pvCollect(news, "1002", "");
                webView.loadUrl("javascript:LocationComment()");
            }
        });
    }

    /**
     * 初始化收藏按钮状态
     */

    public void initCollectButton() {
        // The reply is a string: "true" or "yes" marks the article collected, and anything else,
        // null included, clears it. No onFailure is overridden here.
        bll_article bll = new bll_article(mActivity) {

            @Override
            public void onSuccess(String val) {

                if ("true".equals(val) || "yes".equals(val)) {
                    setCollected();
                } else {
                    setCollect();
                }
            }
        };
        bll.IsFavorite(news);
    }

    /**
     * 点击收藏按钮
     */
    public void onClickCollectButton(View v) {

        // The operation comes from the local flag at click time: "remove" when collected,
        // otherwise "add".
        String oper = "add";

        if (news.iscollected()) {
            oper = "remove";
        }
        LogUtil.a("news+收藏===" + news);
        bll_article bll = new bll_article(mActivity) {
            @Override
            public void onSuccess(String val) {
                // Only "1" counts as success. The branch re-reads news.iscollected(), which
                // normally still holds the value that chose oper, and flips it: a remove logs
                // "10009" and an add logs "10008". Any other reply leaves the icon and flag
                // unchanged and shows no toast.
                if ("1".equals(val)) {
                    if (news.iscollected()) {
                        ToastUtil.showToast_new(mActivity, "取消收藏成功",
                                R.mipmap.succeed_alert);
                        setCollect();
                        pvCollect(news, "1004", "10009");
                    } else {
                        ToastUtil.showToast_new(mActivity, "收藏成功",
                                R.mipmap.succeed_alert);
                        setCollected();
                        pvCollect(news, "1004", "10008");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.showToast_new(mActivity, errorMsg,
                        R.mipmap.failed_alert);
            }
        };
        bll.postFavoriteShare(news, oper, "collect", "收藏失败");
    }

    /**
     * 点击分享按钮
     */
    public void onClickShareButton(View v) {
        // Logs the generic share event before the UI opens; the per-platform event comes later
        // from the popup callback. Without a popup, the share opens with no preset platform, and
        // neither that callback's events nor the share submit happen.
        pvCollect(news, "1003", "");
        if (settingPop != null) {
            settingPop.showSharePop(mActivity, v);
        } else {
            SharedUtil.showShare(mActivity, null,
                    news, "notXM");
        }
    }

    /**
     * Sends a like when there is no token, or when the member count is unknown or "0". Otherwise
     * it only sets the button to liked, disables it and shows a toast.
     */
    private void onClickAdmireButon(View v) {
        if ("".equals(UserUtil.getUserToken()) || memberThumbUpNum == null || TextUtils.equals(memberThumbUpNum, "0")) {
            bll_article xb3 = new bll_article(mActivity) {

                @Override
                public void onSuccess(String t) {
                    System.out.println(t);
                    ToastUtil.showToast_new(mActivity, t,
                            R.mipmap.succeed_alert);
                    // runOnUiThread keeps the icon and count changes on the main thread, whichever
                    // thread delivers onSuccess.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (tool_admire != null) {
                                tool_admire.setImageResource(R.mipmap.admire_sel);
                            }
                            tool_admire.setEnabled(false);
                            // Updates the label locally from the cached count instead of fetching
                            // again.
                            addOneAdmire();
                        }
                    });

                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtil.showToast_new(mActivity, errorMsg,
                            R.mipmap.failed_alert);
                    System.out.print(errorMsg);
                }

            };
            xb3.postCmsThumbUp(news, "点赞失败");
        }else {
            tool_admire.setImageResource(R.mipmap.admire_sel);
            tool_admire.setEnabled(false);
            ToastUtil.showToast_new(mActivity, "您已点赞",
                    R.mipmap.succeed_alert);
        }
    }

    /**
     * Shows one more than the cached count without storing the new value in thumbUpNum, so a
     * second call shows the same number. A null count is treated as "0", which shows "1". A cached
     * "9" gives "10" through the last branch, and "10000" gives "1W+". Every branch makes the
     * label visible.
     */
    private void addOneAdmire() {
        if (thumbUpNum == null) {
            thumbUpNum = "0";
        }

        if (Integer.parseInt(thumbUpNum) + 1 > 0
                && Integer.parseInt(thumbUpNum) + 1 < 10) {
            admire_count.setVisibility(View.VISIBLE);
            admire_count.setText("" + (Integer.parseInt(thumbUpNum) + 1));
        } else if (Integer.parseInt(thumbUpNum) + 1 > 10000) {
            admire_count.setVisibility(View.VISIBLE);
            admire_count.setText("1W+");
        } else {
            admire_count.setVisibility(View.VISIBLE);
            admire_count.setText("" + (Integer.parseInt(thumbUpNum) + 1));
        }

    }

    /**
     * Routes clicks by view ID. Both write-comment views log "1002"/"10001" before opening the
     * editor, while the comment button logs inside its own handler. Unlisted IDs are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_write_comment_icon:// 写评论
                pvCollect(news, "1002", "10001");
                onClickWriteIconButton(v);
                break;
            case R.id.text_write_comment_id:// 写评论
                pvCollect(news, "1002", "10001");
                onClickEditWriteButton(v);
                break;
            case R.id.btn_tool_comment_id:// 评论按钮

                onClickCommentShowButton(v);
                break;
            case R.id.btn_tool_admire_id:// 点赞
                onClickAdmireButon(v);
                break;
            case R.id.btn_tool_collect_id:
                onClickCollectButton(v);
                break;
            case R.id.btn_tool_share_id:
                onClickShareButton(v);
                break;
        }
    }

    /**
     * Reports a tracking event. The article's categoryId is matched against array_categoryId, and
     * the label at the same index in array_topic_lable picks one of six fixed ID pairs for the
     * three topic types. "article", "activity" and "complain_select" each pass one fixed ID in
     * both slots. Any other type, or a topic with no matching label, sends nothing.
     */
    private void pvCollect(NewsBean news, String actionpPrimaryType,
                           String actionType) {
        String articleType = news.getType();
        String[] categoryId = ResUtil.getStringArray(mActivity,
                R.array.array_categoryId);
        String[] topic_lable = ResUtil.getStringArray(mActivity,
                R.array.array_topic_lable);
        String sub_HTType = "";
        // The loop keeps the last match. Both arrays are read at the same index, so topic_lable
        // must be at least as long as categoryId.
        for (int i = 0; i < categoryId.length; i++) {
            if (news.getCategoryId() != null
                    && categoryId[i].equals(news.getCategoryId())) {
                sub_HTType = topic_lable[i];
            }
        }
        if ("topicLive".equals(articleType) || "topicCommon".equals(articleType)
                || "topicVote".equals(articleType)) {
            if ("E讲".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                        news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395",
                        "3e1cdeea445a490caefc83e97da220e4", "");
            } else if ("议见".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                        news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395",
                        "a4cad6eb580e416e94a522d56dec7660", "");
            } else if ("艺评".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                        news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395",
                        "02833256a5994d49af5358c101f15129", "");
            } else if ("直播".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                        news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395",
                        "681b2b58e6204ac1bcb4e320ec537aa6", "");
            } else if ("投票".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                        news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395",
                        "b36414847c9346da87e7e8bffbdbbec2", "");
            } else if ("印象".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                        news.getId(), actionpPrimaryType, actionType,
                        "ffbcbf47ba9547debcccc3650201b395",
                        "d7cc117689084895add80797d970a24f", "");
            }
        } else if ("article".equals(articleType)) {
            CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                    news.getId(), actionpPrimaryType, actionType,
                    "8867d2e281de4143a5b82c6bf9966c82",
                    "8867d2e281de4143a5b82c6bf9966c82", "");
        } else if ("activity".equals(articleType)) {
            CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                    news.getId(), actionpPrimaryType, actionType,
                    "19653c077ab74a6fa5e8ab62b8a443c9",
                    "19653c077ab74a6fa5e8ab62b8a443c9", "");
        } else if ("complain_select".equals(articleType)) {
            CollectReadNumUtil.PVcollect(mActivity, news.getType(),
                    news.getId(), actionpPrimaryType, actionType,
                    "7af3970566474046933221252158bfb0",
                    "7af3970566474046933221252158bfb0", "");
        }
    }

}
