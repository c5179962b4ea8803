/*
 * Puts comment, upvote, collect and share actions on an article's footer bar, all for the one news
 * item passed to the constructor. The constructor finds the views, routes their taps through
 * onClick, and, if the user is logged in, asks the server whether the item is already collected.
 * The item's collected flag, changed only by setCollected and setUncollected, decides whether a
 * collect tap removes or adds the item. Server calls send a HashMap turned into a JSON string by
 * Gson, together with a method name such as "isCollect", "delCollect", "collectContent" or
 * "upvote". Sharing is handed to a SharePopupWindow created with a 0.7 background dim.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.entity.SharePlatfrom;
import com.belvaren.xmwb.ui.activity.WriteCommentActivity;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.ShareHelper;
import com.belvaren.xmwb.util.UiUtils;

import java.util.HashMap;

public class ArticleFootToolbar implements View.OnClickListener {
    private Activity activity;

    private TextView writeCommentText;

    private ImageButton shareButton;
    private ImageButton admireButton;
    private ImageButton collectButton;
    private ImageButton commentButton;
    public ImageButton writeCommentIcon;
    private Animation admireAnimation;
    private TextView admireCount;
    private RelativeLayout admireContainer;
    /**
     * The article every action works on; it also holds the collected flag that onCollectClick
     * branches on.
     */
    private NewsBeanOld news;
    private AppSession appInstance;
    private SharePopupWindow shareDialog;

    private ProgressWebView webView;
    private Gson gson;

    public ArticleFootToolbar(Activity activity,
                              View view, ProgressWebView webView, NewsBeanOld news) {
        this.activity = activity;
        this.webView = webView;
        this.news = news;
        appInstance = AppSession.getInstance();
        gson = new Gson();
        // A dim of 0.7 is below 1, so the popup darkens the activity window to 70% alpha while it
        // is open.
        shareDialog = new SharePopupWindow(activity, 0.7f);
        shareDialog.setShareListener(new SharePopupWindow.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(int groupPosition, Object item) {
                SharePlatfrom platform = (SharePlatfrom) item;
                // A null platform is still passed on, with a null platform name, so ShareHelper
                // decides what to do with it.
                if (platform != null) {
                    ShareHelper.share(ArticleFootToolbar.this.activity, platform.getPlatformName(), ArticleFootToolbar.this.news);
                } else {
                    ShareHelper.share(ArticleFootToolbar.this.activity, null, ArticleFootToolbar.this.news);
                }
            }
        });

        initViews(view);
        bindListeners();
        // Runs only after login because checkCollectStatus reads the uid from the session user.
        if (AppSession.isLoggedIn() && this.news != null) {
            checkCollectStatus();
        }
    }

    private void initViews(View view) {
        writeCommentIcon = (ImageButton) view.findViewById(R.id.text_write_comment_icon);
        writeCommentText = (TextView) view.findViewById(R.id.text_write_comment_id);
        commentButton = (ImageButton) view.findViewById(R.id.btn_tool_comment_id);
        collectButton = (ImageButton) view.findViewById(R.id.btn_tool_collect_id);
        shareButton = (ImageButton) view.findViewById(R.id.btn_tool_share_id);
        admireContainer = (RelativeLayout) view.findViewById(R.id.container_admire_id);
        admireCount = (TextView) view.findViewById(R.id.admire_count);
        admireButton = (ImageButton) view.findViewById(R.id.btn_tool_admire_id);
        admireAnimation = AnimationUtils.loadAnimation(activity, R.anim.applaud_animation);
    }

    private void bindListeners() {
        writeCommentIcon.setOnClickListener(this);
        writeCommentText.setOnClickListener(this);
        admireButton.setOnClickListener(this);
        writeCommentText.setText(getCommentHint());
        // The comment count button is hidden and gets no listener, so onClick never sees its id.
        commentButton.setVisibility(View.GONE);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * The count fades in with the applaud animation and is hidden again 1000 ms later by a delayed
     * Runnable on a new Handler.
     */
    private void showAdmireAnimation() {
        admireCount.setVisibility(View.VISIBLE);
        admireCount.startAnimation(admireAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                admireCount.setVisibility(View.GONE);
            }
        }, 1000);
    }


    /**
     * Sets both the icon and the item's flag, so the next collect tap deletes instead of adding.
     * If the button was not found, neither is changed.
     */
    public void setCollected() {
        if (collectButton != null) {
            collectButton.setImageResource(R.mipmap.tool_collected);
            news.setIscollected(true);
        }
    }

    /**
     * The reverse of setCollected: it shows the empty icon and clears the flag, so the next
     * collect tap adds the item.
     */
    public void setUncollected() {
        if (collectButton != null) {
            collectButton.setImageResource(R.mipmap.tool_collect);
            news.setIscollected(false);
        }
    }

    public String getCommentHint() {
        return "写评论...";
    }

    public void onWriteCommentIconClick(View v) {
        openWriteComment(news);
    }

    public void onWriteCommentClick(View v) {
        openWriteComment(news);
    }

    /**
     * Both comment views lead here. The item goes to WriteCommentActivity under "Extra_Name_Info",
     * and the result comes back to the host activity's onActivityResult with request code 2000.
     */
    public void openWriteComment(NewsBeanOld news) {
        //只有登录后再显示评论添加界面
        if (UserLoginHelper.checkLogin(activity)) {
            Intent intent = new Intent();
            intent.putExtra("Extra_Name_Info", news);
            intent.setClass(activity, WriteCommentActivity.class);
            activity.startActivityForResult(intent, 2000);
            ActivityTransitions.applyForwardTransition(activity);
        }
    }

    /**
     * Syncs the collect icon with the server. A status of 1 marks the item collected, -1 marks it
     * uncollected, and any other status or a failure leaves the icon and flag as they are.
     */
    public void checkCollectStatus() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", appInstance.user.getXMWBApp_Uid());
        params.put("bodyid", news.getContentBodyId());
        String launchParams = String.format("{\"uid\":\"%s\",\"bodyid\":\"%s\"}", appInstance.user.getXMWBApp_Uid(), news.getContentBodyId());
        LogUtils.printTagged("initCollectButton", params.toString());
        LogUtils.printTagged("initCollectButton", launchParams);

        PhprpcClient phprpcClient = new PhprpcClient(activity) {
            @Override
            public void onSuccess(String data) {
                LogUtils.printTagged("initCollectButton", data);
                JSONObject obj = JSONObject.parseObject(data);
                int status = obj.getIntValue("status");
                if (status == 1) {
                    LogUtils.printTagged("message:", obj.getString("message"));
                    setCollected();
                } else if (status == -1) {
                    LogUtils.printTagged("message:", obj.getString("message"));
                    setUncollected();
                }
            }

            @Override
            public void onFailure(String data) {
                LogUtils.printTagged("initCollectButton失败", data);
            }
        };
        // The Gson output of params, for example {"uid":"…","bodyid":"…"}, is the request body for
        // the "isCollect" call.
        phprpcClient.requestAndExecute(ApiUrls.jsonServiceUrl, gson.toJson(params), "isCollect", "");

    }


    /**
     * Toggles collection based on the local flag. Removing sends only uid and bodyid; adding also
     * sends title, link, image and unixtime. Only a successful reply shows a toast and flips the
     * state, so a failed call leaves the icon unchanged.
     */
    public void onCollectClick(View v) {
        if (news.iscollected()) {
            //doCollect，取消收藏
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", appInstance.user.getXMWBApp_Uid());
            params.put("bodyid", news.getContentBodyId());
            PhprpcClient phprpcClient = new PhprpcClient(activity) {
                @Override
                public void onSuccess(String data) {
                    LogUtils.printTagged("initCollectButton", data);
                    UiUtils.showCustomToast(activity, "取消收藏", R.mipmap.succeed_alert);
                    setUncollected();
                }

                @Override
                public void onFailure(String data) {
                }
            };
            phprpcClient.requestAndShow(ApiUrls.jsonServiceUrl, gson.toJson(params), "delCollect", "");


        } else {
            //doCollect，添加收藏
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", appInstance.user.getXMWBApp_Uid());
            params.put("bodyid", news.getContentBodyId());
            params.put("title", news.getTitle());
            params.put("link", news.getLink());
            params.put("image", news.getImage());
            params.put("unixtime", news.getUnixtime());
            LogUtils.printTagged("params_collect", params.toString());
            PhprpcClient phprpcClient = new PhprpcClient(activity) {
                @Override
                public void onSuccess(String data) {
                    LogUtils.printTagged("initCollectButton", data);
                    UiUtils.showCustomToast(activity, "收藏成功", R.mipmap.succeed_alert);
                    setCollected();
                }

                @Override
                public void onFailure(String data) {
                }
            };
            phprpcClient.requestAndShow(ApiUrls.jsonServiceUrl, gson.toJson(params), "collectContent", "");
        }

    }

    public void onShareClick(View v) {

        if (shareDialog != null) {
            shareDialog.showShareMenu(activity, v);
        }
    }

    /**
     * Only the collect button is checked for login here. Comment taps check it inside
     * openWriteComment, and upvote sends whatever UserLoginHelper.getUserId returns without any
     * check.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_write_comment_id:
                onWriteCommentClick(v);
                break;
            case R.id.text_write_comment_icon:
                onWriteCommentIconClick(v);
                break;
            case R.id.btn_tool_admire_id:
                upvote();
                break;
            case R.id.btn_tool_collect_id:
                if (UserLoginHelper.checkLogin(activity)) {
                    onCollectClick(v);
                }
                break;
            case R.id.btn_tool_share_id:
                onShareClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * 点赞
     */
    private void upvote() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bodyid", news.getContentBodyId());
        params.put("uid", UserLoginHelper.getUserId());
        PhprpcClient phprpcClient = new PhprpcClient(activity) {
            @Override
            public void onSuccess(String data) {
                showAdmireAnimation();
                UiUtils.showCustomToast(activity, "点赞成功", R.mipmap.succeed_alert);
            }

            @Override
            public void onFailure(String data) {
                UiUtils.showCustomToast(activity, "点赞失败", R.mipmap.failed_alert);
            }
        };
        phprpcClient.requestAndShow(ApiUrls.jsonServiceUrl, gson.toJson(params), "upvote", "");
    }
}
