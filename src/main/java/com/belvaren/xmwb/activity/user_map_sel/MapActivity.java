/*
 * Lets the user pick a place in Shanghai for the UserLocationEntity passed in the "location"
 * extra, and closes at once when it is missing. onCreate builds the title bar, then the adapter,
 * which reads cached data, then the locating and search clients. A location fix is stored in the
 * shared map setting and reverse-geocoded, and the first reverse-geocode result fills the
 * setting's center and marks. Typed keywords go to suggestion search limited to 上海市; suggestions
 * and POI results are filtered to Shanghai and handed to the adapter, which caches them. onDestroy
 * releases every client.
 */
package com.belvaren.xmwb.activity.user_map_sel;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.MapMarkEntity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

@AILayout(R.layout.activity_map_list_sel)
public class MapActivity extends AIBaseActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	@AIView(R.id.listview_map)
	private PullToRefreshListView listview;
	private AdapterListView_Map adapter;
	private LocationClient mLocClient;
	private GeoCoder mSearch = null;
	private PoiSearch pSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private MapSetingEntity setting = null;
	private UserLocationEntity location;

	@Override
	public String getPageName() {
		return MapActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The passed location object is shared with the adapter, which updates it before returning
		// it as the result.
		location = (UserLocationEntity) getIntent().getExtras().get("location");
		if (location == null) {
			finish();
		} else {
			setting = XmBellApp.getMapSetting();
			initView();
			loadListData();
			setLocation();
		}
	}

	private void loadListData() {
		adapter = new AdapterListView_Map(this, listview, location);
		listview.setAdapter(adapter);
	}

	/**
	 * The search handlers use mSuggestionSearch, which setLocation creates later in onCreate; they
	 * only run on user input after that.
	 */
	private void initView() {
		new CommonTitleView(this, findViewById(R.id.commonTitle)) {
			@Override
			public boolean hasBottomLine() {
				return true;
			}

			@Override
			public boolean hasAutoSearch() {
				return true;
			}

			@Override
			public boolean hasSearchLayout() {
				return true;
			}

			@Override
			public void onTouchLeftButton() {
				// The back button returns the incoming intent unchanged with result code 1300.
				setResult(1300, getIntent());
				finish();
			}

			public void onSearchSubmitButton(String key, android.view.View view) {
				if ("".equals(key)) {
					ToastUtil.showToast_new(context, "请输入搜索关键字", R.mipmap.failed_alert);
				} else {
					// Only a submit shows the loading toast; onGetSuggestionResult hides it for
					// both kinds of search.
					MyApplication.ToastMgr.builder.showToastLoading(MapActivity.this, "正在查询...");
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city("上海市"));
				}
			}

			@Override
			public void onAutoSearch(String key) {
				if ("".equals(key)) {
					ToastUtil.showToast_new(context, "请输入搜索关键字", R.mipmap.failed_alert);
				} else {
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city("上海市"));
					// Records a page-view event that carries the typed keyword.
					CollectReadNumUtil.PVcollect(context, "locationSelect", "", "1011", "10003", "", "", key);
				}
			}
		};
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		MyApplication.ToastMgr.builder.hideToastLoading();
		LogUtil.a("heilin=====" + result);
		// A null result or suggestion list only shows a toast and leaves the adapter's rows as
		// they were.
		if (result == null || result.getAllSuggestions() == null) {
			LogUtil.a("heilin=====" + (result == null ? null : result.getAllSuggestions()));
			ToastUtil.showToast_new(context, "抱歉，未能找到结果", R.mipmap.failed_alert);
			return;
		}
		List<MapMarkEntity> markers = new ArrayList<>();
		for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
			try {
				// Entries without a point, or whose city does not contain 上海, are skipped; a null
				// city throws inside the try and is logged and skipped.
				if (info.pt != null && (info.city.indexOf("上海") >= 0)) {
					markers.add(new MapMarkEntity(info.key, info.district, "", info.pt.latitude,
							info.pt.longitude));
				}
			} catch (Exception e) {
				LogUtil.a("getMessage:", e.getMessage());
			}
		}
		adapter.LoadMoreData(markers, true);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		MyApplication.ToastMgr.builder.hideToastLoading();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.a("heilin=====" + result);
			ToastUtil.showToast_new(context, "抱歉，未能找到结果", R.mipmap.failed_alert);
			return;
		}
		// A forward geocode result is chained into a reverse geocode on the same GeoCoder, whose
		// answer arrives in onGetReverseGeoCodeResult.
		if (result.getLocation() != null)
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(result.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		MyApplication.ToastMgr.builder.hideToastLoading();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getPoiList() == null) {
			ToastUtil.showToast_new(context, "抱歉，未能找到结果", R.mipmap.failed_alert);
		} else {
			// Only when the setting has no marks: the first POI becomes the map center and name,
			// every POI is appended as a mark, and the update time is stamped.
			if (setting.getMarkers().size() == 0) {
				for (PoiInfo info : result.getPoiList()) {
					setting.setfMapLat(info.location.latitude);
					setting.setfMapLng(info.location.longitude);
					setting.setAddressname(info.name);
					setting.setCenterAddress(info.address);
					break;
				}
				for (PoiInfo info : result.getPoiList()) {
					setting.getMarkers().add(new MapMarkEntity(info.name, info.address, "",
							info.location.latitude, info.location.longitude));
				}
				setting.setUpdatetime(System.currentTimeMillis());
			} else {
				List<MapMarkEntity> markers = new ArrayList<>();
				for (PoiInfo info : result.getPoiList()) {
					markers.add(new MapMarkEntity(info.name, info.address, "", info.location.latitude,
							info.location.longitude));
				}
			}
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		MyApplication.ToastMgr.builder.hideToastLoading();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
			ToastUtil.showToast_new(context, "抱歉，未能找到结果", R.mipmap.failed_alert);
		} else {
			List<MapMarkEntity> markers = new ArrayList<>();
			for (PoiInfo info : result.getAllPoi()) {
				try {
					// Same filter as for suggestions: a POI needs a location and a city containing
					// 上海.
					if (info.location != null && (info.city.indexOf("上海") >= 0)) {
						markers.add(new MapMarkEntity(info.name, info.address, "", info.location.latitude,
								info.location.longitude));
					}
				} catch (Exception e) {
					LogUtil.a("getMessage:", e.getMessage());
				}
			}
			adapter.LoadMoreData(markers, true);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	/**
	 * Requests bd09ll coordinates with address and GPS at the interval from AppConstant. The
	 * client starts only when the setting has no marks, so stored marks skip locating altogether.
	 */
	private void setLocation() {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("XmBellApp");
		option.setScanSpan(AppConstant.Refresh_User_Location);
		mLocClient.setLocOption(option);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		pSearch = PoiSearch.newInstance();
		pSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		if (setting.getMarkers().size() == 0) {
			mLocClient.start();
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// These coordinates are what the adapter checks for values above zero when it
				// builds the header from the setting.
				setting.cLat = location.getLatitude();
				setting.cLng = location.getLongitude();
				setting.radius = location.getRadius();
				LatLng latlng = new LatLng(setting.cLat, setting.cLng);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
				// Stops after the first non-null fix, so each start yields one reverse geocode.
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// Each client is released only if it was created, since onCreate skips setLocation when no
		// location was passed.
		if (mLocClient != null)
			mLocClient.stop();
		if (mSearch != null)
			mSearch.destroy();
		if (pSearch != null)
			pSearch.destroy();
		if (mSuggestionSearch != null)
			mSuggestionSearch.destroy();
		super.onDestroy();
	}
}
