/*
 * Calls a PHPRPC function on a background thread and hands the outcome back to the thread that
 * built the client. Each request method runs invokeRpc on a new thread, posts the decoded text to
 * the Handler made in the constructor, and there calls onSuccess or onFailure, which subclasses
 * override. requestAndShow reads a status/message envelope from the JSON reply; requestAndExecute
 * and requestAndDisplay pass the raw text through.
 */
package com.belvaren.xmwb.util;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import org.phprpc.PHPRPC_Client;

/*
 * 统一的phprpc访问 工具类
 */
public class PhprpcClient {

	private Activity activity;

	private Handler handler = null;
	private static final String tag = PhprpcClient.class.getSimpleName();

	/**
	 * Must run on a thread with a Looper, usually the main thread, because the no-argument Handler
	 * binds to the current thread's Looper and all callbacks run there.
	 */
	public PhprpcClient(Activity activity) {
		this.activity = activity;
		this.handler = new Handler();
	}

	public void requestAndShow(final String jsonServiceUrl, final String request, final String funcName,
			final String chooseid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = invokeRpc(jsonServiceUrl, request, funcName);
				// Posting back keeps the callbacks on the handler's thread so they may update
				// views.
				handler.post(new Runnable() {

					@Override
					public void run() {
						LogUtils.printTagged("result",result);
							// 更新到界面上去显示
							if (result != null && !"".equals(result)) {
								JSONObject jsonObject;
								try {
									jsonObject = JSONObject.parseObject(result);
								} catch (Exception e) {
									LogUtils.printAssert("Exception==" + e.getMessage());
									onFailure("请检查网络是否可用");
									return;
								}
								// An absent status reads as 0, so only an explicit 1 counts as
								// success; e.g. {"status":0,"message":"x"} calls onFailure("x").
								int status = jsonObject.getIntValue("status");
								if (status == 1) {
									String message = jsonObject.getString("message");
									onSuccess(message);
								} else {
									String message2 = jsonObject.getString("message");
									onFailure(message2);
								}
							} else {
								// An empty reply, which invokeRpc also returns when the call
								// fails, is reported as a network problem.
								onFailure("请检查网络是否可用");
							}
					}
				});
			}
		}).start();

	};

	/**
	 * Empty hook; subclasses override it, and the one below, to handle the outcome.
	 */
	public void onSuccess(String result) {

	}

	public void onFailure(String result) {

	}

	public void requestAndExecute(final String jsonServiceUrl, final String request, final String funcName,
			final String chooseid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = invokeRpc(jsonServiceUrl, request, funcName);
				handler.post(new Runnable() {

					@Override
					public void run() {
						LogUtils.printTagged("phprpcExecute",result);
							if (result != null && !"".equals(result)) {
								onSuccess(result);
							} else {
								onFailure("");
							}
					}
				});
			}
		}).start();
	}

	public void requestAndDisplay(final String jsonServiceUrl, final String request, final String funcName,
			final String chooseid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = invokeRpc(jsonServiceUrl, request, funcName);
				handler.post(new Runnable() {

					@Override
					public void run() {
						LogUtils.printTagged("result",result);
							// 更新到界面上去展示
							if (result != null && !"".equals(result)) {
								onSuccess(result);
							} else {
								onFailure("");
							}
					}
				});
			}
		}).start();
	}

	private String invokeRpc(String jsonServiceUrl, String request, String funcName) {
		String result = "";
		PHPRPC_Client client = new PHPRPC_Client(jsonServiceUrl);
		try {
			// The reply is expected as a byte array decoded as UTF-8; any failure, including a
			// reply of another type, is logged and leaves the empty string.
			Object invoke = client.invoke(funcName, new Object[] { request }, true);
			byte[] chars = (byte[]) invoke;
			result = new String(chars, "UTF-8");
		} catch (Exception e) {
			LogUtils.printAssert("Exception==" + e.getMessage());
		}
		return result;
	}

}
