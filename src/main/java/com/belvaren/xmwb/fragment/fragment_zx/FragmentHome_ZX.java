/*
 * Hosts the news list screen: once the activity exists it builds AdapterListView_ZX on the
 * injected pull-to-refresh list, and the adapter's constructor loads the cache and starts the
 * network requests. Results from child screens are routed back to the adapter.
 */
package com.belvaren.xmwb.fragment.fragment_zx;

import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.AAnim;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

/*首页-资讯*/
@AILayout(R.layout.fragment_homepage_zx)
public class FragmentHome_ZX extends BaseFragment {

	private static final String TAG = FragmentHome_ZX.class.getSimpleName();

	@AIView(R.id.listview_zx)
	private PullToRefreshListView listview;
	
	private AdapterListView_ZX adapter;

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadListData();//加载列表数据
	}

	private void loadListData() {
		//创建一个adapter
		adapter = new AdapterListView_ZX(getActivity(), AppConstant.perPageCount, listview);
		//listview：刷新和加载的主要控件。的一个适配器
		listview.setAdapter(adapter);//设置适配器
	}
	
	private void gotoWebView(NewsBean news){
		// A null item is ignored; otherwise the item goes as an extra to the article screen, and
		// the start animation runs after startActivity.
		if(news != null){
			Intent intent = new Intent();
			intent.putExtra("Extra_Name_Info", news);
			intent.setClass(getActivity(), ArticleActivity.class);
			startActivity(intent);
			AAnim.ActivityStartAnimation(getActivity());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter exists only after onActivityCreated, so results arriving earlier are
		// ignored. Result 1400 reloads the list if the location changed, and 1008 restarts the
		// pager's auto-scroll.
		if (adapter != null) {
			if (1400 == resultCode) {
				adapter.isInitListInfo(null);
			}else if(1008 == resultCode){
				adapter.reLoadDisplay();
			}
		}
	}
	
}
