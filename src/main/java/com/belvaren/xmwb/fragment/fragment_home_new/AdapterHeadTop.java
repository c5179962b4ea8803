/*
 * Wires the home header's row of shortcut buttons to one click handler, which routes each tap by
 * view id. Some buttons open WebViewActivity with a title and URL. One opens the live screen after
 * a login check, and one opens the listen screen through MainActivity. The constructor must be
 * given an inflated header that contains the first four button ids; the fifth is optional.
 */
package com.belvaren.xmwb.fragment.fragment_home_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.activity.listen.ListenActivity;
import com.belvaren.xmwb.activity.live.LiveNewActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.util.AAnim;

public class AdapterHeadTop implements View.OnClickListener {

    private final static String TAG = AdapterHeadTop.class.getSimpleName();
    private View view;
    private Activity mActivity;

    /**
     * The view must contain the four layouts looked up below, because setOnClickListener is called
     * on each without a null check. Only the fifth button is checked, so a header layout without
     * it still works.
     */
    public AdapterHeadTop(Activity mActivity, View view) {

        this.mActivity = mActivity;
        this.view = view;
        //btn1的初始化
        LinearLayout layout_btn1 = (LinearLayout) view.findViewById(R.id.layout_head_zf_id);
        layout_btn1.setOnClickListener(this);
        //btn2的初始化
        LinearLayout layout_btn2 = (LinearLayout) view.findViewById(R.id.layout_head_cx_id);
        layout_btn2.setOnClickListener(this);
        //btn3的初始化
        LinearLayout layout_btn3 = (LinearLayout) view.findViewById(R.id.layout_head_ff_id);
        layout_btn3.setOnClickListener(this);
        //btn4的初始化
        LinearLayout layout_btn4 = (LinearLayout) view.findViewById(R.id.layout_head_yx_id);
        layout_btn4.setOnClickListener(this);
        //btn5的初始化
        LinearLayout layout_btn5 = (LinearLayout) view.findViewById(R.id.layout_head_tz_id);
        if (layout_btn5 != null) {
            //在线收听按钮
            layout_btn5.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_head_zf_id:
                //直播按钮
                if (UserUtil.isUserLogin(mActivity, "您尚未登录，是否现在登录？")) {
                    Intent live_intent = new Intent(mActivity, LiveNewActivity.class);
                    mActivity.startActivity(live_intent);
                }
                AAnim.ActivityStartAnimation(mActivity);
                break;
            case R.id.layout_head_cx_id:
                gotoWebView("公交查询", AppConstant.HTML5_GJCX_URL);
                break;
            case R.id.layout_head_ff_id:
                //付费通按钮,先判断用户是否登陆，登陆过，则url，否则return
                if (UserUtil.isUserLogin(mActivity, "", "")) {
                    // The pay link is read from the current user entity held by the application
                    // singleton, so this only makes sense after the login check above has passed.
                    String url = XmBellApp.getInstence().userEntity.getPaySign();
                    // An empty pay link opens nothing, and the tap then does nothing.
                    if (!"".equals(url)) {//跳转付费通开始
                        gotoWebView("付费通", url);
                    }
                }

                break;
            case R.id.layout_head_yx_id:
                //景区查询按钮(景区预订)
                gotoWebView("景区查询", "http://lyjs.eastday.com/lyj/Scenic_A/index_k78.html");
                break;
            case R.id.layout_head_tz_id:
                //在线收听按钮
                ((MainActivity) mActivity).gotoActivity(ListenActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the title and URL into the intent under the keys "title" and "url", starts
     * WebViewActivity, then runs the shared start animation after startActivity.
     */
    public void gotoWebView(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(mActivity, WebViewActivity.class);
        mActivity.startActivity(intent);

        AAnim.ActivityStartAnimation(mActivity);
    }
}
