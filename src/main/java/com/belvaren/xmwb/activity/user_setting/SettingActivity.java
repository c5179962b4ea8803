/*
 * Builds the settings screen: a title bar, a push switch drawn from the application's push flag,
 * the cache size, a version label marked by build environment, and a logout button shown only to a
 * logged-in user. Taps on six views go through one click handler. That handler toggles push, opens
 * other screens, asks before clearing the cache, checks for updates or logs out. Logout calls the
 * server when a user entity exists; otherwise it clears local credentials and closes the screen at
 * once. Several actions also send a page-view record tagged "setting" and "1004" with an action
 * code.
 */
package com.belvaren.xmwb.activity.user_setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.MainActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.user_map_sel.UserMapSelActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.AppUpdateCheck2;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import zhangphil.iosdialog.widget.AlertDialog;

@AILayout(R.layout.activity_setting)
public class SettingActivity extends AIBaseActivity {
    @AIView(R.id.submit_btn)
    private Button bt_logout;  //  退出当前用户
    @AIView(R.id.iv_switch)
    private ImageView iv_switch;
    @AIView(R.id.tv_cache)
    private TextView tv_cache;
    @AIView(R.id.tv_version)
    private TextView tv_version;
    final String TAG = SettingActivity.class.getSimpleName();

