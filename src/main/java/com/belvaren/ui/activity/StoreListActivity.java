/*
 * Shows saved articles from the local database in a pull-to-refresh list, loading them in pages of
 * ten. Pulling down reloads the first page, and pulling up appends the next page at an offset
 * equal to the number of rows already loaded. Both loads are posted through a Handler, and both
 * end by completing the refresh indicator. Tapping a row records its position and opens a context
 * menu to open or delete that article. The right header button clears every saved item after the
 * user confirms. The adapter's list is the state that refresh, paging, deletion and clearing all
 * change.
 */
package com.belvaren.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.StoreItemListViewAdapter;
import com.belvaren.db.DBManager;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.List;

public class StoreListActivity extends MBaseActivity implements OnClickListener {

	private PullToRefreshListView storelistview;

	private StoreItemListViewAdapter adapter;

	private Handler handler = new Handler();

	private AlertDialog alertdialog;

	/**
	 * Position of the last tapped row as the list view reports it, which counts the
	 * pull-to-refresh header row, so the menu handlers subtract one to get the adapter index.
	 */
	private int storeposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_layout);
		initview();
	}

	public void initview() {
		findViewById(R.id.backbutton).setOnClickListener(this);
		findViewById(R.id.rightbutton).setVisibility(View.VISIBLE);
		findViewById(R.id.rightbutton).setOnClickListener(this);
		((TextView) findViewById(R.id.common_head_titleview)).setText("收藏");
		storelistview = (PullToRefreshListView) findViewById(R.id.storelistview);
		storelistview.setMode(Mode.BOTH);
		adapter = new StoreItemListViewAdapter(this);
		storelistview.setAdapter(adapter);
		storelistview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtils.i("下拉刷新");
						refreshView.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");
						loadrefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtils.i("上拉加载");
						refreshView.getLoadingLayoutProxy().setPullLabel(
								"上拉加载更多");
						loadmore();
					}

				});
		storelistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				storeposition = position;
				ItemOnLongClick();
			}
			
		});
		
		// Starting the refresh from code fires onPullDownToRefresh, which loads the first page;
		// without this the list stays empty until the user pulls.
		storelistview.postDelayed(new Runnable() {

			@Override
			public void run() {

				storelistview.setRefreshing(true);
			}
		}, 500);
	}
	
	
	/**
	 * Registers the two-entry menu before showing it: id 0 opens the article and id 1 deletes it,
	 * matching the cases in onContextItemSelected.
	 */
	private void ItemOnLongClick() {
		storelistview.setOnCreateContextMenuListener(new OnCreateContextMenuListener(){

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.add(0,0,0,"打开");
		    	menu.add(0, 1, 0, "删除");
			}
			
		});
		
		storelistview.showContextMenu();
	}
	
	
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
		    switch(item.getItemId()){
		    case 0:
		    	Intent i = new Intent();
				// For example, tapping the first data row gives position 1, which maps to index 0
				// of the adapter list.
				i.putExtra("newbean",(Serializable) adapter.getmList().get(storeposition-1));
				i.setClass(this, NewsDetailActivity.class);
				startActivity(i);
				AAnim.ActivityStartAnimation(this);
		    	break;
		    case 1:
		    	deleteStore();
		    	break;
		    }
	    	return super.onContextItemSelected(item);
	    }
	  
	 
	    
	    public void deleteStore(){
	    	// list positions are shifted by one for the pull-to-refresh header
	    	NewsBean b = (NewsBean) adapter.getmList().get(storeposition-1);
	    	List<NewsBean> list = adapter.getmList();
	    	list.remove(storeposition-1);
			adapter.setmList(list);
			adapter.notifyDataSetChanged();
	    	// The bean is read before the row is removed, so its content index id still keys the
	    	// database delete after the in-memory list has changed.
	    	DBManager.getInstance().deletestore(b.getContentIndexId());
	    }
	    
	    
	    

	public void loadrefresh() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Always reads from offset 0, so rows that paging appended earlier are replaced.
				// Pull-up is turned back on only when a full page of ten arrives; otherwise the
				// current mode is kept.
				List<NewsBean> list = DBManager.getInstance().querystore(10, 0);
				adapter.setmList(list);
				adapter.notifyDataSetChanged();
				if (list != null && list.size() == 10) {
					storelistview.setMode(Mode.BOTH);
				}
				storelistview.onRefreshComplete();
			}
		});
	}

	public void loadmore() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				List<NewsBean> unlist = adapter.getmList();
				// The offset is the current row count: with 20 rows loaded, this asks for the ten
				// rows starting at offset 20.
				List<NewsBean> list = DBManager.getInstance().querystore(10,
						unlist.size());
				if (list.size() > 0) {
					unlist.addAll(list);
					adapter.setmList(unlist);
					adapter.notifyDataSetChanged();
					if (list != null && list.size() == 10) {
						storelistview.setMode(Mode.BOTH);
					} else {
						// A short page means the end of the saved items was reached, so pull-up
						// stays off until a refresh returns a full page of ten again.
						storelistview.setMode(Mode.PULL_FROM_START);
					}
					storelistview.onRefreshComplete();
				} else {
					T.toast("没有更多");
					storelistview.onRefreshComplete();
					storelistview.setMode(Mode.PULL_FROM_START);
				}

			}
		});
	}
	

	@Override
	public void onDestroy() {
		// Drops any posted loads that have not run yet, so none of them touches the list after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backbutton) {
			this.finish();
		} else if (v.getId() == R.id.rightbutton) {
			alertdialog = new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage("确定全删除？").setCancelable(true)
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// Empties the shared list in place and notifies the adapter so the
							// screen clears at once, then removes every saved row from the
							// database.
							List<NewsBean> list = adapter.getmList();
							list.clear();
							adapter.setmList(list);
							adapter.notifyDataSetChanged();
							DBManager.getInstance().deleteallstore();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).create();
			alertdialog.show();

		}

	}

}
