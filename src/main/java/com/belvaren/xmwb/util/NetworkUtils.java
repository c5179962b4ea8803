/*
 * Provides connectivity checks and a URL host comparison. isNetworkConnected scans every network
 * the system reports, while isNetworkAvailable looks only at the active network through the
 * application instance. isSameSite compares two URLs by host alone.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.belvaren.xmwb.app.MyApp;

public class NetworkUtils {

	/**
	 * 判断网络是连通状态
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean ret = true;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivity) {
			NetworkInfo netWorkInfoAll[] = connectivity.getAllNetworkInfo();
			if (null != netWorkInfoAll) {
				// Returns true as soon as any network is CONNECTED; a null manager or network list
				// falls through to false.
				for (int i = 0; i < netWorkInfoAll.length; i++) {
					if (netWorkInfoAll[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		ret = false;
		return ret;
	}
	
	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		
		boolean netStatus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) MyApp
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result stays false.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null) {
			netStatus = info.isAvailable();
		}
		return netStatus;
	}

	/**
	 * Whether page lies on the host of own, the page a screen opened itself. Pages without a host
	 * (file:) match only pages without a host of the same scheme.
	 */
	public static boolean isSameSite(String own, String page) {
		if (TextUtils.isEmpty(page) || TextUtils.isEmpty(own)) {
			return false;
		}
		Uri trusted = Uri.parse(own);
		Uri current = Uri.parse(page);
		// When either side has no host, they match only if both lack one and share a scheme, e.g.
		// two file: URLs.
		if (trusted.getHost() == null || current.getHost() == null) {
			return trusted.getHost() == null && current.getHost() == null
					&& TextUtils.equals(trusted.getScheme(), current.getScheme());
		}
		return trusted.getHost().equalsIgnoreCase(current.getHost());
	}

}