    @Override
    public String getPageName() {
        return SettingActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();


//   测试第三方客户端的跳转
        findViewById(R.id.ceshi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the fixed package is not installed
                // or has no launcher activity, and the null check turns that case into a toast
                // instead of a start attempt.
                Intent intent = context.getPackageManager().
                        getLaunchIntentForPackage("com.tencent.mobileqq");
                if (intent == null) {
                    ToastUtil.showToast("请安装淘宝客户端");
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        // The anonymous subclass sets the title text, makes the left button close this screen and
        // asks for a bottom divider; the instance is not stored in any field.
        new CommonTitleView(SettingActivity.this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "设置";
            }

            @Override
            public void onTouchLeftButton() {
                SettingActivity.this.finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
        // The switch image mirrors the push flag held on the application object, and the click
        // handler keeps the image and the flag in step.
        if (mXmBellApp.isPush) {
            iv_switch.setImageResource(R.mipmap.setting_sel_btn);
        } else {
            iv_switch.setImageResource(R.mipmap.setting_unsel_btn);
        }
        // The cache size text comes from DataCleanManager; any exception is only printed, which
        // leaves tv_cache showing whatever it had before.
        try {
            tv_cache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppConstant.HOST_URL.startsWith("http://app")) {
            tv_version.setText("V" + Util.getAppVersionName(this));
        } else if (AppConstant.HOST_URL.startsWith("http://test1")) {
            tv_version.setText("V" + Util.getAppVersionName(this) + "测试环境");
            tv_version.setTextColor(Color.RED);
        } else if (AppConstant.HOST_URL.startsWith("http://simu")) {
            tv_version.setText("V" + Util.getAppVersionName(this) + "模拟环境");
            tv_version.setTextColor(Color.BLUE);
        }
        // INVISIBLE rather than GONE keeps the logout button's space in the layout when no user is
        // logged in.
        if (XmBellApp.isUserLogin()) {
            bt_logout.setVisibility(View.VISIBLE);
        } else {
            bt_logout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @AIClick({R.id.rl_about, R.id.rl_version, R.id.rl_setaddress, R.id.rl_cache, R.id.submit_btn, R.id.iv_switch})
    public void onClickCallbackSample(View view) {
        // One handler serves every id in the @AIClick list. An id added to that list also needs a
        // case here, or tapping it does nothing.
        switch (view.getId()) {
            case R.id.submit_btn:
                logout();
                break;
            case R.id.iv_switch:
                // Each branch runs the same steps in the same order: set the application flag,
                // show a toast, persist "ispush" through SPUtil, swap the image, then stop or
                // resume JPush. This keeps memory, storage and the push service consistent.
                if (mXmBellApp.isPush) {
                    mXmBellApp.isPush = false;
                    ToastUtil.showToast_new(context, "推送已关闭", R.mipmap.failed_alert);
                    SPUtil.getInstance().putBoolean("ispush", false);
                    iv_switch.setImageResource(R.mipmap.setting_unsel_btn);
                    JPushInterface.stopPush(this);
                    //   pv 统计    关闭消息推送
                    CollectReadNumUtil.PVcollect(context, "setting", "", "1004", "10012", "", "", "");
                } else {
                    mXmBellApp.isPush = true;
                    ToastUtil.showToast_new(context, "推送已开启", R.mipmap.succeed_alert);
                    SPUtil.getInstance().putBoolean("ispush", true);
                    iv_switch.setImageResource(R.mipmap.setting_sel_btn);
                    JPushInterface.resumePush(this);
                    //  pv 统计   开启消息推送
                    CollectReadNumUtil.PVcollect(context, "setting", "", "1004", "10011", "", "", "");
                }
                break;
            case R.id.rl_setaddress:
                startActivity(new Intent(this, UserMapSelActivity.class));
                //  pv 统计  定位城市设置
                CollectReadNumUtil.PVcollect(context, "setting", "", "1004", "10013", "", "", "");
                break;
            // The dialog only opens here and the clearing happens on its positive button, so the
            // page-view record below is sent on every tap, whether or not the user confirms.
            case R.id.rl_cache:
                //  清空缓存
                showCacheDialog();
                //  pv 统计  清空缓存
                CollectReadNumUtil.PVcollect(context, "setting", "", "1004", "10019", "", "", "");
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_version:
                // A new AppUpdateCheck2 is built on each tap, so no check state carries over from
                // one tap to the next.
                new AppUpdateCheck2(this).initCheckVersion(true);
                //  pv 统计   点击版本更新
                CollectReadNumUtil.PVcollect(context, "setting", "", "1004", "10018", "", "", "");
                break;

        }
    }


    /**
     * 退出当前用户登录
     */
    private void logout() {
        // With no user entity there is nothing to send to the server. The stored name and password
        // are blanked, the login state is cleared and the screen closes without a request.
        if (mXmBellApp.userEntity == null) {
            UserUtil.saveUserNamePassword("", "");
            UserUtil.userLoginOut();
            finish();

        } else {
            // The uid and token of the current user entity are built into the logout URL, and a
            // loading toast is shown before the request starts.
            String uid = mXmBellApp.userEntity.getUid();
            String topKen = mXmBellApp.userEntity.getToken();
            MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
            HttpCilentUtil.getInstence().get(UrlUtility.getLogoutUrl(uid, topKen), "message", new HttpCilentUtil.CallBack() {
                @Override
                public void onSuccess(String val) {
                    ToastUtil.showToast_new(context, "退出成功", R.mipmap.succeed_alert);
                    // On success the login state and the saved name and password are cleared, then
                    // MainActivity is opened and the logout page-view record is sent.
                    UserUtil.userLoginOut();
                    UserUtil.saveUserNamePassword("", "");
                    startActivity(new Intent(SettingActivity.this, MainActivity.class));
                    // pv 统计  退出登录
                    CollectReadNumUtil.PVcollect(context, "setting", "", "1004", "10007", "", "", "");


                }

                @Override
                public void onFailure(String msg) {
                    ToastUtil.showToast_new(context, "退出失败", R.mipmap.failed_alert);
                    // On failure the local login state is still cleared before MainActivity opens,
                    // so the user is logged out on the device after either outcome.
                    UserUtil.userLoginOut();
                    startActivity(new Intent(SettingActivity.this, MainActivity.class));
                }
            });
        }

    }

    /**
     * 显示清空缓存弹窗
     **/
    private void showCacheDialog() {
        String Title = "提示";
        String Msg = "是否清除缓存？";
        // The dialog has a title, a message, a positive button that clears the cache and re-reads
        // its size, and a negative button with an empty listener.
        new AlertDialog(SettingActivity.this).builder()
                .setTitle(Title)
                .setMsg(Msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The cache is cleared first and the size re-read afterwards, so
                            // tv_cache shows what remains. If either step throws, the label keeps
                            // its earlier value.
                            DataCleanManager.clearAllCache(SettingActivity.this);
                            tv_cache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


}
