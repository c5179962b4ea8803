/*
 * Shares a news item through the ShareSDK one-key share UI, filling title, text, link and image
 * from the bean and showing a toast with the result.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.model.bean.NewsBeanOld;

import java.util.HashMap;

/**
 * 分享辅助类
 */
public class ShareHelper {

	private static String thumbnailUrl;

	public static void share(final Context context, String platform, final NewsBeanOld bean) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);

		// A null platform leaves no share target set.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.disableSSOWhenAuthorize();
		oks.setTitle(bean.getTitle());

		String description = bean.getDescription();
		// An empty description falls back to the title.
		description = TextUtils.isEmpty(description) ? bean.getTitle() : description;
		oks.setText(String.format("%s", description));

		oks.setTitleUrl(bean.getLink());
		oks.setUrl(bean.getLink());
		// Items without a thumbnail use a fixed default image; the chosen URL is kept in a static
		// field that each call overwrites.
		thumbnailUrl = TextUtils.isEmpty(bean.getThumbnail()) ? "http://image.news.example/template/app/images/app300.png" : bean.getThumbnail();
		oks.setImageUrl(thumbnailUrl);
		oks.show(context);
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
				UiUtils.showCustomToast(context, "分享成功", R.mipmap.succeed_alert);
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				String name = platform.getName();
				// A Sina Weibo failure prompts the user to install its client; other failures show
				// the exception message.
				if (name.equals("SinaWeibo")) {
					UiUtils.showCustomToast(context, "请安装新浪微博客户端分享", R.mipmap.failed_alert);
				} else {
					UiUtils.showCustomToast(context, throwable.getMessage(), R.mipmap.failed_alert);
				}
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
	}

}
