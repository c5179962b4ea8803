/*
 * Passes the connectivity check straight on to NetworkUtils.isNetworkAvailable.
 */
package com.belvaren.utils;

import com.belvaren.xmwb.util.NetworkUtils;

/**
 * 网络状态。
 */
public class NetManagerUtil {

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkConnected() {
		return NetworkUtils.isNetworkAvailable();
	}
}
