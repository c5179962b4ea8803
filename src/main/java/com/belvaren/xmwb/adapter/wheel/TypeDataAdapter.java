/*
 * Loads a list of TypeEntity for one label type from a file cache, or from a network request when
 * the cache is missing. The constructor builds the URL and cache key and then runs loadCacheData
 * at once, so loadInfoFinish can be called during construction when the cache is fresh. A request
 * happens when the cache is empty or FileUtil reports it timed out. A successful response is
 * parsed, saved to the same cache file and handed to loadInfoFinish.
 */
package com.belvaren.xmwb.adapter.wheel;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;

import java.util.List;

public class TypeDataAdapter {

	private Context context;

	private boolean isShowLoading;

	private String url;
	private String cache_filepath;

	private List<TypeEntity> list;

	public TypeDataAdapter(Context context, String labelType,
			boolean isShowLoading) {
		this.context = context;
		this.url = UrlUtility.getTypeInfoUrl(labelType);
		this.isShowLoading = isShowLoading;

		// The cache key depends on the label type, so labelType "3" gives "AdapterList_TYPE3". It
		// has to be set before loadCacheData reads it.
		cache_filepath = "AdapterList_" + "TYPE" + labelType;

		loadCacheData();
	}

	public void loadCacheData() {
		list = FileUtil.getDataToFile(cache_filepath, new TypeToken<List<TypeEntity>>() {
		}.getType());
		if (list == null || list.size() == 0) {
			if (isShowLoading) {
				MyApplication.ToastMgr.builder.showToastLoading(context, "正在获取类型...");
			}
			RequestData();
		} else {
			// Use the cache unless it has expired
			if (FileUtil.isSaveFileTimeout(cache_filepath)) {
				if (isShowLoading) {
					MyApplication.ToastMgr.builder.showToastLoading(context, "正在获取类型...");
				}
				RequestData();
			} else {
				loadInfoFinish(list);
			}
		}
	}

	/**
	 * This does nothing here. A subclass that overrides it receives the list from the cache or
	 * from a parsed response.
	 */
	public void loadInfoFinish(List<TypeEntity> list) {

	}

	public void RequestData() {
		new bll_common(context) {
			@Override
			public void onSuccess(String json) {
				if (isShowLoading) {
					MyApplication.ToastMgr.builder.hideToastLoading();
				}

				list = Util.fromJson(json,
						new TypeToken<List<TypeEntity>>() {
						}.getType());
				FileUtil.saveDataToFile(list, cache_filepath);

				loadInfoFinish(list);
			}

			@Override
			public void onFailure(String msg) {
				if (isShowLoading) {
					MyApplication.ToastMgr.builder.hideToastLoading();
				}
			}
		}.getDataInfo2(url, "data", "", false);
	}

}
