/*
 * Bridges page script in a ProgressWebView to native Android actions such as liking, voting,
 * replying, reporting, dialing, maps, image viewing and image upload. Calls from JavaScript arrive
 * on a WebView background thread, so nearly every method wraps its work in webView.post to run it
 * on the UI thread. There it may check login, show a dialog, start another activity or send a
 * request through a bll_ helper. Results go back to the page through webView.loadUrl with a
 * javascript: URL that calls a page function such as SetLikes, WriteVoteInfo or getURLKey. All
 * methods share the activity, view and NewsBean given to the constructor; the bean supplies the
 * article id and type, and InfoVote writes results back into it.
 */
package com.belvaren.xmwb.common.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MapLocationActivity;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.articleinfo.WriteCommentActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.HeadItemEntity;
import com.belvaren.xmwb.common.entity.MapMarkEntity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.VoteEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.AppUtil;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.ImagePreview.ImagePagerActivity;
import com.belvaren.xmwb.view.ProgressWebView;
import com.belvaren.xmwb.widget.ActivityJoinDialog;
import com.loopj.android.http.RequestParams;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import zhangphil.iosdialog.widget.AlertDialog;

public class JsCallAndroidInterface {
    private ProgressWebView webView;
    private Activity mActivity;
    /**
     * The article the page belongs to. Most bridge methods read its id or type, and InfoVote
     * updates its vote fields in place.
     */
    private NewsBean news;
    /**
     * Read only by H5UploadImg, which passes these to ImageSelectorActivity.start; the camera
     * option there passes true directly instead of isShowCamera.
     */
    boolean isPreview = true; // 是否可预览
    boolean isShowCamera = false;// 是否显示拍照按钮


    /**
     * The bean is kept by reference, not copied, so InfoVote's changes are visible to any other
     * holder of the same NewsBean. A null info makes most bridge methods throw a
     * NullPointerException when they call news.getId() or news.getType().
     */
    public JsCallAndroidInterface(Activity activity, ProgressWebView mWebView, NewsBean info) {
        this.mActivity = activity;
        this.webView = mWebView;
        this.news = info;
    }

