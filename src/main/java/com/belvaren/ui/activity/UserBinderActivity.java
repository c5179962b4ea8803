/*
 * Lets the signed-in user remove one of two account bindings, chosen by the int extra type: 1 for
 * the mobile number and 2 for the second account. onCreate fills the title, picture and text from
 * spu for that type. The confirm button then POSTs the user id to the matching endpoint through
 * httpUtils. On code 200 the stored value is cleared, a distinct result code is set and the
 * activity leaves through the overridden finish.
 */
package com.belvaren.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 解除绑定
 */
public class UserBinderActivity extends MBaseActivity {


    @ViewInject(R.id.lb_img_pic)
    private ImageView lb_img_pic;
    @ViewInject(R.id.lb_title_content)
    private TextView lb_title_content;
    @ViewInject(R.id.lb_title_ll_back)
    private LinearLayout lb_title_ll_back;
    @ViewInject(R.id.lb_bt_comfirm)
    private Button lb_bt_comfirm;
    @ViewInject(R.id.lb_tv_brief)
    private TextView lb_tv_brief;
    @ViewInject(R.id.lb_tv_user)
    private TextView lb_tv_user;

    /**
     * type  1 手机号   2  河马论坛
     */

    private int type;


    @OnClick(R.id.lb_title_ll_back)
    private void goback(View v) {
        this.finish();

    }

    /**
     * Dispatches on the type read in onCreate. Values other than 1 or 2 reach default and send
     * nothing, even though onCreate shows the type-2 screen for them (type 3, for example).
     */
    @OnClick(R.id.lb_bt_comfirm)
    private void unbinder(View v) {
        switch (type) {
            case 1:
                unbinderSjb();  //解绑手机
                break;
            case 2:
                unbinderHm();   //解绑河马
                break;

            default:
                break;
        }

    }

    /**
     * 解绑 河马论坛
     */
    private void unbinderHm() {

        RequestParams params = new RequestParams();
        // The body carries only Uid; the endpoint path appended to the base address selects which
        // binding is removed.
        params.addBodyParameter("Uid", spu.getUserId());
        // AppConstant.url picks the base address from the literal and HOST_URL_API, and
        // "/User/freeHema" is appended to it.
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url("http://data.news-portal.example/cms/api.php?s=", AppConstant.HOST_URL_API) + "/User/freeHema", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Transport failures are not retried; the user stays on this screen and may press
                // confirm again.
                T.toast("服务器未响应");
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {

                LogUtils.i("ub-->" + res.result);
                JSONObject json;
                try {
                    json = JSONObject.parseObject(res.result);
                    // getIntValue yields 0 when code is absent, so a reply without code takes the
                    // failure branch.
                    if (200 == json.getIntValue("code")) {
                        T.toast("解绑河马论坛成功！");
                        // Clear the stored ucenterid before finishing. Result 600 marks the type-2
                        // unbind, as opposed to 500 for the mobile one, so the caller can tell
                        // them apart.
                        spu.setUcenterid(null);
                        setResult(600);
                        finish();
                    } else {
                        // Fixed text and the server's msg are joined with a line break; a missing
                        // msg is concatenated as "null".
                        T.toast("解绑河马论坛失败！\n" + json.getString("msg"));
                    }

                } catch (Exception e) {
                    // 返回内容无法解析时不做处理
                }


            }
        });

    }

    /**
     * 解绑 手机号
     */
    private void unbinderSjb() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Uid", spu.getUserId());
        // Same request shape as unbinderHm, but the endpoint path ends in "/User/freeMobile".
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url("http://api.cms-platform.example/api.php?s=", AppConstant.HOST_URL_API) + "/User/freeMobile", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                T.toast("服务器未响应");
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {

                LogUtils.i("ub-->" + res.result);
                JSONObject json;
                try {
                    json = JSONObject.parseObject(res.result);
                    if (200 == json.getIntValue("code")) {
                        T.toast("解绑手机号成功！");
                        // Clear the stored mobile number and return 500, so the caller can refresh
                        // its binding display.
                        spu.setMobile(null);
                        setResult(500);
                        finish();
                    } else {
                        // Unlike the type-2 branch, only the server's msg is passed on, with no
                        // fixed prefix.
                        T.toast(json.getString("msg"));
                    }

                } catch (Exception e) {
                    // 返回内容无法解析时不做处理
                }


            }
        });

    }



    /**
     * Every exit, including both successful unbinds, runs AAnim.ActivityFinish right after
     * super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        AAnim.ActivityFinish(this);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be set before ViewUtils.inject, which resolves the @ViewInject ids and
        // @OnClick handlers against it.
        setContentView(R.layout.login_binder);
        ViewUtils.inject(this);
        // imageloader图片加载参数
        diOp1 = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.app_logon)
                .showImageForEmptyUri(R.drawable.app_logon)
                .showImageOnLoading(R.drawable.app_logon).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // A missing extra defaults to 1, so a caller that passes nothing gets the mobile-number
        // screen.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            lb_title_content.setText("解绑手机号");
            lb_img_pic.setImageResource(R.drawable.icon_shoujijiebang);
            lb_tv_brief.setText("您绑定的手机号是");
            lb_tv_user.setText(spu.getMobile());
        } else {
            lb_title_content.setText("解绑河马论坛");
            // The type-2 picture is the user's image loaded with diOp1, which shows app_logon
            // while loading, on failure or for an empty URI. The mobile case uses a fixed drawable
            // instead.
            mImageLoader.displayImage(spu.getUserImg(), lb_img_pic, diOp1);
            lb_tv_brief.setText("您绑定的河马论坛昵称是");
            // Nickname followed by the ucenterid in brackets; for example, nickname abc with id 42
            // shows as abc(42).
            lb_tv_user.setText(spu.getHMusername() + "(" + spu.getUcenterid() + ")");
        }

    }

}
