/*
 * Collects share fields into a key/value map and, on show, sends them through ShareSDK to one
 * platform. If a platform was preset, the share runs directly on the main thread. Otherwise a list
 * dialog lets the user pick one, and the clicked index selects the platform name. shareTo looks
 * the platform up, applies the SSO flag and installs a listener that forwards each result to
 * whatever callback is current. It then starts the share with the collected map.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * 一键分享：收集分享内容，show 之后分享到指定平台。
 * 没有指定平台时先弹出平台列表让用户选择。结果交给 setCallback 设置的监听，
 * 监听在分享结果到达时才读取，所以 show 之后再 setCallback 也能收到结果。
 */
public class OnekeyShare {

	/**
	 * Parallel to PLATFORM_LABELS: the dialog shows the labels and the clicked index reads the
	 * name from here, so both arrays must keep the same length and order.
	 */
	private static final String[] PLATFORM_NAMES = { SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME,
			WechatFavorite.NAME, QQ.NAME, QZone.NAME };
	private static final String[] PLATFORM_LABELS = { "新浪微博", "微信好友", "微信朋友圈", "微信收藏", "QQ", "QQ空间" };

	/**
	 * Share fields keyed by name ("title", "text", "imageUrl" and so on). Each setter overwrites
	 * its own key, and shareTo hands the whole map to the platform.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	/**
	 * Platform NAME from setPlatform; while it is null, show asks the user to choose instead.
	 */
	private String platform;
	private boolean silent;
	private boolean disableSSO;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private int notificationIcon;
	private String notificationTitle;
	private PlatformActionListener callback;

	/** 分享时在通知栏显示的图标和标题 */
	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** true 时不显示编辑页，直接分享 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 指定分享平台（平台的 NAME） */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	/** 以对话框形式显示分享页：这里的平台列表本来就是对话框 */
	public void setDialogMode() {
	}

	/** 授权时不使用客户端单点登录 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		// The SDK is initialised on every show call, before shareTo does any platform lookup.
		MobSDK.init(context);
		if (platform != null) {
			final String name = platform;
			// Posted to the main looper rather than run inline, so show returns first and the
			// share starts on a later turn of the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					shareTo(name);
				}
			});
			return;
		}
		// 没有指定平台：让用户选择
		new AlertDialog.Builder(context)
				.setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismisses first, then shares; which indexes PLATFORM_NAMES, so tapping
						// the third row (which = 2) shares to PLATFORM_NAMES[2].
						shareTo(PLATFORM_NAMES[which]);
					}
				})
				.show();
	}

	private void shareTo(String name) {
		Platform plat = ShareSDK.getPlatform(name);
		// An unknown name ends here with no share and no callback at all.
		if (plat == null) {
			return;
		}
		// Set before share starts; the flag stays false unless disableSSOWhenAuthorize was called.
		plat.SSOSetting(disableSSO);
		// A wrapper rather than the callback itself, so the field is read when each result arrives
		// and a null callback simply drops the result.
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if (callback != null) {
					callback.onComplete(platform, action, res);
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				if (callback != null) {
					callback.onError(platform, action, t);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (callback != null) {
					callback.onCancel(platform, action);
				}
			}
		});
		// Every key set so far goes into the share parameters; keys that were never set are absent
		// from the map.
		plat.share(new Platform.ShareParams(params));
	}
}
