/*
 * Implements press-twice-to-exit: the first call records the time and shows a toast, and a second
 * call within Set_Time_Out milliseconds finishes the activity, clears XmBellApp.isOpen and kills
 * the process on a new thread. beforeTime is static, so the timing window is shared across every
 * activity that calls exit.
 */
package com.belvaren.xmwb.common.application;

import android.app.Activity;
import android.content.Context;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;

public class ExitApplication {

    public static Context mContext;
    public static long beforeTime = 0;
    private static int Set_Time_Out = 5000;

    // Exits only when pressed twice within Set_Time_Out milliseconds
    public static void exit(final Activity paramActivity) {
        final long currentTime = System.currentTimeMillis();
        // beforeTime starts at 0, so the very first press always shows the toast. Example: after a
        // press at t=10000, a press at 13000 (gap 3000) exits, while one at 16000 (gap 6000)
        // resets the window and shows the toast again.
        if (currentTime - beforeTime < Set_Time_Out) {
            new Thread() {
                public void run() {
                    try {
                        paramActivity.finish();
                        XmBellApp.isOpen = false;
                        LogUtil.a("ExitApplication：" + XmBellApp.isOpen);
                        // The process is killed right after finishing the activity, so nothing
                        // else in the app runs afterwards.
                        android.os.Process.killProcess(android.os.Process.myPid());

                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            }.start();
        } else {
            beforeTime = currentTime;
            ToastUtil.showToast_new(paramActivity, "再按一次退出程序", R.mipmap.succeed_alert);
        }
    }
}
