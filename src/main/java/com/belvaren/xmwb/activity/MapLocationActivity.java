/*
 * Shows a Baidu map for the MapSetingEntity passed as the "setting" intent extra. It places a
 * marker for each entry in its markers list, geocodes entries that lack coordinates, and takes the
 * device position from a single location fix. onCreate wires things in a fixed order: the title
 * bar, the marker icons, then setLocation (which creates the map handle, location client and
 * geocoder that later steps depend on), then the overlay. Markers map back to their entities
 * through mMarkerMap, so tapping one opens an info window built from that entity. Geocode results
 * arrive in onGetGeoCodeResult and are matched against the pending entities held in unknownEntity.
 */
package com.belvaren.xmwb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.MapMarkEntity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.MapUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.HashMap;

import zhangphil.iosdialog.widget.AlertDialog;

@AILayout(R.layout.activity_map_location)
public class MapLocationActivity extends AIBaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener {
    private Handler mHandler = new Handler();

    @AIView(R.id.bmapView)
    private MapView mMapView;
    // 当前以图片id标识
    private static final int[] mMarkerBitmapIds = {R.mipmap.search_map_icon};
    /**
     * One descriptor per id in mMarkerBitmapIds, created in initMarkerBitmap. buildContactMarker
     * always uses index 0, and the descriptors are recycled in onDestroy.
     */
    private BitmapDescriptor[] mMarkerBitmaps;
    private BaiduMap mBaiduMap;
    /**
     * Maps each added marker to its entity so the marker click listener can build the popup. Only
     * markers created through buildMarker are put here.
     */
    private HashMap<Marker, MapMarkEntity> mMarkerMap = new HashMap<Marker, MapMarkEntity>();
    private InfoWindow mInfoWindow;
    /**
     * Entities whose lat or lng was zero, kept in the order their geocode requests were sent.
     * onGetGeoCodeResult takes one from the front for each result.
     */
    private ArrayList<MapMarkEntity> unknownEntity;
    /**
     * Recentres the map on the device position. It stays hidden until the first location fix
     * arrives in MyLocationListenner.
     */
    @AIView(R.id.btn_map_location)
    private ImageButton map_location;

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Null until onCreate reads the extra. Its map lat/lng are overwritten with the device fix and
     * read back by onClick and by the geocode failure path.
     */
    private MapSetingEntity mSetting = null;

