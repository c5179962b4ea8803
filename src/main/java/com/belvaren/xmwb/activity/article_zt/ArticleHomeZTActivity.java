/*
 * Hosts the topic page. It reads the topic "key" from the launching intent, sets up the shared
 * title bar with a back button that closes the page, and then attaches an AdapterHomeListView_ZT,
 * which starts loading at once. The annotated fields are bound to views from the activity_list_zt
 * layout.
 */
package com.belvaren.xmwb.activity.article_zt;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_list_zt)
public class ArticleHomeZTActivity extends AIBaseActivity {
	@AIView(R.id.listview_zt)
	private PullToRefreshListView listview;
	@AIView(R.id.actionbar_common_title_tv)
	private TextView tv_title;
	@AIView(R.id.ll_pb)
	private LinearLayout ll_pb;
	/**
	 * Passed to the adapter as list_type; the adapter unwraps a "data" field only for a different
	 * list_type value.
	 */
	private String list_type = "cmsSpecial";
	private String key = "";
	/**
	 * Placeholder title for the bar; the adapter later writes the real topic title into tv_title.
	 */
	private String title = " ";

	@Override
	public String getPageName() {
		return ArticleHomeZTActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key must be read before initData, because the adapter sends it as the topic id in
		// its first request.
		key = getIntent().getStringExtra("key");
		initView();
		initData();
	}

	private void initView() {
		new CommonTitleView(this, findViewById(R.id.commonTitle)) {

			@Override
			public String getTitleText() {
				return title;
			}

			@Override
			public void onTouchLeftButton() {

				finish();
			}

			@Override
			public boolean hasBottomLine() {
				return true;
			}
		};

	}

	private void initData() {
		AdapterHomeListView_ZT adapter = new AdapterHomeListView_ZT(this,
				listview, list_type, key,tv_title,ll_pb);
		// Creating the adapter has already started the network request, so the list fills in when
		// the response arrives.
		listview.setAdapter(adapter);
	}

}
