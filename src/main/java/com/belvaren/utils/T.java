/*
 * Shows toasts through UiUtils.showToast from any thread, posting to the main looper when called
 * from another thread.
 */
package com.belvaren.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvaren.xmwb.util.UiUtils;

/**
 * 提示信息：toast 显示在主线程上，新的提示替换正在显示的一条。
 */
public class T {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * duration 为 Toast.LENGTH_SHORT / LENGTH_LONG，或毫秒数（3.5 秒及以上显示为长提示）。
	 */
	public static void toast(final String msg, int duration) {
		// LENGTH_LONG itself is 1, so it is checked apart from the millisecond threshold. Any
		// other value becomes short: 3000 gives a short toast, 3500 a long one.
		final int flag = duration == Toast.LENGTH_LONG || duration >= 3500 ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			UiUtils.showToast(msg, flag);
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					UiUtils.showToast(msg, flag);
				}
			});
		}
	}
}
