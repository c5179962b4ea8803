/*
 * Keeps app settings and the signed-in user's profile in one private SharedPreferences file,
 * behind a lazily created singleton. One of the getInstance variants must run before any accessor,
 * because every getter and setter reads the static msp handle that getInstance fills in. Whichever
 * call fills msp first fixes which context opened the file for the rest of the process. Each
 * setter writes one key and calls apply(). Each getter returns its own default when the key is
 * absent. The first-start check is the exception: it looks for a file in the disk cache instead of
 * reading preferences.
 */
package com.belvaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvaren.ui.App;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class SPUtil {

	/**
	 * Shared instance, created on the first getInstance call and never replaced afterwards.
	 */
	private static SPUtil mSPUtil;
	/**
	 * Preferences handle used by every accessor; it stays null until some getInstance call fills
	 * it.
	 */
	private static SharedPreferences msp;
	/**
	 * Name of the preferences file that both getInstance variants open in private mode.
	 */
	private static final String SETTINGS = "HZPD";

	/**
	 * Takes its context from App, so callers need none. The instance and the handle are checked
	 * separately, so a null msp is still filled even when the instance already exists.
	 */
	public static SPUtil getInstance() {
		if (mSPUtil == null) {
			mSPUtil = new SPUtil();
		}
		if (msp == null) {
			msp = App.getInstance().getApplicationContext()
					.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		}
		return mSPUtil;
	}

	/**
	 * Opens the file through the given context, but only on the call that first fills msp; later
	 * calls ignore the context.
	 */
	public static SPUtil getInstance(Context context) {
		if (mSPUtil == null) {
			mSPUtil = new SPUtil();
		}
		if (msp == null) {
			msp = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		}
		return mSPUtil;
	}

	/**
	 * 是否登录
	 */
	public boolean getIsLogin() {
		// Defaults to false, so a fresh install reads as logged out.
		return msp.getBoolean("islogin", false);
	}

	/**
	 * 设置是否登录
	 * 
	 * @param value
	 */
	public void setIsLogin(boolean value) {
		// apply() returns before the disk write finishes, but a read made right after already sees
		// the new value from memory.
		msp.edit().putBoolean("islogin", value).apply();
	}

	// 第一次启动应用：缓存目录中不存在title.dat文件时为true
	public boolean getIsFistStartApp() {
		// The only signal is whether title.dat exists in the disk cache directory. Preferences are
		// not consulted, so clearing the cache makes the next call return true again.
		String titlefilepath = App.getInstance().getDiskCacheDir();
		File dir = new File(titlefilepath);
		// A missing path, or a path that is not a directory, falls through to true.
		if (dir.exists()) {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) {
					LogUtils.i("filename-->" + files[i].getName());
					if ("title.dat".equals(files[i].getName())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 当前登录用户ID（登录时存为 puid）
	 */
	public String getUserId() {
		// Reads the same "puid" key as getPuid, so it sees whatever setUserId or setPuid last
		// wrote; an empty string means no user is stored.
		return msp.getString("puid", "");
	}

	/**
	 * 设置当前登录用户的ID
	 */
	public void setUserId(String user_id) {
		msp.edit().putString("puid", user_id).apply();
	}

	/**
	 * 当前用户使用文本大小
	 */
	public int getTextSize() {
		// Returns 1 until a size has been stored.
		return msp.getInt("textsize", 1);
	}

	/**
	 * 设置用户使用的文本大小
	 * 
	 * @param value
	 */
	public void setTextSize(int value) {
		msp.edit().putInt("textsize", value).apply();
	}

	/**
	 * 获得当前城市名称
	 */
	public String getCurrentCity() {
		// Falls back to 上海 until a city is stored.
		return msp.getString("current", "上海");
	}

	/**
	 * 设置当前城市名称
	 * 
	 * @param value
	 */
	public void setCurrentCity(String value) {
		msp.edit().putString("current", value).apply();
	}

	/**
	 * 获得当前选择所在城市市名称
	 */
	public String getSelectedCity() {
		// Returns null rather than an empty string when nothing is selected, so callers must check
		// for null.
		return msp.getString("selected", null);
	}

	/**
	 * 设置当前选择城市的名称
	 * 
	 * @param value
	 */
	public void setSelectedCity(String value) {
		msp.edit().putString("selected", value).apply();
	}

	/** 当前用户是否开启推送 */
	public boolean getTuisong() {
		// Defaults to on. This key is separate from the "off_ts" key behind getOffTuiSong, so the
		// two switches are stored independently.
		return msp.getBoolean("ptuisong", true);
	}
	/** 设置当前用户是否开启推送 */
	public void setTuisong(boolean value) {
		msp.edit().putBoolean("ptuisong", value).apply();
	}
	
	/** 当前用户id */
	public String getPuid() {
		return msp.getString("puid", "");
	}
	/** 设置当前用户的id */
	public void setPuid(String value) {
		msp.edit().putString("puid", value).apply();
	}
	
	/** 当前用户帐号 */
	public String getPusername() {
		return msp.getString("pusername", "");
	}
	/** 设置当前用户的帐号 */
	public void setPusername(String value) {
		msp.edit().putString("pusername", value).apply();
	}
	
	
	/** 当前用户昵称 */
	public String getPnickname() {
		return msp.getString("pnickname", "");
	}
	/** 设置当前用户的昵称 */
	public void setPnickname(String value) {
		msp.edit().putString("pnickname", value).apply();
	}
	
	/** 当前用户邮箱 */
	public String getPemail() {
		return msp.getString("pemail", "");
	}
	/** 设置当前用户的邮箱 */
	public void setPemail(String value) {
		msp.edit().putString("pemail", value).apply();
	}
	
	/** 当前用户Phone */
	public String getPmobile() {
		return msp.getString("pmobile", "");
	}
	/** 设置当前用户的Phone */
	public void setPmobile(String value) {
		msp.edit().putString("pmobile", value).apply();
	}
	
	
	/** 当前用户idkey */
	public String getPidkey() {
		return msp.getString("pidkey", "");
	}
	/** 设置当前用户的idkey */
	public void setPidkey(String value) {
		msp.edit().putString("pidkey", value).apply();
	}
	
	
	/** 当前用户credits */
	public String getPcredits() {
		return msp.getString("pcredits", "");
	}
	/** 设置当前用户的credits */
	public void setPcredits(String value) {
		msp.edit().putString("pcredits", value).apply();
	}
	
	/** 当前用户头像URL */
	public String getPheadImage() {
		return msp.getString("pheadImage", "");
	}
	/** 设置当前用户头像URL  */
	public void setPheadImage(String value) {
		msp.edit().putString("pheadImage", value).apply();
	}
	
	
	
	/**
	 * 获取是否自动下载图片
	 */
	public boolean getOffDownImg() {
		// Defaults to true, so images download automatically until this is turned off.
		return msp.getBoolean("down_img", true);
	}

	/**
	 * 保存是否自动下载图片
	 */
	public void setOffDownImg(boolean value) {
		msp.edit().putBoolean("down_img", value).apply();
	}

	public String getMobile() {
		// The unprefixed mobile, nickname, user_img and user_passwd keys default to null, unlike
		// the p-prefixed profile keys, which default to an empty string.
		return msp.getString("mobile", null);
	}

	public void setMobile(String mobile) {
		msp.edit().putString("mobile", mobile).apply();
	}

	public String getNickname() {
		return msp.getString("nickname", null);
	}

	public void setNickname(String nickname) {
		msp.edit().putString("nickname", nickname).apply();
	}

	public String getSex() {
		// Defaults to 保密 when no value has been saved.
		return msp.getString("sex", "保密");
	}

	public void setSex(String sex) {
		msp.edit().putString("sex", sex).apply();
	}

	public String getUserImg() {
		return msp.getString("user_img", null);
	}

	public void setUserImg(String value) {
		msp.edit().putString("user_img", value).apply();
	}

	public String getUserPasswd() {
		return msp.getString("user_passwd", null);
	}

	public void setUserPasswd(String value) {
		msp.edit().putString("user_passwd", value).apply();
	}

	public String getUserName() {
		return msp.getString("user_name", "");
	}

	public void setUserName(String value) {
		msp.edit().putString("user_name", value).apply();
	}

	/** 接收推送的开关 */
	public boolean getOffTuiSong() {
		// Defaults to true until switched off.
		return msp.getBoolean("off_ts", true);
	}

	/** 设置接收推送开关 */
	public void setOffTuiSong(boolean value) {
		msp.edit().putBoolean("off_ts", value).apply();
	}

	/** 是否绑定QQ */
	public boolean getQqBind() {
		// Each binding flag has its own key and defaults to false, so an account reads as unbound
		// until set.
		return msp.getBoolean("qq", false);
	}

	/** 设置QQ绑定情况 */
	public void setQqBind(boolean qq) {
		msp.edit().putBoolean("qq", qq).apply();
	}

	/** 是否绑定微信 */
	public boolean getWxBind() {
		return msp.getBoolean("wx", false);
	}

	/** 设置微信绑定情况 */
	public void setWxBind(boolean wx) {
		msp.edit().putBoolean("wx", wx).apply();
	}

	/** 是否绑定腾讯微博 */
	public boolean getTxBind() {
		return msp.getBoolean("tx", false);
	}

	/** 设置腾讯微博绑定情况 */
	public void setTxBind(boolean tx) {
		msp.edit().putBoolean("tx", tx).apply();
	}

	/** 是否绑定新浪微博 */
	public boolean getXlBind() {
		return msp.getBoolean("sina", false);
	}

	/** 设置新浪微博绑定情况 */
	public void setXlBind(boolean sina) {
		msp.edit().putBoolean("sina", sina).apply();
	}

	/** 是否绑定人人 */
	public boolean getRrBind() {
		return msp.getBoolean("rr", false);
	}

	/** 设置人人绑定情况 */
	public void setRrBind(boolean rr) {
		msp.edit().putBoolean("rr", rr).apply();
	}

	/** 版本号 */
	public int getVersionCode() {
		// Returns 0 when no version has been stored.
		return msp.getInt("versioncode", 0);
	}

	/** 设置用户中心id */
	public void setUcenterid(String id) {
		msp.edit().putString("ucenterid", id).apply();
	}

	/** 得到用户中心id */
	public String getUcenterid() {
		// Returns null until an id is set.
		return msp.getString("ucenterid", null);
	}

	/** 设置版本号 */
	public void setVersionCode(int count) {
		msp.edit().putInt("versioncode", count).apply();
	}

	/** 设置投票信息 */
	public void setVoteInfo(String info) {
		msp.edit().putString("vote_info", info).apply();
	}

	/** 得到投票信息 */
	public String getVoteInfo() {
		return msp.getString("vote_info", "");
	}

	/**
	 * 欢迎页图片地址
	 */
	public void setWelImg(String value) {
		// The "wel_img" key is separate from the "welcomeImgUrl" key used by setWelcomeImg, so the
		// two pairs hold independent values.
		msp.edit().putString("wel_img", value).apply();

	}

	/**
	 * 得到欢迎页面图片地址
	 */
	public String getWelImg() {
		return msp.getString("wel_img", "");
	}
	/** 保存email */
	public void setEmail(String value) {
		msp.edit().putString("email", value).apply();
	}
	/** 获取email */
	public String getEmail() {
		return msp.getString("email", "");
	}
	
	/** 增加收藏个数  */
	public void addFavorite() {
		// Reads the stored count, defaulting to 0, and writes it back plus one; for example, 4
		// becomes 5.
		int count = msp.getInt("favorite", 0);
			count++;
			msp.edit().putInt("favorite", count).apply();
	}
	/** 减少收藏个数 */
	public void minusFavorite() {
		int count = msp.getInt("favorite", 0);
			count--;
			// Clamps at zero, so decrementing a count of 0 stores 0 rather than -1.
			if(count<0){
				count=0;
			}
			msp.edit().putInt("favorite", count).apply();
	}
	/** 获取收藏个数 */
	public String getFavorite() {
		int count = msp.getInt("favorite", 0);
		// Returned as text; for example, a count of 3 gives "3", and a count never stored gives
		// "0".
		return ""+count;
	}
	
	
	
	/** 欢迎页图片URL  */
	public String getWelcomeImg() {
		// Returns null rather than an empty string when no URL is saved.
		return msp.getString("welcomeImgUrl", null);

	}
	
	public void setWelcomeImg(String value) {
		msp.edit().putString("welcomeImgUrl", value).apply();
	}
	
	/** 是否已下载欢迎页图片  */
	public boolean isDownloadWelcomePic() {
		// Stays false until setDownloadWelcomePic(true) is called.
		return msp.getBoolean("welcomePic", false);
	}
	
	public void setDownloadWelcomePic(boolean flag) {
		msp.edit().putBoolean("welcomePic", flag).apply();
	}
	
	/** 保存HM用户名  */
	public void setHMusername(String value) {
		msp.edit().putString("HMusername", value).apply();
	}
	/** 获取HM用户名 */
	public String getHMusername() {
		return msp.getString("HMusername", "");
	}
	
}
