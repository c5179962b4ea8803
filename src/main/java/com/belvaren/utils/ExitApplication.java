/*
 * Double-press exit, with the time of the last press held in a static field.
 */
package com.belvaren.utils;

import android.app.Activity;

/**
 * 返回键退出：两秒内第二次按下时关闭界面，第一次只提示。
 */
public class ExitApplication {

	private static final long EXIT_INTERVAL = 2000;
	private static long lastPress;

	public static void exit(Activity activity) {
		long now = System.currentTimeMillis();
		// A press at 10000 ms followed by one at 11500 ms gives 1500 < 2000, so the second press
		// finishes the activity. The reset to 0 makes the next press start over with a hint.
		if (now - lastPress < EXIT_INTERVAL) {
			lastPress = 0;
			activity.finish();
		} else {
			lastPress = now;
			T.toast("再按一次退出程序");
		}
	}
}
