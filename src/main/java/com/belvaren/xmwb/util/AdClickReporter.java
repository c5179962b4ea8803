/*
 * Reports an ad click to the JSON service. The ad name and vrtype are packed with a fixed platform
 * code into a JSON object. That object is sent as the single argument of the remote function
 * VRClick through PhprpcClient.requestAndShow, whose success callback only logs the reply message.
 */
package com.belvaren.xmwb.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.belvaren.xmwb.api.ApiUrls;

import java.util.LinkedHashMap;

public class AdClickReporter {
	
	public static void reportAdClick(Activity activity, String adname, int vrtype) {
		Gson gson = new Gson();
		// A LinkedHashMap keeps insertion order, so the JSON keys come out as platform, adname,
		// vrtype.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("platform", 2);
		map.put("adname", adname);
		map.put("vrtype",vrtype);
		LogUtils.printAssert("adname=="+adname);
		PhprpcClient phprpcClient = new PhprpcClient(activity) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtils.printAssert(result);
			}
			@Override
			public void onFailure(String result) {
				super.onFailure(result);			
			}
		};
		phprpcClient.requestAndShow(ApiUrls.jsonServiceUrl, gson.toJson(map), "VRClick", "");
	}

}
