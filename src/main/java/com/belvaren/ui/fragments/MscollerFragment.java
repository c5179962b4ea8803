/*
 * Static one-shot flag: setShouldAutoLogin(true) arms it, and the next autoLogin call clears it
 * and sends one ACTION_USER_LOADDATA broadcast. Further calls do nothing until the flag is set
 * again.
 */
package com.belvaren.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * 个人资料改动后的自动刷新：setShouldAutoLogin(true) 记下需要刷新，autoLogin 随后让用户面板按保存的登录状态
 * 重新加载（广播 RightFragment.ACTION_USER_LOADDATA）；root 与 x、y 是发起界面的根布局和点击位置。
 */
public class MscollerFragment {

	private static boolean shouldAutoLogin;

	private MscollerFragment() {
	}

	public static void setShouldAutoLogin(boolean flag) {
		shouldAutoLogin = flag;
	}

	public static void autoLogin(Activity activity, LinearLayout root, float x, float y) {
		if (!shouldAutoLogin) {
			return;
		}
		// Cleared before broadcasting, so repeated calls send at most one broadcast per arming.
		shouldAutoLogin = false;
		Intent intent = new Intent(RightFragment.ACTION_USER_LOADDATA);
		activity.sendBroadcast(intent);
	}
}
