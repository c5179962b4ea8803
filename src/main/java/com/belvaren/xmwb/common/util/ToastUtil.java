/*
 * Static message helpers that silently do nothing when input is missing. The icon toast and the
 * context-free toast go through UiUtils, the duration toast uses Android's Toast directly, and the
 * dialog uses AlertDialog.Builder.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.widget.Toast;

import com.belvaren.xmwb.util.UiUtils;

/**
 * Short messages of the middle version: a toast with an icon (util.UiUtils.showCustomToast), a plain toast, and a
 * simple alert dialog.
 */
public class ToastUtil {

    /**
     * A protected constructor means instances can only be created in this package or by a
     * subclass.
     */
    protected ToastUtil() {
    }

    /** A toast with an icon (resId, e.g. R.mipmap.succeed_alert / failed_alert). */
    public static void showToast_new(Context context, String message, int resId) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        UiUtils.showCustomToast(context, message, resId);
    }

    public static void show(Context context, String message, int resId) {
        showToast_new(context, message, resId);
    }

    public static void show(String message) {
        if (message != null && message.length() > 0) {
            UiUtils.showToast(message);
        }
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(Context context, String message, int duration) {
        if (context != null && message != null && message.length() > 0) {
            // Any duration other than LENGTH_LONG is shown as LENGTH_SHORT, so passing 3000 gives
            // a short toast.
            Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /** A dialog with the message and an OK button. */
    public static void AlertDialog(Activity activity, String message) {
        // A finishing activity is skipped, because showing a dialog on it can fail with a
        // BadTokenException.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null listener on the positive button means pressing it only dismisses the dialog.
        new Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
