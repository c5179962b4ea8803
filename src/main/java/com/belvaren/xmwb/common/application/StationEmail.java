/*
 * Polls the server for in-app messages on a repeating two-minute timer, shows a dialog for the
 * newest unread one, and stores its id once the user answers. initCheckStationEmail builds the
 * polling task and schedules it. The task fetches the message list and hands the first entry to
 * showStationEmailDialog. Every branch that shows no dialog schedules the next poll, while a shown
 * dialog defers it until a button is clicked. runnable is assigned only in initCheckStationEmail,
 * so that call must come before runnableStart or reRunnableStart can post the polling task.
 */
package com.belvaren.xmwb.common.application;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.user_center.InboxActivity;
import com.belvaren.xmwb.common.entity.DetailInboxBeen;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.UserMsg;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import zhangphil.iosdialog.widget.AlertDialog;

public class StationEmail {
    public static String TAG = StationEmail.class.getSimpleName();
    /**
     * Lazily created by getInstence through the no-argument constructor, so its mContext stays
     * null until setmContext is called.
     */
    private static StationEmail stationemail = null;

    public StationEmail() {
    }

    public StationEmail(Context cx) {
        this.mContext = cx;
    }

    public static synchronized StationEmail getInstence() {
        if (stationemail == null) {
            stationemail = new StationEmail();
        }
        return stationemail;
    }

