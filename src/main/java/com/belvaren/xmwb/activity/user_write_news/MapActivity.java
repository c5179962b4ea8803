/*
 * Lets the user pick a place on a map and returns it to the caller with result code 1300 under
 * "Extra_Name_Info". It starts from a MapSetingEntity passed in as "setting", or a default one.
 * The map centres on a known coordinate or waits for one location fix. Every new centre, from a
 * fix, a map tap or the locate button, triggers a reverse geocode. Up to ten nearby places from
 * that result become numbered markers and rows in AdapterListView. Choosing a row returns a
 * PoiEntity, while typing an address returns the typed String, so the caller must handle both
 * types.
 */
package com.belvaren.xmwb.activity.user_write_news;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.PoiEntity;
import com.belvaren.xmwb.common.util.MapUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

@AILayout(R.layout.activity_map)
public class MapActivity extends AIBaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener, BaiduMap.OnMapTouchListener,
        BaiduMap.OnMapClickListener,BaiduMap.OnMapLoadedCallback {

    private LocationClient mLocClient;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch = null;

    @AIView(R.id.listview_map) private PullToRefreshListView listview;
    private AdapterListView adapter;

    @AIView(R.id.bmapView) private MapView mMapView;
    @AIView(R.id.btn_map_location) private ImageButton map_location;

    private MapSetingEntity mSetting = null;
    /**
     * Ten numbered marker icons. Their count caps how many places one geocode result can show.
     */
    private static final int[] mMarkerBitmapIds = {
            R.mipmap.icon_mark1,R.mipmap.icon_mark2,R.mipmap.icon_mark3,
            R.mipmap.icon_mark4,R.mipmap.icon_mark5,R.mipmap.icon_mark6,
            R.mipmap.icon_mark7,R.mipmap.icon_mark8,R.mipmap.icon_mark9,
            R.mipmap.icon_mark10,
    };
    private BitmapDescriptor[] mMarkerBitmaps;

    @Override
    public String getPageName() {
        return MapActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent().hasExtra("setting")){
            mSetting = (MapSetingEntity)getIntent().getExtras().get("setting");
        }else{
            mSetting = new MapSetingEntity();
        }
        map_location.setOnClickListener(this);

        initView();
        // Marker bitmaps and the adapter are created before setLocation, because setLocation may
        // start a reverse geocode whose result indexes mMarkerBitmaps and loads the adapter.
        initMarkerBitmap();
        loadListData();
        setLocation();
    }
    private void loadListData(){
        adapter = new AdapterListView(this,listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The PoiEntity is recovered from the tag that AdapterListView.getView put on the
                // row's title view.
                TextView tv = (TextView) view.findViewById(R.id.list_cell_title_id);
                if(tv!=null){
                    PoiEntity en = (PoiEntity) tv.getTag(R.id.tag_first);
                    gotBack(en);
                }
            }
        });
        listview.setAdapter(adapter);
    }
    private void gotBack(PoiEntity en){
        // A row without a tagged entity is ignored, and the screen stays open.
        if(en!=null){
            Intent mIntent = new Intent();
            mIntent.putExtra("Extra_Name_Info", en);
            setResult(1300, mIntent);
            finish();
        }
    }
    @Override
    public void onTouch(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){

        }

    }


    @Override
    public void onMapClick(LatLng latlng) {
        // A map tap records the tapped point in mSetting, then recentres the map and looks up
        // places around it.
        mSetting.setfMapLat(latlng.latitude);
        mSetting.setfMapLng(latlng.longitude);
        new MapUtil(mBaiduMap).setMapCenter(latlng);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_map_location:
                // A cLat above zero is the test for "a location is known". cLat stays 0 until a
                // fix arrives unless the caller supplied one, so before that the button does
                // nothing. Any latitude at or below zero is treated the same way.
                if(mSetting.cLat > 0){
                    LatLng latlng = new LatLng(mSetting.cLat,mSetting.cLng);
                    new MapUtil(mBaiduMap).setMapCenter(latlng);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
                }
                break;
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapLoaded() {


    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // On a null or failed result, the existing markers and list are left as they were.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showToast_new(context, "抱歉，未能找到结果",R.mipmap.failed_alert);
        }
        else{
            // Old markers are cleared before adding new ones, so only the latest search is shown.
            mBaiduMap.clear();
            int index = 0;
            if(result.getPoiList()!=null){
                List<PoiEntity> mlist = new ArrayList<PoiEntity>();
                for(PoiInfo info : result.getPoiList()){
                    // Stopping at 10 keeps index within the ten-entry mMarkerBitmaps. For example,
                    // 15 places give markers 1 to 10 and ten list rows.
                    if(index==10) break;
                    mBaiduMap.addOverlay(new MarkerOptions().position(info.location)
                            .icon(mMarkerBitmaps[index++]));
                    // Recentring on every place means the map finally rests on the last place
                    // added.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(info.location));
                    // index was already incremented for the marker, so index-1 picks the same icon
                    // resource for the list row.
                    PoiEntity  en = new PoiEntity(info.uid,info.name,info.address,mMarkerBitmapIds[index-1]);
                    en.setLat(info.location.latitude);
                    en.setLng(info.location.longitude);
                    mlist.add(en);
                }
                // A null place list leaves the adapter untouched. Otherwise the rows are replaced
                // and cached to file.
                adapter.LoadMoreData(mlist,true);
            }

        }

    }

    private void setLocation() {

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mSetting.getfMapZoom()));
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        mLocClient = new LocationClient(context);
        mBaiduMap.setOnMapTouchListener(this);
        mBaiduMap.setOnMapClickListener(this);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setProdName("XmBellApp");
        option.setScanSpan(AppConstant.Refresh_User_Location); // 刷新当前定位的时间
        mLocClient.setLocOption(option);

        // With a known location, the map centres on fMapLat/fMapLng if that is positive, and
        // otherwise on cLat/cLng. For example, cLat 31.2 with fMapLat 0 centres on cLat/cLng.
        // Without a known location, location updates start and the map shows MapUtil's default
        // status until a fix arrives.
        if(mSetting.cLat > 0){
            LatLng latlng = new LatLng(mSetting.cLat,mSetting.cLng);
            if(mSetting.getfMapLat() > 0) latlng = new LatLng(mSetting.getfMapLat(),mSetting.getfMapLng());
            new MapUtil(mBaiduMap).setMapCenter(latlng);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
        }else{
            mLocClient.registerLocationListener(myListener);
            mLocClient.start();
            mBaiduMap.setMapStatus(MapUtil.getMapStatusUpdate());
        }
    }

    /**
     * Handles the one location fix used when no starting coordinate was given.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null)
                return;
            // The client is stopped on the first non-null fix, so only one fix is used despite the
            // scan span. Storing it in cLat/cLng also enables the locate button.
            mLocClient.stop();
            mSetting.cLat = location.getLatitude();
            mSetting.cLng = location.getLongitude();
            LatLng latlng = new LatLng(mSetting.cLat,mSetting.cLng);
            new MapUtil(mBaiduMap).setMapCenter(latlng);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    /**
     * This is initialised at construction, so it is non-null when setLocation registers it.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    private void initMarkerBitmap(){
        // mMarkerBitmaps mirrors mMarkerBitmapIds index for index, so the marker and the list icon
        // for a place match.
        mMarkerBitmaps = new BitmapDescriptor[mMarkerBitmapIds.length];
        for (int idx = 0; idx < mMarkerBitmaps.length; idx++) {
            mMarkerBitmaps[idx] = BitmapDescriptorFactory.fromResource(mMarkerBitmapIds[idx]);
        }
    }

    private void releaseMarkerBitmap(){
        for (int idx = 0; idx < mMarkerBitmaps.length; idx++) {
            mMarkerBitmaps[idx].recycle();
        }
    }

    private void initView() {

        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return mSetting.getTitle();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public void onTouchLeftButton() {
                // Back returns result 1300 with the intent this screen was started with, not a
                // picked place.
                setResult(1300, getIntent());
                finish();
            }

            @Override
            public String getSearchHintText() {
                return "手动输入所在地址...";
            }

            @Override
            public String getSearchButtonText() {
                return "确定";
            }

            @Override
            public void onSearchSubmitButton(String city, View view) {
                // An empty entry shows a toast and keeps the screen open. Any other text is
                // returned as a String.
                if(!"".equals(city)){
                    Intent mIntent = new Intent();
                    mIntent.putExtra("Extra_Name_Info", city);
                    setResult(1300, mIntent);
                    finish();
                }else{
                    ToastUtil.showToast_new(MapActivity.this.context, "请输入所在地址!",R.mipmap.failed_alert);
                }
            }

            @Override
            public boolean hasSearchLayout() {
                return true;
            }
        };
    }

    @Override
    protected void onPause() {
        // The MapView must be told about pause, resume and destroy so it can follow the activity
        // lifecycle.
        if (mMapView != null) mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mMapView != null) mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped, so no fix is delivered after the
        // map and geocoder are destroyed.
        if (mLocClient != null) { mLocClient.unRegisterLocationListener(myListener); mLocClient.stop(); }
        if (mMapView != null) mMapView.onDestroy();
        if(mSearch!=null) mSearch.destroy();
        super.onDestroy();
        releaseMarkerBitmap();
    }

}
