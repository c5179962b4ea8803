/*
 * Edits the user's channel list. The full channel list is downloaded to a cache file, and the
 * saved chosen channels are read from title.dat. Together they fill a draggable grid of chosen
 * channels and a grid of all channels. Tapping a chosen channel removes it and hands it back to
 * the all-channel adapter, and a handler message appends a copy of a channel to the chosen list.
 * init must run before the download because it sets the cache path, the serializer and the
 * all-channel adapter. On finish the chosen list is written back to title.dat and
 * App.mFlagChageTitle is set.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.editcolumn.DragAdapter;
import com.belvaren.adapter.editcolumn.DragGridView;
import com.belvaren.adapter.editcolumn.MyAllEditColumnAdapter;
import com.belvaren.adapter.editcolumn.MyNewsChannelBean;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.App;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.SerializeUtil;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyEditColumnActivity extends MBaseActivity {

	@ViewInject(R.id.editcolumn_dragGridView)
	private DragGridView editcolumn_dragGridView;
	private DragAdapter adapter;
	@ViewInject(R.id.editcolumn_gridview)
	private GridView editcolumn_gridview;
	private MyAllEditColumnAdapter myAllAdapter;
	private String welcomeJsonPath;
	private CustomProgressDialog dialog;
	/**
	 * Keyed by tid and rebuilt on each successful download, so membership checks against the
	 * chosen list go by tid, not by object identity.
	 */
	private HashMap<String, NewsChannelBean> saveTitleMap;
	private SerializeUtil<List<NewsChannelBean>> mSaveTitleData;
	@ViewInject(R.id.editcolumn_title_back)
	private LinearLayout editcolumn_title_back;

	private List<NewsChannelBean> mAllbean;
	private List<NewsChannelBean> titleData;
	/**
	 * Wrappers pairing each server channel with whether it can still be picked; cleared and
	 * refilled on every successful download.
	 */
	private List<MyNewsChannelBean> myAllList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcolumn_my_layout);
		ViewUtils.inject(this);
		init();
		getChannelJson();
	}

	private void getChannelJson() {
		// Each download targets the same News file under the JSON cache root.
		File file = App.getFile(welcomeJsonPath + File.separator + "News");
		httpUtils.download(AppConstant.HOST_URL_CMS + "cms_json/app/common/type/News", file.getAbsolutePath(),
				new RequestCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						showDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the dialog closes; reReadTitle is not reached, so the
						// chosen grid gets no adapter from this call.
						LogUtils.i("write  channel to file Failed");
						if (dialog.isShowing())
							dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						if (dialog.isShowing())
							dialog.dismiss();
						String content = App.getFileContext((File) responseInfo.result);
						try {
							// Expects an object whose data field is an array of channel beans. Any
							// parse error returns silently, after the dialog is already gone, and
							// leaves both lists as they were.
							mAllbean = JSONArray.parseArray(JSONObject.parseObject(content).getJSONArray("data")
									.toJSONString(), NewsChannelBean.class);
						} catch (Exception e) {
							return;
						}
						// With no saved channels yet, mine are all of the server's.
						if (titleData == null || titleData.size() == 0) {
							mSaveTitleData.writeDataToFile(mAllbean, App.getInstance().getDiskCacheDir()
									+ File.separator + "title.dat");
						}
						// Re-reading after the write above makes titleData the file's content,
						// which on first run is the freshly saved server list.
						reReadTitle();
						// All channels; those already mine cannot be added again.
						saveTitleMap.clear();
						for (NewsChannelBean bean : titleData) {
							saveTitleMap.put(bean.getTid(), bean);
						}
						myAllList.clear();
						for (NewsChannelBean bean : mAllbean) {
							MyNewsChannelBean item = new MyNewsChannelBean();
							item.setNcb(bean);
							// Example: with saved tids A and B and server tids A, B and C, only
							// C's item is clickable.
							item.setClickable(!saveTitleMap.containsKey(bean.getTid()));
							myAllList.add(item);
						}
						myAllAdapter.setList(myAllList);
					}
				});
	}

	private void init() {
		welcomeJsonPath = App.getInstance().getJsonFileCacheRootDir();
		saveTitleMap = new HashMap<>();
		mSaveTitleData = new SerializeUtil<>();
		// May yield null or an empty list when nothing is saved yet; onSuccess checks both before
		// relying on it.
		titleData = mSaveTitleData.readyDataToFile(App.getInstance()
				.getDiskCacheDir() + File.separator + "title.dat");
		myAllList = new ArrayList<>();
		myAllAdapter = new MyAllEditColumnAdapter(this, handler);
		editcolumn_gridview.setAdapter(myAllAdapter);
	}

	private void reReadTitle() {
		titleData = mSaveTitleData.readyDataToFile(App.getInstance()
				.getDiskCacheDir() + File.separator + "title.dat");
		// A new DragAdapter is built on each reload; later edits reach the grid through
		// adapter.setList with titleData.
		adapter = new DragAdapter(MyEditColumnActivity.this, titleData, handler);
		editcolumn_dragGridView.setAdapter(adapter);
		editcolumn_dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.i("position-->" + position);
				// The list index is the clicked position plus two. That bean is passed to
				// myAllAdapter.setClickable before it is removed, so the read must come before the
				// remove.
				myAllAdapter.setClickable(titleData.get(position + 2));
				titleData.remove(position + 2);
				adapter.setList(titleData);

			}
		});
	}

	private void showDialog() {
		dialog = CustomProgressDialog.createDialog(this, false);
		dialog.show();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message with what 1234 carries a NewsChannelBean in obj. Only name, style and tid
			// are copied into a new bean, which is appended to the end of the chosen list.
			if (1234 == msg.what) {
				NewsChannelBean NCD = (NewsChannelBean) msg.obj;
				NewsChannelBean nb = new NewsChannelBean();
				nb.setCnname(NCD.getCnname());
				nb.setStyle(NCD.getStyle());
				nb.setTid(NCD.getTid());
				titleData.add(nb);
				adapter.setList(titleData);
			}
		};
	};

	@OnClick(R.id.editcolumn_title_back)
	private void goback(View view) {
		finish();
	}

	private void wrightData() {
		List<NewsChannelBean> currentData = new ArrayList<>();
		// Copies only name, style and tid, so no other bean field is saved to title.dat.
		for (int i = 0; i < titleData.size(); i++) {
			NewsChannelBean ncd = new NewsChannelBean();
			ncd.setCnname(titleData.get(i).getCnname());
			ncd.setStyle(titleData.get(i).getStyle());
			ncd.setTid(titleData.get(i).getTid());
			currentData.add(ncd);
		}
		mSaveTitleData.writeDataToFile(
				currentData,
				App.getInstance().getDiskCacheDir() + File.separator
						+ "title.dat");

	}

	@Override
	public void finish() {
		// The save runs before super.finish while titleData still holds the edits, and the flag is
		// set only after the save.
		wrightData();
		App.mFlagChageTitle = true;
		super.finish();
		AAnim.ActivityFinish(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
