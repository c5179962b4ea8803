/*
 * Builds ShareSDK OnekeyShare requests from a NewsBean. The four-argument showShare shares
 * silently, in dialog mode, to an optional named platform, and uses the description as its text.
 * The two-argument one opens the platform chooser and uses the title and link as its text. Both
 * set the static link as title URL and page URL before showing.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.belvaren.xmwb.common.entity.NewsBean;

/**
 * 快捷操作
 * 得到分享内容等
 */
public class SharedUtil {
    /**
     * Static field written by the four-argument showShare; the two-argument overload uses a local
     * variable instead.
     */
    private static String imageurl;

    public static void showShare(Context context, String platformToShare, NewsBean newsBean, String Url) {
        //定义ShareSDK对象
        OnekeyShare oks = new OnekeyShare();
        //启用不显示分享界面，直接执行分享
        oks.setSilent(true);
        // With a null platform, no target platform is set on the request.
        if (platformToShare != null) {
            //指定分享的平台
            oks.setPlatform(platformToShare);
        }
        //设置对话框主题,传入对应主题样式的常量
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        //分享标题
        oks.setTitle(newsBean.getTitle());
        //分享文本
        String text_share = newsBean.getDescription();
        // Only the empty string triggers the fallback to the title; any other description is used
        // as it is.
        if("".equals(text_share)){
            text_share = newsBean.getTitle();
        }
        oks.setText(String.format("%s", text_share));
        //分享网站等
        oks.setTitleUrl(newsBean.getStaticlink());
        oks.setUrl(newsBean.getStaticlink());
        //分享图片
        imageurl = newsBean.getTitleimage();
        if ("".equals(imageurl)) {
            imageurl = newsBean.getDefimage();
        }
        imageurl = "http://cdn.example/cms/assets/img/logo-share300.png?t="+ Math.random();
        oks.setImageUrl(imageurl);
        LogUtil.a("ImageUrl="+imageurl);

        //启动分享GUI
        oks.show(context);

    }


    /**
     * 此处是直接调出分享平台选择
     */
    public static void showShare(Context context, NewsBean newsBean) {
        final OnekeyShare oks = new OnekeyShare();

        // 分享标题
        oks.setTitle(newsBean.getTitle());
        // 标题的网络链接
        oks.setTitleUrl(newsBean.getStaticlink());
        // 分享文本
        oks.setText(String.format("%s %s", newsBean.getTitle(), newsBean.getStaticlink()));
        // 网站地址
        oks.setUrl(newsBean.getStaticlink());
        // The default image is used only when the title image is exactly the empty string.
        String imageurl = newsBean.getTitleimage();
        if ("".equals(imageurl)) {
            imageurl = newsBean.getDefimage();
        }
        oks.setImageUrl(imageurl);
        //启动分享GUI
        oks.show(context);
    }

}
