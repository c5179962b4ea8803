/*
 * Wraps Activity.overridePendingTransition with fixed pairs of the app's animation resources, so
 * callers choose a transition by method name instead of by resource ids.
 */
package com.belvaren.utils;

import android.app.Activity;

import com.belvaren.xmwb.R;

/**
 * 界面跳转动画
 * 
 * */
public class AAnim {



	/** 关闭activity或显示一个新的activity */
	public static void ActivityFinish(Activity activity) {
		// Android applies this pair only when it is called right after finish() or
		// startActivity().
		activity.overridePendingTransition(R.anim.push_alpha_out, R.anim.push_left_out);
	}

	/** 关闭activity或显示一个新的activity */
	public static void ActivityStartAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_alpha_in);
	}

	public static void startScreen(Activity activity) {
		activity.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_in);
	}
}
