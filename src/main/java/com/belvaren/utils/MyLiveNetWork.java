/*
 * Sends live-feed POST requests through xUtils HttpUtils and reports each result to the caller's
 * Handler as a message. The endpoint is a fixed live API unless AppConstant.HOST is set, in which
 * case it is HOST_URL_API. The what codes are 1 with a Live list for getNews, 2 with a Live list
 * for getNewsInc, 3 when the JSON code is not 200, and -1 when the transport fails.
 */
package com.belvaren.utils;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.Live;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * 直播网络请求
 * 
 * 
 * */
public class MyLiveNetWork {
	/**
	 * One HttpUtils is created per instance and shared by both request methods.
	 */
	private HttpUtils http;

	public MyLiveNetWork() {
		http = new HttpUtils();
	}

	/** 获取最新直播实时消息 */
	public void getNews(String Nid, String Page, String PageSize,
			final Handler handler) {

		LogUtils.i("myInfo-->" + Nid);
		RequestParams params = new RequestParams();
		params.addBodyParameter("Nid", Nid);
		params.addBodyParameter("Page", Page);
		params.addBodyParameter("PageSize", PageSize);
		LogUtils.i("params.toString()-->" + params.getCharset());
		// AppConstant.url picks the built-in live address or the host-based API, and the method
		// path is then appended.
		http.send(
				HttpRequest.HttpMethod.POST,
				AppConstant.url("http://data.livenews.example/99cms_hb/api.php?s=", AppConstant.HOST_URL_API) + "/Live/getLiveInfo",
				params,
				new RequestCallBack() {

					@Override
					public void onStart() {
						LogUtils.i("onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.i("onLoading");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("Stringresult--->onFailure");
						// A transport failure carries no payload, so the Handler gets only what
						// -1.
						handler.sendEmptyMessage(-1);
					}

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						LogUtils.i("LoginStringresult--->"
								+ (String) responseInfo.result);
						JSONObject json = JSONObject
								.parseObject((String) responseInfo.result);
						int code = json.getInteger("code");
						// Only code 200 is treated as success; its "data" array is parsed into
						// Live objects and sent as msg.obj, and any other code becomes an empty
						// message with what 3.
						if (code == 200) {
							ArrayList<?> list = (ArrayList<?>) JSONObject
									.parseArray(json.getString("data"),
											Live.class);
							Message message = handler.obtainMessage();
							message.obj = list;
							message.what = 1;
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				});
	}

	/** 获取更多直播内容 */
	public void getNewsInc(String Nid, String Id, final Handler handler) {

		LogUtils.i("myInfo-->" + Id);
		RequestParams params = new RequestParams();
		params.addBodyParameter("Nid", Nid);
		params.addBodyParameter("Id", Id);

		LogUtils.i("params.toString()-->" + params.getCharset());
		// The request is the same as getNews except that it sends Id rather than paging fields and
		// calls getIncLiveInfo.
		http.send(
				HttpRequest.HttpMethod.POST,
				AppConstant.url("http://data.livenews.example/99cms_hb/api.php?s=", AppConstant.HOST_URL_API) + "/Live/getIncLiveInfo",
				params,
				new RequestCallBack() {

					@Override
					public void onStart() {
						LogUtils.i("onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.i("onLoading");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("Stringresult--->onFailure");
						handler.sendEmptyMessage(-1);
					}

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						LogUtils.i("LoginStringresult--->"
								+ (String) responseInfo.result);
						JSONObject json = JSONObject
								.parseObject((String) responseInfo.result);
						int code = json.getInteger("code");
						if (code == 200) {
							ArrayList<?> list = (ArrayList<?>) JSONObject
									.parseArray(json.getString("data"),
											Live.class);
							Message message = handler.obtainMessage();
							message.obj = list;
							// what 2 lets the Handler tell these incremental results apart from
							// the what 1 results of getNews.
							message.what = 2;
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				});
	}

}
