/*
 * Shows a topic's news list. The intent's "from" extra chooses the source: a NewsBean gives a CMS
 * subject URL, and a KanDianListBean gives its own JSON URL, each with its own cache file.
 * getTopicList uses the cached JSON when present and otherwise downloads it to that cache path.
 * Either way, the "data" object is parsed into a ZhuanTiListBean and handed to the adapter.
 * Tapping a news row opens NewsDetailActivity.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ZhuanTiListViewAdapter;
import com.belvaren.modle.KanDianListBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.ZhuanTiListBean;
import com.belvaren.ui.App;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.GetFileSizeUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class ZhuanTiActivity extends MBaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.kandian_listview_id)
	private PullToRefreshListView mXListView;

	@ViewInject(R.id.zt_title_back)
	private LinearLayout zt_title_back;

	private ZhuanTiListViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kandian_item_layout);
		ViewUtils.inject(this);

		init();

		getTopicList();

	}

	private String url;
	private String from;

	/**
	 * url and topicFile are set only for the "news" and "kandian" sources; news topics cache under
	 * topic/ and kandian ones under focus/, both named topic_ plus the id.
	 */
	private void init()
	{
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		LogUtils.i(from);
		if ("news".equals(from))
		{
			NewsBean newsBean = (NewsBean) intent
					.getSerializableExtra("newbean");
			url = AppConstant.HOST_URL_CMS + "cms_json/xmwb/Subject/Content/"
					+ newsBean.getSid();
			topicFile = App.getInstance().getJsonFileCacheRootDir()
					+ File.separator + "topic" + File.separator + "topic_"
					+ newsBean.getSid();
		}
		else if ("kandian".equals(from))
		{
			KanDianListBean kanDianListBean = (KanDianListBean) intent
					.getSerializableExtra("kandian");
			topicFile = App.getInstance().getJsonFileCacheRootDir()
					+ File.separator + "focus" + File.separator + "topic_"
					+ kanDianListBean.getId();
			url = kanDianListBean.getJson_url();
		}
		LogUtils.i(url);
		zt_title_back.setOnClickListener(this);
		// Pull-to-refresh is disabled, so the list is loaded only once, in onCreate.
		mXListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new ZhuanTiListViewAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				LogUtils.i("position-->" + position + "  id-->" + id);
				// Rows at positions 0 and 1 do not open a detail page. From position 2, the
				// adapter maps the position to a related NewsBean, which is passed on with its
				// tid.
				if (position >= 2)
				{
					NewsBean newsBean = mAdapter
							.getZhuanTiRelatioNews(position);
					String detailId = newsBean.getNid();
					LogUtils.i("detailId-->" + detailId);
					Intent intent = new Intent(ZhuanTiActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("newbean", newsBean);
					intent.putExtra("tid", newsBean.getTid());
					startActivity(intent);
					AAnim.ActivityStartAnimation(ZhuanTiActivity.this);
				}
			}
		});
	}

	private String topicFile;

	/**
	 * A cache file larger than 10 bytes is used as is and never refreshed here; otherwise the JSON
	 * is downloaded into that same path, so the next visit reads it from disk. Parse errors are
	 * ignored, which leaves the list empty.
	 */
	private void getTopicList()
	{

		File file = App.getFile(topicFile);
		if (GetFileSizeUtil.getInstance().getFileSizes(file) > 10)
		{
			String content = App.getFileContext(file);
			try
			{
				ZhuanTiListBean zhuanTiListBean = JSONObject.parseObject(
						JSONObject.parseObject(content).getString("data"),
						ZhuanTiListBean.class);
				mAdapter.setNews(zhuanTiListBean);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			httpUtils.download(url, file.getAbsolutePath(),
					new RequestCallBack()
					{

						@Override
						public void onFailure(HttpException arg0, String arg1)
						{
							// The only feedback on a failed download; the list stays empty.
							T.toast("服务器未响应");
						}

						@Override
						public void onSuccess(ResponseInfo arg0)
						{
							File file = (File) arg0.result;
							String content = App.getFileContext(file);
							if (content != null && !"".equals(content))
							{
								try
								{
									ZhuanTiListBean zhuanTiListBean = JSONObject
											.parseObject(
													JSONObject
															.parseObject(
																	content)
															.getString("data"),
													ZhuanTiListBean.class);
									mAdapter.setNews(zhuanTiListBean);
								}
								catch (Exception e)
								{
								}
							}
						}
					});
		}
	}

	/**
	 * Only the back area is handled; it closes the screen.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.zt_title_back:
				finish();
				break;
		}
	}

}
