/*
 * Posts the mobile number and send type as JSON to the user service's pushCode method while a
 * progress dialog shows. Both outcomes close the dialog, run the caller's timer's onFinish, cancel
 * the timer and show the server's text as a toast. Only success also moves focus to the code field
 * and toggles the soft keyboard.
 */
package com.belvaren.xmwb.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an SMS code to a mobile (XM_USER pushCode, as the register and forgot-password screens do). On success the
 * code field takes focus with the keyboard; either way the countdown ends so a new code can be asked for.
 */
public class SmsCodeUtil {

    /** type: "register" or "findpasswd" (the server's send types). */
    public static void requestCode(String mobile, String type, Activity activity, final EditText codeInput,
                                   final CountDownTimer timer, final Context context) {
        MyApplication.NoticeHelper.builder.showDialog(activity, "正在发送...");
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", type);
        new ApiRequest(activity) {
            @Override
            public void onSuccess(String message) {
                MyApplication.NoticeHelper.builder.dismissDialog();
                ToastUtil.show(context, message, R.mipmap.succeed_alert);
                codeInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) codeInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state, so if it is already open this hides
                // it rather than showing it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // onFinish is called directly so the timer's end-of-countdown work runs now
                // instead of when the countdown expires; cancel then stops any further ticks.
                timer.onFinish();
                timer.cancel();
            }

            @Override
            public void onFailure(String msg) {
                MyApplication.NoticeHelper.builder.dismissDialog();
                timer.onFinish();
                timer.cancel();
                ToastUtil.show(context, msg, R.mipmap.failed_alert);
            }
        }.request(AppConstant.XM_USER, new Gson().toJson(map), "pushCode", "");
    }
}
