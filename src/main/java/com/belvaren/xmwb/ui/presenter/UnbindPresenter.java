/*
 * Submits an appeal to unbind a mobile number. The appeal carries the SMS code, the applicant's
 * name, card number, reason, a contact phone and a picture. The bitmap is encoded to Base64 and
 * sent as a form field with the other values through HttpClientUtils.postJson. While the request
 * runs, the progress dialog is shown and the caller's button is disabled. Both outcomes undo both
 * of these and report to the LoadCallback, with code 0 on success.
 */
package com.belvaren.xmwb.ui.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.LoadCallback;
import com.belvaren.xmwb.util.BitmapUtils;
import com.belvaren.xmwb.util.HttpClientUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.loopj.android.http.RequestParams;

public class UnbindPresenter extends BasePresenter<LoadCallback> {

    public UnbindPresenter(LoadCallback view) {
        super(view);
    }

    public void submitUnbind(Activity activity, String mobile, String code, String name, String id,
                             String reason, String phone, Bitmap bitmap, final View button) {
        AppSession.getInstance().showProgress(activity, "正在请求...");
        // The button is disabled so a second tap cannot resend the appeal, and both callbacks
        // enable it again.
        button.setEnabled(false);
        // The picture travels as a Base64 text field instead of a file part, so its whole encoded
        // size goes in the form body.
        String base64 = BitmapUtils.encodeToBase64(bitmap);

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("smsCode", code);
        params.put("username", name);
        params.put("card", id);
        params.put("unbind", reason);
        params.put("tel", phone);
        params.put("appealpic", base64);

        HttpClientUtils.getInstance().postJson(ApiUrls.appealUrl, params, "", "", new HttpClientUtils.HttpCallback() {
            @Override
            public void onSuccess2(String val) {
                AppSession.getInstance().dismissProgress();
                LogUtils.printAssert("val==" + val);
                // The view receives the raw response with code 0 before the button is re-enabled.
                view.onLoadSuccess(val, 0);
                button.setEnabled(true);
            }

            @Override
            public void onFailure2(String val) {
                AppSession.getInstance().dismissProgress();
                LogUtils.printAssert("msg===" + val);
                view.onLoadError(val);
                button.setEnabled(true);
            }
        });
    }
}
