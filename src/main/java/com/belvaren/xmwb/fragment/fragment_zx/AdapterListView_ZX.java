/*
 * Feeds a pull-to-refresh news list made of a top-story pager header and a paged article list,
 * each shown first from a file cache and then refreshed over the network. The constructor wires
 * the views and calls loadCacheData, which decides what to request. RequestHeadData fills the
 * pager through LoadHeadData. RequestMoreData fetches a page at an offset, inserts a divider row
 * and hands the rows to LoadMoreData, which appends them, rewrites the list cache and sets the
 * pull mode and footer. Placing the divider depends on the shared flag XmBellApp.ZX_isPuton.
 */
package com.belvaren.xmwb.fragment.fragment_zx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.CompViewHolder;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_getlist;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.autoscrollview.AdapterTopPage_zx;
import com.belvaren.xmwb.view.autoscrollview.TopPagerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AdapterListView_ZX extends BaseAdapter  implements TopPagerView.OnHeadLinePagerViewListener{

	private static final String TAG = AdapterListView_ZX.class.getSimpleName();
	
	private Activity mActivity;
	private LayoutInflater mInflater = null;
	private PullToRefreshListView listview;
	private ListView src_listview = null;
	/**
	 * Rows backing the adapter, including the "isPutoff" divider rows, so positions here are row
	 * positions, not article counts.
	 */
	private List<NewsBean> list;
	private List<NewsBean> heads;
	private int pagesize;
	
	private String cache_filepath_head;
	private String cache_filepath_list;
	
	private View headerView;
	private View footerView;
	private View loadingView;
	private View emptyView;
	
	private TopPagerView topPagerView;

	private List<NewsBean>	load_list;
	
	private String location;
	
	public AdapterListView_ZX( Activity lContext, int _pagesize, PullToRefreshListView _listview) {
		mActivity = lContext;
		mInflater = LayoutInflater.from(mActivity);
		pagesize = _pagesize;
		listview = _listview;
		
		// Header and footer views are added to the inner ListView, not to the pull-to-refresh
		// wrapper.
		src_listview = listview.getRefreshableView();
		
		list = new ArrayList<NewsBean>();
		heads = new ArrayList<NewsBean>();
		
		cache_filepath_head = "AdapterList_ZX_head";
		cache_filepath_list = "AdapterList_ZX_list";
		headerView = mInflater.inflate(R.layout.list_head_zx, null); //顶部的图片新闻列表->view
		//引用顶部的图片新闻ViewPager
		topPagerView = (TopPagerView)headerView.findViewById(R.id.view_pager_zx_head);
		//给图片新闻ViewPager，设置监听
		topPagerView.setOnHeadLinePagerViewListener(this);
		//得到手机宽度
		int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels - 40;
		// Gives a 16:9 height for the pager image, for example 1080 px wide gives 1040 after the
		// margin and 1040 * 9 / 16 = 585 px, which is then converted to dip.
		int phoneheight = ( phonewidth * 9 ) / 16;
		
		int mHeight = Util.px2dip(mActivity, phoneheight);
		
		topPagerView.setAdapter(new AdapterTopPage_zx(mActivity),mHeight + 70,78);//设置适配器、图片的高度（高度不包括标题、文字  高度占比）
		footerView = mInflater.inflate(R.layout.footer_nomore, null);
		loadingView = mInflater.inflate(R.layout.common_loading, null);
		emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
		
		setListViewListener();
		
		// Runs after setListViewListener so the pull mode set here can be changed by the cache
		// load.
		loadCacheData();
		
		// Taken after the cache load; isInitListInfo compares against it to detect a location
		// change.
		location = XmBellApp.getLocation();
	}

	public void reLoadDisplay() {
		topPagerView.reLoadAutoScroll();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call from the row and the recycled view; its save hook
		// writes the whole row list, dividers included, to the list cache.
		CompViewHolder holder = new CompViewHolder(mActivity, list.get(position),position,convertView){
			@Override
			public void saveDataToFile(){
				FileUtil.saveDataToFile(list,cache_filepath_list);
			}
		};
		return holder.getConvertView();
		
	}
	
	public void isInitListInfo(NewsBean en) {
		// Reloads both pager and list only when the app location differs from the one last seen,
		// and stores the new one first so repeated calls do nothing.
		if(!location.equals(XmBellApp.getLocation())){
			location = XmBellApp.getLocation();
			MyApplication.ToastMgr.builder.setContent("正在刷新...");
			initListInfo();
		}
	}
	
	@Override
	public void onHeadLinePagerClick(TopPagerView view, NewsBean bean,
			int position) {
		// Records a view of the tapped story by its type and id before opening it the same way a
		// list row is opened.
		CollectReadNumUtil.PVcollect(mActivity, bean.getType(), bean.getId(),
				"1001", "10001", "8867d2e281de4143a5b82c6bf9966c82",
				"8867d2e281de4143a5b82c6bf9966c82", "");
		CompViewHolder.onItemClick(bean,mActivity);
	}

	private void setListViewListener() {
		// Both pulls are allowed at first; LoadMoreData narrows this to pull-down only once a
		// short page arrives.
		listview.setMode(PullToRefreshBase.Mode.BOTH );
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String pattern = "yyyy-MM-dd HH:mm:ss";
		        SimpleDateFormat df = new SimpleDateFormat(pattern);
		        String str = df.format(new Date());
		        
				// Any pull clears the initial loading header, since a fresh request replaces it.
				src_listview.removeHeaderView(loadingView);
		        
		        // A header pull reloads everything from offset 0. A footer pull uses the current
		        // article count, without divider rows, as the offset for the next page.
		        if(refreshView.isShownHeader()){
		        	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+str);
		        	initListInfo();
				}else if(refreshView.isShownFooter()){
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+str);
					RequestMoreData( getArticleCount(), false);
				}
			}
		});
		
	}

	private int getArticleCount() {
		int count = 0;
		for (NewsBean bean : list) {
			// Divider rows are skipped, so 10 articles plus one divider give 11 rows but an offset
			// of 10.
			if (!"isPutoff".equals(bean.getType())) {
				count++;
			}
		}
		return count;
	}

	private void loadCacheData(){
		List<NewsBean> head_list = (List<NewsBean>)FileUtil.getDataToFile(cache_filepath_head, new TypeToken<List<NewsBean>>(){}.getType() );
		// Cached heads are shown at once and refetched only when the cache file has timed out;
		// with no cache, the loading header stays up until the request ends.
		if(head_list != null && head_list.size() > 0){
			LoadHeadData(head_list);
			if(FileUtil.isSaveFileTimeout(null,cache_filepath_head)){
				RequestHeadData();
			}
		}else{
			src_listview.addHeaderView(loadingView);
			RequestHeadData();
		}
		
		List<NewsBean> load_list = (List<NewsBean>)FileUtil.getDataToFile(cache_filepath_list, new TypeToken<List<NewsBean>>(){}.getType() );
		// Cached rows are appended without being saved again, and a fresh first page is requested
		// when the cache is missing or timed out.
		if(load_list != null){
			LoadMoreData(load_list, false);
			listview.setMode(PullToRefreshBase.Mode.BOTH );
			if(FileUtil.isSaveFileTimeout(listview,cache_filepath_list)){
				RequestMoreData( 0 ,false);
			}
		}else{
			RequestMoreData( 0 ,false);
		}
	}
	public void initListInfo() {
		// Both requests start from scratch; the offset 0 makes the list request clear the old rows
		// on success.
		RequestHeadData();
		RequestMoreData( 0 ,false);
	}
	
	public void RequestHeadData() {
		//bll_getlist获取列表的数据
		String Url = UrlUtility.getInfoTopUrl("article",true, Math.random());
		new bll_getlist(mActivity) {
			
			@Override
			public void onSuccess(String json) {
				src_listview.removeHeaderView(loadingView);
				heads = Util.fromJson(json, new TypeToken<List<NewsBean>>(){}.getType() );
				// An empty or unparsable response leaves the current pager and its cache
				// untouched.
				if( heads != null && heads.size() > 0) {
					LoadHeadData(heads);
					FileUtil.saveDataToFile(heads,cache_filepath_head);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				src_listview.removeHeaderView(loadingView);
			}
		}.getInfoList(Url, false);
	}
	
	public void RequestMoreData( final int index ,boolean isShowLoading) {
		// The empty view is dropped before the request; onFailure adds it back if the list is
		// still empty.
		src_listview.removeFooterView(emptyView);
		
		String Url = UrlUtility.getInfoListUrl( (int)index,  pagesize, "article",true);
		
		// A load from offset 0 resets the shared flag so the new list can get its own divider;
		// later pages keep the flag, so the whole list gets at most one divider.
		if(index == 0) {
			XmBellApp.ZX_isPuton = false;
		}
		new bll_getlist(mActivity) {
			
			@Override
			public void onSuccess(String json) {
				src_listview.removeHeaderView(loadingView);
				load_list = Util.fromJson(json, new TypeToken<List<NewsBean>>(){}.getType() );
				
				ArrayList<NewsBean> ZX_putonList = new ArrayList<>();
				NewsBean newsBean;
				if(load_list != null){
					for(Iterator<NewsBean> iterator = load_list.iterator(); iterator.hasNext() ;){
						newsBean = iterator.next();
						
						// insert a divider item before the first entry that is no longer put on
						if(!XmBellApp.ZX_isPuton && newsBean.getIsPutOn() !=null && newsBean.getIsPutOn().equals("0")){
							XmBellApp.ZX_isPuton = true;
							NewsBean putonBean = new NewsBean();
							putonBean.setType("isPutoff");
							ZX_putonList.add(putonBean);
						}
						ZX_putonList.add(newsBean);
					}
				}
				// An unparsable response only ends the refresh and keeps the rows already shown.
				if(load_list == null) {
					listview.onRefreshComplete();
				} else {
					if ( index == 0 ) {
						// Clearing only for offset 0 makes a pull-down replace the list while a
						// pull-up appends to it.
						list.clear();
					}
					LoadMoreData(ZX_putonList, true);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				src_listview.removeHeaderView(loadingView);
				if(list.size() == 0){
					src_listview.addFooterView(emptyView);
				}
				ToastUtil.showToast_new(mActivity, msg,R.mipmap.failed_alert);
				listview.onRefreshComplete();
			}
		}.getInfoList(Url, isShowLoading);
	}
	
	public void LoadHeadData(List<NewsBean> heads) {
		// The pager header is added only while one header view is present; once it is added the
		// count grows, so later calls just update the pager data.
		if(src_listview.getHeaderViewsCount() == 1){
			src_listview.addHeaderView(headerView);
		}
		topPagerView.setData(heads);
		
	}
	
	public void LoadMoreData(List<NewsBean> load_list,boolean savefile) {
		src_listview.removeFooterView(emptyView);
		src_listview.removeFooterView(footerView);
	   	 
    	list.addAll(load_list);
    	if(savefile){
    		FileUtil.saveDataToFile(list,cache_filepath_list);
    	}
		notifyDataSetChanged();
		listview.invalidate();
		listview.requestLayout();
		listview.onRefreshComplete();
		// A page with fewer than AppConstant.perPageCount items is taken as the last page: pull-up
		// is turned off and, if no footer was added yet, either the empty view (no rows at all) or
		// the no-more footer is shown.
		if(load_list.size() >= AppConstant.perPageCount){
			listview.setMode(PullToRefreshBase.Mode.BOTH );
		}else{
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (  src_listview.getFooterViewsCount() <= 1 ) {
				if(list.size() == 0){
					src_listview.addFooterView(emptyView);
				}else{
					src_listview.addFooterView(footerView);
				}
			}
		}
    	   
	}
}
