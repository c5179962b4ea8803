/*
 * Provides UI and app-environment helpers built on the application context and handler from MyApp.
 * They cover toasts, dp/px/sp conversion, cache and download directories, the version name and the
 * UMENG_CHANNEL meta-data. The directory helpers all build on getCacheDir2, which prefers external
 * cache storage and creates the folder it returns.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.MyApp;

import java.io.File;

public class UiUtils {
	/**
	 * One shared toast used by showToast, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private static Toast toast;

	public static void showToast(String toastMsg) {
		showToast(toastMsg, Toast.LENGTH_SHORT);
	}

	public static void showToast(String toastMsg, int flag) {

		if (toast == null) {
			// The duration is fixed when the toast is first made; a flag passed on later calls is
			// ignored.
			toast = Toast.makeText(UiUtils.getAppContext(), "", flag);
		}

		toast.setText(toastMsg);
		toast.show();

	}

	public static void showCustomToast(Context context, String toastMsg, int resId) {

		// An empty message shows nothing; toastMsg must not be null.
		if (toastMsg.length() == 0) {
			return;
		}

		Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ViewGroup toastView = (ViewGroup) toast.getView();
		// Apps targeting Android 11+ get a text toast without a view: it shows the text alone.
		if (toastView == null) {
			toast.show();
			return;
		}
		toastView.setBackgroundResource(R.drawable.customview_toast_shape);
		ImageView imageCodeProject = new ImageView(context);
		imageCodeProject.setImageResource(resId);
		// Index 0 puts the icon ahead of the message text in the toast's layout.
		toastView.addView(imageCodeProject, 0);
		// These padding values are raw pixels, not dp.
		toastView.setPadding(40, 30, 40, 10);
		TextView toastTextView = (TextView) toast.getView().findViewById(android.R.id.message);
		toastTextView.setPadding(0, 10, 0, 0);
		toastTextView.setTextColor(Color.WHITE);
		// The one-argument setTextSize uses sp, so this is 16sp.
		toastTextView.setTextSize(16);
		toast.show();
	}

	public static Context getAppContext() {
		return MyApp.getmContext();
	}

	public static Resources getResources2() {
		return getAppContext().getResources();
	}

	public static Handler getHandler() {
		return MyApp.getmHandler();
	}

	public static void postDelayed2(Runnable runnable, int delay) {
		getHandler().postDelayed(runnable, delay);
	}

	public static int dpToPx(int dp) {

		float density = getResources2().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 3dp gives 4.5
		// + 0.5 = 5px.
		return (int) (dp * density + 0.5f);

	}

	public static int pxToDp(int px) {

		float density = getResources2().getDisplayMetrics().density;
		// Same rounding; at density 1.5, 5px gives 3.33 + 0.5 = 3.83, truncated to 3dp.
		return (int) (px / density + 0.5f);

	}

	public static int spToPx(int sp) {

		// applyDimension scales by density and the user's font scale, then adding 0.5 rounds the
		// result.
		int pxValue = (int) (TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources2().getDisplayMetrics()) + 0.5f);
		return pxValue;
	}

	/**
	 * 得到缓存文件夹映射到sdcard
	 */
	public static String getJsonDir() {
		File dir = null;
		// If getCacheDir2 returns an empty string, the path becomes the root-level "/xm_jsonfile".
		String cacheJsonDir = getCacheDir2() + File.separator + "xm_jsonfile";
		// 创建目录
		dir = new File(cacheJsonDir);
		boolean t = dir.exists();

		// The path is returned whether or not mkdirs succeeded.
		if (t == false) {
			dir.mkdirs();
		}
		return dir.toString();
	}

	public static String getCacheDir2() {
		String cacheDir = "";
		try {
			File fileCache = null;
			String cacheDir2 = "";
			// Uses the external cache when storage is mounted or built in; otherwise it uses the
			// internal cache directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) {
				if (getAppContext().getExternalCacheDir() != null) {
					cacheDir2 = getAppContext().getExternalCacheDir().getPath();
					fileCache = new File(cacheDir2);
				}

			} else {
				if (getAppContext().getCacheDir() != null) {
					cacheDir2 = getAppContext().getCacheDir().getPath();
					fileCache = new File(cacheDir2);
				}
			}

			// If the chosen cache directory is null, fileCache stays null, the resulting exception
			// is caught, and an empty string is returned.
			if (!fileCache.exists()) {
				fileCache.mkdirs();
			}
			cacheDir = fileCache.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheDir;
	}

	/**
	 * Follows getJsonDir's pattern but returns a File for "xm_downloadfile", also whether or not
	 * creation succeeded.
	 */
	public static File getDownloadDir() {
		File downloadDir = null;
		String downloadDirStr = getCacheDir2() + File.separator + "xm_downloadfile";
		// 创建目录
		downloadDir = new File(downloadDirStr);
		boolean t = downloadDir.exists();

		if (t == false) {
			downloadDir.mkdirs();
		}
		return downloadDir;
	}

	/***
	 * 获取引导页文件目录
	 */
	public static File getGuideDir() {
		File downloadDir = null;
		String downloadDirStr = getCacheDir2() + File.separator + "xm_guidefile";
		// 创建目录
		downloadDir = new File(downloadDirStr);
		boolean t = downloadDir.exists();

		if (t == false) {
			downloadDir.mkdirs();
		}
		return downloadDir;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			// Flags of 0 ask only for basic package info; the name stays empty if the package is
			// not found.
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 获取渠道标识UMENG_CHANNEL
	 */
	public static String getChannel(Context context) {
		String umengChannel = getMetaData(context, "UMENG_CHANNEL");
		String channel = umengChannel == null ? "C_000" : umengChannel;
		return channel;
	}

	/**
	 * 获取meta-data属性
	 */
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}
}