    private void InitRunnable() {
        webView.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /*
    * 以Dialog弹框形式提示消息
     */
    @JavascriptInterface
    public void AlertDialog(final String msg) {
        // Dialogs and toasts must be created on the UI thread, but this method is invoked on the
        // WebView's bridge thread, hence the post.
        webView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.AlertDialog(mActivity, msg);
            }
        });
    }

    /**
     * Always uses the failed_alert icon, whatever the message says.
     */
    @JavascriptInterface
    public void ToastShow(final String msg) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
            }
        });
    }

    @JavascriptInterface
    public void LoadWebError() {
    }

    /**
     * 点赞
     *
     * @param id 点赞对象id
     */
    @JavascriptInterface
    public void InfoLike(final String id) {
        //自有文章交互统计
        CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1002", "10002", "", "", "");
        // The statistics call above runs on the bridge thread before this post and before the
        // login check, so it is recorded even when the user is not logged in and no like is sent.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // When the user is not logged in, isUserLogin receives the prompt text and the
                // request is skipped; onSuccess and onFailure only run for logged-in users.
                if (UserUtil.isUserLogin(mActivity, "请登录后点赞！")) {
                    new bll_article(mActivity) {

                        @Override
                        public void onSuccess(String val) {
                            // id is quoted but val is inserted bare, so the page receives val as a
                            // JavaScript literal; a server count of 12 for id "7" becomes
                            // SetLikes('7',12).
                            webView.loadUrl(String.format("javascript:SetLikes('%s',%s)", id, val));
                            ToastUtil.showToast_new(mActivity, "点赞成功", R.mipmap.failed_alert);
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                        }
                    }.postInfoLike(id, "comment", "点赞失败");
                }
            }
        });
    }

    /**
     * 回复评论
     *
     * @param id 回复对象id
     */
    @JavascriptInterface
    public void InfoReply(final String id) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is written in WriteCommentActivity. Its bean carries the
                        // article id from the shared news together with the comment being answered
                        // as commentid, and its type is fixed to "comment".
                        if (UserUtil.isUserLogin(mActivity, "请登录后回复评论！")) {
                            Intent intent = new Intent();
                            NewsBean en = new NewsBean();
                            en.setType("comment");
                            en.setId(news.getId());
                            en.setCommentid(id);
                            intent.putExtra("Extra_Name_Info", en);
                            intent.setClass(mActivity, WriteCommentActivity.class);
                            // Request code 2000 is also used by OpenReplyWebView and showMap, so
                            // the activity's onActivityResult cannot tell these three launches
                            // apart by code alone.
                            mActivity.startActivityForResult(intent, 2000);
                            AAnim.ActivityStartAnimation(mActivity);
                        }
                    }
                });


            }
        });
    }

    /**
     * 打开回复对应的评论详情
     *
     * @param id
     */
    @JavascriptInterface
    public void OpenReplyWebView(final String id) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // No login check here: anyone can open the comment detail. The extras pass the
                // current article's type separately, and Extra_Return is the string "false", not a
                // boolean.
                Intent intent = new Intent();
                NewsBean en = new NewsBean();
                intent.putExtra("Extra_Info_Type", news.getType());
                intent.putExtra("Extra_Return", "false");
                en.setId(news.getId());
                en.setType("comment");
                en.setCommentid(id);
                intent.putExtra("Extra_Name_Info", en);
                intent.setClass(mActivity, ArticleActivity.class);
                mActivity.startActivityForResult(intent, 2000);
                AAnim.ActivityStartAnimation(mActivity);
            }
        });
    }

    /**
     * Runs a yes/no vote on article id with the chosen option val. The request uses the shared
     * bean's type, not a type from the page.
     */
    @JavascriptInterface
    public void InfoVote(final String id, final String val) {

        webView.post(new Runnable() {
            @Override
            public void run() {


                if (UserUtil.isUserLogin(mActivity, "请登录后投票！")) {//登陆判断
                    new bll_article(mActivity) {
                        @Override
                        public void onSuccess(VoteEntity vote) {

                            // Marks the shared bean as voted and stores the new totals, so code
                            // that later reads this NewsBean sees the vote without reloading.
                            news.setIsvote(true);
                            news.setVote_yes(vote.getYes());
                            news.setVote_no(vote.getNo());

                            // The two totals are inserted unquoted and val is quoted; with yes 10,
                            // no 3 and val "1" the page receives WriteVoteInfo(10,3,'1').
                            webView.loadUrl(String.format("javascript:WriteVoteInfo(%s,%s,'%s')", vote.getYes(), vote.getNo(), val));
                            ToastUtil.showToast_new(mActivity, "投票成功", R.mipmap.failed_alert);
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                        }
                    }.postInfoVote(id, news.getType(), val, "投票失败");
                }

            }
        });


    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    @JavascriptInterface
    public void CallPhone(final String phone) {
        //自有文章交互统计
        CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "", "", "");
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Null or empty numbers stop here with a toast, before validation, so
                // Util.isPhoneNumberValid never sees null.
                if (phone == null || "".equals(phone)) {
                    ToastUtil.showToast_new(mActivity, "电话号码为空", R.mipmap.failed_alert);
                    return;
                }
                // An invalid number is shown back to the user inside the alert text and no dialog
                // or call follows.
                if (!Util.isPhoneNumberValid(phone)) {
                    ToastUtil.AlertDialog(mActivity, "“" + phone + "”，不是正确的电话号码！");
                    return;
                }
                //拨打电话
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // The confirmation dialog only appears when CALL_PHONE is already granted;
                    // this code never requests the permission, it only reports its absence in the
                    // else branch.
                    new AlertDialog(mActivity).builder()
                            .setTitle(ResUtil.getString(mActivity, R.string.text_toast_title))
                            .setMsg("是否拨打电话：" + phone)
                            .setPositiveButton("拨号", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //再次确认拨号权限
                                    if (ContextCompat.checkSelfPermission(mActivity,
                                            Manifest.permission.CALL_PHONE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        // 直接拨打电话
                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                        // ACTION_CALL places the call without the dialer's own
                                        // confirmation, which is why the dialog asks first. The
                                        // permission is checked again at tap time because it can
                                        // be revoked while the dialog is open.
                                        callIntent.setData(Uri.parse("tel:" + phone));
                                        // Marks the call activity as starting in its own task.
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mActivity.startActivity(callIntent);
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    ToastUtil.showToast_new(mActivity, "无拨打电话权限", R.mipmap.failed_alert);
                }

            }
        });
    }

    /**
     * 地图定位
     *
     * @param title   标题
     * @param address 地址
     * @param phone   电话
     * @param lat     纬度
     * @param lng     经度
     */
    @JavascriptInterface
    public void showMap(final String title, final String address, final String phone, final String lat, final String lng) {
        //自有文章交互统计
        CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "", "", "");
        webView.post(new Runnable() {
            @Override
            public void run() {
                MapSetingEntity setting = new MapSetingEntity();
                setting.setfMapZoom(18f);
                setting.setTitle("地图定位");
                MapMarkEntity en = new MapMarkEntity(title, address, phone, Util.ToDouble(lat), Util.ToDouble(lng));
                setting.markers.add(en);

                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The whole setting, including its markers list, travels as one Serializable extra
                // under the key "setting".
                b.putSerializable("setting", setting);
                intent.putExtras(b);
                intent.setClass(mActivity, MapLocationActivity.class);
                mActivity.startActivityForResult(intent, 2000);
                AAnim.ActivityStartAnimation(mActivity);
            }
        });

    }

    /**
     * Lets a logged-in user report comment commentid with a reason picked from a list loaded by
     * FileUtil from "news_seports.json". The statistics call runs first, whether or not the user
     * is logged in.
     */
    @JavascriptInterface
    public void commentReport(final String commentid) {
        //自有文章交互统计
        CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1002", "10003", "", "", "");
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (UserUtil.isUserLogin(mActivity, "请登录后举报！")) {
                    final List<HeadItemEntity> heads = FileUtil.getDataToList(mActivity, "news_seports.json");
                    // When the list is null or empty no dialog is shown and nothing is reported,
                    // silently.
                    if (heads != null && heads.size() > 0) {
                        ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder().setCancelable(true)
                                .setCanceledOnTouchOutside(true).setTitle("举报理由");
                        for (HeadItemEntity en : heads) {
                            // One sheet item is added per reason in list order, so item positions
                            // match the indexes of heads.
                            dialog.addSheetItem(en.getTitle(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Starts from the logged-in user's request parameters and adds
                                    // the comment id, the chosen reason's title and an empty
                                    // content field.
                                    RequestParams params = UserUtil.getLoginUserParams();
                                    params.add("primaryId", commentid);
                                    // which is treated as 1-based: tapping the first reason gives
                                    // which 1, which maps to heads.get(0).
                                    params.add("reportType", heads.get(which - 1).getTitle());
                                    LogUtil.a(heads.get(which - 1).getTitle());
                                    params.add("content", "");
                                    new bll_common(mActivity) {
                                        @Override
                                        public void onSuccess(String code) {
                                            ToastUtil.showToast_new(mActivity, "举报成功", R.mipmap.succeed_alert);
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                                        }

                                    }.saveUserSubmitInfo(UrlUtility.getCommentReportUrl(), params, "举报失败", "code");
                                }
                            });
                        }
                        dialog.show();
                    }
                }
            }
        });

    }

    @JavascriptInterface
    public void ActivityJoin() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UserUtil.isUserLogin(mActivity, "请登录后参与活动！")) {
                            // The dialog is tied to the current article id. Only its
                            // submit-success callback is handled here, and it passes the new
                            // participant count.
                            new ActivityJoinDialog(mActivity, news.getId()) {
                                @Override
                                public void onSubmitSuccess(String count) {
                                    ToastUtil.showToast_new(mActivity, "参与成功", R.mipmap.succeed_alert);
                                    // count is inserted unquoted, so a count of 25 becomes
                                    // setActivityJoin(25) in the page.
                                    webView.loadUrl(String.format("javascript:setActivityJoin(%s)", count));
                                }
                            }.show();
                        }
                    }
                });

            }
        });

    }

    @JavascriptInterface
    public void OpenWebView(final String Title, final String Url) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("title", Title);
                        // Url is appended directly to AppConstant.HTML5_URL, so the page must pass
                        // a path relative to that base, not a full address.
                        intent.putExtra("url", AppConstant.HTML5_URL + Url);
                        mActivity.startActivity(intent);
                        AAnim.ActivityStartAnimation(mActivity);
                    }
                });
            }
        });

    }

    /**
     * h5分享设置的跳转文章
     *
     * @param detaillink
     * @param Title
     * @param type
     * @param typeId
     * @param staticlink
     */
    @JavascriptInterface
    public void H5JumpLink(final String detaillink, final String Title, final String type, final String typeId, final String staticlink) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                // This local bean shadows the news field. The jump opens a new article built only
                // from the page's arguments, and the current article's bean is left unchanged.
                NewsBean news = new NewsBean();
                LogUtil.a("type", type);
                LogUtil.a("detaillink", detaillink);
                news.setDetaillink(detaillink);
                news.setStaticlink(staticlink);
                news.setTitle(Title);
                news.setType(type);
                news.setTypeId(typeId);
                Intent intent = new Intent(mActivity, ArticleActivity.class);
                intent.putExtra("Extra_Name_Info", news);
                mActivity.startActivity(intent);
                AAnim.ActivityStartAnimation(mActivity);

            }
        });

    }

    @JavascriptInterface
    public void InfoSelection(final String optionId) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                if (UserUtil.isUserLogin(mActivity, "请登录后投票！")) {//登陆判断
                    new bll_article(mActivity) {
                        @Override
                        public void onSuccess(VoteEntity vote) {
                            // Unlike InfoVote, only the total count is sent back, as the single
                            // argument of WriteVoteInfo, and the shared news bean is not updated.
                            webView.loadUrl(String.format("javascript:WriteVoteInfo(%s)", vote.getVoteCount()));
                            ToastUtil.showToast_new(mActivity, "投票成功", R.mipmap.failed_alert);
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                        }
                    }.postInfoSelection(news.getId(), optionId, "投票失败");
                }

            }
        });

    }

    /**
     * 打开大图
     *
     * @param index  下标
     * @param images url地址数组
     */
    @JavascriptInterface
    public void OpenImages(final int index, final String images) {
        // Only an exactly empty string is rejected here, before posting. A string with no http
        // entries is filtered to an empty list below and then opens nothing.
        if (!"".equals(images)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> list = new ArrayList<>();
                    // Pieces are separated by "&&&" and kept only when they start with "http" in
                    // any letter case, so "https" entries are kept too. For three pieces where the
                    // middle one is a relative path, the list gets two URLs.
                    for (String url : images.split("&&&")) {
                        if (url.toLowerCase().indexOf("http") == 0) {
                            list.add(url);
                        }
                    }
                    int position = index;
                    if (list.size() > 0) {
                        // An index past the end of the filtered list falls back to the first
                        // image. With two kept URLs and index 2, position becomes 0. Dropped
                        // pieces shift the positions, so index refers to the filtered list.
                        if (position >= list.size())
                            position = 0;
                        Intent intent = new Intent(mActivity, ImagePagerActivity.class);
                        intent.putExtra("image_urls", list);
                        intent.putExtra("image_index", position);
                        mActivity.startActivity(intent);
                        AAnim.ActivityStartAnimation(mActivity);
                    }

                }
            });
        }
    }

    @JavascriptInterface
    public void GrabTicket() {

        webView.post(new Runnable() {
            @Override
            public void run() {
                if (UserUtil.isUserLogin(mActivity, "请登录后抢票！")) {
                    // The ticket request identifies the activity by the current article's id,
                    // added to the logged-in user's parameters.
                    RequestParams params = UserUtil.getLoginUserParams();
                    params.add("activityId", news.getId());
                    new bll_article(mActivity) {
                        @Override
                        public void onSuccess(String json) {
                            // Success is decided by the response body merely containing the text
                            // "success" anywhere. Any other body that still reaches onSuccess
                            // shows the failure toast.
                            if (json.indexOf("success") >= 0) {
                                ToastUtil.showToast_new(mActivity, "感谢参与抢票！小邻随后将会与您联系哦！", R.mipmap.succeed_alert);
                            } else
                                ToastUtil.showToast_new(mActivity, "抢票失败", R.mipmap.failed_alert);
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
                        }

                    }.postTicketSubmit(params, "抢票失败");
                }
            }
        });
    }

    @JavascriptInterface
    public void H5UploadImgSuccess() {
        webView.post(new Runnable() {

            @Override
            public void run() {
                // Only a confirmation dialog; its button callback does nothing, and the dialog's
                // own handling closes it.
                new AlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("上传图片成功")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        }).show();
            }
        });
    }

    @JavascriptInterface
    public void H5UploadImg() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Offers three ways to pick images: gallery, camera, and gallery with cropping.
                // The selection result is delivered to mActivity, not to this class.
                new ActionSheetDialog(mActivity).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("从手机相册获取", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Each option needs both storage read and write
                                        // permissions and shows the same toast when either one is
                                        // missing. Neither permission is requested here.
                                        if (ContextCompat.checkSelfPermission(mActivity,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                        } else if (ContextCompat.checkSelfPermission(mActivity,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                        } else {
                                            // 图片选择模式
                                            int mode = 1;
                                            // 是否裁剪
                                            boolean isCrop = false;
                                            ImageSelectorActivity.start(mActivity, 5, mode, true,
                                                    isPreview, isCrop, isShowCamera, null);
                                        }

                                    }
                                })
                        .addSheetItem("打开照相机", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (ContextCompat.checkSelfPermission(mActivity,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                        } else if (ContextCompat.checkSelfPermission(mActivity,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                        } else {
                                            // 图片选择模式
                                            int mode = 2;
                                            // 是否裁剪
                                            boolean isCrop = false;
                                            // The camera option differs from the gallery one in
                                            // mode, in the fourth argument, and in passing true
                                            // for the show-camera argument. The crop option keeps
                                            // mode 2 but sets isCrop.
                                            ImageSelectorActivity.start(mActivity, 1, mode, false,
                                                    isPreview, isCrop, true, null);
                                        }
                                    }
                                })
                        .addSheetItem("相册裁剪", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (ContextCompat.checkSelfPermission(mActivity,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                        } else if (ContextCompat.checkSelfPermission(mActivity,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                        } else {
                                            // 图片选择模式
                                            int mode = 2;
                                            // 是否裁剪
                                            boolean isCrop = true;
                                            ImageSelectorActivity.start(mActivity, 1, mode, true,
                                                    isPreview, isCrop, isShowCamera, null);
                                        }
                                    }
                                })
                        .show();
            }
        });
    }

    /**
     * 全屏显示
     */
    @JavascriptInterface
    public void fullscreen() {
        // Called directly on the bridge thread, without a webView.post like the other methods.
        fullScreen();
    }

    private void fullScreen() {
        // Toggles orientation: portrait switches to landscape and any other orientation, landscape
        // included, switches to portrait. Two calls in a row return to the starting orientation.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //非全屏
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @JavascriptInterface
    public void H5URLSecret(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The page URL is rewritten by AppUtil.getNewUrl, and the result is passed back to
                // the page as the second argument of getURLKey.
                String h5Secret = AppUtil.getNewUrl(mActivity, url);

                LogUtil.a("h5Secret", h5Secret);
                String readyTag = "";
                // readyTag reports the stored "successToken" flag as the string "yes" or "no".
                if (SPUtil.getInstance(mActivity).getBoolean("successToken"))
                    readyTag = "yes";
                else
                    readyTag = "no";
                // Both values are inserted inside single quotes, so the page gets them as
                // JavaScript strings, e.g. getURLKey('yes','<rewritten url>').
                webView.loadUrl("javascript:getURLKey('" + readyTag + "','" + h5Secret + "')");
            }
        });
    }
}
