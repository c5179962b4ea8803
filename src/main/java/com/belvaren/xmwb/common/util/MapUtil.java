/*
 * Combines Baidu location and map calls. getLocation sets up a LocationClient bound to an Activity
 * and reLocation starts it. The listener stops the client after the first non-null fix and sends
 * the longitude and latitude to bll_common.getCurLocation, whose reply reaches the overridable
 * onSuccess hook. The map-centering methods act on the BaiduMap from the other constructor, so an
 * instance serves one role only, and getLocation must run before reLocation can start the client.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.bll.bll_common;

public class MapUtil {
    private LocationClient mLocClient=null;
    private Activity mActivity;
    private BaiduMap mBaiduMap;

    public MapUtil(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public MapUtil(Activity context) {
        mActivity = context;
    }

    /**
     * Builds a new client and listener on each call without starting it; the options ask for GPS
     * and bd09ll coordinates and take the scan interval from AppConstant.
     */
    public void getLocation() {
        mLocClient = new LocationClient(mActivity);
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(2);
        option.setProdName("XmBellApp");
        option.setScanSpan(AppConstant.Refresh_User_Location);
        mLocClient.setLocOption(option);
    }

    /**
     * Does nothing when getLocation has not run or the client is not started.
     */
    public void stopBD() {
        if (mLocClient!=null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }
    public void reLocation(){
        mLocClient.start();
    }

    /**
     * Hook that callers override to receive the getCurLocation reply.
     */
    public void onSuccess(String json) {
    }

    /**
     * Sets the my-location marker at the point with a fixed direction of 100 degrees, then moves
     * the map there; the animated update is followed at once by setMapStatus with the same target.
     */
    public void setMapCenter(double Lat, double Lng) {
        MyLocationData locData = new MyLocationData.Builder()
                // 方向信息，顺时针0-360
                .direction(100).latitude(Lat).longitude(Lng).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng latlng = new LatLng(Lat, Lng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.setMapStatus(u);
    }
    public void setMapCenter(LatLng latlng) {
        MyLocationData locData = new MyLocationData.Builder()
                // 方向信息，顺时针0-360
                .direction(100).latitude(latlng.latitude).longitude(latlng.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.setMapStatus(u);
    }

    public static MapStatusUpdate getMapStatusUpdate(double Lat, double Lng) {
        LatLng latlng = new LatLng(Lat, Lng);
        return MapStatusUpdateFactory.newLatLng(latlng);
    }
    /**
     * Fixed default center, used when no coordinates are passed in.
     */
    public static MapStatusUpdate getMapStatusUpdate() {
        // 默认中心点
        LatLng latlng = new LatLng(31.237183, 121.477982);
        return MapStatusUpdateFactory.newLatLng(latlng);
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Stopping on the first fix makes each reLocation give one lookup, even though a scan
            // interval is set in getLocation.
            mLocClient.stop();
            // Sends the coordinates as strings, longitude first; a failed lookup shows a fixed
            // location-error toast instead of calling a hook.
            new bll_common(mActivity) {
                @Override
                public void onSuccess(String json) {
                    MapUtil.this.onSuccess(json);
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtil.showToast_new(mActivity, "当前定位出错！", R.mipmap.failed_alert);
                }
            }.getCurLocation(location.getLongitude()+"",location.getLatitude()+"");
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