    /**
     * Created with the object, so it posts to the Looper of the thread that built the instance;
     * every scheduled poll runs there.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private long delayMillis = 120000;//2分钟刷新一次
    private Context mContext;

    public void initCheckStationEmail() {
        runnable = new Runnable() {
            @Override
            public void run() {
                requestCheckStationEmail();//判断站内信
            }
        };
        runnableStart();
    }

    /**
     * Posts the request through a new Handler on the calling thread's Looper rather than sending
     * it inline.
     */
    public void requestCheckStationEmail() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String Url = UrlUtility.getStationEmailUrl();
                LogUtil.a("站内信URL:", Url);
                RequestParams params = new RequestParams();
                new HttpClient(mContext) {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.a("站内信json", json);
                        // Only the userMsg part of the response is turned into a list of UserMsg.
                        String classJson = Util.fromJson(json, "userMsg");
                        Type type = new TypeToken<List<UserMsg>>() {
                        }.getType();
                        List<UserMsg> mList = Util.fromJson(classJson, type);
                        //有新消息
                        if (mList != null && mList.size() > 0) {
                            // Only the first message is offered; the next poll is scheduled from
                            // the dialog's buttons, not here.
                            showStationEmailDialog(mList.get(0));
                        } else {
                            runnableStart();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request still reschedules, so polling continues after network
                        // errors.
                        runnableStart();
                        LogUtil.a("站内信URL失败:", msg);
                    }
                }.get(Url, params, "data");
            }
        });
    }

    /**
     * Id must be non-null; a null last_email_id (nothing saved yet) simply compares unequal. When
     * the ids match, this call also schedules the next poll, which is the only rescheduling on the
     * already-read path of showStationEmailDialog.
     */
    public boolean isRead(String Id, String last_email_id) {
        boolean result = Id.equals(last_email_id);
        LogUtil.a("站内信当前ID:", Id);
        LogUtil.a("站内信最后读取ID:", last_email_id);
        if (result) {
            runnableStart();
        }
        return result;
    }

    public void saveStationEmailId(UserMsg userMsg) {
        // Stored under the key that showStationEmailDialog reads back, so the same message is not
        // offered again.
        SPUtil.getInstance().putString("StationEmail", userMsg.getPrimary_id()).commit();
    }


    /**
     * Removing pending callbacks first keeps only one poll queued; isShowHome chooses an immediate
     * poll over one after the full delay.
     */
    public void reRunnableStart(boolean isShowHome) {
        runnableStop();
        if (isShowHome) {
            handler.post(runnable);
        } else {
            runnableStart();
        }
    }

    public void runnableStart() {
        handler.postDelayed(runnable, delayMillis);
    }

    public void runnableStop() {
        handler.removeCallbacks(runnable);
    }

    public void showStationEmailDialog(UserMsg userMsg) {
        if (userMsg == null) {
            runnableStart();
            return;
        }
        final String last_StationEmail_id = SPUtil.getInstance().getString("StationEmail");
        if (!isRead(userMsg.getPrimary_id(), last_StationEmail_id)) {
            // userEntity may be null, as XmBellApp's getters allow.
            if (XmBellApp.getInstence().userEntity != null) {
                XmBellApp.getInstence().userEntity.setIsStationEmialIsRead("1");
            }
            // Only when type and content are both empty strings does the one-button dialog leading
            // to InboxActivity appear; a null in either field takes the two-button branch.
            if ("".equals(userMsg.getPrimary_type()) && "".equals(userMsg.getContent())) {
                new AlertDialog(mContext).builder().setTitle("收到一条新的消息").setMsg(userMsg.getTitle()).setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveStationEmailId(userMsg);
                        runnableStart();
                        mContext.startActivity(new Intent(mContext, InboxActivity.class));
                    }
                }).show();
            } else {
                new AlertDialog(mContext).builder().setTitle("收到一条新的消息").setMsg(userMsg.getTitle()).setNegativeButton("忽略", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveStationEmailId(userMsg);
                        runnableStart();
                    }
                }).setPositiveButton("打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveStationEmailId(userMsg);
                        runnableStart();
                        // Non-empty content is parsed as a DetailInboxBeen and opened in
                        // ArticleActivity as a comment, with its parent id as the comment id;
                        // otherwise the message's own link fields fill the NewsBean.
                        if (userMsg.getContent() != null && !"".equals(userMsg.getContent())) {
                            Gson gson = new Gson();
                            DetailInboxBeen detailinboxbeen = gson.fromJson(userMsg.getContent(), new TypeToken<DetailInboxBeen>() {
                            }.getType());
                            Intent intent = new Intent();
                            NewsBean newsbean = new NewsBean();
                            intent.putExtra("Extra_Info_Type", detailinboxbeen.getType());
                            intent.putExtra("Extra_Return", false);
                            newsbean.setId(detailinboxbeen.getId());
                            newsbean.setDetaillink(detailinboxbeen.getDetaillink());
                            newsbean.setType("comment");
                            newsbean.setCommentid(detailinboxbeen.getParentId());
                            intent.putExtra("Extra_Name_Info", newsbean);
                            intent.setClass(mContext, ArticleActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            NewsBean resultsBean = new NewsBean();
                            resultsBean.setDetaillink(userMsg.getDetaillink());
                            resultsBean.setStaticlink(userMsg.getStaticlink());
                            resultsBean.setId(userMsg.getPrimary_id());
                            resultsBean.setType(userMsg.getPrimary_type());
                            resultsBean.setTitle(userMsg.getPrimary_title());
                            gotoWebView(resultsBean);
                        }
                    }
                }).show();
            }
        } else {
            // No dialog is shown here; the next poll was already scheduled inside isRead.
            if (XmBellApp.getInstence().userEntity != null) {
                XmBellApp.getInstence().userEntity.setIsStationEmialIsRead("0");
            }
        }
    }

    private void gotoWebView(NewsBean t) {
        Intent intent = new Intent(mContext, ArticleActivity.class);
        intent.putExtra("Extra_Name_Info", t);
        mContext.startActivity(intent);
    }

    /*******************
     * set  get
     ***************************************/
    public Context getmContext() {
        return mContext;
    }

    /**
     * The timer restarts before the new context is stored; a task queued by post runs on a later
     * Looper turn, so when this is called on the handler's thread the poll sees the new context.
     */
    public void setmContext(Context mContext, boolean isShowHome) {
        reRunnableStart(isShowHome);
        this.mContext = mContext;
    }
}
