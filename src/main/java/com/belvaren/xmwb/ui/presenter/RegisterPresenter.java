/*
 * Sends three requests to the service URL: an SMS code with type 2, a password reset, and a
 * checkUser lookup by mobile. Results go through ItemActionCallback: onLike gets the JSON and
 * onUnlike the failure message. Each carries 0, 1 or 2 to say which request answered.
 */
package com.belvaren.xmwb.ui.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import com.google.gson.Gson;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.ItemActionCallback;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter<ItemActionCallback> {

	public RegisterPresenter(ItemActionCallback view) {
		super(view);
	}

	/**
	 * Type is fixed at 2 and platform at 1. On either reply the timer is finished and then
	 * cancelled, so the countdown stops at once.
	 */
	public void sendSmsCode(String mobile, String codeId,
			final Activity activity, final CountDownTimer timer) {
		AppSession.getInstance().showProgress(activity, "正在请求...");
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		data.put("mobile", mobile);
		data.put("type", 2);
		data.put("platform", 1);
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("json==" + json);
				AppSession.getInstance().dismissProgress();
				view.onLike(json, 0);
				timer.onFinish();
				timer.cancel();
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.printAssert("msg==" + msg);
				AppSession.getInstance().dismissProgress();
				view.onUnlike(msg, 0);
				timer.onFinish();
				timer.cancel();
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"pushCode", "");
	}

	public void resetPassword(Activity activity, final String userName,
			final String password, final String repassword,
			final String code, final View btnForget) {
		AppSession.getInstance().showProgress(activity, "正在请求...");
		Gson gson = new Gson();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("mobile", userName);
		data.put("password", password);
		data.put("repassword", repassword);
		data.put("smsCode", code);

		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				// btnForget is made clickable again on both success and failure. This method only
				// re-enables it and never disables it.
				btnForget.setClickable(true);
				AppSession.getInstance().dismissProgress();
				view.onLike(json, 1);
			}

			@Override
			public void onFailure(String msg) {
				btnForget.setClickable(true);
				AppSession.getInstance().dismissProgress();
				view.onUnlike(msg, 1);
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"FindPassword", "");
	}

	public void checkUser(String mobile, final Activity activity) {
		Gson gson = new Gson();
		Map<String, Object> data = new HashMap<>();
		data.put("mobile", mobile);
		// No progress dialog is shown or dismissed, and both outcomes are tagged 2.
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String json) {
				LogUtils.printAssert("json==" + json);
				view.onLike(json, 2);
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.printAssert("msg==" + msg);
				view.onUnlike(msg, 2);
			}
		};
		phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data),
				"checkUser", "");
	}

}