    @Override
    public String getPageName() {
        return MapLocationActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra nothing is initialised and the activity finishes, so onDestroy has to
        // tolerate a null mSearch, mLocClient and marker bitmap array.
        if (getIntent().hasExtra("setting")) {
            mSetting = (MapSetingEntity) getIntent().getExtras().get("setting");
            map_location.setOnClickListener(this);
            map_location.setVisibility(View.GONE);
            // Order matters here: initMarkerBitmap must run before initOverlay because markers use
            // mMarkerBitmaps[0]. setLocation must also run first because it assigns mBaiduMap and
            // mSearch, which buildMarker and getLocationByAddr use.
            initView();
            initMarkerBitmap();
            setLocation();
            initOverlay();
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                public boolean onMarkerClick(final Marker marker) {
                    MapMarkEntity entity = mMarkerMap.get(marker);// 取出marker对应的实体，用于构建弹出框
                    // Returning false for an unmapped marker leaves the click to the map's default
                    // handling; returning true below consumes it.
                    if (entity == null) {
                        return false;
                    }
                    View popView = buildOverlay(entity);
                    if (popView != null) {
                        LatLng ll = marker.getPosition();
                        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();// 关闭insoWindow
                            }
                        };

                        // The popup view is rendered to a bitmap and anchored at the marker
                        // position with a y offset of -47. Each click replaces mInfoWindow.
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), ll, -47, listener);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                    return true;
                }
            });
        } else {
            ToastUtil.showToast_new(context, "无效地址", R.mipmap.failed_alert);
            finish();
        }
    }

    private void setLocation() {
        mBaiduMap = mMapView.getMap();

        // Applies the configured zoom before any centring; the later setMapStatus call and marker
        // building then move the centre.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mSetting.getfMapZoom()));
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);

        mLocClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
        option.setProdName("XmBellApp"); // 设置产品线名称
        // Periodic fixes are requested, but the listener stops the client on its first fix, so
        // only one position is ever applied.
        option.setScanSpan(AppConstant.Refresh_User_Location);// 定时定位，每隔多久定位一次

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // The geocoder is created here, so getLocationByAddr may only run after setLocation.
        mSearch.setOnGetGeoCodeResultListener(this);

        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        // Fixes arrive asynchronously in MyLocationListenner.onReceiveLocation.
        mLocClient.start();
        mBaiduMap.setMapStatus(MapUtil.getMapStatusUpdate());
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return mSetting.getTitle();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_map_location:
                // Only positive stored coordinates recentre the map; otherwise the click is
                // ignored.
                if (mSetting.getfMapLat() > 0 && mSetting.getfMapLng() > 0) {
                    MapStatusUpdate u = MapUtil.getMapStatusUpdate(mSetting.getfMapLat(), mSetting.getfMapLng());
                    mBaiduMap.setMapStatus(u);
                }
                break;
            case R.id.tel:
            case R.id.phone:// 拨打
                // The number comes from the view's tag, which buildOverlay sets on the tel text
                // view.
                final String tel = (String) v.getTag();

                if (tel != null && !tel.equals("")) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog(this).builder().setTitle(ResUtil.getString(this, R.string.text_toast_title)).setMsg("是否拨打电话：" + tel)
                                .setPositiveButton("拨号", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Permission is checked again on confirm because it can
                                        // change while the dialog is open.
                                        if (ContextCompat
                                                .checkSelfPermission(MapLocationActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                                            callIntent.setData(Uri.parse("tel:" + tel));
                                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(callIntent);
                                        }
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    } else
                        ToastUtil.showToast_new(context, "请输入手机号", R.mipmap.failed_alert);
                }
                break;
            default:
                break;
        }
    }

    private void initMarkerBitmap() {
        // Sized to mMarkerBitmapIds; with its single id this yields one descriptor at index 0.
        mMarkerBitmaps = new BitmapDescriptor[mMarkerBitmapIds.length];
        for (int i = 0; i < mMarkerBitmaps.length; i++) {
            mMarkerBitmaps[i] = BitmapDescriptorFactory.fromResource(mMarkerBitmapIds[i]);
        }
    }

    private void releaseMarkerBitmap() {
        // The array is null when onCreate finished early without the extra.
        if (mMarkerBitmaps == null)
            return;
        for (int i = 0; i < mMarkerBitmaps.length; i++) {
            mMarkerBitmaps[i].recycle();
        }
    }

    private void initOverlay() {
        // With no markers there is no overlay and no geocoding, and unknownEntity stays null.
        if (mSetting.markers == null || mSetting.markers.size() <= 0)
            return;

        unknownEntity = new ArrayList<>();
        for (MapMarkEntity entity : mSetting.markers) {
            Marker marker = buildMarker(entity);

            // A null marker means the entity had a zero coordinate and must be resolved from its
            // address.
            if (marker == null) {
                unknownEntity.add(entity);
            }
        }

        if (unknownEntity.size() > 0) {
            // One loading toast covers all requests; the first geocode result hides it.
            MyApplication.ToastMgr.builder.showToastLoading(this, "正在定位查询...");
            for (int i = 0; i < unknownEntity.size(); i++) {
                getLocationByAddr(unknownEntity.get(i));
            }
        }
    }

    /**
     * build Marker
     */
    protected Marker buildMarker(MapMarkEntity entity) {
        // A zero latitude or longitude counts as missing. For example, (31.2, 0) is rejected here
        // and later geocoded by initOverlay.
        if (entity.getLat() == 0 || entity.getLng() == 0)// 如果无效，舍弃
            return null;

        Marker marker;

        marker = buildContactMarker(entity);
        if (marker != null) {
            // Each built marker recentres the map, so with several markers the last one built ends
            // up in view.
            MapStatusUpdate u = MapUtil.getMapStatusUpdate(entity.getLat(), entity.getLng());
            mBaiduMap.setMapStatus(u);
            mMarkerMap.put(marker, entity);
        }
        return marker;
    }

    protected Marker buildContactMarker(MapMarkEntity entity) {
        LatLng ll = new LatLng(entity.getLat(), entity.getLng());
        // Every entity gets the first marker icon.
        OverlayOptions oo = new MarkerOptions().position(ll).icon(mMarkerBitmaps[0]).zIndex(10);
        Marker marker = (Marker) mBaiduMap.addOverlay(oo);

        return marker;
    }

    /**
     * build PopOverlay
     */
    protected View buildOverlay(MapMarkEntity entity) {
        // Inflated against mMapView for layout params only and not attached, since the view
        // becomes an InfoWindow bitmap.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mapmarker_base, mMapView, false);

        TextView tvName = (TextView) view.findViewById(R.id.name);
        // Each text field is capped at 200dp, converted to pixels for the screen density.
        tvName.setMaxWidth(Util.dip2px(this, 200));
        tvName.setText(entity.getName());
        TextView tvAddress = (TextView) view.findViewById(R.id.address);
        tvAddress.setMaxWidth(Util.dip2px(this, 200));
        tvAddress.setText(entity.getAddress());
        TextView tvTel = (TextView) view.findViewById(R.id.tel);
        tvTel.setMaxWidth(Util.dip2px(this, 200));
        tvTel.setText(entity.getTel());
        // The number is also stored as the tag because onClick reads it from there rather than
        // from the text.
        tvTel.setTag(entity.getTel());
        ImageView imgPhone = (ImageView) view.findViewById(R.id.phone);
        imgPhone.setOnClickListener(this);
        tvTel.setOnClickListener(this);

        return view;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes, and fixes that arrive once there is no map view, are ignored.
            if (location == null || mMapView == null)
                return;
            // Stopping here makes location one-shot despite the scan span option.
            mLocClient.stop();
            map_location.setVisibility(View.VISIBLE);
            // Storing the fix in mSetting lets the location button and a failed geocode recentre
            // on it.
            mSetting.setfMapLat(location.getLatitude());
            mSetting.setfMapLng(location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // 地址检索
    private GeoCoder mSearch = null;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        MyApplication.ToastMgr.builder.hideToastLoading();
        // A result with nothing pending is ignored.
        if (unknownEntity.size() <= 0)
            return;
        // Each result is paired with the oldest pending entity, so the pairing relies on results
        // coming back in the order getLocationByAddr sent them.
        MapMarkEntity entity = unknownEntity.remove(0);
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // On failure the map falls back to the stored device position if one is positive, and
            // the entity gets no marker.
            if (mSetting.getfMapLat() > 0 && mSetting.getfMapLng() > 0) {
                MapStatusUpdate u = MapUtil.getMapStatusUpdate(mSetting.getfMapLat(), mSetting.getfMapLng());
                mBaiduMap.setMapStatus(u);
            }

            ToastUtil.showToast_new(context, "抱歉，无法定位到“" + entity.getAddress() + "”！", R.mipmap.failed_alert);
            return;
        }
        LogUtil.logAssert("getAddress==>" + entity.getAddress());
        // On success the resolved coordinates are written into the entity and buildMarker is
        // retried. The nonzero coordinates now pass its check, so the marker is added and the map
        // centred on it.
        if (result.getLocation() != null) {
            entity.setLng(result.getLocation().longitude);
            entity.setLat(result.getLocation().latitude);
            buildMarker(entity);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    /**
     * 通过地址搜索
     */
    private void getLocationByAddr(MapMarkEntity entity) {
        // Geo搜索
        if ("".equals(entity.getAddress())) {
            // An empty address sends no request, so this entity gets no geocode callback.
            ToastUtil.showToast("地址为空！");
            ToastUtil.showToast_new(context, "请输入地址", R.mipmap.failed_alert);
            return;
        } else {
            // The search is limited to the city 上海市, and the result is delivered to
            // onGetGeoCodeResult.
            mSearch.geocode(new GeoCodeOption().city("上海市").address(entity.getAddress()));
        }
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the MapView so it follows the activity lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each release is guarded because the activity may finish in onCreate before these are
        // created.
        if (mSearch != null)
            mSearch.destroy();
        if (mLocClient != null) {
            // The listener is removed so it is not called after mMapView is destroyed.
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();

        // Recycled after the map view is destroyed, so no live marker overlay still uses them.
        releaseMarkerBitmap();
    }
}
