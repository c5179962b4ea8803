/*
 * Static helpers for an Activity: opening the topic page with a "key" extra, launching a
 * multi-image or single-image picker once storage permissions are granted, and building a
 * javascript: URL that hooks a web video player's fullscreen button.
 */
package com.belvaren.xmwb.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.article_zt.ArticleHomeZTActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ExtractPublicUtil {

    // 跳转到其他专题活动页面
    public static void GotoHomeZTActivity(Activity mActivity, String value) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ArticleHomeZTActivity.class);
        intent.putExtra("key", value);
        mActivity.startActivity(intent);
        // The transition animation is applied after startActivity so it affects the activity just
        // launched.
        AAnim.ActivityStartAnimation(mActivity);
    }

    public static void GotoPhoto(Activity mActivity, Boolean isPreview, boolean isShowCamera, String type) {
        // Both read and write storage permissions must already be granted. If either is missing,
        // the same toast is shown, the picker does not open, and no permission request is made
        // here.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
        } else {
            int selectMode = 1;
            boolean isCrop = false;
            // Allows up to 9 images; GotoPhotoForChange is identical except that it caps selection
            // at one.
            int maxNum = 9;
            ImageSelectorActivity.start(mActivity, maxNum, selectMode, true, isPreview, isCrop, isShowCamera, type);
        }
    }


    public static void GotoPhotoForChange(Activity mActivity, Boolean isPreview, boolean isShowCamera, String type) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            ToastUtil.showToast_new(mActivity, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
        } else {
            int selectMode = 1;
            boolean isCrop = false;
            int maxNum = 1;
            ImageSelectorActivity.start(mActivity, maxNum, selectMode, true, isPreview, isCrop, isShowCamera, type);
        }
    }


    public static String getTagByUrl(String url) {
        // Checks run in order and the first substring match wins. The last test, "le", matches any
        // URL containing those two letters. No match gives "", and url must be non-null.
        return url.contains("qq") ? "tvp_fullscreen_button" :
                url.contains("youku") ? "x-zoomin" :
                        url.contains("bilibili") ? "icon-widescreen" :
                                url.contains("acfun") ? "controller-btn-fullscreen" :
                                        url.contains("le") ? "hv_ico_screen" : "";
    }

    // 为播放器的全屏按钮注入点击回调 android.fullscreen() 的脚本
    public static String getJs(String url) {
        String tag = getTagByUrl(url);
        // With no known tag, the bare "javascript:" URL runs nothing. Otherwise, the listener goes
        // on the first element with that class, and the call works only if the page exposes a
        // JavaScript object named android.
        return TextUtils.isEmpty(tag) ? "javascript:" :
                "javascript:document.getElementsByClassName('" + tag + "')[0].addEventListener('click',function(){android.fullscreen();return false;});";
    }


}
